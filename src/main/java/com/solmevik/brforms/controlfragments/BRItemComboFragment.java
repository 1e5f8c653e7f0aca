/*
 * Edits a free-text answer that can also be filled from a list of choices. setAnswer fills the
 * field from the stored answer or formDef.defaultString1 and, when formDef.selectionList yields
 * items, wires the action button to CommonUtils.startListHelper with those items and the field's
 * current text. saveQuestion marks the record viewed, copies the field text into AnswerString1,
 * creating the record via createQuestion when needed, and sets bAnswered only for non-empty text.
 */
package com.solmevik.brforms.controlfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRItemActivity;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.ArrayList;

public class BRItemComboFragment extends BRItemFragment {
    /**
     * Splits on commas without trimming and drops empty pieces, then appends a non-empty default
     * at the end even if already present. Example: "A,,B" with default "C" gives [A, B, C]; "A, B"
     * keeps " B" with its space. Null or empty selections give null, which leaves the button
     * without a listener.
     */
    private ArrayList<String> getItemList(String selections) {
        ArrayList<String> splitList = new ArrayList<>();

        if (selections != null && !selections.isEmpty()) {
            String[] selList = selections.split(",");
            for (String sel : selList) {
                if (!sel.isEmpty())// Omit the empties
                    splitList.add(sel);
            }

            // Add default
            if (!formDef.defaultString1.isEmpty()) {
                splitList.add(formDef.defaultString1);
            }

            return splitList;
        }
        return null;
    }

    @Override
    public void clear() {
        // Resets to the default text rather than blanking it; mView is used unchecked, so this
        // needs a created view.
        EditText et = mView.findViewById(R.id.editAnswerCombo);
        if (et != null)
            et.setText(formDef.defaultString1);

        super.clear();
    }

    @Override
    protected void createQuestion() {
        if (mView != null) {
            // Build the answer from the view contents
            formInsp = new Form_Insp();
            formInsp.ElementID = formDef.elementID;
            formInsp.SubElementID = getSubElementID();

            try {
                formInsp.AnswerString1 = getEditTextText(mView, R.id.editAnswerCombo);
            } catch (Exception ex) {
                ex.printStackTrace(); // Just log this error
            }

            // Overwritten by saveQuestion, which calls this and then sets bAnswered from the text.
            formInsp.bAnswered = true;
            formInsp.bViewed = true;// Viewed by default when first created
            formInsp.entryDate = CommonUtils.getUTCTimeStamp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_britem_combo, container, false);

        if (mView != null) {
            // Set answers to views
            setAnswer(mView);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.hideKeyboard(getActivity());
    }

    @Override
    public void saveQuestion() {
        if (mView != null) {
            if (formInsp != null) {
                // Make sure the question is marked viewed
                formInsp.bViewed = true;
                try {
                    formInsp.AnswerString1 = getEditTextText(mView, R.id.editAnswerCombo);
                } catch (Exception ex) {
                    ex.printStackTrace(); // Just log this error
                }
            } else {
                // Build the answer from the view contents
                createQuestion();
                if (formInsp != null)
                    formInsp.bViewed = true;// Mark viewed
            }

            // Example: an empty field after createQuestion turns its true into false; "Red" gives
            // true.
            formInsp.bAnswered = formInsp.AnswerString1 != null && formInsp.AnswerString1.length() > 0;
        }

        super.saveQuestion();
    }

    public void setAnswer(View view) {
        EditText et = view.findViewById(R.id.editAnswerCombo);
        if (et != null) {
            if (formInsp != null)
                et.setText(formInsp.AnswerString1);
            else
                et.setText(formDef.defaultString1);

            // Puts the cursor after the loaded text.
            et.setSelection(et.getText().length());
        }

        // Set up list selection helper
        final ArrayList<String> listItems = getItemList(formDef.selectionList);
        if (listItems != null) {
            ImageButton btn = view.findViewById(R.id.btnAction);
            if (btn != null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field text is read on each click, so edits typed since setAnswer are
                        // passed to the helper.
                        CommonUtils.startListHelper(getActivity(), formDef.elementString, listItems, BRItemActivity.REQUEST_LIST_HELPER, "comboEdit", R.id.editAnswerCombo, et.getText().toString());
                    }
                });
            }
        }
    }
}
