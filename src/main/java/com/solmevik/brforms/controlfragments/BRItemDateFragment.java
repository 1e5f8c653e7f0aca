/*
 * Lets the user pick a date, a time or both through picker dialogs and stores the result as a UTC
 * string in Form_Insp.AnswerDate1. formDef.elementType picks the formatter for the label and the
 * dialogs a click opens; types outside the listed ones leave the label as laid out and open
 * nothing. pendingDate links the parts: setAnswer, setDefaultValues and the picker callbacks write
 * it, and createQuestion and saveQuestion read it through getDateTimeValues. Each completed pick
 * calls saveQuestion at once, which creates the record on first use. AnswerBoolean1 is true when
 * no value is held.
 */
package com.solmevik.brforms.controlfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import mirko.android.datetimepicker.date.DatePickerDialog;
import mirko.android.datetimepicker.time.RadialPickerLayout;
import mirko.android.datetimepicker.time.TimePickerDialog;

public class BRItemDateFragment extends BRItemFragment {
    /**
     * Chosen, stored or default value awaiting save. Empty means nothing chosen.
     */
    private String pendingDate = "";

    /**
     * Turns an empty pendingDate into null, so the record never gets "" from here: with
     * pendingDate "" the result is null and the callers set AnswerBoolean1 true.
     */
    private String getDateTimeValues() {
        if (pendingDate != null && !pendingDate.isEmpty())
            return pendingDate;

        return null;
    }

    // Element types: 10/18 date only, 20/21 time only, 11/19 date and time
    private void setDefaultValues(TextView tvDate) {
        // With a default, pendingDate takes it so the next save persists it. Without one, AnswerDate1
        // and pendingDate are blanked. Other element types leave the text
        // unchanged.
        if (formDef.defaultDate1 != null && !formDef.defaultDate1.isEmpty()) {
            switch (formDef.elementType) {
                case 10:
                case 18:
                    tvDate.setText(CommonUtils.formatDate(getActivity(), formDef.defaultDate1));
                    pendingDate = formDef.defaultDate1;
                    break;
                case 20:
                case 21:
                    tvDate.setText(CommonUtils.formatTime(getActivity(), formDef.defaultDate1));
                    pendingDate = formDef.defaultDate1;
                    break;
                case 11:
                case 19:
                    tvDate.setText(CommonUtils.formatDateTimeToString(getActivity(), formDef.defaultDate1));
                    pendingDate = formDef.defaultDate1;
                    break;
            }
        } else {
            // Cleared for every element type, including ones the switch below ignores, so a later
            // save stores null.
            pendingDate = "";
            switch (formDef.elementType) {
                case 10:
                case 18:
                    tvDate.setText(getString(R.string.no_date));
                    // Only the stored date is blanked; bAnswered and AnswerBoolean1 stay as they
                    // were until the next save.
                    if (formInsp != null)
                        formInsp.AnswerDate1 = "";
                    break;
                case 20:
                case 21:
                    tvDate.setText(getString(R.string.no_time));
                    if (formInsp != null)
                        formInsp.AnswerDate1 = "";
                    break;
                case 11:
                case 19:
                    tvDate.setText(getString(R.string.no_date_time));
                    if (formInsp != null)
                        formInsp.AnswerDate1 = "";
                    break;
            }
        }
    }

    @Override
    public void clear() {
        // mView is used unchecked. No save happens here, so the record keeps its answer until
        // saveQuestion runs, except that a missing default blanks AnswerDate1 at once.
        TextView tv = mView.findViewById(R.id.tvDate);
        if (tv != null)
            setDefaultValues(tv);

        super.clear();
    }

