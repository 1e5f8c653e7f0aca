/*
 * Adapts schedule events to list rows that show the building name and the event's start and end
 * times. The String array given to the superclass only sets the row count. getView takes each
 * row's data from listEvents at the same position, so the array and the list must have equal
 * length and matching order.
 */
package com.solmevik.scanseries.webconnector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.api.ScheduleEvent;

import java.text.SimpleDateFormat;
import java.util.List;

public class ScheduleSearchAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] values;
    /**
     * Public so the item click handler can map a clicked position back to its event.
     */
    public final List<ScheduleEvent> listEvents;

    public ScheduleSearchAdapter(Context context, List<ScheduleEvent> listEvents, String[] values) {
        super(context, R.layout.layout_schedulesearch_event, values);
        this.context = context;
        this.values = values;
        this.listEvents = listEvents;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on each call, sized against parent but not attached to it.
        View rootView = inflater.inflate(R.layout.layout_schedulesearch_event, parent, false);

        final TextView buildingnameText = (TextView) rootView.findViewById(R.id.schedule_building_name);
        TextView eventText = (TextView) rootView.findViewById(R.id.schedule_information);

        final ScheduleEvent scheduleEvent = listEvents.get(position);

        buildingnameText.setText(scheduleEvent.buildingname);

        // Times use a 12-hour clock with an AM/PM marker in the default locale and time zone,
        // joined as start, a dash, then end.
        SimpleDateFormat sdfOutput = new SimpleDateFormat("MM/dd/yy hh:mm a");
        eventText.setText(String.format("%s - %s", sdfOutput.format(scheduleEvent.startdate),sdfOutput.format(scheduleEvent.enddate)));

        return rootView;
    }
}
