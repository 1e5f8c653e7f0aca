package com.solmevik.scanseries.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.db.BuildingIDData;

import java.util.List;

/**
 * Row adapter for the send tab of Connector: one checkable row per unsent building. The selection
 * lives on each BuildingIDData. The building the Connector was opened for (buildingId) starts
 * selected. Row taps are handled by the list's item click listener, which calls setItemChecked.
 */
public class SendBuildingsArrayAdapter extends ArrayAdapter<BuildingIDData> {
    private final List<BuildingIDData> list;
    private final Context context;
    private final String applicationType;

    public SendBuildingsArrayAdapter(Context context, int resource, List<BuildingIDData> list,
                                     String applicationType, String buildingId) {
        super(context, R.layout.checkbuildinglistlayout, list);
        this.context = context;
        this.list = list;
        this.applicationType = applicationType;
        if (buildingId != null && buildingId.length() > 0) {
            for (BuildingIDData building : list) {
                if (buildingId.equals(building.buildingid)) {
                    building.setSelected(true);
                }
            }
        }
    }

    static class ViewHolder {
        protected CheckBox checkbox;
        protected TextView text1;
        protected TextView text2;
        protected TextView text3;
    }

    public boolean getSelected(int position) {
        return list.get(position).isSelected();
    }

    public void setItemChecked(int position, boolean checked) {
        list.get(position).setSelected(checked);
        notifyDataSetChanged();
    }

    /**
     * True when at least one row is selected.
     */
    public boolean isBuildingSelected() {
        for (BuildingIDData building : list) {
            if (building.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.checkbuildinglistlayout, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text1 = (TextView) view.findViewById(R.id.label1);
            viewHolder.text2 = (TextView) view.findViewById(R.id.label2);
            viewHolder.text3 = (TextView) view.findViewById(R.id.label3);
            viewHolder.checkbox = (CheckBox) view.findViewById(R.id.check);
            // The row, not the box, takes the tap, so the list's item click listener sees it.
            viewHolder.checkbox.setFocusable(false);
            viewHolder.checkbox.setClickable(false);
            view.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        BuildingIDData building = list.get(position);
        holder.text1.setText(building.buildingid);
        holder.text2.setText(building.buildingname);
        holder.text3.setText(building.address);
        holder.checkbox.setChecked(building.isSelected());
        return view;
    }
}
