/*
 * Offers the two ways of merging an inspection as a two-row list: row 0 opens BTTransferActivity
 * and row 1 opens CloudMergeActivity. The applicationType and applicationId fields from the base
 * activity are shown as each row's subtitle and forwarded as extras to the chosen screen. The home
 * arrow closes this screen.
 */
package com.solmevik.scanseries.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.merge.bluetooth.BTTransferActivity;
import com.solmevik.scanseries.merge.cloud.CloudMergeActivity;

/**
 * The entry of merging inspections between devices, started from the building list once the
 * inspection database is backed up: the user picks how the inspection travels, by Bluetooth
 * (BTTransferActivity) or through the cloud (CloudMergeActivity). The application's extras are
 * passed on.
 */
public class MergeTypesActivity extends BRActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_types);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Up navigation is only set up when the layout has a toolbar; onOptionsItemSelected
        // handles the resulting home press.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.title_activity_merge_inspection));

        // titles and icons are parallel arrays read by row position, and the click listener maps
        // position 0 to Bluetooth, so their order must stay in step.
        final String[] titles = {getString(R.string.title_activity_bluetooth_transfer),
                getString(R.string.title_activity_cloud_merge)};
        // The Bluetooth row passes resource id 0, so it gets no drawable; only the cloud row shows
        // an icon.
        final int[] icons = {0, R.drawable.cloud};
        ListView listView = (ListView) findViewById(R.id.listMergeTypes);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_merge_types, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is; only when none is given is a new one inflated
                // from the same layout the ArrayAdapter was built with.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.layout_merge_types, parent, false);
                ((TextView) row.findViewById(R.id.titleEntry)).setText(titles[position]);
                ((TextView) row.findViewById(R.id.subTitleEntry)).setText(applicationType);
                ((ImageView) row.findViewById(R.id.imageThumbnail)).setImageResource(icons[position]);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the Bluetooth transfer; any other position opens the cloud
                // merge.
                Intent intent = new Intent(MergeTypesActivity.this,
                        position == 0 ? BTTransferActivity.class : CloudMergeActivity.class);
                // The receiving activities need both values under these exact keys, so changing a
                // key here breaks them.
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType);
                intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId);
                startActivity(intent);
                // Slides the new screen in from the right, played right after startActivity.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes this screen, returning to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
