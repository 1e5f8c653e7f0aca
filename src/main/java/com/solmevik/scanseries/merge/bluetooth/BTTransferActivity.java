/*
 * Moves one building's unsent inspection data to another device over Bluetooth and opens the merge
 * screen on the receiver. The sender builds a merge file and offers it with "files:<name>". The
 * receiver asks its user, opens a stream in the "merge" backup folder and answers "filea" or
 * "filed"; on accept the sender streams the file in blocks of up to 4096 bytes and then sends
 * "filex". mHandler routes each received array either to mergeMessageReceived or into the open
 * inbound stream. On "filex" the receiver merges if the building is stored locally, or downloads
 * it first through GetBuildingList and GetBuildingInformation. Connection flags, files and stream
 * are static; the service is created in onStart or after Bluetooth is enabled, started in onResume
 * and cleared in onDestroy.
 */
package com.solmevik.scanseries.merge.bluetooth;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.brforms.api.InspectionLink;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.GenericDBHelper;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.api.XmlBuildingHandler;
import com.solmevik.scanseries.api.XmlBuildingInfoParseTask;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.merge.MergeInspectionActivity;
import com.solmevik.scanseries.merge.cloud.CloudMergeActivity;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Uses dbInspectHelper, applicationType, applicationId, appId, buildingId, getBRSharedPreference,
 * saveBuilding and createInspectionTable, none of which are declared in this class, so they come
 * from BRActivity or its ancestors.
 */
public class BTTransferActivity extends BRActivity {


    // BT message types
    private static final String MESSAGE_SEND_MERGE_FILE = "files";
    /**
     * Each protocol message is one of these five-character tags, then ':' and a payload (a file
     * name or a building id). mHandler treats an array as a protocol message only when its first
     * five bytes contain "file", so every tag must start with that text.
     */
    private static final String MESSAGE_MERGE_FILE_ACCEPT = "filea";
    private static final String MESSAGE_MERGE_FILE_DENY = "filed";
    private static final String MESSAGE_SEND_MERGE_FILE_DONE = "filex";
    private static final String MESSAGE_SEND_MERGE_FILE_RECEIVED = "filer";
    private static final String MESSAGE_SEND_MERGE_FILE_FAILED = "filef";

    private static final String TAG = "BTTransferActivity";
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    /**
     * These codes share one switch in onActivityResult with SSConstants.REQUEST_CODE_COMBOBOX and
     * the literal 23, so they must stay distinct from both.
     */
    private static final int REQUEST_ENABLE_BT = 3;

    // Local Bluetooth adapter
    private static BluetoothAdapter mBluetoothAdapter = null;
    // Member object for the chat services
    private static BluetoothFileService mChatService = null;
    /**
     * Set only when this device accepts an offer; file data is written only while both this and
     * fileOutputStream are non-null, and startMergeInspectionActivity reads its name.
     */
    private static File mergeFileInbound;
    /**
     * Opened on accept and closed by closeInboundStream, either on "filex" or just before a new
     * stream replaces it.
     */
    private static FileOutputStream fileOutputStream;
    /**
     * Filled by getMergeFile as a side effect, read by sendFile when "filea" arrives, and deleted
     * when "filer" arrives.
     */
    private static File mergeFileOutbound;
    /**
     * Set when the device list returns a device and cleared in onCreate and onPause; while true,
     * onResume does not reopen the device list.
     */
    private static boolean connecting;
    /**
     * Set when the user leaves the device list without choosing, so the onResume that follows does
     * not show the list again at once; cleared in onPause.
     */
    private static boolean connect_cancelled;
    /**
     * The text before the first " - " of the chosen list entry; "filea" messages whose payload
     * differs from it are ignored.
     */
    private String selectedBuildingId;
    private TextView tvPrimaryInstruction;
    /**
     * Building id from the last "filex", kept so the login-result branch of onActivityResult can
     * rebuild the search URL.
     */
    private String mBuildingID;

