/*
 * Lets the user pick and connect a paired barcode reader through KDCReader, send it commands from
 * the options menu, and view everything it reports in a scrolling list. The reader lives in the
 * static ScanSeriesApplication.kdcReader, so it outlives this screen and is replaced only by
 * PickDevice or cleared on a confirmed exit. Menu handlers and the scan button check that a reader
 * exists and, for device commands, that it is connected before calling it. Reader callbacks build
 * a TextView per event and post its addition to _atvMessages on the UI thread, where CustomAdapter
 * shows those views directly as rows.
 */
package com.solmevik.scanseries;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.common.base.BRAppCompatBaseActivity;

import java.util.ArrayList;

import pelvatia.kdc.sdk.BarcodeDataListener;
import pelvatia.kdc.sdk.ConnectionListener;
import pelvatia.kdc.sdk.DataDelimiter;
import pelvatia.kdc.sdk.DataReceivedListener;
import pelvatia.kdc.sdk.GpsDataListener;
import pelvatia.kdc.sdk.KDCData;
import pelvatia.kdc.sdk.KDCReader;
import pelvatia.kdc.sdk.LineEnding;
import pelvatia.kdc.sdk.MsrListener;
import pelvatia.kdc.sdk.NfcListener;

public class SetupPelvaTiaActivity extends BRAppCompatBaseActivity implements DataReceivedListener, BarcodeDataListener, GpsDataListener, MsrListener, NfcListener, ConnectionListener {

    public static final String TAG = "SetupPelvaTia";

    /**
     * Same object as this, kept so anonymous classes and the connect thread can pass the activity
     * as a Context and as the arguments given to KDCReader.
     */
    SetupPelvaTiaActivity _activity = null;
    Resources _resources = null;

    // Bluetooth devices offered in the device dialog
    ArrayList<BluetoothDevice> _btDevices = new ArrayList<BluetoothDevice>();
    // item selected from bluethooth device dialog
    int _whichItemSelected = -1;
    // Current bluetooth device
    BluetoothDevice _btDevice = null;

    // Title text
    TextView _tvWindowTitleLeft = null;
    TextView _tvWindowTitleRight = null;

    // List display
    ArrayList<TextView> _atvMessages = new ArrayList<TextView>();
    /**
     * Shares the _atvMessages list, so adding to that list and then calling notifyDataSetChanged
     * is how a row is shown; every such change in this class is posted with runOnUiThread.
     */
    CustomAdapter _caMessages = null;
    ListView _lvMessages = null;

