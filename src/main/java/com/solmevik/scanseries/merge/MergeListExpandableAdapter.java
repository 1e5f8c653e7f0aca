/*
 * Shows each MergeDifference as an expandable group whose header holds a two-way radio choice and
 * whose seven children show the compared field pairs. The header's radio group writes the user's
 * choice straight into selectedSegment of the MergeDifference objects in the list passed to the
 * constructor, and getMergeDifferences hands back that same list so the caller can read the
 * choices after the user is done. Each row view is built fresh from its binding on every call.
 */
package com.solmevik.scanseries.merge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioGroup;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.databinding.LayoutMergeGroupBinding;
import com.solmevik.scanseries.databinding.LayoutMergeItemBinding;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.List;

/**
 * One group per differing device (its scan number, with a segment choosing the current or the
 * merged record), one child row per compared field showing both values.
 */
public class MergeListExpandableAdapter extends BaseExpandableListAdapter {

    // child rows: inspection date, device type, passed, scanned, service, comment, solution
    private static final int CHILD_COUNT = 7;

    private final Context context;
    /**
     * Shared with the caller: the radio buttons change selectedSegment on these objects in place,
     * and no copy is kept here.
     */
    private final List<MergeDifference> mergeDifferences;

    public MergeListExpandableAdapter(Context context, List<MergeDifference> mergeDifferences) {
        this.context = context;
        this.mergeDifferences = mergeDifferences;
    }

    /**
     * Returns the list given to the constructor, now carrying each selectedSegment the user
     * picked.
     */
    public List<MergeDifference> getMergeDifferences() {
        return mergeDifferences;
    }

    @Override
    public int getGroupCount() {
        // A null list shows as an empty list with no groups.
        return mergeDifferences == null ? 0 : mergeDifferences.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has the same seven rows, whatever the values hold, including fields that are
        // equal or empty on both sides.
        return CHILD_COUNT;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mergeDifferences.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child rows have no object of their own, so the whole MergeDifference of the group is
        // returned; getChildView picks the field by childPosition.
        return mergeDifferences.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the row index only, so it repeats in every group; hasStableIds returning false
        // tells the list not to rely on it.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final MergeDifference mergeDifference = mergeDifferences.get(groupPosition);
        // convertView is not reused, so each call gets a new RadioGroup that has no listener yet.
        LayoutMergeGroupBinding binding = LayoutMergeGroupBinding.inflate(LayoutInflater.from(context), parent, false);

        binding.tvGroup.setText(context.getString(R.string.scan_number));
        binding.tvGroupTitle.setText(mergeDifference.scanNumber);

        // A selectedSegment of 1 checks the second (merged) button; any other value checks the
        // first. Calling check() before the listener is attached keeps this restore from writing
        // back into the record.
        binding.segmentPassFail.check(mergeDifference.selectedSegment == 1 ? R.id.secondaryButton : R.id.primaryButton);
        binding.segmentPassFail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the second button maps to 0, so the current record is
                // the fallback choice.
                mergeDifference.selectedSegment = (checkedId == R.id.secondaryButton) ? 1 : 0;
            }
        });
        return binding.getRoot();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MergeDifference mergeDifference = mergeDifferences.get(groupPosition);
        LayoutMergeItemBinding binding = LayoutMergeItemBinding.inflate(LayoutInflater.from(context), parent, false);

        String title;
        String value1;
        String value2;
        // childPosition picks the compared field; 0 to 5 are listed and every other index, in
        // practice 6, falls to the solution row. For childPosition 2 the row shows the passed1 and
        // passed2 values under the passed title.
        switch (childPosition) {
            case 0:
                title = "Inspection Date";
                // A missing date shows as an empty string instead of being handed to the
                // formatter.
                value1 = mergeDifference.date1 == null ? "" : CommonUtils.formatDateTime(context, mergeDifference.date1);
                value2 = mergeDifference.date2 == null ? "" : CommonUtils.formatDateTime(context, mergeDifference.date2);
                break;
            case 1:
                title = context.getString(R.string.device_type);
                value1 = mergeDifference.deviceType1;
                value2 = mergeDifference.deviceType2;
                break;
            case 2:
                title = context.getString(R.string.passed);
                value1 = mergeDifference.passed1;
                value2 = mergeDifference.passed2;
                break;
            case 3:
                title = "Scanned";
                value1 = mergeDifference.scanned1;
                value2 = mergeDifference.scanned2;
                break;
            case 4:
                title = context.getString(R.string.service);
                value1 = mergeDifference.service1;
                value2 = mergeDifference.service2;
                break;
            case 5:
                title = context.getString(R.string.comment);
                value1 = mergeDifference.comment1;
                value2 = mergeDifference.comment2;
                break;
            default:
                title = context.getString(R.string.solution);
                value1 = mergeDifference.solution1;
                value2 = mergeDifference.solution2;
                break;
        }
        binding.tvDifferenceTitle.setText(title);
        // Null field values show as empty text on either side.
        binding.tvPrimaryValue.setText(value1 == null ? "" : value1);
        binding.tvSecondaryValue.setText(value2 == null ? "" : value2);
        return binding.getRoot();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows take no clicks; the only input is the radio group in the group header.
        return false;
    }
}
