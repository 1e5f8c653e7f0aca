/*
 * Lists four Bluetooth scanner choices. A tap stores the chosen scanner as three boolean
 * preferences, at most one of them true, then opens that scanner's setup screen or simply closes.
 * The tapped item is identified by comparing its text with the same strings used to build the
 * list. Only the "none" choice hands a result back to the caller.
 */
package com.solmevik.scanseries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.common.base.BRActivity;

import java.util.ArrayList;

public class SelectBTScannerActivity extends BRActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_btscanner);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.title_activity_select_btscanner);

    // List order is display order only. Clicks are matched by label text, so every label must stay
    // distinct.
    ArrayList<String> scannerList = new ArrayList<>();
    scannerList.add(getString(R.string.none));
    scannerList.add(getString(R.string.socket_bluetooth_scanner));
    scannerList.add(getString(R.string.pelvatia_bluetooth_scanner));
    // This label is a literal, not a resource. It must match the literal compared in the click
    // handler below.
    scannerList.add("ECOM Bluetooth Scanner");
    ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, scannerList);
    ListView listView = (ListView) findViewById(R.id.listViewScanners);
    // If the layout has no such list, no adapter or listener is set and the screen shows no
    // choices.
    if (listView != null) {
      listView.setAdapter(arrayAdapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Object selection = parent.getItemAtPosition(position);
          if (selection != null)
          {
            String selectedString = (String)selection;
            // Each branch writes all three flags. Afterwards at most one is true, for example
            // socket=true, pelvatia=false, ecom=false.
            if (selectedString.equals(getString(R.string.socket_bluetooth_scanner)))
            {
              setBRSharedPreferenceBoolean("preference_use_pelvatia_scanner",false);
              setBRSharedPreferenceBoolean("preference_use_ecom_scanner",false);
              setBRSharedPreferenceBoolean("preference_use_socket_scanner",true);

              // Any existing Pelvatia KDCReader shared through the application class is
              // disconnected, since the socket scanner now replaces it.
              if (ScanSeriesApplication.kdcReader != null ) {
                ScanSeriesApplication.kdcReader.disconnect();
              }
              Intent socketActivity = new Intent(SelectBTScannerActivity.this,SocketActivity.class);
              startActivity(socketActivity);
              // Finishing after starting the next screen means Back from that screen skips this
              // list.
              finish();
            }
            else if (selectedString.equals("ECOM Bluetooth Scanner"))
            {
              setBRSharedPreferenceBoolean("preference_use_ecom_scanner",true);
              setBRSharedPreferenceBoolean("preference_use_socket_scanner",false);
              setBRSharedPreferenceBoolean("preference_use_pelvatia_scanner",false);
              // ECOM has no setup screen and sets no result; the screen just closes.
              finish();
            }
            else if (selectedString.equals(getString(R.string.pelvatia_bluetooth_scanner)))
            {
              setBRSharedPreferenceBoolean("preference_use_ecom_scanner",false);
              setBRSharedPreferenceBoolean("preference_use_socket_scanner",false);
              setBRSharedPreferenceBoolean("preference_use_pelvatia_scanner",true);
              startActivity(new Intent(SelectBTScannerActivity.this, SetupPelvaTiaActivity.class));
              finish();
            }
            else if (selectedString.equals(getString(R.string.none)))
            {
              setBRSharedPreferenceBoolean("preference_use_ecom_scanner",false);
              setBRSharedPreferenceBoolean("preference_use_socket_scanner",false);
              setBRSharedPreferenceBoolean("preference_use_pelvatia_scanner",false);
              // This is the only branch that calls setResult. It returns RESULT_OK with
              // "BTSelected" set to the localized "none" label. The other branches finish without
              // a result, so the caller sees RESULT_CANCELED.
              Intent returnIntent = new Intent();
              returnIntent.putExtra("BTSelected",getString(R.string.none));
              setResult(Activity.RESULT_OK,returnIntent);
              finish();
            }
          }
        }
      });
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow closes the screen without changing any preference.
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