    private ArrayAdapter<String> mConversationArrayAdapter;
    // String buffer for outgoing messages
    private StringBuffer mOutStringBuffer;
    // Name of the connected device
    private String mConnectedDeviceName = null;
    // The Handler that gets information back from the BluetoothFileService
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BTTransferActivity c = BTTransferActivity.this;
            // The what codes are the ones BluetoothFileService posts; sendFile hands 6 and
            // sendMessage hands 3 to its write method.
            switch (msg.what) {

                case 6: // file chunk sent
                    Log.d(TAG, "MESSAGE_FILE_SEND");

                    break;

                // Decoding the first five bytes needs a buffer of at least five bytes. Protocol
                // text is then decoded from the first msg.arg1 bytes, e.g. "filea:B102" with arg1
                // = 10.
                case 7: // file data or merge protocol message received
                    Log.d(TAG, "MESSAGE_FILE_RECV");
                    byte[] buffer = (byte[]) msg.obj;
                    String txtInfo = new String(buffer, 0, 5);
                    if (txtInfo.contains("file")) {
                        mergeMessageReceived(new String(buffer, 0, msg.arg1));
                    } else {
                        buffer = (byte[]) msg.obj;
                        // Data that arrives before this device has accepted an offer has no target
                        // file and is dropped.
                        if (mergeFileInbound != null) {
                            try {
                                if (fileOutputStream != null) {
                                    if (buffer.length > 0) {
                                        // Writes buffer.length bytes rather than msg.arg1, so this
                                        // relies on the service posting arrays sized to exactly
                                        // the bytes received.
                                        fileOutputStream.write(buffer, 0, buffer.length);
                                    } else {
                                        Log.d("RECV", "File complete!");
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;

                // Each state change only updates the action bar subtitle; setStatus does nothing
                // when getActionBar() returns null.
                case 1: // connection state changed
                    switch (msg.arg1) {
                        case BluetoothFileService.STATE_CONNECTED:
                            // Shows mConnectedDeviceName as last set by a what 4 message, so it
                            // can be null or an earlier device's name if that message has not yet
                            // arrived.
                            c.setStatus(getString(R.string.title_connected_to, mConnectedDeviceName));
                            Log.d(TAG, "MESSAGE_STATE_CHANGE:STATE_CONNECTED");
                            break;
                        case BluetoothFileService.STATE_CONNECTING:
                            c.setStatus(R.string.title_connecting);
                            Log.d(TAG, "MESSAGE_STATE_CHANGE:STATE_CONNECTING");
                            break;
                        case BluetoothFileService.STATE_LISTEN:
                        case BluetoothFileService.STATE_NONE:
                            c.setStatus(R.string.title_not_connected);
                            Log.d(TAG, "MESSAGE_STATE_CHANGE:STATE_LISTEN or STATE_NONE");
                            break;
                    }
                    break;
                // Written and read text messages are only logged here; protocol messages and file
                // data arrive with what 7.
                case 3: // message written

                    Log.d(TAG, "MESSAGE_WRITE");
                    byte[] writeBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String writeMessage = new String(writeBuf);
                    break;

                case 2: // message read
                    Log.d(TAG, "MESSAGE_READ");
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    break;

                case 4: // connected device name
                    Log.d(TAG, "MESSAGE_DEVICE_NAME");
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString("device_name");
                    if (c != null) {
                        Toast.makeText(c, "Connected to " + mConnectedDeviceName
                                , Toast.LENGTH_SHORT).show();
                    }

                    break;

                case 5: // toast from the service

                    Log.d(TAG, "MESSAGE_TOAST");
                    if (c != null) {
                        Toast.makeText(c, msg.getData().getString("toast"),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };




    /**
     * Requires mBluetoothAdapter and mChatService to be set. Every caller passes secure = false,
     * matching the insecure request code. Missing data or extras (for example when the list
     * returned nothing) only shows the pair-a-device toast.
     */
    private void connectDevice(Intent data, boolean secure) {
        // Get the device MAC address

        if (data != null && data.getExtras() != null) {
            String address = data.getExtras().getString(
                    BTDeviceListActivity.EXTRA_DEVICE_ADDRESS);
            // Get the BluetoothDevice object
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            // Attempt to connect to the device
            mChatService.connect(device, secure);
        } else {
            CommonUtils.makeShortToast(this, getString(R.string.merge_pair_a_device));
        }
    }

    /**
     * Asks the system to make this device discoverable for 300 seconds, but only when it is not
     * already both connectable and discoverable.
     */
    private void ensureDiscoverable() {
        if (mBluetoothAdapter.getScanMode() !=
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }

    /**
     * Lists buildings that are neither deleted nor sent as "id - name", e.g. "B102 - Main Hall".
     * Callers recover the id by cutting at the first " - ", so an id that itself contains " - "
     * comes back truncated. On a database error it returns null, not an empty list.
     */
    private ArrayList<String> getBuildingList() {
        ArrayList<String> arBuildings = new ArrayList<String>();
        try {
            Dao<BuildingIDData, Integer> dao = dbInspectHelper.getDao(BuildingIDData.class);
            QueryBuilder<BuildingIDData, Integer> qb = dao.queryBuilder();
            Where<BuildingIDData, Integer> where = qb.where();
            where.eq("deleted", false);
            where.and();
            where.eq("sent", false);
            PreparedQuery<BuildingIDData> preparedQuery = qb.prepare();
            List<BuildingIDData> mainBuildings = dao.query(preparedQuery);
            for (BuildingIDData b : mainBuildings) {
                arBuildings.add(String.format("%s - %s", b.buildingid, b.buildingname));
            }
            return arBuildings;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans every BuildingIDData row without an app id filter and returns the first non-deleted
     * row whose buildingid equals the argument, whether or not it was sent; null means the
     * building must be downloaded before merging.
     */
    private BuildingIDData getLocalMergeBuilding(String strBuildingID) {
        List<BuildingIDData> buildings = dbInspectHelper.getDatabaseListNoAppId(BuildingIDData.class);
        if (buildings != null && buildings.size() > 0) {
            for (BuildingIDData building : buildings) {
                if (!building.isDeleted()) {
                    if (building.buildingid.equals(strBuildingID))
                        return building;
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string when no building is selected; callers treat that as "select an
     * inspection". Otherwise it builds the merge file for the building's inspection, tagged with
     * the device's ANDROID_ID, and returns only its name. The receiver takes the text before the
     * first underscore of that name as the building id.
     */
    private String getMergeFile() {
        String strMergeFile = "";
        if (selectedBuildingId != null && !selectedBuildingId.isEmpty()) {
            String strDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            int buildingInspectionId = CloudMergeActivity.getBuildingInspectionId(dbInspectHelper, selectedBuildingId);
            mergeFileOutbound = CloudMergeActivity.createMergeDataFile(this, applicationType, selectedBuildingId, buildingInspectionId, strDeviceId);
            strMergeFile = mergeFileOutbound.getName();
        }
        return strMergeFile;
    }

    /**
     * URL-encodes the id and appends it as a search parameter, so mainUrl must already hold a
     * query string. Example: id "A 12/3" becomes "A+12%2F3", giving mainUrl + "&search=A+12%2F3".
     * UTF-8 is always available, so the unencoded fallback is not reached in practice.
     */
    private String getSearchUrl(String mainUrl, String buildingId) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(buildingId, "UTF-8");
            return mainUrl + "&search=" + encoded;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return mainUrl + "&search=" + buildingId;
        }
    }

    /**
     * Counts link rows for this building's inspection whose appId is this app's or 'I1' and that
     * have no uploaded forms inspection id. The table is created first so the count cannot fail on
     * a fresh database. Any exception is logged and yields false, which skips the
     * linked-inspection warning.
     */
    private boolean hasInspectionLinks(String buildingId){
        int buildingInspectionId = CloudMergeActivity.getBuildingInspectionId(dbInspectHelper, buildingId);
        GenericDBHelper genericDBHelper = (GenericDBHelper) SharedDBHelper.createInstance(this);
        try {
            if(!genericDBHelper.tableExists(InspectionLink.class)){
                genericDBHelper.createTable(InspectionLink.class);
            }
            long result = genericDBHelper.getLongForRawQuery(String.format("SELECT COUNT(*) FROM inspectionlink WHERE scanseriesinspectionid = %d AND (appId='%s' OR appId='I1') AND formsinspectionidUploaded IS NULL;", buildingInspectionId, appId));
            return result > 0;
        }catch(Exception ex){
            Log.e("linkedInspection", ex.getMessage()+"");
        }
        return false;
    }

    /**
     * Clears the link columns of every inspectionmainrecords row pointing at this building's
     * inspection id, in the database from BRFormsDBHelper. Errors are only logged, so the transfer
     * continues either way.
     */
    private void removeBRFormsInspectionLink(String buildingId){
        int buildingInspectionId = CloudMergeActivity.getBuildingInspectionId(dbInspectHelper, buildingId);
        GenericDBHelper genericDBHelper = BRFormsDBHelper.createInstance(this);
        try {
            genericDBHelper.queryRaw(queryraw.class, String.format("UPDATE inspectionmainrecords SET inspectionlinkid = 0, inspectionlinkappid = '', linkbuildingname = '', linkbuildingid = 0 WHERE inspectionlinkid = %d;", buildingInspectionId));
        }catch(Exception ex){
            Log.e("removeLinks", ex.getMessage()+"");
        }
    }

    /**
     * Uses the same inspection id and appId filter as hasInspectionLinks but without the uploaded
     * test, so link rows that were already uploaded are deleted too. The table is created first so
     * the delete cannot fail on a missing table.
     */
    private void removeLinks(String buildingId){
        int buildingInspectionId = CloudMergeActivity.getBuildingInspectionId(dbInspectHelper, buildingId);
        GenericDBHelper genericDBHelper = (GenericDBHelper) SharedDBHelper.createInstance(this);
        try {
            if(!genericDBHelper.tableExists(InspectionLink.class)){
                genericDBHelper.createTable(InspectionLink.class);
            }
            genericDBHelper.queryRaw(queryraw.class, String.format("DELETE FROM inspectionlink WHERE scanseriesinspectionid = %d AND (appId='%s' OR appId='I1');", buildingInspectionId, appId));
        }catch(Exception ex){
            Log.e("linkedInspection", ex.getMessage()+"");
        }
    }

    /**
     * Dialog version of the building picker, following the same checks as the
     * REQUEST_CODE_COMBOBOX branch of onActivityResult. The entries come from getBuildingList, and
     * the dialog is shown only when that list is not empty.
     */
    private void selectBuilding() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);

        builder.setTitle(R.string.select_building);


        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        ArrayList<String> arrayList = getBuildingList();
        for (String aString : arrayList) {
            arrayAdapter.add(aString);
        }
        builder.setNegativeButton(R.string.cancel, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String strName = arrayAdapter.getItem(which);
                // Example: "B102 - Main Hall" gives "B102".
                selectedBuildingId = strName.substring(0, strName.indexOf(" - "));
                TextView tvBuilding = (TextView) findViewById(R.id.editComboInspection);
                if (tvBuilding != null)
                    tvBuilding.setText(strName);

                if (checkMergeSupported(selectedBuildingId)) {
                    if(hasInspectionLinks(selectedBuildingId)){
                        DialogInterface.OnClickListener linkedInspection = new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Recomputed from this dialog's own entry, so the id used
                                        // matches the warning the user answered even if
                                        // selectedBuildingId changed while it was open.
                                        selectedBuildingId = strName.substring(0, strName.indexOf(" - "));
                                        removeLinks(selectedBuildingId);
                                        removeBRFormsInspectionLink(selectedBuildingId);

                                        if (mChatService.getState() != BluetoothFileService.STATE_CONNECTED) {
                                            Intent connectIntent = new Intent(BTTransferActivity.this, BTDeviceListActivity.class);
                                            startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE_INSECURE);
                                        }
                                        tvPrimaryInstruction.setText(getString(R.string.bluetooth_transferring_inspection));
                                        // The merge file is built even when not yet connected; in
                                        // that case the method returns before the offer is sent.
                                        String strMergeFile = getMergeFile();
                                        if (strMergeFile != null && !strMergeFile.isEmpty()) {
                                            if (mChatService.getState() != BluetoothFileService.STATE_CONNECTED) {
                                                return;
                                            }
                                            sendMessage(MESSAGE_SEND_MERGE_FILE + ":" + strMergeFile);

                                        } else {
                                            CommonUtils.makeShortToast(BTTransferActivity.this, getString(R.string.bluetooth_select_inspection_to_merge));
                                        }
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:

                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder bbuilder = new AlertDialog.Builder(BTTransferActivity.this);
                        bbuilder.setMessage(getString(R.string.warning_building_linked_on_merge))
                                .setPositiveButton(getResources().getString(R.string.merge_anyway), linkedInspection)
                                .setNegativeButton(getResources().getString(R.string.cancel), linkedInspection)
                                .show();

                    }
                    else{
                        // Without links this branch only opens the device list and changes the
                        // instruction; it neither builds nor offers a merge file.
                        Intent connectIntent = new Intent(BTTransferActivity.this, BTDeviceListActivity.class);
                        startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE_INSECURE);
                        tvPrimaryInstruction.setText(R.string.merge_transferring_inspection);
                    }
                } else {
                    CommonUtils.makeLongToast(BTTransferActivity.this, getString(R.string.merge_not_supported_with_images));
                }
            }
        });
        if (arrayList.size() > 0) {
            builder.show();
        } else {
            CommonUtils.makeShortToast(BTTransferActivity.this, getString(R.string.bluetooth_no_inspections_to_merge));
        }

    }

    /**
     * Returns false when not connected, when the file cannot be opened or when any read or write
     * throws. Each read fills up to 4096 bytes and the loop stops when read returns -1 at end of
     * file, e.g. a 10000-byte file goes out as 4096, 4096 and 1808 bytes.
     */
    private boolean sendFile(File outFileName) {
        LogEvent.Event(dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Sending BT merge file. BuildingID:%s", buildingId));

        if (mChatService.getState() != BluetoothFileService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return false;
        }
        InputStream in = null;

        try {
            in = new FileInputStream(outFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            return false;
        }
        // Create a new byte array for the outgoing message
        byte[] outByteBuffer = new byte[4096];
        try {
            int bytesRead = -1;
            do {
                bytesRead = in.read(outByteBuffer);
                if (bytesRead > 0) {
                    // Copying gives each write its own array of exactly bytesRead bytes, so
                    // refilling outByteBuffer cannot alter a chunk already handed over, and the
                    // receiver writes whole arrays.
                    byte[] clone = Arrays.copyOf(outByteBuffer, bytesRead);
                    Log.d("SEND", String.format("Sending %d bytes", clone.length));
                    mChatService.write(clone, 6);
                }
            }
            while (bytesRead > 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * Sends a message.
     *
     * @param message A string of text to send.
     */
    private void sendMessage(String message) {
        // Check that we're actually connected before trying anything
        if (mChatService.getState() != BluetoothFileService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "unable to send message - not connected");
            return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Get the message bytes and tell the BluetoothFileService to write
            byte[] send = message.getBytes();
            // Encoded with the platform default charset, the same one the handler uses to decode
            // protocol text; an empty message is not sent at all.
            mChatService.write(send, 3);
        }
    }

    /**
     * Sets the subtitle from a string resource; does nothing when getActionBar() returns null.
     */
    private void setStatus(int resId) {
        final ActionBar actionBar = getActionBar();
        if (null == actionBar) {
            return;
        }
        actionBar.setSubtitle(resId);
    }

    /**
     * Same as the resource overload but takes ready text such as the connected device name.
     */
    private void setStatus(CharSequence subTitle) {
        final ActionBar actionBar = getActionBar();
        if (null == actionBar) {
            return;
        }
        actionBar.setSubtitle(subTitle);
    }

    /**
     * Only creates the service and binds it to mHandler; onResume starts it once its state is
     * STATE_NONE.
     */
    private void setupChat() {
        Log.d(TAG, "setupChat()");

        // Initialize the BluetoothFileService to perform bluetooth connections
        mChatService = new BluetoothFileService(this, mHandler);
    }

    /**
     * Requires mergeFileInbound to be set, which happens only after this device accepted an offer.
     * Only the file's name is passed along, not its path. CLEAR_TOP removes activities above an
     * existing MergeInspectionActivity in the task.
     */
    private void startMergeInspectionActivity(BuildingIDData building) {
        Intent intent = new Intent(this, MergeInspectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType);
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId);
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", building.buildingid);
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", String.format("%d", building.getInspectionId()));
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", String.format("%s", building.buildingname));

        intent.putExtra("com.solmevik.ScanSeries.merge.MergeInspectionActivity.EXTRA_MERGE_FILENAME", mergeFileInbound.getName());
        intent.putExtra("com.solmevik.ScanSeries.merge.MergeInspectionActivity.EXTRA_MERGE_IS_BLUETOOTH", true);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Answers false when the building's inspection has images or, for one application type,
     * service tickets without a web inspection id, or when any floor plan row exists for the
     * building. The floor plan count filters by building id only. If no unsent, undeleted row
     * matches, the method answers true.
     */
    boolean checkMergeSupported(String buildingId) {
        HashMap<String, Object> mergeBuildingHashMap = new HashMap<String, Object>();
        mergeBuildingHashMap.put("buildingid", String.format("%s", buildingId));
        mergeBuildingHashMap.put("deleted", false);
        mergeBuildingHashMap.put("sent", false);
        List<BuildingIDData> buildings = dbInspectHelper.getDatabaseListMultiFilteredAnd(BuildingIDData.class, mergeBuildingHashMap);
        if (buildings != null && buildings.size() > 0) {
            BuildingIDData mainBuilding = buildings.get(0);

            long longUploadedImages = dbInspectHelper.getLongForRawQuery(String.format("SELECT COUNT(*) FROM ImageListEntry WHERE buildingid = '%s' AND inspectionid = %s AND ifnull(webinspectionid,'') = '';", buildingId, mainBuilding.Id));
            if (longUploadedImages > 0) {
                return false;
            }

            if (applicationType.equals("SafetyScan")) {
                long longUploadedTickets = dbInspectHelper.getLongForRawQuery(String.format("SELECT COUNT(*) FROM serviceticket WHERE buildingid = '%s' AND inspectionid = %s AND ifnull(webinspectionid,'') = '';", buildingId, mainBuilding.Id));
                if (longUploadedTickets > 0) {
                    return false;
                }
            }
            long longFloorPlans = dbInspectHelper.getLongForRawQuery(String.format("SELECT COUNT(*) FROM floorplanrecord WHERE buildingid = '%s';", buildingId, mainBuilding.Id));
            if (longFloorPlans > 0) {
                return false;
            }


        }

        return true;
    }

    private boolean isBuildingLocal(String buildingId) {

        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * keeps sibling folders apart: with folder "/x/merge", "/x/merge2/a" fails the test because it
     * does not start with "/x/merge/". A name such as "../a" resolves to "/x/a" and is rejected.
     * The folder itself and any IOException give false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Flushes and closes the inbound stream, then clears it so later data arrays are dropped by
     * the handler; calling it with no open stream does nothing.
     */
    private static void closeInboundStream() {
        if (fileOutputStream != null) {
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileOutputStream = null;
        }
    }

    /**
     * Each tag is matched with contains() on the whole message, and the payload is the text after
     * the first ':'. On the receiving side "files" opens the accept prompt, "filex" starts the
     * merge and "filef" reports failure; on the sending side "filea" sends the file, "filed"
     * reports the refusal and "filer" deletes the outbound file.
     */
    public void mergeMessageReceived(String strMergeFile) {
        Log.d(TAG, strMergeFile);
        if (strMergeFile.contains(MESSAGE_SEND_MERGE_FILE)) {
            // Example: "files:B102_abc" gives file name "B102_abc" and building id "B102". A name
            // with no underscore makes substring(0, -1) throw.
            final String fileName = strMergeFile.substring(strMergeFile.indexOf(":") + 1);
            if (fileName != null && fileName.length() > 0) {
                final String buildingId = fileName.substring(0, fileName.indexOf("_"));
                if (isBuildingLocal(buildingId)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String strMsg = String.format(getString(R.string.create_merge_question), buildingId);
                    builder.setMessage(strMsg);


                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    LogEvent.Event(dbInspectHelper, LogEvent.BREventType.Workflow, String.format(getString(R.string.receiving_bt_merge_file), buildingId));
                                    File backupLocation = LocalDatabaseBackup.getExternalBackupFolder(BTTransferActivity.this, "merge");
                                    File inboundFile = new File(backupLocation, fileName);
                                    // The containment check runs before anything touches the disk,
                                    // so a name that resolves outside the merge folder is refused
                                    // without creating a file.
                                    if (!isInsideFolder(backupLocation, inboundFile)) {
                                        sendMessage(MESSAGE_MERGE_FILE_DENY + ":" + buildingId);
                                        return;
                                    }
                                    // Assigned before the file is created; if a later step fails,
                                    // fileOutputStream is not replaced by a new stream.
                                    mergeFileInbound = inboundFile;
                                    try {
                                        // create the backup folder if needed
                                        if (!backupLocation.exists()) {
                                            backupLocation.mkdirs();
                                        }
                                        if (mergeFileInbound.exists()) {
                                            mergeFileInbound.delete();
                                        }
                                        mergeFileInbound.createNewFile();
                                        // Closes any stream left from an earlier transfer before
                                        // the reference is replaced.
                                        closeInboundStream();
                                        fileOutputStream = new FileOutputStream(mergeFileInbound);

                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        // If the file cannot be created, a deny is sent so the
                                        // sender stops waiting for accept or deny.
                                        sendMessage(MESSAGE_MERGE_FILE_DENY + ":" + buildingId);
                                        return;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        sendMessage(MESSAGE_MERGE_FILE_DENY + ":" + buildingId);
                                        return;
                                    }

                                    // Sent only after the output stream is open, so the data that
                                    // follows has somewhere to go.
                                    sendMessage(MESSAGE_MERGE_FILE_ACCEPT + ":" + buildingId);
                                }

                                break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    sendMessage(MESSAGE_MERGE_FILE_DENY + ":" + buildingId);
                                    break;
                            }
                        }

                    };

                    builder.setPositiveButton(getResources().getString(R.string.yes), dialogClickListener);
                    builder.setNegativeButton(getString(R.string.no), dialogClickListener);
                    builder.show();
                } else {
                    sendMessage(MESSAGE_MERGE_FILE_DENY + ":" + buildingId);
                }
            }
        } else if (strMergeFile.contains(MESSAGE_SEND_MERGE_FILE_DONE)) {
            // Closing the stream before merging ensures every buffered byte is on disk before
            // MergeInspectionActivity uses the file.
            final String buildingId = strMergeFile.substring(strMergeFile.indexOf(":") + 1);
            mBuildingID = buildingId;
            closeInboundStream();
            final BuildingIDData building = getLocalMergeBuilding(buildingId);
            if (building != null) {
                tvPrimaryInstruction.setText(R.string.merge_transfer_complete_merging);
                startMergeInspectionActivity(building);
            } else {
                // Without a saved user name no session can be looked up, so a login is started
                // instead of the download.
                String username = getBRSharedPreference("preference_username", "");
                if (username.length() > 0) {
                    String strSession = CommonDBUtils.getSessionfromDB(getBaseContext(), username);
                    // Initialize the GetBuildingList
                    GetBuildingList request = new GetBuildingList(getBaseContext());
                    request.setJsessionid(strSession);
                    // strMergeFile is reused to hold the URL: the configured API URL, or
                    // SSConstants.API_URL by default, plus SSConstants.BUILDING_URL and "&search="
                    // with the encoded id.
                    strMergeFile = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
                    strMergeFile += SSConstants.BUILDING_URL;
                    strMergeFile = getSearchUrl(strMergeFile, buildingId);
                    // Execute network request to download the building
                    request.execute(strMergeFile);
                } else {
                    CommonUtils.login(this, "BRI");
                }
            }
        } else if (strMergeFile.contains(MESSAGE_MERGE_FILE_ACCEPT)) {
            final String buildingId = strMergeFile.substring(strMergeFile.indexOf(":") + 1);
            // Accepts for any other building, for example a stale offer, are ignored.
            if (buildingId.equals(selectedBuildingId)) {
                if (sendFile(mergeFileOutbound)) {
                    try {
                        // This runs on the thread of mHandler, so both the whole file send and
                        // this half-second pause block that thread before "filex" is sent.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendMessage(MESSAGE_SEND_MERGE_FILE_DONE + ":" + buildingId);
                } else {
                    sendMessage(MESSAGE_SEND_MERGE_FILE_FAILED + ":" + buildingId);
                }
            }
        } else if (strMergeFile.contains(MESSAGE_SEND_MERGE_FILE_FAILED)) {
            CommonUtils.makeShortToast(this, getString(R.string.merge_failed_try_again));
        } else if (strMergeFile.contains(MESSAGE_MERGE_FILE_DENY)) {
            // Shows the rejected building id; the OK listener does nothing beyond letting the
            // dialog close.
            final String buildingId = strMergeFile.substring(strMergeFile.indexOf(":") + 1);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String strMsg = String.format(getString(R.string.other_device_rejected_merge), buildingId);
            builder.setMessage(strMsg);

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            break;
                    }
                }
            };

            builder.setPositiveButton(getResources().getString(R.string.ok), dialogClickListener);
            builder.show();
        } else if (strMergeFile.contains(MESSAGE_SEND_MERGE_FILE_RECEIVED)) {
            mergeFileOutbound.delete();
        }
    }

    /**
     * Runs before onResume when this activity returns to the front, so flags set here are already
     * visible to onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SSConstants.REQUEST_CODE_COMBOBOX: // building picked in the list helper
                if (data != null) {
                    if(resultCode == RESULT_OK){
                        String strName = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT");
                        // Example: a result of "B102 - Main Hall" selects "B102".
                        selectedBuildingId = strName.substring(0, strName.indexOf(" - "));
                        TextView tvBuilding = (TextView) findViewById(R.id.editComboInspection);
                        if (tvBuilding != null)
                            tvBuilding.setText(strName);

                        if (checkMergeSupported(selectedBuildingId)) {
                            if(hasInspectionLinks(selectedBuildingId)){
                                DialogInterface.OnClickListener linkedInspection = new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:

                                                // Uses selectedBuildingId as it stands when the
                                                // warning is answered, not a value recomputed from
                                                // this entry.
                                                removeLinks(selectedBuildingId);
                                                removeBRFormsInspectionLink(selectedBuildingId);

                                                if (mChatService.getState() != BluetoothFileService.STATE_CONNECTED) {
                                                    Intent connectIntent = new Intent(BTTransferActivity.this, BTDeviceListActivity.class);
                                                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE_INSECURE);
                                                }
                                                tvPrimaryInstruction.setText(getString(R.string.bluetooth_transferring_inspection));

                                                String strMergeFile = getMergeFile();
                                                if (strMergeFile != null && !strMergeFile.isEmpty()) {
                                                    // When not yet connected the file is built but not
                                                    // offered; the method returns here.
                                                    if (mChatService.getState() != BluetoothFileService.STATE_CONNECTED) {
                                                        return;
                                                    }
                                                    sendMessage(MESSAGE_SEND_MERGE_FILE + ":" + strMergeFile);

                                                } else {
                                                    CommonUtils.makeShortToast(BTTransferActivity.this, getString(R.string.bluetooth_select_inspection_to_merge));
                                                }
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:

                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder bbuilder = new AlertDialog.Builder(BTTransferActivity.this);
                                bbuilder.setMessage(getString(R.string.warning_building_linked_on_merge))
                                        .setPositiveButton(getResources().getString(R.string.merge_anyway), linkedInspection)
                                        .setNegativeButton(getResources().getString(R.string.cancel), linkedInspection)
                                        .show();

                            }
                            else{
                                // Unlike selectBuilding, this branch offers the file immediately
                                // when a connection already exists and otherwise only opens the
                                // device list.
                                if (mChatService.getState() != BluetoothFileService.STATE_CONNECTED) {
                                    Intent connectIntent = new Intent(BTTransferActivity.this, BTDeviceListActivity.class);
                                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE_INSECURE);
                                }
                                tvPrimaryInstruction.setText(R.string.merge_transferring_inspection);
                                if (mChatService.getState() == BluetoothFileService.STATE_CONNECTED)
                                    sendMessage(MESSAGE_SEND_MERGE_FILE + ":" + getMergeFile());
                            }

                        } else {
                            CommonUtils.makeLongToast(BTTransferActivity.this, getString(R.string.merge_not_supported_with_images));
                        }
                    }
                }
                break;
            case REQUEST_CONNECT_DEVICE_INSECURE:
                // When BTDeviceList returns with a device to connect
                if (resultCode == RESULT_OK) {
                    // Keeps the following onResume from reopening the device list while the
                    // connection attempt is in progress.
                    connecting = true;
                    connectDevice(data, false);

                } else {
                    connect_cancelled = true; // don't connect when resuming the activity.
                    CommonUtils.makeShortToast(this, getString(R.string.merge_pair_a_device));
                }

                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session
                    setupChat();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    // The screen cannot work without Bluetooth, so refusal closes it.
                    finish();
                }
                break;
            case 23: // login result
                if (resultCode == RESULT_OK) {
                    final String sessionId = data.getStringExtra("jsessionid");
                    // Bound to the current thread's looper, so the download starts only after
                    // onActivityResult returns; it searches for mBuildingID as stored by the last
                    // "filex".
                    Handler updateBarHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (sessionId != null && sessionId.length() > 0) {
                                // Initialize the GetBuildingList
                                GetBuildingList request = new GetBuildingList(getBaseContext());
                                request.setJsessionid(sessionId);
                                String strURL = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
                                strURL += SSConstants.BUILDING_URL;
                                strURL = getSearchUrl(strURL, mBuildingID);
                                // Execute network request to download the building
                                request.execute(strURL);
                            } else {
                                CommonUtils.makeLongToast(BTTransferActivity.this, getResources().getText(R.string.login_failed_check_network).toString());
                            }
                            return true;
                        }
                    });
                    updateBarHandler.sendEmptyMessage(0);
                } else {
                    CommonUtils.makeShortToast(this, getResources().getText(R.string.login_cancelled).toString());
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bttransfer);

        setTitle(R.string.title_activity_bluetooth_transfer);

        // Get a handle to the Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        tvPrimaryInstruction = (TextView) findViewById(R.id.tvPrimaryInstruction);
        if (tvPrimaryInstruction != null) {
            tvPrimaryInstruction.setText(getString(R.string.bluetooth_waiting_for_building_selection));
        }
        TextView tvBuilding = (TextView) findViewById(R.id.editComboInspection);
        if (tvBuilding != null) {
            tvBuilding.setText(getString(R.string.bluetooth_select_building));
        }


        final RadioButton radioButtonTransfer = (RadioButton) findViewById(R.id.radioTransferBT);
        final RadioButton radioButtonReceive = (RadioButton) findViewById(R.id.radioReceiveBT);
        if (radioButtonTransfer != null) {
            radioButtonTransfer.setChecked(true);
            radioButtonTransfer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tvPrimaryInstruction.setText(getString(R.string.bluetooth_waiting_for_building_selection));
                    radioButtonReceive.setChecked(false);

                    // Opens the device list from the transfer option whenever no connection exists
                    // yet.
                    if (mChatService.getState() != BluetoothFileService.STATE_CONNECTED) {
                        Intent connectIntent = new Intent(BTTransferActivity.this, BTDeviceListActivity.class);
                        startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE_INSECURE);
                    }

                }
            });
        }
        if (radioButtonReceive != null) {
            radioButtonReceive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tvPrimaryInstruction.setText(getString(R.string.bluetooth_waiting_for_transfer));
                    radioButtonTransfer.setChecked(false);
                }
            });
        }
        // Taken once at creation, so buildings marked sent later still appear until the activity
        // is recreated; a null or empty list makes the button do nothing.
        final ArrayList<String> listBuildings = getBuildingList();
        ImageButton btnSelectInspection = (ImageButton) findViewById(R.id.btnSelectInspection);
        if (btnSelectInspection != null) {
            btnSelectInspection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listBuildings != null && !listBuildings.isEmpty()) {
                        CommonUtils.startListHelper(BTTransferActivity.this, "Select Building for merge:", listBuildings, SSConstants.REQUEST_CODE_COMBOBOX, "");
                    }
                }
            });
        }
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            CommonUtils.makeShortToast(this, getString(R.string.bluetooth_transfer_not_supported));
            btnSelectInspection.setEnabled(false);
        } else {
            btnSelectInspection.setEnabled(true);
        }
        // Clears a value that the static field may still hold from an earlier instance.
        connecting = false;

    }

    /**
     * Stopping and clearing the static service here ensures the next instance creates a new one
     * bound to its own handler instead of this activity's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop the Bluetooth chat services
        if (mChatService != null) {
            mChatService.stop();
            mChatService = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Stops the service before finishing; onDestroy then clears the field.
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                if (mChatService != null)
                    mChatService.stop();
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opening the device list pauses this activity, which resets both flags; onActivityResult sets
     * one again before onResume reads them.
     */
    @Override
    public void onPause() {
        super.onPause();
        connecting = false;
        connect_cancelled = false;
    }

    /**
     * Starts the service only from STATE_NONE. After that, each resume without a connection opens
     * the device list, except right after the list returned a device or was cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mChatService != null) {
            // Only if the state is STATE_NONE, do we know that we haven't started already
            if (mChatService.getState() == BluetoothFileService.STATE_NONE) {
                // Start the Bluetooth chat services
                mChatService.start();
            }

            if (mChatService.getState() != BluetoothFileService.STATE_CONNECTED &&
                    !connecting &&
                    !connect_cancelled) {
                Intent connectIntent = new Intent(BTTransferActivity.this, BTDeviceListActivity.class);
                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE_INSECURE);
            }

        }
    }

    /**
     * Runs before onResume; when Bluetooth is off, no service exists during that first onResume,
     * so nothing is started until the enable request succeeds.
     */
    @Override
    public void onStart() {
        super.onStart();

        // If BT is not on, request that it be enabled.
        // setupChat() will then be called during onActivityResult
        if (mBluetoothAdapter != null) {

            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                // Otherwise, setup the session
            } else {
                // mChatService is static; it is cleared when the screen is destroyed, so an
                // existing service is reused only while this screen lives.
                if (mChatService == null)
                    setupChat();
            }
        } else {
            CommonUtils.makeLongToast(this, getString(R.string.merge_bt_transfer_not_supported));
        }
    }

    /**
     * Follows GetBuildingList: on "Success" it copies the downloaded account manager and
     * monitoring details into the local unsent, undeleted row for the building, creates its
     * inspection table and starts the merge.
     */
    private class GetBuildingInformation extends XmlBuildingInfoParseTask {

        public GetBuildingInformation(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equals("Success")) {
                // Fully qualified because the imported GenericDBHelper is a different class from
                // another package.
                com.solmevik.scanseries.db.GenericDBHelper genericDBHelper = com.solmevik.scanseries.db.GenericDBHelper.createInspectInstance(BTTransferActivity.this.getBaseContext(), BTTransferActivity.this.applicationType);
                HashMap<String, Object> mergeBuildingHashMap = new HashMap<String, Object>();
                mergeBuildingHashMap.put("buildingid", buildingid);
                mergeBuildingHashMap.put("sent", false);
                mergeBuildingHashMap.put("deleted", false);
                List<BuildingIDData> buildings = genericDBHelper.getDatabaseListMultiFilteredAnd(BuildingIDData.class, mergeBuildingHashMap);
                if (buildings != null && buildings.size() > 0) {
                    BuildingIDData mainBuilding = buildings.get(0);
                    mainBuilding.accountmanager = accountManager;
                    mainBuilding.accountmanageruserid = accountManagerUserId;
                    mainBuilding.accountmanageremail = accountManagerEmail;
                    mainBuilding.accountmanagerphone = accountManagerPhone;
                    mainBuilding.monitoringaccount = monitoringaccountnumber;
                    mainBuilding.monitoringcompany = monitoringname;
                    mainBuilding.monitoringpasscode = monitoringpasscode;
                    mainBuilding.monitoringphone = monitoringphone;
                    genericDBHelper.updateSingleDatabaseRow(BuildingIDData.class, mainBuilding);
                    // The inspection table is created before the merge screen opens.
                    createInspectionTable(mainBuilding.buildingid, mainBuilding.Id);
                    startMergeInspectionActivity(mainBuilding);
                }
            } else if (result.contains("Failed")) {
                CommonUtils.makeLongToast(BTTransferActivity.this, getResources().getText(R.string.building_information_download_failed).toString());
            } else if (result.equals("402 Invalid Session")) {
                CommonUtils.login(BTTransferActivity.this, "BRI");
            }
        }

    }

    /**
     * Downloads building search results as XML on a background thread, with the session passed as
     * a JSESSIONID cookie. onPostExecute then saves the first building and runs
     * GetBuildingInformation for it. A modal progress dialog stays up from onPreExecute until
     * onPostExecute ends.
     */
    private class GetBuildingList extends AsyncTask<String, Void, String> {
        private static final String TAG = "GetBuildingList";
        private ProgressDialog pd;
        private Context context;
        /**
         * Must be set before execute; otherwise the cookie is sent as "JSESSIONID=null".
         */
        private String jsessionid;
        private XmlBuildingHandler buildingParser;


        public GetBuildingList(Context con) {
            context = con;
        }

        @Override
        protected void onPreExecute() {
            String strSearching = context.getResources().getText(R.string.searching).toString();
            // The arguments true and false make the dialog indeterminate and not cancelable, so
            // the user waits for the task to finish.
            pd = ProgressDialog.show(BTTransferActivity.this, strSearching,
                    context.getResources().getText(R.string.getting_building_info).toString(), true, false);
        }

        @Override
        protected String doInBackground(String... url) {
            // Only the first URL is used.
            String strUrl = url[0];
            Log.v(TAG, String.format("Calling api with: %s", strUrl));
            try {
                XMLReader xr = null;

                // get a new instance of the SAX Parser
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();

                // get the XMLReader of the SAXParser we created
                // Create a new ContentHandler and apply it to the XML-Reader
                buildingParser = new XmlBuildingHandler(context);
                xr = sp.getXMLReader();
                // Refuse external entities where the parser supports it
                try {
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                    // feature not supported by this parser
                }
                xr.setContentHandler(buildingParser);
                // create a new input source SAX can use
                InputSource inSource = new InputSource();
                // The stream is closed when parse returns or throws.
                try (InputStream is = CommonUtils.downloadUrl(strUrl, "Cookie", "JSESSIONID=" + jsessionid)) {
                    inSource.setByteStream(is);

                    // parse the xml-data from our URL
                    xr.parse(inSource);
                }
            } catch (SAXException ex) {
                Log.e(TAG, ex.getLocalizedMessage(), ex);
                ex.printStackTrace();
                // The "" + prefix turns a null exception message into the text "null";
                // onPostExecute shows it in a toast.
                return "" + ex.getMessage();
            } catch (ParserConfigurationException ex) {
                Log.e(TAG, ex.getLocalizedMessage(), ex);
                ex.printStackTrace();
                return "" + ex.getMessage();
            } catch (IOException ex) {
                Log.e(TAG, ex.getLocalizedMessage(), ex);
                ex.printStackTrace();
                return "" + ex.getMessage();
            } catch (Exception ex) {
                Log.e(TAG, ex.getLocalizedMessage(), ex);
                ex.printStackTrace();
                return "" + ex.getMessage();
            }

            // An error reported by the parser is returned unless it is empty or contains "200",
            // e.g. "200 OK" counts as success while "402 Invalid Session" goes back to
            // onPostExecute.
            if ((buildingParser.getError().length() > 0) && (!buildingParser.getError().contains("200"))) {
                return buildingParser.getError();

            }
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The exact lowercase text "success" comes from doInBackground.
            if (result.equals("success")) {
                // Storing data into SQLite database
                if (buildingParser.listBuildings.size() > 0) {
                    Building building = buildingParser.listBuildings.get(0);
                    // The whole list is saved but only its first building is followed up.
                    saveBuilding(buildingParser.listBuildings, building, applicationId);
                    GetBuildingInformation buildingInfoTask = new GetBuildingInformation(BTTransferActivity.this);
                    String username = getBRSharedPreference("preference_username", "");
                    buildingInfoTask.execute(building.buildingid, username);
                } else {
                    CommonUtils.makeLongToast(BTTransferActivity.this, getString(R.string.bluetooth_unable_to_find_building_info));
                }

            } else if (result.contains("401 Unauthorized")) {
                CommonUtils.makeLongToast(BTTransferActivity.this, getString(R.string.unauthorized_download));
            } else if (result.contains("402")) {
                CommonUtils.login(BTTransferActivity.this, "BRI");

            } else {
                CommonUtils.makeLongToast(BTTransferActivity.this, result);
            }

            // The dialog is dismissed after every branch, including after the follow-up task has
            // started.
            if (pd != null) {
                pd.dismiss();
            }
        }

        public void setJsessionid(String jsessionid) {
            this.jsessionid = jsessionid;
        }


    }
}
