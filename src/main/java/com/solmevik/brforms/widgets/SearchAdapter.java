/*
 * Renders search results into list rows, one Inspection per row, and reuses row views through a
 * holder object stored in each row's tag. getView inflates the row layout only when no recycled
 * view is given. It then fills three text views: the title with its identifier, the sync date with
 * the form title and version, and the building link status.
 */
package com.solmevik.brforms.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.Inspection;
import com.solmevik.scanseries.util.CommonUtils;

/**
 * custom adapter used in the search dialog list
 */
public class SearchAdapter extends ArrayAdapter<Inspection> {
    Context context;
    int layoutResourceId;
    Inspection data[] = null;

    public SearchAdapter(Context context, int layoutResourceId, Inspection[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SearchHolder holder;
        if (row == null) {
            // The context must be an Activity, since it is cast to one to obtain the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new SearchHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.textTitle1);
            holder.txtFormInfo = (TextView) row.findViewById(R.id.textTitle2);
            holder.txtLinkInfo = (TextView) row.findViewById(R.id.textTitle3);
            row.setTag(holder);
        } else {
            holder = (SearchHolder) row.getTag();
        }

        // Reads from the array kept at construction rather than through getItem; a null entry
        // leaves the row's text as it was inflated or recycled.
        Inspection inspection = data[position];

        if (inspection != null) {
            // For title "North wing" and identifier "A7" this shows "North wing [A7]".
            holder.txtTitle.setText(String.format("%s [%s]", inspection.title, inspection.identifier));
            holder.txtFormInfo.setText(String.format(context.getString(R.string.form_and_version),
                    CommonUtils.formatDate(context, inspection.syncronizedDate),
                    inspection.formTitle,
                    inspection.formVersion)
            );

            // A row counts as unlinked when the building id is null or the building name is empty;
            // otherwise both id and name fill the linked-to-building string.
            if (inspection.linkedBuildingID == null || inspection.linkedBuildingName.isEmpty()) {
                holder.txtLinkInfo.setText(R.string.not_linked_to_building);
            } else {
                holder.txtLinkInfo.setText(String.format(context.getString(R.string.linked_to_building_buildingname),
                        inspection.linkedBuildingID,
                        inspection.linkedBuildingName));
            }
        }
        return row;

    }

    static class SearchHolder {
        TextView txtTitle;
        TextView txtFormInfo;
        TextView txtLinkInfo;
    }
}
