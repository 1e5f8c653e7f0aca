/*
 * Fills two lists of Bluetooth devices, the bonded ones at start and the non-bonded ones found
 * after the user presses scan, and returns the address of the tapped row to the caller. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, feeds discovery results
 * into the second list and resets the title when discovery ends. Both lists share one click
 * handler that reads the address back out of the row text, so every row has to keep the name,
 * newline, address format.
 */
package com.solmevik.scanseries.merge.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRAppCompatBaseActivity;
import com.solmevik.scanseries.databinding.ActivityBtDeviceListBinding;

import java.util.Set;

/**
 * Lists the paired devices and the devices found by discovery. Picking one returns its MAC address
 * in EXTRA_DEVICE_ADDRESS with RESULT_OK; leaving returns RESULT_CANCELED.
 */
@SuppressLint("MissingPermission")
public class BTDeviceListActivity extends BRAppCompatBaseActivity {

    private static final String TAG = "BTDeviceListActivity";

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Null on a device without Bluetooth; every use checks for that.
     */
    private BluetoothAdapter mBtAdapter;
    /**
     * Kept as a field because the broadcast receiver adds the discovered devices to it.
     */
    private ArrayAdapter<String> mNewDevicesArrayAdapter;
    private ActivityBtDeviceListBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBtDeviceListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.myToolbar.getRoot());

        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        // The scan button hides itself after the first press, so discovery is started once per
        // visit from here.
        binding.buttonScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doDiscovery();
                v.setVisibility(View.GONE);
            }
        });

        // The paired list is filled only once below, so its adapter needs no field.
        ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

        binding.pairedDevices.setAdapter(pairedDevicesArrayAdapter);
        // Both lists share one listener, which is why paired and discovered rows use the same text
        // format.
        binding.pairedDevices.setOnItemClickListener(mDeviceClickListener);
        binding.newDevices.setAdapter(mNewDevicesArrayAdapter);
        binding.newDevices.setOnItemClickListener(mDeviceClickListener);

        // Register for broadcasts when a device is discovered and when discovery has finished
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // This registration must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        binding.titlePairedDevices.setText("Paired Devices");
        // Without an adapter the paired list stays empty and the scan button only changes the
        // titles.
        if (mBtAdapter != null) {
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            if (pairedDevices != null && pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // The row is the name, a newline, then the 17-character colon-separated
                    // address, which the click handler cuts back out.
                    pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            // Discovery runs on the adapter, not the activity, so it is cancelled here or it would
            // continue after this screen is gone.
            mBtAdapter.cancelDiscovery();
        }
        unregisterReceiver(mReceiver);
    }

    /**
     * Starts device discovery with the BluetoothAdapter.
     */
    private void doDiscovery() {
        Log.d(TAG, "doDiscovery()");
        // The receiver replaces this title when ACTION_DISCOVERY_FINISHED arrives.
        setTitle(R.string.scanning);
        binding.titleNewDevices.setText("Other Available Devices");
        binding.titleNewDevices.setVisibility(View.VISIBLE);

        // The titles above change even when there is no adapter to scan with.
        if (mBtAdapter == null) return;
        // A discovery already running is cancelled first so the new one starts over.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
    }

    private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Stops the scan as soon as a choice is made, before the caller opens a connection.
            if (mBtAdapter != null) {
                mBtAdapter.cancelDiscovery();
            }

            // The MAC address is the last 17 chars of the row
            String info = ((TextView) v).getText().toString();
            // A row shorter than an address is ignored and the screen stays open.
            if (info.length() < 17) return;
            // For a row "name\n" followed by the address, the last 17 characters are exactly the
            // address, so the name and the newline are dropped.
            String address = info.substring(info.length() - 17);

            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            // Replaces the RESULT_CANCELED set in onCreate.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Adds each discovered device that is not already paired, and resets the title when discovery
     * ends.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are already in the paired list, so they are not added again here.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Replaces the scanning title set in doDiscovery.
                setTitle("Select a device to connect");
            }
        }
    };
}