    @Override
    protected void createQuestion() {
        // Nothing is built while the view is absent. Unlike saveQuestion, AnswerDate2 is not set
        // here, and bAnswered is true even with no date.
        if (mView != null) {
            // Build the answer from the view contents
            formInsp = new Form_Insp();
            formInsp.ElementID = formDef.elementID;
            formInsp.SubElementID = getSubElementID();

            // createQuestion reads pendingDate, not the text view, so the value must have been put
            // there first.
            formInsp.AnswerDate1 = getDateTimeValues();

            // AnswerBoolean1 flags an empty date
            if (formInsp.AnswerDate1 != null) {
                // getDateTimeValues never returns "", so a value gives false here and only the
                // null branch gives true.
                formInsp.AnswerBoolean1 = formInsp.AnswerDate1.isEmpty();
            } else {
                formInsp.AnswerBoolean1 = true;
            }

            formInsp.bAnswered = true;
            formInsp.bViewed = true;
            formInsp.entryDate = CommonUtils.getUTCTimeStamp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_britem_date, container, false);

        if (mView != null) {
            // Set answers to views
            setAnswer(mView);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Date doesn't allow entry
        CommonUtils.hideKeyboard(getActivity());
    }

    @Override
    public void saveQuestion() {
        // When the view is absent nothing is copied, but super.saveQuestion still runs.
        if (mView != null) {
            if (formInsp != null) {
                // Both date fields are refreshed from pendingDate on each save; the picker
                // callbacks call this right after writing it.
                formInsp.AnswerDate1 = getDateTimeValues();
                // AnswerDate2 is formatted from the same pendingDate value as AnswerDate1.
                formInsp.AnswerDate2 = CommonUtils.formatTime(getActivity(), getDateTimeValues());


                // bAnswered is raised when a value is held but never lowered: with pendingDate
                // empty, AnswerDate1 becomes null, AnswerBoolean1 true and bAnswered keeps its old
                // value.
                if (formInsp.AnswerDate1 != null) {
                    formInsp.AnswerBoolean1 = formInsp.AnswerDate1.isEmpty();
                    formInsp.bAnswered = true;
                } else {
                    formInsp.AnswerBoolean1 = true;
                }
            } else {
                // Build the answer from the view contents
                createQuestion();
            }
        }

        super.saveQuestion();
    }

    /**
     * Chooses the label and pendingDate in this order: a stored non-empty answer, then
     * formDef.defaultDate1, then the matching no-value text. Without a record, defaultBoolean1
     * false applies the defaults, while true creates a record that starts empty.
     */
    public void setAnswer(View view) {
        TextView tv = view.findViewById(R.id.tvDate);
        if (tv != null) {
            // Load the current date and time by default
            final Calendar dateAndTime = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

            if (formInsp != null) {
                if (formInsp.AnswerDate1 != null && !formInsp.AnswerDate1.isEmpty()) {
                    pendingDate = formInsp.AnswerDate1;   // a save keeps the stored answer
                    switch (formDef.elementType) {
                        case 10:
                        case 18:
                            tv.setText(CommonUtils.formatDate(getActivity(), formInsp.AnswerDate1));
                            break;
                        case 20:
                        case 21:
                            tv.setText(CommonUtils.formatTime(getActivity(), formInsp.AnswerDate1));
                            break;
                        case 11:
                        case 19:
                            tv.setText(CommonUtils.formatDateTimeToString(getActivity(), formInsp.AnswerDate1));
                            break;
                    }
                } else if (formDef.defaultDate1 != null && !formDef.defaultDate1.isEmpty()) {
                    // The default goes into pendingDate here too, so a record whose answer is
                    // empty takes the default on its next save.
                    setDefaultValues(tv);
                } else {
                    // No default date either so set date to empty
                    switch (formDef.elementType) {
                        case 10:
                        case 18:
                            tv.setText(getString(R.string.no_date));
                            break;
                        case 20:
                        case 21:
                            tv.setText(getString(R.string.no_time));
                            break;
                        case 11:
                        case 19:
                            tv.setText(getString(R.string.no_date_time));
                            break;
                    }
                }
            } else if (!formDef.defaultBoolean1) {
                setDefaultValues(tv);// Leave empty if default boolean is true
            } else {
                if (formInsp == null) {
                    // When reached from onCreateView, mView is set, so createQuestion builds the
                    // record; its AnswerBoolean1 reflects pendingDate at that moment.
                    createQuestion();
                    // createQuestion may have copied pendingDate. This forces the new answer to start
                    // empty.
                    formInsp.AnswerDate1 = "";
                }

                switch (formDef.elementType) {
                    case 10:
                    case 18:
                        tv.setText(getString(R.string.no_date));
                        break;
                    case 20:
                    case 21:
                        tv.setText(getString(R.string.no_time));
                        break;
                    case 11:
                    case 19:
                        tv.setText(getString(R.string.no_date_time));
                        break;
                }
            }

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new dialog and listener, so the one-shot flag below
                    // starts fresh on every click.
                    switch (formDef.elementType) {
                        case 10:
                        case 18:
                            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                // Lets this listener apply only its first callback; any further
                                // onDateSet from the same dialog is ignored.
                                Boolean dateSet = false;

                                @Override
                                public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                                    if (!dateSet) {
                                        dateSet = true;

                                        // monthOfYear goes straight back into Calendar.MONTH, the
                                        // field the dialog was opened with, so both sides use
                                        // Calendar's month numbering. The hour and minute already
                                        // in dateAndTime stay, so the stored value still carries a
                                        // time.
                                        dateAndTime.set(Calendar.YEAR, year);
                                        dateAndTime.set(Calendar.MONTH, monthOfYear);
                                        dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                        Calendar.getInstance();

                                        // pendingDate holds the UTC form. The label is formatted back
                                        // from it, so what is shown matches what is saved.
                                        pendingDate = CommonUtils.formatDateTimeToUTC(getActivity(), dateAndTime.getTime());
                                        tv.setText(CommonUtils.formatDate(getActivity(), pendingDate));

                                        // With no record yet, this save creates one through
                                        // createQuestion.
                                        saveQuestion();// Save changes
                                    }
                                }
                            }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));

