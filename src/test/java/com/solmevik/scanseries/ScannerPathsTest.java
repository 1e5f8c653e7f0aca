/*
 * Each test sends one barcode down one scanner path and checks that it reaches the device list.
 * For most of them, setup registers one device whose number is SCANNED. openList then starts
 * DeviceListActivity and waits until the list has loaded, and the scan is delivered as that
 * scanner's path delivers it. assertScannedDeviceOpened then expects the list to start
 * DeviceEditActivity carrying the same number. Private members are reached by reflection. These
 * are ECOMScanner's socket, KDCReader's barcodeListener and BarcodeScannerActivity's
 * processImageProxy. The two POS tests build reader objects from Bundles with parcelOf and read
 * them back with written.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import device.sdk.ScanManager;
import pelvatia.kdc.sdk.BarcodeDataListener;
import pelvatia.kdc.sdk.DeviceType;
import pelvatia.kdc.sdk.KDCData;
import pelvatia.kdc.sdk.KDCReader;
import pelvatia.kdc.sdk.KPOSData;
import pelvatia.kdc.sdk.KPOSEMVApplication;
import pelvatia.kdc.sdk.KPOSEMVTagList;
import pelvatia.kdc.sdk.KPOSKeyCheckValue;
import pelvatia.kdc.sdk.KPOSResult;

/** A barcode from each scanner the device list supports reaches itemScanned, which opens the scanned device. */
@RunWith(RobolectricTestRunner.class)
public class ScannerPathsTest extends DeviceTestSupport {
    /**
     * One value serves as both the registered device's number and the barcode each path delivers.
     * The edit intent's SCANNUMBER extra is compared against it.
     */
    private static final String SCANNED = "SD1001";
    /**
     * Only openList sets this, so it stays null in tests that never open the list, such as the
     * frame and POS tests.
     */
    private ActivityController<DeviceListActivity> controller;

    /**
     * Setup runs before each test. The device has to exist before openList, or the list would
     * never reach the single group it waits for.
     */
    @Before
    public void inspection() throws Exception {
        setUpInspection();
        addDevice(SCANNED, "Smoke Detector", "1");
    }

    @After
    public void closeList() {
        // Teardown runs the remaining lifecycle in order. The null check covers tests that opened
        // no list.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The device list as the building list opens it. */
    private DeviceListActivity openList() throws Exception {
        Intent open = intent(DeviceListActivity.class);
        // The application id comes from the database config for language "en" and tells the list
        // which application's devices to show.
        open.putExtra("com.solmevik.ScanSeries.APPLICATIONID",
                GenericDBHelper.createInstance(ctx(), app).getDatabaseConfig(app, "en").getApplicationId());
        controller = Robolectric.buildActivity(DeviceListActivity.class, open).setup();
        DeviceListActivity list = controller.get();
        ExpandableListView view = list.findViewById(R.id.listDeviceList);
        // openList returns only once the adapter shows one group. A scan sent before that could
        // find an empty list.
        waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 1);
        return list;
    }

