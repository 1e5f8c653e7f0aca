package com.solmevik.scanseries;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.attribute;
import com.solmevik.scanseries.db.model;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.maintenancereport.MaintenanceReportActivity;
import com.solmevik.scanseries.scan.Scanner;
import com.solmevik.scanseries.ui.ListHelperFavActivity;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The device editor started by the device list, the service summary and the maintenance lists.
 * It is the twin of DeviceEditActivityTwo and does its work through it: the same toolbars and
 * record handling, with the record shown by DeviceEditFragment and DeviceAttributeRecyclerViewAdapter
 * in the container of activity_device_edit. It adds the members that adapter and the text
 * watchers call.
 */
public class DeviceEditActivity extends DeviceEditActivityTwo implements DeviceEditFragment.OnListFragmentInteractionListener {

    /**
     * The field the list rows arm for the next scan. These are static, so they are shared by every
     * instance; itemScanned hands them to the twin's scan handling.
     */
    public static EditText scanEditControl = null;
    public static boolean scannableField = false;

    /**
     * The leak percent row, recoloured by BRTextWatcherLeakPercent when the leak check changes.
     */
    public static View leakPercentView = null;
    public static EditText leakPercentEditText = null;

    /**
     * Held while a timer row runs, so the timer keeps counting with the screen off.
     */
    public PowerManager.WakeLock inspectionWakeLock = null;

    public static void setLeakPercentView(View view) {
        leakPercentView = view;
    }

    public static void setLeakPercentEditText(EditText editText) {
        leakPercentEditText = editText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        inspectionWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ScanSeries:DeviceEditTimer");
    }

    /**
     * The twin sets its own layout from onCreate; this editor shows the same toolbars with
     * DeviceEditFragment in the container instead.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID != R.layout.activity_de_two) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(R.layout.activity_device_edit);
        // After a restart the fragment manager brings the fragment back by itself. Committed at
        // once, so the fragment is there for a refresh, as the twin's layout fragment is.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, DeviceEditFragment.Companion.newInstance(1))
                    .commitNow();
        }
    }

    /**
     * Same refresh as the twin's, redrawing this editor's fragment. Posted to the UI thread so
     * scanner callbacks on other threads can call it.
     */
    @Override
    public void refreshCurrentInspection() {
        runOnUiThread(() -> {
            checkValues();
            activitySetup(false);
            DeviceEditFragment deviceEdit = (DeviceEditFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            deviceEdit.refreshAdapter();
        });
    }

    /**
     * The list rows arm scanEditControl and scannableField here, while the scan handling reads the
     * twin's; they are handed over before the scan and read back after it.
     */
    @Override
    public void itemScanned(String resultString, String scanType, boolean forceReturn) {
        DeviceEditActivityTwo.Companion.setScannableField(scannableField);
        DeviceEditActivityTwo.Companion.setScanEditControl(scanEditControl);

        super.itemScanned(resultString, scanType, forceReturn);

        scannableField = DeviceEditActivityTwo.Companion.isScannableField();
        scanEditControl = DeviceEditActivityTwo.Companion.getScanEditControl();
    }

    /**
     * Saves one field of the current device and keeps the inspection map in step.
     */
    public void updateInspection(String db, String value) {
        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, db, value);
        inspection.put(db, value);
    }

    /**
     * Device type of the device named in this device's parentscannumber; "" when it has no parent
     * or the parent is not in the inspection.
     */
    public String getParentDeviceType() {
        Object parentScanNumber = inspection.get("parentscannumber");
        if (parentScanNumber instanceof String && !((String) parentScanNumber).trim().isEmpty()) {
            HashMap<String, Object> parent = dbInspectHelper.getInspectionByScanNumber(inspectionTableName, ((String) parentScanNumber).trim());
            if (parent != null && parent.get("devicetype") instanceof String) {
                return ((String) parent.get("devicetype")).trim();
            }
        }
        return "";
    }

    /**
     * Camera scan for the armed field; the result comes back through onActivityResult to
     * itemScanned.
     */
    public void takePicture() {
        Scanner.acquireCameraScan(this);
    }

    /**
     * Binds the device's scanner service, as the device list does for XM and Janam scanners.
     */
    public void initDecoder() {
        DeviceListActivity.Companion.initXMScanner();
    }

    /**
     * Starts a scan at once on the scanner in use; a one-second delay without the flag acts as an
     * immediate scan.
     */
    public void startDecoding() {
        acquireDelayedScan("1", false);
    }

    /**
     * Sends the next scan from the device's own scanner into editText. The second argument is not
     * used by this editor; the list passes null.
     */
    public void setScannerInputToEditText(EditText editText, View unused) {
        scannableField = true;
        scanEditControl = editText;
    }

