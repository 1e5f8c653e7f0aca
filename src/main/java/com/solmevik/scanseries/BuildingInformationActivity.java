package com.solmevik.scanseries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the stored information of one downloaded building (address, contact, management,
 * monitoring and account manager), read from its unsent BuildingIDData row. Started from the
 * building list's information button with the building's extras.
 */
public class BuildingInformationActivity extends BRActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buildinginfo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(buildingName);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The building's row for this inspection, or null when there is none. */
    BuildingIDData getBuilding() {
        HashMap<String, Object> filters = new HashMap<String, Object>();
        filters.put("buildingid", buildingId);
        filters.put("sent", false);
        filters.put("deleted", false);
        List<BuildingIDData> rows = dbInspectHelper.getDatabaseListMultiFilteredAnd(BuildingIDData.class, filters);
        if (rows == null || rows.isEmpty())
            return null;
        for (BuildingIDData row : rows)
            if (String.valueOf(row.getInspectionId()).equals(inspectionId))
                return row;
        return rows.get(0);
    }

    public static class PlaceholderFragment extends Fragment {

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_buildinginfo, container, false);
            BuildingInformationActivity activity = (BuildingInformationActivity) getActivity();
            BuildingIDData b = activity.getBuilding();
            final List<String[]> rows = new ArrayList<String[]>();
            if (b != null) {
                add(rows, "Building ID", b.buildingid);
                add(rows, "Name", b.buildingname);
                add(rows, getString(R.string.address), join(b.address, b.city, b.state, b.zipcode));
                add(rows, "Contact", b.contact);
                add(rows, "Phone", join(b.contactphone, b.contactphoneextension));
                add(rows, "Mobile", b.contactmobile);
                add(rows, "Directions", b.directions);
                add(rows, "Management", join(b.managementcompany, b.managementphone));
                add(rows, "Monitoring", join(b.monitoringcompany, b.monitoringphone));
                add(rows, "Monitoring account", b.monitoringaccount);
                add(rows, "Monitoring passcode", b.monitoringpasscode);
                add(rows, "Account manager", join(b.accountmanager, b.accountmanagerphone, b.accountmanageremail));
                add(rows, "Panel instructions", b.panelinstructions);
                add(rows, getString(R.string.inspection_note), b.inspectionnote);
            }
            ListView listView = (ListView) rootView.findViewById(R.id.listBuildingInfo);
            listView.setAdapter(new ArrayAdapter<String[]>(activity, R.layout.layout_buildinginfo_staticrow, rows) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = convertView != null ? convertView
                            : inflater.inflate(R.layout.layout_buildinginfo_staticrow, parent, false);
                    ((TextView) row.findViewById(R.id.tvBuildingInfoStaticLabel)).setText(rows.get(position)[0]);
                    ((TextView) row.findViewById(R.id.tvBuildingInfoStaticEntry)).setText(rows.get(position)[1]);
                    return row;
                }
            });
            return rootView;
        }

        private static void add(List<String[]> rows, String label, String value) {
            if (value != null && !value.trim().isEmpty())
                rows.add(new String[]{label, value});
        }

        private static String join(String... parts) {
            StringBuilder sb = new StringBuilder();
            for (String p : parts)
                if (p != null && !p.trim().isEmpty())
                    sb.append(sb.length() > 0 ? ", " : "").append(p);
            return sb.toString();
        }
    }
}
