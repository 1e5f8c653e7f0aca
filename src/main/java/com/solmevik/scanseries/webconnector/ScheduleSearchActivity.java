/*
 * Lets the user pick a date range, fetches schedule events for it and returns the building of a
 * chosen event to the caller. On creation it requests the next seven days through getSchedule.
 * That method starts an XmlScheduleAsyncTask when a stored username exists and otherwise opens
 * login, whose result arrives in onActivityResult and requests the same seven-day range again. The
 * range travels to PlaceholderFragment as xmlFormat strings in its arguments, and the fragment
 * parses them back, labels the two date buttons and builds the list from the activity's shared
 * listSchedule. refreshSchedulelist swaps in a new fragment after the list changes, and confirming
 * a row returns RESULT_OK with the building id and name, then finishes.
 */
package com.solmevik.scanseries.webconnector;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.api.ScheduleEvent;
import com.solmevik.scanseries.api.XmlScheduleAsyncTask;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleSearchActivity extends BRActivity {

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy");
    /**
     * Format for the range strings sent to XmlScheduleAsyncTask and carried in fragment arguments;
     * the fragment parses them with the same pattern, so the two must change together.
     */
    private SimpleDateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Events the fragment shows; the fragment and its adapter read this list object directly, and
     * refreshSchedulelist replaces its contents in place.
     */
    private List<ScheduleEvent> listSchedule = new ArrayList<>();

    /**
     * Starts a fetch for the range after formatting both ends with xmlFormat. Without a network
     * only a toast is shown. When start is not before end nothing happens and no message is shown.
     * With an empty stored username, login opens instead, and onActivityResult later requests now
     * to now plus seven days rather than this range.
     */
    private void getSchedule(Date start, Date end)
    {
        if(!CommonUtils.isNetworkConnected(this))
        {
            CommonUtils.makeShortToast(ScheduleSearchActivity.this, getResources().getString(R.string.no_network_available));
        }
        else {
            String startTextXml = xmlFormat.format(start);
            String endTextXml = xmlFormat.format(end);

            if(start.before(end))
            {
                String username = getBRSharedPreference("preference_username", "");
                if(username.length() > 0) {
                    XmlScheduleAsyncTask xmlScheduleAsyncTask = new XmlScheduleAsyncTask(this, username);
                    // The task gets the activity as its context and receives the formatted start
                    // and end as its two parameters, in that order.
                    xmlScheduleAsyncTask.execute(startTextXml,endTextXml);
                }
                else
                {
                    CommonUtils.login(this, applicationType);
                }
            }
        }
    }

    /**
     * Reloads the schedule for the next seven days after a successful login.
     *
     * @param requestCode - login = 10
     * @param resultCode - -1 login successful
     * @param result - Intent carrying the jsessionid
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);
        // Only login results are handled here; any other request code goes only to the superclass.
        if (requestCode == SSConstants.REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK)
            {
                // An OK result without a non-empty jsessionid extra does nothing and shows no
                // message.
                if(result != null && result.getStringExtra("jsessionid") != null && result.getStringExtra("jsessionid").length() > 0)
                {

                    String sessionId = result.getStringExtra("jsessionid");

                    if (sessionId != null && sessionId.length() > 0) {
                        Calendar calendar = Calendar.getInstance();
                        Date startDate = new Date(calendar.getTimeInMillis());
                        // Calendar rolls over month ends, so day 28 of a 30-day month becomes day
                        // 5 of the next month, with the time of day kept.
                        calendar.add(Calendar.DATE, 7);
                        Date endDate = new Date(calendar.getTimeInMillis());

                        getSchedule(startDate, endDate);

                        // The start date button lives in the fragment's layout and only serves
                        // here as the view whose window the keyboard is hidden from.
                        CommonUtils.hideKeyboard(this, findViewById(R.id.btnScheduleDate1));
                    } else {
                        CommonUtils.makeLongToast(ScheduleSearchActivity.this, getResources().getText(R.string.login_failed_check_network).toString());
                    }
                }
            }
            else
            {
                // Any non-OK login result ends here, including the user backing out of the login
                // screen.
                CommonUtils.makeShortToast(this, getResources().getText(R.string.login_cancelled).toString());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_search);
        setTitle(R.string.title_activity_schedule_search);

        // The default range is now to now plus seven days. The same Date objects are formatted
        // into the fragment's arguments, so the buttons show the range that was requested.
        Calendar calendar = Calendar.getInstance();
        Date startDate = new Date(calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, 7);
        Date endDate = new Date(calendar.getTimeInMillis());

        // The fragment created below shows listSchedule as it is when its view is built, and only
        // a later refreshSchedulelist puts new contents on screen.
        getSchedule(startDate,endDate);

        {
            Fragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            String startDateText = xmlFormat.format(startDate);
            String endDateText = xmlFormat.format(endDate);
            args.putString("startDate", startDateText);
            args.putString("endDate", endDateText);
            fragment.setArguments(args);

            // On recreation the fragment manager restores the existing fragment, so another one is
            // added only on a fresh start.
            if(savedInstanceState == null)
             getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything, and the home/up button closes the
        // activity.
        switch (id) {
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Range strings taken from the arguments, in xmlFormat.
         */
        String startText;
        String endText;

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The host must be a ScheduleSearchActivity for this cast to succeed, and every
            // listener below works through this reference.
            final ScheduleSearchActivity mainActivity = (ScheduleSearchActivity)getActivity();
            final View rootView = inflater.inflate(R.layout.fragment_schedule_search, container, false);

            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.my_toolbar);
            if(toolbar != null) {
                mainActivity.setSupportActionBar(toolbar);

                // Show menu icon
                mainActivity.getSupportActionBar().setHomeButtonEnabled(true);
                mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mainActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                mainActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            final Button btnStartDate = (Button)rootView.findViewById(R.id.btnScheduleDate1);
            final Button btnEndDate = (Button) rootView.findViewById(R.id.btnScheduleDate2);

            // Arguments must be present; onCreate and refreshSchedulelist both set them before the
            // fragment is shown.
            Bundle args = getArguments();
            startText = args.getString("startDate");
            endText = args.getString("endDate");

            Date datestart, dateend;
            final Calendar c = Calendar.getInstance();
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy");

            // Falls back to now to now plus seven days when either button is missing from the
            // layout, when either string is absent, or when parsing fails. Only one branch runs,
            // so c still holds now before its add.
            if(btnEndDate == null || btnStartDate == null) {
                datestart = new Date(c.getTimeInMillis());
                c.add(Calendar.DATE, 7);
                dateend = new Date(c.getTimeInMillis());
            }
            else
            {
                if(startText != null && endText != null)
                {
                    try {
                        SimpleDateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        datestart = xmlFormat.parse(startText);
                        dateend = xmlFormat.parse(endText);
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                        datestart = new Date(c.getTimeInMillis());
                        c.add(Calendar.DATE, 7);
                        dateend = new Date(c.getTimeInMillis());
                    }
                }
                else {
                    datestart = new Date(c.getTimeInMillis());
                    c.add(Calendar.DATE, 7);
                    dateend = new Date(c.getTimeInMillis());
                }
            }

            // effectively final copies for the click listeners
            final Date startDate = datestart;
            final Date endDate = dateend;

            if(btnStartDate != null) {
                btnStartDate.setText((simpleDateFormat.format(startDate)));

                btnStartDate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        final Button b = (Button) v;
                        // A new Calendar on each click opens the dialog on the start date captured
                        // when the view was built, not on a date picked earlier.
                        final Calendar sdatecal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                        sdatecal.setTime(startDate);
                        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                            // Ignores any later call on this listener, so one dialog triggers at
                            // most one fetch.
                            Boolean dateSet = false;

                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                if(dateSet)
                                    return;

                                dateSet = true;
                                // Only year, month and day change, and the captured start's time
                                // of day is kept. Calendar and DatePickerDialog both count months
                                // from zero, so no conversion is needed.
                                sdatecal.set(Calendar.YEAR, year);
                                sdatecal.set(Calendar.MONTH, monthOfYear);
                                sdatecal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                b.setText(CommonUtils.formatDate(mainActivity, sdatecal.getTime()));
                                // Fetches from the picked start to the end captured when the view
                                // was built. A start on or after that end fetches nothing.
                                mainActivity.getSchedule(sdatecal.getTime(),endDate);
                            }
                        };

                        new DatePickerDialog(getActivity(), dateSetListener, sdatecal
                                .get(Calendar.YEAR), sdatecal.get(Calendar.MONTH),
                                sdatecal.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
            }

            if(btnEndDate != null) {
                btnEndDate.setText((simpleDateFormat.format(endDate)));

                btnEndDate.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        final Button b = (Button) v;
                        final Calendar edatecal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                        edatecal.setTime(endDate);
                        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                            Boolean dateSet = false;
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                if(dateSet)
                                    return;

                                dateSet = true;
                                edatecal.set(Calendar.YEAR, year);
                                edatecal.set(Calendar.MONTH, monthOfYear);
                                edatecal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                b.setText(CommonUtils.formatDate(mainActivity,edatecal.getTime()));
                                // Fetches from the start captured when the view was built to the
                                // picked end. An end on or before that start fetches nothing.
                                mainActivity.getSchedule(startDate,edatecal.getTime());
                            }
                        };

                        new DatePickerDialog(getActivity(), dateSetListener, edatecal
                                .get(Calendar.YEAR), edatecal.get(Calendar.MONTH),
                                edatecal.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
            }

            final ScheduleSearchAdapter adapter;

            final ListView listView = (ListView)rootView.findViewById(R.id.listSchedules);

            int count = 0;
            // The event ids become the adapter's backing array, so their count sets how many rows
            // the list has, while each row's content comes from listSchedule at the same position.
            String[] events = new String[mainActivity.listSchedule.size()];

            for(ScheduleEvent scheduleEvent : mainActivity.listSchedule)
            {
                events[count] = scheduleEvent.eventid;
                count++;
            }

            adapter = new ScheduleSearchAdapter(mainActivity, mainActivity.listSchedule, events);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // Positions line up with listSchedule because the adapter holds that same list
                    // object.
                    final ScheduleEvent scheduleEvent = adapter.listEvents.get(position);

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    Intent result = mainActivity.getIntent();

                                    // The extras go onto the intent that started this activity,
                                    // which is then handed back as the result.
                                    result.putExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID", scheduleEvent.buildingid);
                                    result.putExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGNAME", scheduleEvent.buildingname);
                                    mainActivity.setResult(RESULT_OK, result);

                                    mainActivity.finish();
                                    mainActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setMessage(getResources().getString(R.string.download_schedule_search_confirm)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                            .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
                }
            });

            return rootView;
        }
    }

    /**
     * Replaces the list contents, then swaps in a new fragment so the view is rebuilt with the
     * events and range. The range strings startText and endText must match xmlFormat, or the fragment shows
     * now plus seven days. An empty list gives an empty view.
     */
    public void refreshSchedulelist(List<ScheduleEvent> listSchedule, String startText, String endText)
    {
        // The existing list is emptied and refilled rather than replaced, so any adapter that
        // already holds it sees the new contents.
        this.listSchedule.clear();
        this.listSchedule.addAll(listSchedule);

        Bundle args = new Bundle();
        args.putString("startDate", startText);
        args.putString("endDate", endText);

        Fragment fragment = new PlaceholderFragment();
        fragment.setArguments(args);

        // replace drops the current fragment, and the new one reads listSchedule and these range
        // strings when its view is built.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

    }

    public void login()
    {
        // A successful login result reaches onActivityResult, which then requests the next seven
        // days.
        CommonUtils.login(this, applicationType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.schedule_search, menu);
        return true;
    }


}
