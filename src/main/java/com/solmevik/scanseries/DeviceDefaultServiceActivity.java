/*
 * Shows one row per device type with its current default service, loaded from the database into a
 * list that the adapter reads directly. Tapping a row opens a dialog of distinct service names.
 * The chosen name is written to that row's record, and the whole list is then reloaded. dbHelper
 * and applicationId are inherited from BRActivity and must be set before onCreate loads the list.
 */
package com.solmevik.scanseries;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.DeviceTypeService;
import com.solmevik.scanseries.db.serviceset;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the application's device types with the service each one is passed with by default
 * (devicetypeservice table), and lets the user pick another default service for a type from the
 * application's services. Started from the building list's menu.
 */
public class DeviceDefaultServiceActivity extends BRActivity {

    /**
     * Built in onCreate before the first refreshList, which calls notifyDataSetChanged on it.
     */
    private ArrayAdapter<DeviceTypeService> adapter;
    /**
     * This is the adapter's backing list. It is cleared and refilled in place so the adapter keeps
     * reading the same object.
     */
    private final List<DeviceTypeService> deviceTypeServices = new ArrayList<DeviceTypeService>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_default_service);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.set_default_service_for));

        adapter = new ArrayAdapter<DeviceTypeService>(this, R.layout.list_item_devicedefservice,
                deviceTypeServices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused. Otherwise a new row is inflated without attaching it,
                // because the ListView adds it itself.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.list_item_devicedefservice, parent, false);
                DeviceTypeService item = getItem(position);
                ((TextView) row.findViewById(R.id.tvDefaultServiceDeviceType)).setText(item.getDeviceType());
                ((TextView) row.findViewById(R.id.tvAssociatedService)).setText(item.getService());
                return row;
            }
        };
        ListView listView = (ListView) findViewById(R.id.listDeviceDefService);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the same list the adapter shows, so it picks the
                // tapped record.
                chooseDefaultService(deviceTypeServices.get(position));
            }
        });
        refreshList();
    }

    private void refreshList() {
        // Clearing first means a failed or missing load shows an empty list instead of stale rows.
        deviceTypeServices.clear();
        List<DeviceTypeService> list = dbHelper == null ? null
                : dbHelper.getDatabaseList(applicationId, DeviceTypeService.class);
        if (list != null)
            deviceTypeServices.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /** Offers the application's services; the one picked becomes the type's default. */
    private void chooseDefaultService(final DeviceTypeService deviceTypeService) {
        final List<String> services = new ArrayList<String>();
        List<serviceset> sets = dbHelper.getDatabaseList(applicationId, serviceset.class);
        // Null names and repeated names are skipped, and first-seen order is kept. For example,
        // sets named A, B, A and null give the choices A and B.
        if (sets != null)
            for (serviceset serviceSet : sets)
                if (serviceSet.getName() != null && !services.contains(serviceSet.getName()))
                    services.add(serviceSet.getName());
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.set_default_service_for) + " " + deviceTypeService.getDeviceType())
                .setItems(services.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen name is stored on the record held in the list before that
                        // record is saved.
                        deviceTypeService.setService(services.get(which));
                        dbHelper.updateSingleDatabaseRow(DeviceTypeService.class, deviceTypeService);
                        // Reloading makes the row show the value now stored in the database.
                        refreshList();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