    Button _btnScan = null;
    TextView _tvDeviceName = null;
    TextView _tvDeviceStatus = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_koam_tac);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The action bar settings are applied only after the layout's toolbar is installed as the
        // action bar, and are skipped when the layout has no toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        _activity = this;
        _resources = this.getResources();
        // The adapter must exist before the list is bound to it, and it takes the row list by
        // reference, so later changes to _atvMessages reach it.
        _caMessages = new CustomAdapter(_activity, android.R.layout.simple_list_item_1, _atvMessages);
        _lvMessages = (ListView)findViewById(R.id.lvMessages);
        _lvMessages.setAdapter(_caMessages);
        _btnScan = findViewById(R.id.btnScan);
        _btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing scan does nothing until a reader has been created and reports itself
                // connected.
                if (ScanSeriesApplication.kdcReader == null)
                    return;
                if (!ScanSeriesApplication.kdcReader.isConnected())
                    return;
                ScanSeriesApplication.kdcReader.triggerScan();
            }
        });
        _tvDeviceName = (TextView)findViewById(R.id.tvDeviceName);
        _tvDeviceStatus = (TextView)findViewById(R.id.tvDeviceStatus);
        // Create the Title View
        View llWindowTitle = this.getLayoutInflater().inflate(R.layout.kt_simple_demo_window_title, null);
        // The custom title holds the right-hand status text that ConnectionChanged writes, so it
        // must be found here before any connection event arrives.
        if (getSupportActionBar() != null)
            getSupportActionBar().setCustomView(llWindowTitle);
        _tvWindowTitleLeft = (TextView)llWindowTitle.findViewById(R.id.tvWindowTitleLeft);
        _tvWindowTitleRight = (TextView)llWindowTitle.findViewById(R.id.tvWindowTitleRight);
        // Won't have a kdcReader yet, make a new one.
        if (ScanSeriesApplication.kdcReader == null)
            ScanSeriesApplication.kdcReader = new KDCReader(_activity, null, null, null, null, _activity, false);
        // setup default options
        ConfigureSyncOptions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        this.getMenuInflater().inflate(R.menu.activity_setup_pelvatia, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    private void Clear()
    {
        // Clearing goes through the UI thread like every other change to the shared list, keeping
        // the list and adapter in step.
        runOnUiThread(() -> {
            _atvMessages.clear();
            _caMessages.notifyDataSetChanged();
        });
    }

    /**
     * Blocks the calling thread for the given number of milliseconds; if the sleep throws, the
     * exception is ignored and the method returns early.
     */
    private void Sleep(int time)
    {
        try {
            Thread.sleep(time);
        }
        catch (Exception ex) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each handled item returns true to mark the event consumed; any other item, including
            // the home-as-up button, is passed to the base class.
            case R.id.connect:
                PickDevice();
                return true;
            case R.id.display:
                DisplayText();
                return true;
            case R.id.sync:
                Synchronize();
                return true;
            case R.id.scan:
                ScanBarcode();
                return true;
            case R.id.version:
                VersionHistory();
                return true;
            case R.id.kdcinfo:
                KDCInfo();
                return true;
            case R.id.clear:
                Clear();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void DisplayText()
    {
        // Needs a connected reader; otherwise it returns without sending anything.
        if (ScanSeriesApplication.kdcReader == null)
            return;
        if (!ScanSeriesApplication.kdcReader.isConnected())
            return;
        // Resets the reader's counter, then sends three display commands in this order; the text
        // sent last ends with a carriage return.
        ScanSeriesApplication.kdcReader.clearCounter();
        ScanSeriesApplication.kdcReader.sendGmsCommand(20);
        ScanSeriesApplication.kdcReader.sendGmCommand(0, 0);
        ScanSeriesApplication.kdcReader.sendGmtCommand("OK.\r");
    }

    private void Synchronize()
    {
        // Stored data is requested only from a connected reader; with no reader or no connection,
        // the menu item is ignored.
        if (ScanSeriesApplication.kdcReader == null)
            return;
        if (!ScanSeriesApplication.kdcReader.isConnected())
            return;
        ScanSeriesApplication.kdcReader.readStoredData();
    }

    /**
     * Runnable that calls readStoredData with none of the null or connection checks that
     * Synchronize makes, so ScanSeriesApplication.kdcReader must be set before it runs.
     */
    class GetStoredDataSingle implements Runnable {
        @Override
        public void run() {
            ScanSeriesApplication.kdcReader.readStoredData();
        }
    }

    private void ScanBarcode()
    {
        if (ScanSeriesApplication.kdcReader == null)
            return;
        if (!ScanSeriesApplication.kdcReader.isConnected())
            return;
        ScanSeriesApplication.kdcReader.triggerScan();
    }

    private void VersionHistory()
    {
        // Needs a reader but not a connection, unlike the device commands; the revision text is
        // read on the calling thread, and only the list change is posted to the UI thread.
        if (ScanSeriesApplication.kdcReader == null)
            return;
        final TextView tv = new TextView(_activity);
        tv.setText(ScanSeriesApplication.kdcReader.getRevisionHistory());
        runOnUiThread(() -> {
            _atvMessages.add(tv);
            _caMessages.notifyDataSetChanged();
        });
    }

    private void KDCInfo()
    {
        // Builds one report with lines separated by CR LF; when no connected reader exists, the
        // report is the single not-connected line. Each capability flag adds exactly one of its
        // two lines, so a reader without GPS adds No GPS.
        String s = "";
        final TextView tv = new TextView(_activity);
        if (ScanSeriesApplication.kdcReader != null && ScanSeriesApplication.kdcReader.isConnected()) {
            s += "Model Name: " + ScanSeriesApplication.kdcReader.getModelName() + "\r\n";
            s += "Serial Number: " + ScanSeriesApplication.kdcReader.refreshSerialNumber() + "\r\n";
            s += "Firmware Version: " + ScanSeriesApplication.kdcReader.getFirmwareVersion() + "\r\n";
            s += "Bluetooth Name: " + ScanSeriesApplication.kdcReader.getBluetoothName() + "\r\n";
            s += "Bluetooth Address: " + ScanSeriesApplication.kdcReader.getBluetoothAddress() + "\r\n";
            s += "Bluetooth Firmware: " + ScanSeriesApplication.kdcReader.getBluetoothVersion() + "\r\n";
            if (ScanSeriesApplication.kdcReader.has2DScanner())
                s += "Decoder: Imager\r\n";
            else
                s += "Decoder: Laser\r\n";
            if (ScanSeriesApplication.kdcReader.hasGps())
                s += "GPS\r\n";
            else
                s += "No GPS\r\n";
            if (ScanSeriesApplication.kdcReader.hasMsr())
                s += "MSR\r\n";
            else
                s += "No MSR\r\n";
            if (ScanSeriesApplication.kdcReader.isNfcDevice())
                s += "NFC\r\n";
            else
                s += "No NFC\r\n";
        }
        else
            s += "KDC is not connected\r\n";
        tv.setText(s);
        runOnUiThread(() -> {
            _atvMessages.add(tv);
            _caMessages.notifyDataSetChanged();
        });
    }

    private void PickDevice()
    {
        // Reset so that pressing OK without choosing a row leaves -1, and the connect thread then
        // returns without touching the current reader. Row 0 is the auto-connect entry, and row n
        // from 1 up maps to _btDevices.get(n - 1).
        _whichItemSelected = -1;
        new AlertDialog.Builder(_activity)
                .setTitle(_resources.getString(R.string.SelectKDC))
                .setSingleChoiceItems(bluetoothList(), -1, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        _whichItemSelected = which;
                    }
                })
                .setPositiveButton(_resources.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Run this in the background
                        new Thread() {
                            @Override
                            public void run() {
                                setName("Connect");
                                if (_whichItemSelected == -1)
                                    return;
                                // The old reader is disconnected and the static field is cleared
                                // before the replacement is built, so the field never points at
                                // the old instance once a new one exists.
                                if (ScanSeriesApplication.kdcReader != null) {
                                    ScanSeriesApplication.kdcReader.disconnect();
                                    ScanSeriesApplication.kdcReader = null;
                                }
                                if (_whichItemSelected == 0) {
                                    // The auto-connect row passes a null device; this activity is
                                    // passed for each of the six arguments that follow it.
                                    ScanSeriesApplication.kdcReader = new KDCReader(null, _activity, _activity, _activity, _activity, _activity, _activity, false);
                                }
                                else {
                                    _btDevice = _btDevices.get(_whichItemSelected - 1);
                                    ScanSeriesApplication.kdcReader = new KDCReader(_btDevice, _activity, _activity, _activity, _activity, _activity, _activity, false);
                                }
                                // Reads the device back from the reader, so _btDevice also
                                // reflects the device chosen by auto-connect. The record options
                                // are then applied to the new instance, as onCreate does for the
                                // first one.
                                _btDevice = ScanSeriesApplication.kdcReader.getBluetoothDevice();
                                ConfigureSyncOptions();
                            }
                        }.start();
                    }
                })
                .setNegativeButton(_resources.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) { }
                })
                .create().show();
    }

    /**
     * Uses the shared reader without a null check, so it may only be called after a reader has
     * been assigned. Records are set to carry type, serial, time and GPS fields, separated by
     * semicolons and ended with CR LF.
     */
    private void ConfigureSyncOptions()
    {
        ScanSeriesApplication.kdcReader.setIncludeType(true);
        ScanSeriesApplication.kdcReader.setIncludeSerial(true);
        ScanSeriesApplication.kdcReader.setIncludeTime(true);
        ScanSeriesApplication.kdcReader.setIncludeGps(true);
        ScanSeriesApplication.kdcReader.setDataDelimiter(DataDelimiter.SEMICOLON);
        ScanSeriesApplication.kdcReader.setRecordTerminator(LineEnding.CRnLF);
    }

    private CharSequence[] bluetoothList()
    {
        // Refreshing _btDevices each time the dialog opens keeps its indexes aligned with the rows
        // built below, which the OK handler relies on. With two paired readers the array has three
        // entries, and row 2 shows _btDevices.get(1) as name, a dash, then address.
        _btDevices = KDCReader.getPairedKdcDevices();
        int i, count = _btDevices.size();
        CharSequence[] sa = new CharSequence[count + 1];
        // first entry lets the reader connect automatically
        sa[0] = _resources.getString(R.string.AutoConnectKDC);
        for (i=0; i<count; i++)
            sa[i+1] = _btDevices.get(i).getName() + " - " + _btDevices.get(i).getAddress();
        return sa;
    }

    @Override
    public void ConnectionChanged(BluetoothDevice bluetoothDevice, int i) {
        final String tvStatus;
        String deviceName = "";
        if (bluetoothDevice != null)
            deviceName = bluetoothDevice.getName();
        // Maps the state code to title text. Codes 2 and 3 show connecting and connected with the
        // device name, which is empty when the device is null. Codes 1, 4 and 5 all show
        // Disconnected, and 4 also raises a Connection Lost toast. Any other code blanks the
        // status.
        if(i == 1){
            tvStatus = "Disconnected";
        }
        else if(i == 2){
            tvStatus = "Connecting " + deviceName;
        }
        else if(i == 3){
            tvStatus = deviceName + " Connected";
        }
        else if(i == 5){
            tvStatus = "Disconnected";
        }
        else if(i == 4){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(_activity, "Connection Lost", Toast.LENGTH_LONG).show();
                }
            });
            tvStatus = "Disconnected";
        }
        else
            tvStatus = "";
        // The text is held in a final local so the posted Runnable can set the title on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _tvWindowTitleRight.setText(tvStatus);
            }
        });
    }

    @Override
    public void BarcodeDataReceived(KDCData kdcData) {
        // Logs the raw data string first; the row then shows the text from getRecord, or stays
        // empty if reading it throws.
        Log.d(TAG, "BarcodeDataReceived:" + kdcData.getDataString());
        String s;
        // reading the data may throw
        try {
            s = kdcData.getRecord();
        } catch (Exception ex) {
            Log.d(TAG, "data = " + kdcData);
            s = "";
        }
        // The TextView is built on the calling thread, and only the list change is posted to the
        // UI thread.
        final TextView tv = new TextView(_activity);
        tv.setText(s);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _atvMessages.add(tv);
                _caMessages.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void MSRDataReceived(KDCData kdcData) {
        String s;
        // reading the data may throw
        try {
            // Magnetic stripe events show getMsrData; on failure the data object is logged and an
            // empty row is still added.
            s = kdcData.getMsrData();
        } catch (Exception ex) {
            Log.d(TAG, "data = " + kdcData);
            s = "";
        }
        final TextView tv = new TextView(_activity);
        tv.setText(s);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _atvMessages.add(tv);
                _caMessages.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void GPSDataReceived(KDCData kdcData) {
        String s;
      // reading the data may throw
        try {
            // GPS events follow the same pattern with getGpsData, adding an empty row when reading
            // fails.
            s = kdcData.getGpsData();
        } catch (Exception ex) {
            Log.d(TAG, "data = " + kdcData);
            s = "";
        }
        final TextView tv = new TextView(_activity);
        tv.setText(s);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _atvMessages.add(tv);
                _caMessages.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void DataReceived(KDCData kdcData) {
        String s;
        // reading the data may throw
        try {
            // Generic data events show the same getRecord text as barcode events but skip the
            // raw-string log line.
            s = kdcData.getRecord();
        } catch (Exception ex) {
            Log.d(TAG, "data = " + kdcData);
            s = "";
        }
        final TextView tv = new TextView(_activity);
        tv.setText(s);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _atvMessages.add(tv);
                _caMessages.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void NFCDataReceived(KDCData kdcData) {
        // Starts empty, so a failure in the first call gives an empty row; if only getNfcData
        // throws, the row keeps the reversed UID alone. Otherwise the two values are joined with
        // no separator.
        String s = "";
        // reading the data may throw
        try {
            s = kdcData.getNfcUidReversed();
            s += kdcData.getNfcData();
        } catch (Exception ex) {
            Log.d(TAG, "data = " + kdcData);
        }
        final TextView tv = new TextView(_activity);
        tv.setText(s);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _atvMessages.add(tv);
                _caMessages.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter that shows the stored TextViews themselves as the list rows.
     */
    public class CustomAdapter extends ArrayAdapter<TextView> {
        /**
         * Same list object as _atvMessages, so rows appear as soon as that list changes and the
         * adapter is notified.
         */
        private ArrayList<TextView> elements;
        public CustomAdapter(Context context, int textViewResourceId, ArrayList<TextView> objects) {
            super(context, textViewResourceId, objects);
            elements = objects;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns the stored TextView itself and ignores convertView, so row views are not
            // recycled and this method does not use the resource id passed to the constructor.
            return elements.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call the base implementation, so Back leaves the screen only through OK.
        // Confirming disconnects and clears the shared reader, so the next onCreate builds a fresh
        // one, and then finishes the activity. Cancelling or dismissing keeps the connection.
        new AlertDialog.Builder(_activity)
                .setTitle(_resources.getString(R.string.Exit))
                .setCancelable(true)
                .setPositiveButton(_resources.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (ScanSeriesApplication.kdcReader != null)
                            ScanSeriesApplication.kdcReader.disconnect();
                        ScanSeriesApplication.kdcReader = null;
                        finish();
                    }
                })
                .setNegativeButton(_resources.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) { }
                })
                .create().show();
        // if they say no, nothing happens
    }


    static final byte[] TYPE_BT_OOB = "application/vnd.bluetooth.ep.oob".getBytes();

}