                            datePickerDialog.show(getFragmentManager(), "tagValue");
                            break;
                        case 20:
                        case 21:
                            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                                Boolean dateSet = false;

                                @Override
                                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                    if (!dateSet) {
                                        dateSet = true;

                                        // Only the time changes; the date part stays today's date,
                                        // or the last picked date, so the stored UTC value is a
                                        // full timestamp.
                                        dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        dateAndTime.set(Calendar.MINUTE, minute);

                                        Calendar.getInstance();

                                        pendingDate = CommonUtils.formatDateTimeToUTC(getActivity(), dateAndTime.getTime());
                                        // The label shows only the time, formatted back from the
                                        // UTC string.
                                        tv.setText(CommonUtils.formatTime(getActivity(), pendingDate));

                                        saveQuestion();// Save changes
                                    }
                                }
                            }, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), false);

                            timePickerDialog.show(getFragmentManager(), "tagValue");
                            break;
                        case 11:
                        case 19:
                            // Pick the date first, then the time
                            datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                Boolean dateSet = false;

                                @Override
                                public void onDateSet(DatePickerDialog dialog, final int year, final int monthOfYear, final int dayOfMonth) {
                                    if (!dateSet) {
                                        dateSet = true;

                                        dateAndTime.set(Calendar.YEAR, year);
                                        dateAndTime.set(Calendar.MONTH, monthOfYear);
                                        dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                        Calendar.getInstance();

                                        // pendingDate already holds the new date with the previous
                                        // time of day. A save before the time is picked keeps that
                                        // value, while the label shows the date only.
                                        pendingDate = CommonUtils.formatDateTimeToUTC(getActivity(), dateAndTime.getTime());
                                        tv.setText(CommonUtils.formatDate(getActivity(), pendingDate));

                                        // The time dialog opens only after a date is set; its own
                                        // flag makes it one-shot too.
                                        TimePickerDialog timePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                                            Boolean dateSet = false;

                                            @Override
                                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                                                if (!dateSet) {
                                                    dateSet = true;

                                                    // The date is set again from the values captured by
                                                    // this callback, so the result joins this date with
                                                    // the picked time even if dateAndTime changed while
                                                    // the time dialog was open.
                                                    dateAndTime.set(Calendar.YEAR, year);
                                                    dateAndTime.set(Calendar.MONTH, monthOfYear);
                                                    dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                                    dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                    dateAndTime.set(Calendar.MINUTE, minute);

                                                    Calendar.getInstance();

                                                    pendingDate = CommonUtils.formatDateTimeToUTC(getActivity(), dateAndTime.getTime());
                                                    tv.setText(CommonUtils.formatDateTimeToString(getActivity(), pendingDate));

                                                    // Only this step saves; the date step alone does not
                                                    // call saveQuestion.
                                                    saveQuestion();// Save changes
                                                }
                                            }
                                        }, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), false);

                                        timePicker.show(getFragmentManager(), "tagValue");
                                    }
                                }
                            }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));

                            datePickerDialog.show(getFragmentManager(), "tagValue");
                            break;
                    }

                }
            });
        }
    }
}
