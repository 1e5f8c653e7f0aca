package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;

import com.socketmobile.capture.client.CaptureClient;
import com.socketmobile.capture.client.DeviceClient;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.scan.BarcodeScannerActivity;
import com.solmevik.scanseries.scan.ECOMScanner;
import com.solmevik.scanseries.scan.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

import device.sdk.ScanManager;
import pelvatia.kdc.sdk.BarcodeDataListener;
import pelvatia.kdc.sdk.DeviceType;
import pelvatia.kdc.sdk.KDCData;
import pelvatia.kdc.sdk.KDCReader;

/** Issue 6: a barcode from each scanner the device list supports reaches itemScanned, which opens the scanned device. */
@RunWith(RobolectricTestRunner.class)
public class ScannerPathsTest extends DeviceTestSupport {
    private static final String SCANNED = "SD1001";
    private ActivityController<DeviceListActivity> controller;

    @Before
    public void inspection() throws Exception {
        setUpInspection();
        addDevice(SCANNED, "Smoke Detector", "1");
    }

    @After
    public void closeList() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The device list as the building list opens it. */
    private DeviceListActivity openList() throws Exception {
        Intent open = intent(DeviceListActivity.class);
        open.putExtra("com.solmevik.ScanSeries.APPLICATIONID",
                GenericDBHelper.createInstance(ctx(), app).getDatabaseConfig(app, "en").getApplicationId());
        controller = Robolectric.buildActivity(DeviceListActivity.class, open).setup();
        DeviceListActivity list = controller.get();
        ExpandableListView view = list.findViewById(R.id.listDeviceList);
        waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 1);
        return list;
    }

    private void usePreference(String key) {
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putBoolean(key, true).commit();
    }

    /** itemScanned found the device on the list and opened its record. */
    private void assertScannedDeviceOpened(DeviceListActivity list) throws Exception {
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertNotNull("the scan did not reach itemScanned", edit);
        assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(SCANNED, edit.getStringExtra("com.solmevik.ScanSeries.SCANNUMBER"));
    }

    @Test
    public void cameraScan() throws Exception {
        shadowOf(ctx().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        DeviceListActivity list = openList();
        list.findViewById(R.id.buttonCameraScan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), request.intent.getComponent().getClassName());

        // The camera read: what the ML Kit analyzer hands over once two frames agree.
        BarcodeScannerActivity camera = Robolectric.buildActivity(BarcodeScannerActivity.class, request.intent).create().get();
        camera.useThisScannedBarcode(SCANNED, "Code 39");
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(list).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertScannedDeviceOpened(list);
    }

    @Test
    public void zebraDataWedgeBroadcast() throws Exception {
        ShadowBuild.setManufacturer("Zebra Technologies");
        DeviceListActivity list = openList();
        Intent scan = new Intent(Scanner.ourIntentAction).addCategory(Scanner.ourIntentCategory);
        scan.putExtra("com.motorolasolutions.emdk.datawedge.source", "scanner");
        scan.putExtra("com.motorolasolutions.emdk.datawedge.data_string", SCANNED);
        scan.putExtra("com.motorolasolutions.emdk.datawedge.label_type", "LABEL-TYPE-CODE39");
        ctx().sendBroadcast(scan);
        assertScannedDeviceOpened(list);
    }

    @Test
    public void janamScanService() throws Exception {
        ShadowBuild.setManufacturer("Janam");
        ShadowBuild.setModel("XT2");
        DeviceListActivity list = openList();
        assertEquals(true, ScanManager.deliverDecode(ctx(), SCANNED, "Code 39"));
        assertScannedDeviceOpened(list);
    }

    @Test
    public void socketScanner() throws Exception {
        usePreference("preference_use_socket_scanner");
        DeviceListActivity list = openList();
        CaptureClient capture = new CaptureClient();
        capture.connect();
        DeviceClient scanner = new DeviceClient("Socket S700", 0x00640050, 1, 0);
        capture.deviceArrived(scanner);
        assertEquals(scanner, ScanSeriesActivity.mDevice);
        scanner.deliverScan(SCANNED, "Code 39");
        assertScannedDeviceOpened(list);
        capture.deviceRemoved(scanner);
    }

    @Test
    public void ecomScanner() throws Exception {
        usePreference("preference_use_ecom_scanner");
        BluetoothDevice ecom = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(ecom).setName("ECOM S1");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(ecom));
        DeviceListActivity list = openList();

        // The scanner sends its read as a line over the serial link that ECOMScanner opened.
        Field socket = ECOMScanner.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ECOMScanner scanner = ECOMScanner.getInstance(ctx());
        waitFor(() -> socket.get(scanner) != null);
        shadowOf((BluetoothSocket) socket.get(scanner)).getInputStreamFeeder().write((SCANNED + "\r\n").getBytes());
        assertScannedDeviceOpened(list);
    }

    @Test
    public void kdcReader() throws Exception {
        usePreference("preference_use_pelvatia_scanner");
        DeviceListActivity list = openList();
        KDCReader reader = ScanSeriesApplication.kdcReader;
        assertNotNull(reader);
        Field listener = KDCReader.class.getDeclaredField("barcodeListener");
        listener.setAccessible(true);

        // A barcode packet as the reader decodes it (KDCData travels as a Parcel).
        Bundle packet = new Bundle();
        packet.putString("_data", SCANNED);
        packet.putInt("_dataType", DeviceType.BARCODE.ordinal());
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(packet);
        parcel.setDataPosition(0);
        KDCData data = KDCData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The reader calls its barcode listener on a thread of its own.
        BarcodeDataListener barcodeListener = (BarcodeDataListener) listener.get(reader);
        Thread delivery = new Thread(() -> barcodeListener.BarcodeDataReceived(data));
        delivery.start();
        delivery.join();
        assertScannedDeviceOpened(list);
    }
}
