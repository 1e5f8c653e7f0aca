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
            BuildingIDData building = activity.getBuilding();
            final List<String[]> rows = new ArrayList<String[]>();
            if (building != null) {
                add(rows, "Building ID", building.buildingid);
                add(rows, "Name", building.buildingname);
                add(rows, getString(R.string.address), join(building.address, building.city, building.state, building.zipcode));
                add(rows, "Contact", building.contact);
                add(rows, "Phone", join(building.contactphone, building.contactphoneextension));
                add(rows, "Mobile", building.contactmobile);
                add(rows, "Directions", building.directions);
                add(rows, "Management", join(building.managementcompany, building.managementphone));
                add(rows, "Monitoring", join(building.monitoringcompany, building.monitoringphone));
                add(rows, "Monitoring account", building.monitoringaccount);
                add(rows, "Monitoring passcode", building.monitoringpasscode);
                add(rows, "Account manager", join(building.accountmanager, building.accountmanagerphone, building.accountmanageremail));
                add(rows, "Panel instructions", building.panelinstructions);
                add(rows, getString(R.string.inspection_note), building.inspectionnote);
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
