/*
 * Activity that scans for nearby Wi-Fi access points and lists each one's SSID, BSSID and signal
 * level. onCreate switches Wi-Fi on if it is off and binds a SimpleAdapter over arraylist. On API
 * 23 and up it asks for ACCESS_WIFI_STATE and then ACCESS_FINE_LOCATION, one request at a time,
 * and starts a scan once both are held. The registered receiver only stores the latest scan
 * results and their count. Clicking the scan button clears the list, starts a new scan and fills
 * the list from the stored results. onDestroy unregisters the receiver.
 */
package com.solmevik.scanseries.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.common.base.BRAppCompatBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiTester extends BRAppCompatBaseActivity implements View.OnClickListener{
	TextView textStatus;
	Button buttonScan;
	int size = 0;
	List<ScanResult> results;
	/**
	 * Key of the single entry in each row map; the adapter binds it to R.id.list_item.
	 */
	String ITEM_KEY = "key";
	/**
	 * The adapter holds this same list object, so rows must be changed in place and followed by
	 * notifyDataSetChanged, not replaced with a new list.
	 */
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<>();
	SimpleAdapter adapter;
	ListView lv;
	
	WifiManager wifi; 
	BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_tester);
		textStatus = (TextView) findViewById(R.id.textStatus);
		buttonScan = (Button) findViewById(R.id.buttonScan);
		buttonScan.setOnClickListener(this);
		lv = (ListView)findViewById(R.id.list);
		
		wifi =(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			
			
		if (wifi.isWifiEnabled() == false) 
		    {
		        Toast.makeText(getApplicationContext(), "wifi is disabled..making it enabled", Toast.LENGTH_LONG).show();
		        wifi.setWifiEnabled(true);
		    }
		
		adapter = new SimpleAdapter(WifiTester.this, arraylist, R.layout.list_item_wifi, 
                new String[] { ITEM_KEY }, new int[] { R.id.list_item });

		lv.setAdapter(adapter);
		
				
		// check for wifi permissions
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_WIFI_STATE}, SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_WIFI_STATE);
			}
			else{
				if (Build.VERSION.SDK_INT >= 23) {
					if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION);
					}
					else{
						wifi.startScan();
					}
				}	
			}
		} else {
			//permissions are auto accepted
			wifi.startScan();
		}
		
		// The receiver does not touch the list; it only keeps the latest results and count for the
		// next button click.
		registerReceiver(receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent) 
            { 
               results = wifi.getScanResults();
               size = results.size();
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)); 
		

	}
	
	@Override
	protected void onDestroy() {
		// Balances the registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		if (requestCode == SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_WIFI_STATE) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Continues the chain from onCreate: once Wi-Fi state is granted, location is
				// requested if still missing; otherwise the scan starts.
				if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION);
				}
				else{
					wifi.startScan();
				}
			}
		}
		if (requestCode == SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				wifi.startScan();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Empties the visible list before the new scan so old rows do not mix with new ones.
		arraylist.clear();
		adapter.notifyDataSetChanged();
		wifi.startScan();
		// The count shown is from the most recent results broadcast, not from the scan just
		// started.
		Toast.makeText(this, getString(R.string.scanning) + size, Toast.LENGTH_SHORT).show();
		// If no broadcast has arrived yet, results is null, and the exception it causes is
		// swallowed by the empty catch below, leaving the list empty.
		try
        {
            // Walks results from index size-1 down to 0, so access points appear last-first; the
            // adapter is refreshed after each added row.
            size = size - 1;
            while (size >= 0)
            {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put(ITEM_KEY, results.get(size).SSID + " " + results.get(size).BSSID + " " + String.format("level: %d",results.get(size).level));
 
                arraylist.add(item);
                size--;
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {}
		
	}
}