    /** Settings, Pair a Bluetooth scanner: the row with this label is chosen; returns the screen the picker opened. */
    private Intent chooseScanner(String label) {
        SelectBTScannerActivity picker = Robolectric.buildActivity(SelectBTScannerActivity.class).setup().get();
        ListView rows = picker.findViewById(R.id.listViewScanners);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Every row whose item equals the label is clicked. If none matches, the picker does
            // not finish and the next assertion fails.
            if (label.equals(rows.getAdapter().getItem(i))) rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        }
        assertTrue(picker.isFinishing());
        // This returns null when the chosen row starts no screen, which ecomScanner relies on.
        return shadowOf(picker).getNextStartedActivity();
    }

    /** itemScanned found the device on the list and opened its record. */
    private void assertScannedDeviceOpened(DeviceListActivity list) throws Exception {
        // peek leaves the intent in place while waiting, because several paths deliver the scan on
        // another thread. getNextStartedActivity then consumes it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertNotNull("the scan did not reach itemScanned", edit);
        assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(SCANNED, edit.getStringExtra("com.solmevik.ScanSeries.SCANNUMBER"));
    }

    @Test
    public void cameraScan() throws Exception {
        // With a camera reported, the button starts BarcodeScannerActivity for a result instead of
        // doing nothing visible.
        shadowOf(ctx().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        DeviceListActivity list = openList();
        list.findViewById(R.id.buttonCameraScan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), request.intent.getComponent().getClassName());

        // The screen opens and starts the camera; the read is what the ML Kit analyzer hands over once two frames agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Android creates the app's content providers as it starts; ML Kit's own readies the library.
        ctx().getContentResolver().acquireContentProviderClient("com.solmevik.ScanSeries.mlkitinitprovider").close();
        // The camera screen is built from the exact intent the list asked for, so its result can
        // be matched to that request.
        BarcodeScannerActivity camera = Robolectric.buildActivity(BarcodeScannerActivity.class, request.intent).setup().get();
        idle();
        // This calls the method the analyzer would call once two frames agree, skipping the frames
        // themselves. It should set RESULT_OK.
        camera.useThisScannedBarcode(SCANNED, "Code 39");
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera's code and data are handed back to the list as the result of the original
        // request, which makes the list run its scan handling.
        shadowOf(list).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertScannedDeviceOpened(list);
    }

    /** A frame that comes while ML Kit still works on the one before is let go of, so the camera sends the next. */
    @Test
    public void cameraFrameComingDuringAnalysisIsClosed() throws Exception {
        // This is built without setup because only the analysis flag and processImageProxy are
        // used, with no lifecycle.
        BarcodeScannerActivity camera = Robolectric.buildActivity(BarcodeScannerActivity.class).get();
        camera.setAnalysisInProgress(true);
        boolean[] closed = {false};
        // The frame proxy records whether close was called and returns null for every other
        // method.
        ImageProxy frame = (ImageProxy) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ImageProxy.class},
                (p, m, a) -> { closed[0] |= m.getName().equals("close"); return null; });
        // This ML Kit proxy answers every call with null. Only the frame's close is checked.
        BarcodeScanner mlKit = (BarcodeScanner) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{BarcodeScanner.class}, (p, m, a) -> null);
        // The method is looked up by its declared name and made accessible, because it cannot be
        // called directly from here.
        Method process = BarcodeScannerActivity.class.getDeclaredMethod("processImageProxy", BarcodeScanner.class, ImageProxy.class);
        process.setAccessible(true);
        process.invoke(camera, mlKit, frame);
        assertTrue(closed[0]);
    }

    @Test
    public void zebraDataWedgeBroadcast() throws Exception {
        // The manufacturer is set before openList so it is already in place when the list starts.
        ShadowBuild.setManufacturer("Zebra Technologies");
        DeviceListActivity list = openList();
        // The action and category come from Scanner's own constants. The extras carry the source,
        // the read and its label type in the broadcast's key names.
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
        // deliverDecode returns true when the decode was handed to a listener. The list opened
        // just before is the one expected to receive it.
        assertEquals(true, ScanManager.deliverDecode(ctx(), SCANNED, "Code 39"));
        assertScannedDeviceOpened(list);
    }

    @Test
    public void socketScanner() throws Exception {
        // Chosen in the settings, the scanner's capture service opens without a restart of the app.
        Intent socketScreen = chooseScanner(ctx().getString(R.string.socket_bluetooth_scanner));
        // The picker's intent opens SocketActivity, whose setup leaves a capture client in the
        // static ScanSeriesActivity.captureClient.
        Robolectric.buildActivity(SocketActivity.class, socketScreen).setup();
        CaptureClient capture = ScanSeriesActivity.captureClient;
        assertNotNull(capture);
        DeviceListActivity list = openList();
        DeviceClient scanner = new DeviceClient("Socket S700", 0x00640050, 1, 0);
        // Arrival must make this the current device in ScanSeriesActivity.mDevice before it can
        // deliver a scan.
        capture.deviceArrived(scanner);
        assertEquals(scanner, ScanSeriesActivity.mDevice);
        scanner.deliverScan(SCANNED, "Code 39");
        assertScannedDeviceOpened(list);
        capture.deviceRemoved(scanner);
    }

    @Test
    public void ecomScanner() throws Exception {
        // The ECOM row finishes the picker without starting any screen, so null is expected.
        assertNull(chooseScanner("ECOM Bluetooth Scanner"));
        BluetoothDevice ecom = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(ecom).setName("ECOM S1");
        // The bonded device is set before openList so it is already paired when the list starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(ecom));
        DeviceListActivity list = openList();

        // The scanner sends its read as a line over the serial link that ECOMScanner opened.
        Field socket = ECOMScanner.class.getDeclaredField("socket");
        socket.setAccessible(true);
        // The scanner's socket is opened asynchronously. The wait keeps polling the private field
        // until it is non-null.
        ECOMScanner scanner = ECOMScanner.getInstance(ctx());
        waitFor(() -> socket.get(scanner) != null);
        // The feeder puts bytes on the socket's input as if the scanner sent them. The read ends
        // with CR LF as one line.
        shadowOf((BluetoothSocket) socket.get(scanner)).getInputStreamFeeder().write((SCANNED + "\r\n").getBytes());
        assertScannedDeviceOpened(list);
    }

    @Test
    public void kdcReader() throws Exception {
        // The reader's choice opens its setup console.
        Intent console = chooseScanner(ctx().getString(R.string.pelvatia_bluetooth_scanner));
        assertEquals(SetupPelvaTiaActivity.class.getName(), console.getComponent().getClassName());
        // The console goes through its whole lifecycle first, and the list opens afterwards. The
        // reader it leaves in ScanSeriesApplication.kdcReader is what gets checked.
        Robolectric.buildActivity(SetupPelvaTiaActivity.class, console).setup().pause().stop().destroy();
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
        // The parcel is rewound to 0 so CREATOR reads the Bundle from its start. The type is
        // stored as the ordinal of DeviceType.BARCODE.
        KDCData data = KDCData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The reader calls its barcode listener on a thread of its own.
        BarcodeDataListener barcodeListener = (BarcodeDataListener) listener.get(reader);
        // The listener is called from a new thread, the way the reader calls it.
        Thread delivery = new Thread(() -> barcodeListener.BarcodeDataReceived(data));
        delivery.start();
        // join makes sure the callback has returned before the assertion starts waiting for the
        // edit screen.
        delivery.join();
        assertScannedDeviceOpened(list);
    }

    /** The Parcel a bundle travels in, rewound for reading. */
    private static Parcel parcelOf(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // The parcel is rewound so the CREATOR that receives it reads from the first byte.
        parcel.setDataPosition(0);
        return parcel;
    }

    /** The bundle a POS object writes into its Parcel. */
    private static Bundle written(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The Bundle is read with KPOSResult's class loader so the nested reader parcelables in it
        // can be rebuilt.
        Bundle bundle = parcel.readBundle(KPOSResult.class.getClassLoader());
        parcel.recycle();
        return bundle;
    }

    @Test
    public void posResultWithKeyCheckValues() {
        // A reader result that carries a key check value (both travel as Parcels).
        Bundle kcv = new Bundle();
        kcv.putShort("_slotNumber", (short) 2);
        kcv.putByteArray("_kcv", new byte[] {0x12, 0x34, 0x56});
        // The key check value is built from its own Bundle first, and then placed into the
        // result's _kcvs array.
        KPOSKeyCheckValue value = KPOSKeyCheckValue.CREATOR.createFromParcel(parcelOf(kcv));
        Bundle packet = new Bundle();
        packet.putString("_serialNumber", "K100");
        packet.putParcelableArray("_kcvs", new KPOSKeyCheckValue[] {value});

        // Reading the packet into a result and writing it back out tests both directions of the
        // Parcel mapping.
        KPOSResult result = KPOSResult.CREATOR.createFromParcel(parcelOf(packet));
        Bundle out = written(result);
        assertEquals("K100", out.getString("_serialNumber"));
        Parcelable[] kcvs = out.getParcelableArray("_kcvs");
        assertEquals(1, kcvs.length);
        // written is called once per field, and each call marshals the value again into a fresh
        // Parcel.
        assertEquals(2, written(kcvs[0]).getShort("_slotNumber"));
        assertArrayEquals(new byte[] {0x12, 0x34, 0x56}, written(kcvs[0]).getByteArray("_kcv"));
    }

    @Test
    public void posDataWithEmvApplications() {
        // An EMV card event: the application list and a tag list whose value is 128 bytes long.
        byte[] tlv = new byte[131];
        tlv[0] = (byte) 0x9F;
        tlv[1] = 0x10;
        // 128 does not fit a signed Java byte, so the cast stores -128. The bit pattern is
        // unchanged.
        tlv[2] = (byte) 128;
        tlv[130] = 0x7E;
        // The length is passed as a short of 131, the whole array.
        KPOSEMVTagList tags = new KPOSEMVTagList(tlv, (short) tlv.length);
        KPOSEMVApplication app = new KPOSEMVApplication();
        Bundle packet = new Bundle();
        packet.putShort("_numberOfAIDs", (short) 1);
        packet.putParcelableArray("_emvApps", new KPOSEMVApplication[] {app});
        packet.putParcelable("_tagList", tags);

        KPOSData data = KPOSData.CREATOR.createFromParcel(parcelOf(packet));
        Bundle out = written(data);
        assertEquals(1, out.getParcelableArray("_emvApps").length);
        // The whole 131-byte array is compared. Because of this, the 0x7E at index 130 shows that
        // no byte was cut off on the way through.
        assertArrayEquals(tlv, written(out.getParcelable("_tagList")).getByteArray("_tlvs"));
    }
}
