/*
 * Binds pump tests to list rows from two parallel sources: the device id strings handed to
 * ArrayAdapter, which supply getItem and the item count, and the PumpTest list, which getView
 * reads at the same position. Both must have the same length and order.
 */
package com.solmevik.scanseries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class PumpTestListAdapter extends ArrayAdapter<String> {

    private static final String TAG = "PumpTestListAdapter";
    private final Context context;
    private final String[] values;
    public final List<PumpTest> listPumpTests;


    public PumpTestListAdapter(Context context, List<PumpTest> objects, String[] values) {
        // The layout given to the superclass is not used for drawing, since getView inflates its
        // own rows.
        super(context, R.layout.layout_scanseries_applist, values);
        this.context = context;
        this.values = values;
        listPumpTests = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        PumpTest pumpTest = listPumpTests.get(position);

        // Rows of type denotes get a separate layout with nothing filled in; every other type
        // shows discharge, net, suction, GPM and RPM readings.
        if (!pumpTest.getPumpTestType().equals("denotes")) {
            rowView = inflater.inflate(R.layout.layout_pumptest_detailrow, parent, false);
            TextView tvDischarge = (TextView) rowView.findViewById(R.id.tvDischarge);
            TextView tvNet = (TextView) rowView.findViewById(R.id.tvNet);
            TextView tvSuction = (TextView) rowView.findViewById(R.id.tvSuction);
            TextView tvGpm = (TextView) rowView.findViewById(R.id.tvGpm);
            TextView tvRpm = (TextView) rowView.findViewById(R.id.tvRpm);
            tvDischarge.setText(pumpTest.getDischarge());
            tvNet.setText(pumpTest.getNet());
            tvSuction.setText(pumpTest.getSuction());
            tvGpm.setText(pumpTest.getGpm());
            tvRpm.setText(pumpTest.getRpm());
        } else {
            rowView = inflater.inflate(R.layout.layout_pumptest_denotesrow, parent, false);
        }

        return rowView;
    }
}
