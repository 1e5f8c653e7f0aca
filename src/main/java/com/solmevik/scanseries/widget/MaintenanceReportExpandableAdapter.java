/*
 * Adapts a list of MaintenanceReportHeaderInfo to an ExpandableListView: each header is one group,
 * and each entry of its device list is one child. Group rows show the trimmed header name with an
 * up or down arrow, and child rows are either bold label rows with the count hidden or plain
 * type/size rows with their count. Both row kinds reuse the view the list passes in and inflate a
 * layout only when none is given. Positions double as IDs.
 */
package com.solmevik.scanseries.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevik.scanseries.R;

import java.util.ArrayList;

/**
 * Groups are the device types of the maintenance report; children are their label rows
 * ("Breakdown", "Hydro", or a device type) and the type/size rows with their counts.
 */
public class MaintenanceReportExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<MaintenanceReportHeaderInfo> headerList;
    private final int applicationId;
    private final String applicationType;

    public MaintenanceReportExpandableAdapter(Context context, ArrayList<MaintenanceReportHeaderInfo> headerList,
                                              int applicationId, String applicationType) {
        this.context = context;
        this.headerList = headerList;
        this.applicationId = applicationId;
        this.applicationType = applicationType;
    }

    @Override
    public int getGroupCount() {
        return headerList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty device list gives a group that expands to nothing; a position outside
        // headerList throws from get.
        return headerList.get(groupPosition).getDeviceList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headerList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return headerList.get(groupPosition).getDeviceList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, so they change whenever rows are added or removed, which is why
        // hasStableIds returns false below.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // A recycled group view keeps its old text and arrow, so every field below is set again on
        // both paths.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.maintenance_report_group, parent, false);
        }
        MaintenanceReportHeaderInfo headerInfo = (MaintenanceReportHeaderInfo) getGroup(groupPosition);
        TextView heading = view.findViewById(R.id.heading);
        heading.setText(headerInfo.getName().trim());
        ImageView ivGroupIndicator = view.findViewById(R.id.ivGroupIndicator);
        // The arrow follows the isExpanded flag the list passes in, not the header's own expanded
        // field.
        ivGroupIndicator.setImageResource(isExpanded ? R.drawable.up : R.drawable.down);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.maintenance_report_detail_row, parent, false);
        }
        MaintenanceReportDetailInfo detailInfo = (MaintenanceReportDetailInfo) getChild(groupPosition, childPosition);
        TextView summaryInfo = view.findViewById(R.id.summaryInfo);
        TextView summaryCount = view.findViewById(R.id.summaryCount);
        // Both branches set the typeface and the count's visibility because a recycled row may
        // have been of the other kind: a label row reused for a count row would otherwise stay
        // bold with its count hidden.
        if (detailInfo.isHeader()) {
            // label row: the section name in bold, no count
            summaryInfo.setText(detailInfo.getDevicetype());
            summaryInfo.setTypeface(null, Typeface.BOLD);
            summaryCount.setVisibility(View.GONE);
        } else {
            summaryInfo.setText(detailInfo.getMaintenanceTypeSize(context));
            summaryInfo.setTypeface(null, Typeface.NORMAL);
            summaryCount.setVisibility(View.VISIBLE);
            summaryCount.setText(detailInfo.getCount());
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets a child click reach the list's child click listener.
        return true;
    }
}
