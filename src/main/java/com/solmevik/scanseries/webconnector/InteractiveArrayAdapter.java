/*
 * Binds a list of Building objects to rows with three labels and a checkbox, and recycled rows
 * reuse a stored ViewHolder. The context must be an Activity that is also a Connector. Rows are
 * inflated through that Activity. The Connector reports whether a building already exists and is
 * told of each checkbox click. Checking an existing building is undone with a short toast, and
 * rows for existing buildings get a pink background.
 */
package com.solmevik.scanseries.webconnector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.List;

public class InteractiveArrayAdapter extends ArrayAdapter<Building> {
    private final List<Building> list;
    private final Context context;
    private final String buildingExists;

    public InteractiveArrayAdapter(Context context, List<Building> list) {
        super(context, R.layout.checkbuildinglistlayout, list);
        this.context = context;
        // The list is kept and read directly by getView and getItemId rather than through getItem.
        this.list = list;
        buildingExists = context.getResources().getString(R.string.building_already_exists_toast);
    }

    static class ViewHolder {
        protected CheckBox checkbox;
        protected TextView text1;
        protected TextView text2;
        protected TextView text3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Building building = list.get(position);
        // Highlight for rows whose building the Connector reports as existing; other rows get 0, a
        // transparent background.
        int existingBuildingColor = Color.rgb(255, 153, 204);

        View view = null;
        if (convertView == null) {
            LayoutInflater inflator = ((Activity) context).getLayoutInflater();
            view = inflator.inflate(R.layout.checkbuildinglistlayout, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.text1 = (TextView) view.findViewById(R.id.label1);
            viewHolder.text2 = (TextView) view.findViewById(R.id.label2);
            viewHolder.text3 = (TextView) view.findViewById(R.id.label3);
            viewHolder.checkbox = (CheckBox) view
                    .findViewById(R.id.check);
            viewHolder.checkbox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // The checkbox tag is re-pointed on every getView, so this listener
                            // acts on the building the row shows now, not the one it was created
                            // for.
                            Building building = (Building)  viewHolder.checkbox.getTag();
                            // Once the Connector reports a building, it stays marked as existing;
                            // this listener never clears the flag.
                            if (((Connector) context).isBuildingExists(building.buildingid)){
                                building.setExists(true);
                            }
                            // buildings that already exist can't be selected
                            if (building.isExists()) {
                                if(buttonView.isChecked()) {
                                    CommonUtils.makeShortToast(context,
                                            buildingExists);
                                    buttonView.setChecked(false);
                                }
                                building.setSelected(false);
                            } else {
                                building.setSelected(buttonView.isChecked());
                            }
                        }
                    });
            viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View checkboxView) {

                    // Android runs the checked-change listener during the toggle, before this
                    // click listener. So for an existing building, the box has already been
                    // unchecked and the count is told false.
                    CheckBox cb = (CheckBox) checkboxView;
                    ((Connector) context).maintainCheckCount(cb.isChecked());

                }
            });
            view.setTag(viewHolder);
            viewHolder.checkbox.setTag(building);
        } else {
            view = convertView;
            ((ViewHolder) view.getTag()).checkbox.setTag(building);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if(((Connector)context).isBuildingExists(building.buildingid)) view.setBackgroundColor(existingBuildingColor);
        else view.setBackgroundColor(0);
        holder.text1.setText(list.get(position).buildingid);
        holder.text2.setText(list.get(position).name);
        holder.text3.setText(list.get(position).address);
        holder.checkbox.setChecked(list.get(position).isSelected());
        return view;
    }

    @Override
    public long getItemId(int position) {

        // Row ids are the hashCode of the building's id, which suits hasStableIds returning true
        // as long as each building keeps its id.
        return list.get(position).getId().hashCode();
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

}
