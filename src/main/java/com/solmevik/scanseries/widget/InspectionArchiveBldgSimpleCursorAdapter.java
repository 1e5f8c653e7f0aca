/*
 * Binds archived building-inspection rows from an OrmLite-backed cursor to list rows that each
 * carry a single-choice checkbox. The constructor keeps the inflater and the id to show as
 * preselected. newView inflates the row layout, and bindView fills in the archive date, building
 * id, name and address, then tags the checkbox with the row's Id column. A click makes the tapped
 * checkbox the shared selection held in mSelectedCB and copies its Id into
 * InspectionArchiveActivity's static field. It then asks the activity to rebuild its options menu
 * and refresh the adapter, so the bind context must be an InspectionArchiveActivity for those
 * casts to succeed.
 */
package com.solmevik.scanseries.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solmevik.scanseries.InspectionArchiveActivity;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.OrmLiteSimpleCursorAdapter;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.Date;

public class InspectionArchiveBldgSimpleCursorAdapter  extends OrmLiteSimpleCursorAdapter<BuildingIDData> {

    private LayoutInflater mInflater;
    /**
     * Id of the row to show checked on bind, fixed at construction; clicks update the activity's
     * static value, not this field.
     */
    private int selectedBuildingInspectionId;
    /**
     * Most recently checked checkbox, shared by every row; the click handler compares against it
     * to decide what to uncheck.
     */
    private CheckBox mSelectedCB;
    private Context context;

    public InspectionArchiveBldgSimpleCursorAdapter(Activity context,
            int layout, Dao<BuildingIDData, ?> dao, PreparedQuery<BuildingIDData> query, ViewBinder<BuildingIDData> viewBinder, int selectedBuildingInspectionId) throws SQLException {

        super(context, layout, dao, query, viewBinder);
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedBuildingInspectionId = selectedBuildingInspectionId;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void bindView(View treeRow, final android.content.Context context,
            Cursor cursor) {

        TextView tvArchiveDate = (TextView) treeRow
                .findViewById(R.id.tvArchiveDate);
        TextView tvBuildingId = (TextView) treeRow.findViewById(R.id.tvBuildingId);
        TextView tvBuildingName = (TextView) treeRow.findViewById(R.id.tvBuildingName);
        TextView tvBuildingAddress = (TextView) treeRow.findViewById(R.id.tvBuildingAddress);

        // The column holds seconds, so it is scaled to milliseconds for Date; a stored 90 becomes
        // 90000 ms.
        long archivedMillis = cursor.getLong(cursor.getColumnIndex("archiveddatetime"))*1000;
        String archivedText = CommonUtils.formatDateTime(context, new Date(archivedMillis));

        tvArchiveDate.setText(archivedText);
        tvBuildingId.setText(cursor.getString(cursor.getColumnIndex("buildingid")));
        tvBuildingName.setText(cursor.getString(cursor.getColumnIndex("buildingname")));
        tvBuildingAddress.setText(cursor.getString(cursor.getColumnIndex("address")));

        final CheckBox checkBox = (CheckBox) treeRow.findViewById(R.id.chkInspectArchive);
        // Row views are recycled, so the listener is reattached on each bind and reads the tag at
        // click time rather than capturing the row's Id now.
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (mSelectedCB != null) {
                	// uncheck the previous selection unless it belongs to the same item
                    if(!cb.getTag().equals(mSelectedCB.getTag())) {
                    	mSelectedCB.setChecked(false);
                    } else {
                    	mSelectedCB.setChecked(true);
                    }
                }
                mSelectedCB = cb;
                // The tag is the Integer stored from the Id column further down, so this unboxing
                // cast matches what bindView put there.
                InspectionArchiveActivity.selectedBuildingInspectionId = (Integer) cb.getTag();
                ((InspectionArchiveActivity)context).invalidateOptionsMenu();
                ((InspectionArchiveActivity)context).refreshAdapter(false, true);
                Log.v("InspectionArchiveBldgSimpleCursorAdapter.bindView",
                		String.format("selectedBuildingInspectionId: %s",InspectionArchiveActivity.selectedBuildingInspectionId));
            }
        });

        // Set on every bind so a recycled view carries the Id of the row it now shows, not the one
        // it showed before.
        checkBox.setTag(cursor.getInt(cursor.getColumnIndex("Id")));

        // Reapplying the check state on each bind keeps a recycled view from showing a stale check
        // mark from another row.
        if(cursor.getInt(cursor.getColumnIndex("Id"))==this.selectedBuildingInspectionId) {
            checkBox.setChecked(true);
            this.mSelectedCB = checkBox;
        } else {
            checkBox.setChecked(false);
        }
    }

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view attaches the returned row itself.
        return mInflater.inflate(R.layout.inspectionarchivelayout,
                parent, false);
    }


}