    /**
     * A running timer shows the pause icon; a stopped one the clock the row starts with.
     */
    public void timerImage(ImageButton button, boolean running) {
        if (running) {
            button.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_media_pause));
        } else {
            button.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.stop_clock));
        }
    }

    /**
     * Keeps the screen on while a timer runs. Stopping also lets go of the wake lock taken when
     * the timer started.
     */
    public void setAltScreenOn(boolean on, View view, PowerManager.WakeLock wakeLock) {
        view.setKeepScreenOn(on);
        if (!on && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * The information button of a maintenance date opens the maintenance report of this inspection.
     */
    public void showMaintenanceSummaryWidget() {
        Intent intent = new Intent(this, MaintenanceReportActivity.class);
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType);
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId);
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId);
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName);
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId);
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber);
        startActivity(intent);
    }

    /**
     * The Refrigerant Type row keeps its value in the model column of the device.
     */
    public void saveDeviceRefrigerantType(String refrigerantType) {
        updateInspection("model", refrigerantType);
    }

    /**
     * Advanced search in this inspection: the other devices of deviceType whose serial number
     * (position ADVANCEDSEARCHPOSTIONSERIALNO) is searchText. Any found are named in a toast.
     */
    public List<String> getScanResults(int position, String searchText, String deviceType) {
        List<String> results = new ArrayList<>();
        if (position != Scanner.ADVANCEDSEARCHPOSTIONSERIALNO || searchText == null || searchText.trim().isEmpty()) {
            return results;
        }
        HashMap<String, HashMap<String, Object>> devices = dbInspectHelper.getAllInspectionsFromDB(inspectionTableName);
        if (devices != null) {
            for (HashMap<String, Object> device : devices.values()) {
                Object serial = device.get("serialnumber");
                Object deviceScanNumber = device.get("scannumber");
                if (deviceType.equals(device.get("devicetype")) && serial != null
                        && searchText.trim().equalsIgnoreCase(serial.toString().trim())
                        && deviceScanNumber != null && !deviceScanNumber.equals(scanNumber)) {
                    results.add(deviceScanNumber.toString());
                }
            }
        }
        if (!results.isEmpty()) {
            CommonUtils.makeShortToast(this, String.format("%s: %s", searchText.trim(), TextUtils.join(", ", results)));
        }
        return results;
    }

    /**
     * Answer to the dialog that offers the fields read from a scanned label. Only the positive
     * button saves them; each field that was read goes to its column.
     */
    public static void onScannedValueConfirmed(DeviceEditActivity activity, String name, String type,
                                               String code, String serial, String note,
                                               DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (name != null) activity.updateInspection("manufacturer", name);
            if (type != null) activity.updateInspection("type", type);
            if (code != null) activity.updateInspection("model", code);
            if (serial != null) activity.updateInspection("serialnumber", serial);
            if (note != null) activity.updateInspection("note", note);
            activity.refreshCurrentInspection();
        }
        dialog.dismiss();
    }

    // The twin's rules, for callers that name this editor.
    public static boolean validateBarcode(String barcode, Activity listener) {
        return DeviceEditActivityTwo.Companion.validateBarcode(barcode, listener);
    }

    public static void runGroupCommand(ScanDBHelper dbHelper, InspectDBHelper dbInspectHelper, int planID,
                                       String inspectionTableName, String previousType, String typeRecord,
                                       HashMap<String, Object> inspection) {
        DeviceEditActivityTwo.Companion.runGroupCommand(dbHelper, dbInspectHelper, planID, inspectionTableName,
                previousType, typeRecord, inspection);
    }

    /**
     * A timer row's clock button: TimerActivity times the field, and its seconds come back to
     * onActivityResult and are saved in the row's column.
     */
    public void startTimerActivity(int position, String dbField) {
        Intent intent = new Intent(this, TimerActivity.class);
        intent.putExtra("com.solmevik.scanseries.TimerActivity.EXTRA_TIMER_CONTROLID", position);
        intent.putExtra("com.solmevik.scanseries.TimerActivity.EXTRA_TIMER_DBFIELD", dbField);
        startActivityForResult(intent, SSConstants.REQUEST_CODE_TIMER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SSConstants.REQUEST_CODE_TIMER) {
            if (resultCode == RESULT_OK && data != null) {
                String dbField = data.getStringExtra("com.solmevik.scanseries.TimerActivity.EXTRA_TIMER_DBFIELD");
                long seconds = data.getLongExtra("com.solmevik.scanseries.TimerActivity.EXTRA_TIMER_VALUE", 0);
                if (dbField != null) {
                    updateInspection(dbField, String.valueOf(seconds));
                    refreshCurrentInspection();
                }
            }
            return;
        }
        // The manufacturer row's favourites picker (request 18): the pick goes to the row's column.
        if (requestCode == SSConstants.REQUEST_CODE_COMBOBOX_FAV) {
            if (resultCode == RESULT_OK && data != null) {
                String picked = data.getStringExtra(ListHelperFavActivity.EXTRA_LISTHELPERRESULT);
                if (picked != null && !picked.equals(getString(R.string.none_available))) {
                    updateInspection(data.getStringExtra(ListHelperFavActivity.EXTRA_LISTHELPERTAG), picked);
                    refreshCurrentInspection();
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A combo row sends its label to a Bluetooth LE scanner of type TSC while it has focus. No such
     * scanner is connected by this app, so this reports none and the rows send nothing.
     */
    public boolean getIsBleEnabled() {
        return false;
    }

    public String getBleDeviceType() {
        return "";
    }

    public void postDeviceBroadcastBle(String label, String value, attribute current) {
    }

    /**
     * The information button of the model number row opens the model's information page (infourl
     * of the model list entry for this device's type, manufacturer and model).
     */
    public void showDeviceInfoDialog() {
        HashMap<String, Object> where = new HashMap<>();
        where.put("devicetype", String.valueOf(inspection.get("devicetype")));
        where.put("manufacturer", String.valueOf(inspection.get("manufacturer")));
        where.put("model", String.valueOf(inspection.get("modelnumber")));
        List<model> models = dbHelper.tableExists(model.class) ? dbHelper.getDatabaseListMultiFilteredAnd(model.class, where) : null;
        String url = models != null && !models.isEmpty() ? models.get(0).getInfoUrl() : null;
        if (url == null || url.trim().isEmpty()) {
            CommonUtils.makeShortToast(this, getString(R.string.model_info_not_available));
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
    }
}
