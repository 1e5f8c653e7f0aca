/*
 * Checks the inspection merge and transfer paths through Robolectric: a local Bluetooth merge, a
 * cloud upload and fetch against a stub server, the Bluetooth device picker, the Bluetooth send,
 * and the offline backup guard. Most tests build the current inspection as table BLDG_1001_5 in a
 * cached inspect database, under an application type used by no other test. A received copy is
 * written to a separate SQLite file or fetched from the stub. MergeInspectionActivity is then
 * opened with extras naming the building, inspection and file, and the tests read the current
 * database directly to check what the merge wrote. Background work is awaited by polling with
 * waitFor, which keeps idling the main looper so posted callbacks can run.
 */
package com.solmevik.scanseries.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.StubLogin;
import com.solmevik.scanseries.StubServer;
import com.solmevik.scanseries.merge.bluetooth.BTDeviceListActivity;
import com.solmevik.scanseries.merge.bluetooth.BTTransferActivity;
import com.solmevik.scanseries.merge.bluetooth.BluetoothFileService;
import com.solmevik.scanseries.merge.cloud.CloudMergeActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.LocalDatabaseBackup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Merging a received inspection (the Bluetooth path, file already local) into the current one.
 * Rules: a device only in the received file is added; an untested device is replaced by a tested
 * one; a tested device is not replaced by an untested one; two tested records that differ are
 * offered as a difference, and the user's choice decides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MergeJobTest {

    /**
     * The column list shared by the current and received tables, so both sides of a merge have the
     * same schema. tested and passed are TEXT, so the asserts compare the strings "1" and "0".
     */
    private static final String COLUMNS = "(Id INTEGER PRIMARY KEY, scannumber TEXT, tested TEXT, inspectiondate TEXT,"
            + " devicetype TEXT, passed TEXT, scanned TEXT, service TEXT, comment TEXT, solution TEXT,"
            + " deleted INTEGER DEFAULT 0, inspectionid INTEGER)";

    /**
     * Inserts one device into BLDG_1001_5 with passed and scanned set to '1', deleted 0 and
     * inspectionid 5. Only the scan number, tested flag, date and type vary between rows.
     */
    private static void row(SQLiteDatabase db, String sn, String tested, String date, String type) {
        db.execSQL("INSERT INTO BLDG_1001_5 (scannumber, tested, inspectiondate, devicetype, passed, scanned, deleted, inspectionid)"
                + " VALUES (?, ?, ?, ?, '1', '1', 0, 5)", new Object[]{sn, tested, date, type});
    }

    /**
     * Returns the column's value in the first row for the scan number, or null when no row
     * matches. The column name is spliced into the SQL text, while the scan number is bound as a
     * parameter.
     */
    private static String value(SQLiteDatabase db, String sn, String column) {
        try (Cursor c = db.rawQuery("SELECT " + column + " FROM BLDG_1001_5 WHERE scannumber = ?", new String[]{sn})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Polls the condition until it is true, failing with "timed out" after 20000 ms. Exceptions
     * thrown by the condition propagate to the test.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round first idles the main looper, so callbacks posted by background work are
            // delivered, then sleeps 50 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Returns the writable database, left open, that the tests later read the merge results from.
     */
    private static SQLiteDatabase currentInspection(Context app, String appType) {
        // the helpers are cached per application for the whole run, so each test uses its own application
        SQLiteDatabase current = GenericDBHelper.createInspectInstance(app, appType).getWritableDatabase();
        current.execSQL("CREATE TABLE BLDG_1001_5 " + COLUMNS);
        // After the merge, A1 (tested) should meet a tested but different record, B2 (untested)
        // should meet a tested one, and D4 (tested) should meet an untested one.
        row(current, "A1", "1", "2024-05-01 10:00:00", "Smoke");
        row(current, "B2", "0", "2024-05-01 10:00:00", "Heat");
        row(current, "D4", "1", "2024-05-01 10:00:00", "Pull");
        return current;
    }

    /**
     * The received copy: A1 tested with a later date, B2 now tested, C3 new, and D4 untested with
     * a different type.
     */
    private static File receivedInspection(File mergeFile) {
        SQLiteDatabase received = SQLiteDatabase.openOrCreateDatabase(mergeFile, null);
        received.execSQL("CREATE TABLE BLDG_1001_5 " + COLUMNS);
        row(received, "A1", "1", "2024-05-02 11:00:00", "Smoke");
        row(received, "B2", "1", "2024-05-02 11:00:00", "Heat");
        row(received, "C3", "1", "2024-05-02 11:00:00", "Horn");
        row(received, "D4", "0", "2024-05-02 11:00:00", "Strobe");
        // Closed before returning, so the merge screen can open the file on its own.
        received.close();
        return mergeFile;
    }

    /** Opens the merge screen, takes the received record for the one difference and merges. */
    private static MergeInspectionActivity mergeTakingTheReceivedRecord(Intent open) throws Exception {
        // The adapter is attached after background loading, so the test waits for it rather than
        // reading the list straight after setup.
        MergeInspectionActivity merge = Robolectric.buildActivity(MergeInspectionActivity.class, open).setup().get();
        waitFor(() -> merge.findViewById(R.id.listMergeConflicts) != null
                && ((ExpandableListView) merge.findViewById(R.id.listMergeConflicts)).getExpandableListAdapter() != null);
        ExpandableListView list = merge.findViewById(R.id.listMergeConflicts);
        MergeListExpandableAdapter adapter = (MergeListExpandableAdapter) list.getExpandableListAdapter();
        // Exactly one group is expected: A1, the only pair where both records are tested and
        // differ. B2, C3 and D4 are settled by rule and are not offered.
        assertEquals(1, adapter.getGroupCount());
        MergeDifference difference = adapter.getMergeDifferences().get(0);
        assertEquals("A1", difference.scanNumber);
        difference.selectedSegment = 1;   // take the received record

        // The merge menu item opens a confirmation dialog, and the positive button runs the merge.
        // The looper is then idled so the result is written before the caller asserts.
        merge.onOptionsItemSelected(new RoboMenuItem(R.id.menu_merge_items));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return merge;
    }

    private static void assertMerged(SQLiteDatabase current) {
        // A1 takes the received date because segment 1 was picked. B2 becomes tested, C3 is added,
        // and D4 keeps "Pull" because the received untested "Strobe" does not replace a tested
        // record.
        assertEquals("2024-05-02 11:00:00", value(current, "A1", "inspectiondate"));   // chosen
        assertEquals("1", value(current, "B2", "tested"));                             // replaced
        assertEquals("Horn", value(current, "C3", "devicetype"));                      // added
        assertEquals("Pull", value(current, "D4", "devicetype"));                      // kept
    }

    @Test
    public void differencesAreOfferedAndTheChoiceIsMerged() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase current = currentInspection(app, "FireScan");
        // The file name is passed alone in the extra, so the screen must find it in the "merge"
        // backup folder under that name.
        File mergeFile = receivedInspection(new File(LocalDatabaseBackup.getExternalBackupFolder(app, "merge"), "m_1001.sqlite"));

        Intent open = new Intent(app, MergeInspectionActivity.class)
                .putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "FireScan")
                .putExtra(SSConstants.EXTRA_BUILDING_ID, "1001")
                .putExtra(SSConstants.EXTRA_INSPECTION_ID, "5")
                .putExtra("com.solmevik.ScanSeries.merge.MergeInspectionActivity.EXTRA_MERGE_FILENAME", mergeFile.getName())
                .putExtra("com.solmevik.ScanSeries.merge.MergeInspectionActivity.EXTRA_MERGE_IS_BLUETOOTH", true);
        mergeTakingTheReceivedRecord(open);
        assertMerged(current);
        // A scan number found in neither table is still absent, so the merge created no extra
        // rows.
        assertNull(value(current, "Z9", "devicetype"));
    }

    /** Building 1001 as the building list keeps it: its row Id (5) names its inspection table. */
    private static void building(Context app, String appType) {
        com.solmevik.scanseries.db.InspectDBHelper db = GenericDBHelper.createInspectInstance(app, appType);
        // Creates the building table only when it is missing, so the helper can be called on a
        // database that already has one.
        if (!db.tableExists(BuildingIDData.class)) db.createTable(BuildingIDData.class);
        BuildingIDData building = new BuildingIDData();
        building.buildingid = "1001";
        building.buildingname = "Main Hall";
        building.frequencypossibletypes = "";
        db.insertSingleDatabaseRow(BuildingIDData.class, building, 1);
        // Forces the row Id to 5 so it matches inspection 5 and the BLDG_1001_5 table name; the
        // cloud test's inspection id of "5" rests on this.
        db.getWritableDatabase().execSQL("UPDATE BuildingIDData SET Id = 5");
    }

    /** Picks an entry in the list helper that the screen opened (request 17). */
    private static void pick(android.app.Activity screen, String entry) {
        // Takes the next activity the screen started for a result and answers it with RESULT_OK.
        // The entry string must match the screen's "id - name" display text.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, android.app.Activity.RESULT_OK,
                new Intent().putExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT", entry));
    }

    /** The building's inspection is sent through the screen, tested further here, fetched back and merged. */
    @Test
    public void cloudMergeIsUploadedListedFetchedAndMarkedMerged() throws Exception {
        // The try-with-resources stops the stub server at the end of the test.
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(s, app, "inspector");
            SQLiteDatabase current = currentInspection(app, "SprinklerScan");
            building(app, "SprinklerScan");
            // The stub's database is opened read-only so the test can poll the merges table the
            // server writes.
            SQLiteDatabase stub = SQLiteDatabase.openDatabase(new File(s.data, "stub.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);

            Intent start = new Intent(app, CloudMergeActivity.class).putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "SprinklerScan");
            CloudMergeActivity cloud = Robolectric.buildActivity(CloudMergeActivity.class, start).setup().get();
            cloud.findViewById(R.id.btnPrimaryAction).performClick();
            pick(cloud, "1001 - Main Hall");
            // Waits until the upload is recorded as one row in merges.
            waitFor(() -> DatabaseUtils.longForQuery(stub, "SELECT COUNT(*) FROM merges", null) == 1);
            // Changes A1 locally after the upload, so the fetched copy differs from the current
            // one in A1 alone.
            current.execSQL("UPDATE BLDG_1001_5 SET inspectiondate = '2024-06-01 09:00:00' WHERE scannumber = 'A1'");

            cloud.findViewById(R.id.radioReceiveCloud).performClick();
            // The list is fetched in the background. The test waits until it has at least one
            // entry.
            waitFor(() -> cloud.mergeBuildingDisplayList != null && !cloud.mergeBuildingDisplayList.isEmpty());
            assertEquals("1001 - Main Hall", cloud.mergeBuildingDisplayList.get(0));
            // Each entry in mergeBuildingList starts with "1001:". What follows is the key that
            // identifies the upload in the stub's merges table.
            String entry = cloud.mergeBuildingList.get(0).substring("1001:".length());
            cloud.findViewById(R.id.btnSelectBuildingToReceive).performClick();
            pick(cloud, "1001 - Main Hall");
            Intent open = shadowOf(cloud).getNextStartedActivity();
            assertEquals("5", open.getStringExtra(SSConstants.EXTRA_INSPECTION_ID));
            // the list just used cannot be picked from again until it is fetched again
            assertFalse(cloud.findViewById(R.id.btnSelectBuildingToReceive).isEnabled());

            mergeTakingTheReceivedRecord(open);
            // Taking the received A1 restores the inspection date from before the local change,
            // which shows the fetched copy came from the upload.
            assertEquals("2024-05-01 10:00:00", value(current, "A1", "inspectiondate"));
            // The merged column stays NULL until the screen reports the merge back. The test waits
            // for the stub to record it.
            waitFor(() -> {
                try (Cursor c = stub.rawQuery("SELECT merged FROM merges WHERE entry = ?", new String[]{entry})) {
                    return c.moveToFirst() && !c.isNull(0);
                }
            });
            stub.close();
        }
    }

    /** Bluetooth: the device picker offers the paired devices and returns the picked address. */
    @Test
    public void pairedDeviceIsPickedForTheTransfer() {
        Application app = RuntimeEnvironment.getApplication();
        // The picker needs both Bluetooth permissions granted before it can list devices.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        android.bluetooth.BluetoothDevice tablet = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(tablet).setName("Crew tablet");
        // Exactly one bonded device is offered, so the adapter must show one row.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(tablet));

        com.solmevik.scanseries.merge.bluetooth.BTDeviceListActivity picker =
                Robolectric.buildActivity(com.solmevik.scanseries.merge.bluetooth.BTDeviceListActivity.class).setup().get();
        android.widget.ListView paired = picker.findViewById(R.id.paired_devices);
        assertEquals(1, paired.getAdapter().getCount());
        // Passes a real row view from the adapter as the clicked view instead of null.
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("00:11:22:AA:BB:CC", shadowOf(picker).getResultIntent()
                .getStringExtra(com.solmevik.scanseries.merge.bluetooth.BTDeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    /** The open link of the Bluetooth service, once the device picked is connected. */
    private static android.bluetooth.BluetoothSocket connectedSocket() throws Exception {
        // Reads private fields by reflection, so renaming mChatService, mConnectedThread or
        // mmSocket makes this throw NoSuchFieldException. mChatService is read with a null
        // receiver, so it is a static field.
        java.lang.reflect.Field service = BTTransferActivity.class.getDeclaredField("mChatService");
        service.setAccessible(true);
        java.lang.reflect.Field thread = BluetoothFileService.class.getDeclaredField("mConnectedThread");
        thread.setAccessible(true);
        // The connected thread is created once the connection opens, so the test waits for it
        // before reading the socket.
        waitFor(() -> thread.get(service.get(null)) != null);
        Object connected = thread.get(service.get(null));
        java.lang.reflect.Field socket = connected.getClass().getDeclaredField("mmSocket");
        socket.setAccessible(true);
        return (android.bluetooth.BluetoothSocket) socket.get(connected);
    }

    /** Bluetooth: once a paired device is picked, the building picked is offered to it and, when it accepts, sent. */
    @Test
    public void thePickedBuildingIsSentToThePairedDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        // The adapter is switched on so the transfer screen can connect instead of asking to
        // enable Bluetooth.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        currentInspection(app, "SecurityScan");
        building(app, "SecurityScan");

        Intent start = new Intent(app, BTTransferActivity.class).putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "SecurityScan");
        BTTransferActivity transfer = Robolectric.buildActivity(BTTransferActivity.class, start).setup().get();
        // On setup the screen starts the device picker for a result. The test answers it with the
        // paired address.
        Intent picker = shadowOf(transfer).getNextStartedActivityForResult().intent;
        assertEquals(BTDeviceListActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(transfer).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra(BTDeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:AA:BB:CC"));
        android.bluetooth.BluetoothSocket link = connectedSocket();

        // what the tablet receives
        java.io.InputStream wire = shadowOf(link).getOutputStreamSink();
        java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();
        // A daemon thread copies every byte into the buffer under a lock, so polling on the test
        // thread sees a consistent snapshot and a blocked read does not keep the JVM alive.
        Thread reader = new Thread(() -> {
            try {
                for (int b; (b = wire.read()) >= 0; ) synchronized (received) { received.write(b); }
            } catch (java.io.IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        // ISO-8859-1 maps each byte to exactly one char and back, so the binary database bytes
        // survive the text round trip done below.
        Callable<String> text = () -> { synchronized (received) { return received.toString("ISO-8859-1"); } };

        transfer.findViewById(R.id.btnSelectInspection).performClick();
        pick(transfer, "1001 - Main Hall");
        // The screen first offers the file with a "files:1001_" message. The test's "filea:1001"
        // reply accepts the offer, and "filex:1001" marks the end of the send.
        waitFor(() -> text.call().startsWith("files:1001_"));
        shadowOf(link).getInputStreamFeeder().write("filea:1001".getBytes());
        waitFor(() -> text.call().endsWith("filex:1001"));

        String sent = text.call();
        File copy = new File(app.getCacheDir(), "sent.sqlite");
        // The database is the bytes between the SQLite header "SQLite format 3" and the last
        // "filex:" marker.
        java.nio.file.Files.write(copy.toPath(), sent.substring(sent.indexOf("SQLite format 3"), sent.lastIndexOf("filex:"))
                .getBytes("ISO-8859-1"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Three rows means the sent file is the whole current inspection: A1, B2 and D4.
        assertEquals(3, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM BLDG_1001_5", null));
        db.close();
    }

    /** A received file that only adds a device offers the merge; merging adds that device and nothing from an earlier merge. */
    @Test
    public void aFileWithOnlyNewDevicesIsMerged() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase current = currentInspection(app, "SuppressionScan");
        // Uses a file name other than the first test's m_1001.sqlite, so no earlier merge file is
        // picked up.
        File mergeFile = new File(LocalDatabaseBackup.getExternalBackupFolder(app, "merge"), "n_1001.sqlite");
        SQLiteDatabase received = SQLiteDatabase.openOrCreateDatabase(mergeFile, null);
        received.execSQL("CREATE TABLE BLDG_1001_5 " + COLUMNS);
        row(received, "C3", "1", "2024-05-02 11:00:00", "Horn");
        received.close();

        Intent open = new Intent(app, MergeInspectionActivity.class)
                .putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "SuppressionScan")
                .putExtra(SSConstants.EXTRA_BUILDING_ID, "1001")
                .putExtra(SSConstants.EXTRA_INSPECTION_ID, "5")
                .putExtra("com.solmevik.ScanSeries.merge.MergeInspectionActivity.EXTRA_MERGE_FILENAME", mergeFile.getName())
                .putExtra("com.solmevik.ScanSeries.merge.MergeInspectionActivity.EXTRA_MERGE_IS_BLUETOOTH", true);
        MergeInspectionActivity merge = Robolectric.buildActivity(MergeInspectionActivity.class, open).setup().get();
        waitFor(() -> merge.findViewById(R.id.listMergeConflicts) != null
                && ((ExpandableListView) merge.findViewById(R.id.listMergeConflicts)).getExpandableListAdapter() != null);
        // With no difference to choose, the merge runs straight from the menu and its
        // confirmation.
        merge.onOptionsItemSelected(new RoboMenuItem(R.id.menu_merge_items));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Horn", value(current, "C3", "devicetype"));
        assertEquals("0", value(current, "B2", "tested"));   // not in this file: left as it was
    }

    /** Merge chosen in the building list while offline starts only once the local backup is made. */
    @Test
    public void anOfflineMergeWaitsForTheLocalBackup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No active network puts the building list on its offline path.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the backup folder cannot be made: a file has its name
        new File(LocalDatabaseBackup.getSDCardFolder(app), LocalDatabaseBackup.BACKUP_ROOT).createNewFile();
        Intent open = new Intent(app, com.solmevik.scanseries.BuildingListActivity.class)
                .putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "SafetyScan");
        com.solmevik.scanseries.BuildingListActivity buildings =
                Robolectric.buildActivity(com.solmevik.scanseries.BuildingListActivity.class, open).setup().get();
        // Drains any activities started during setup, so the assertNull below only sees what the
        // menu click started.
        while (shadowOf(buildings).getNextStartedActivity() != null) { }
        shadowOf(buildings).clickMenuItem(R.id.menu_merge_inspection);
        // No merge screen is started because the backup failed, and the failure is shown in a
        // toast instead.
        assertNull(shadowOf(buildings).getNextStartedActivity());
        assertEquals(app.getString(R.string.data_back_up_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
