/*
 * Drives the panel scan screens through Robolectric. Each test seeds a device table named after
 * the building and inspection, builds activities from the four extras that extras() sets, and
 * asserts on what ends up in the inspect database or in the list adapters. The first test starts
 * the inspection and waits for a shared preference flag. It then opens the screen again to sync,
 * and follows the reconcile intent to the list screen and then to the match screen. The third test
 * syncs twice on one screen and counts the stored events. The second test only lists devices.
 * waitFor is the polling loop the asynchronous steps share.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.PanelSpyRecord;
import com.solmevik.scanseries.db.UltraScanXml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Job 5: the panel device (stand-in) is started and synced; its events are matched to the device
 * scanned at the same time, listed per device, and one is assigned to another device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PanelScanJobTest {

    /**
     * Polls done every 50 ms for up to 20 s, idling the main looper on each round so work posted
     * back from background tasks can run. The condition is checked first, so one that is already
     * true returns without idling. An exception thrown by done propagates, and a timeout fails the
     * test with an AssertionError instead of hanging.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Builds the intent each panel screen reads its application type, building id, inspection id
     * and building name from. Building 1001 and inspection 1 match the table name BLDG_1001_1 and
     * the preference key suffix _1001_1 used below. Callers that need another application type put
     * that extra again, which replaces the value under the same key.
     */
    private static Intent extras(Context app, Class<?> screen) {
        Intent i = new Intent(app, screen);
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", "FireScan");
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", "1001");
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", "1");
        i.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", "Harbor Office Tower");
        return i;
    }

    @Test
    public void panelEventsAreSyncedMatchedAndReassigned() throws Exception {
        // The StubServer is closed by try-with-resources when the test ends, whether it passes or
        // fails.
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            // the app's configuration names its id (F1), which panel events are stored under
            UltraScanXml config = new UltraScanXml();
            config.setAppName("FireScan");
            config.setAppId("F1");
            // The configuration row goes into the general database for the type, while devices and
            // panel events are read from the inspect database returned by createInspectInstance.
            GenericDBHelper.createInstance(app, "FireScan").insertSingleDatabaseRowNoAppId(UltraScanXml.class, config);
            InspectDBHelper db = GenericDBHelper.createInspectInstance(app, "FireScan");
            // The device table is created by hand with the columns the panel screens read; its
            // name pairs the building id and inspection id from extras().
            db.getWritableDatabase().execSQL("CREATE TABLE [BLDG_1001_1] (inspectionid INT, buildingid TEXT, scannumber TEXT, "
                    + "devicetype TEXT, floor TEXT, direction TEXT, location TEXT, description TEXT, inspectiondate TEXT)");
            // scanned 2 s before the panel printed its first alarm (2024-06-01 10:05:02)
            db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_1] VALUES (1, '1001', 'SD-1', 'Smoke Detector', '1', 'N', 'Lobby', NULL, '2024-06-01 10:05:00')");
            // The pull station, scanned long before either alarm, is expected to end up with no
            // panel information after the sync, as asserted on the list below.
            db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_1] VALUES (1, '1001', 'PS-4', 'Pull Station', '1', NULL, 'Stair', NULL, '2024-06-01 09:00:00')");

            // setup() runs create, start and resume, so the buttons exist and their click handlers
            // are set before performClick.
            PanelScanActivity scan = Robolectric.buildActivity(PanelScanActivity.class, extras(app, PanelScanActivity.class)).setup().get();
            scan.findViewById(R.id.startInspectionButton).performClick();
            // Starting completes asynchronously, so the test polls the stored flag
            // PanelScanInspectionStarted_1001_1 until it turns true.
            waitFor(() -> scan.getBRSharedPreferenceBoolean("PanelScanInspectionStarted_1001_1", false));

            // once started, the sync is offered when the screen is opened again
            PanelScanActivity sync = Robolectric.buildActivity(PanelScanActivity.class, extras(app, PanelScanActivity.class)).setup().get();
            Button syncButton = sync.findViewById(R.id.syncInspectionButton);
            assertTrue(syncButton.isEnabled());
            syncButton.performClick();
            // Reconcile becoming enabled marks the end of the sync, so the stored events can be
            // read right after the wait.
            waitFor(() -> sync.findViewById(R.id.reconcileInspectionButton).isEnabled());

            List<PanelSpyRecord> events = db.getDatabaseListNoAppId(PanelSpyRecord.class);
            assertEquals(2, events.size());
            // The test does not rely on the order in which the database returns the two events, so
            // it picks the first alarm by its date string. That alarm is the one matched to SD-1,
            // scanned two seconds before it.
            PanelSpyRecord first = "20240601100502".equals(events.get(0).getDateString()) ? events.get(0) : events.get(1);
            assertEquals("SD-1", first.getScannumber());
            assertEquals("ALARM SMOKE DET L1D001 LOBBY", first.getPaneldata());

            sync.findViewById(R.id.reconcileInspectionButton).performClick();
            // Robolectric does not launch started activities itself, so the intent is taken from
            // the shadow and built into a real PanelListActivity.
            Intent toList = shadowOf(sync).getNextStartedActivity();
            PanelListActivity list = Robolectric.buildActivity(PanelListActivity.class, toList).setup().get();
            ListView devices = list.findViewById(R.id.listViewPanelList);
            PanelItem sd1 = null, ps4 = null;
            // Adapter order is not assumed, so each item is found by device id; a missing id
            // leaves its variable null and the assertions below then fail with a
            // NullPointerException.
            for (int p = 0; p < devices.getAdapter().getCount(); p++) {
                PanelItem item = (PanelItem) devices.getAdapter().getItem(p);
                if (item.getDeviceId().equals("SD-1")) sd1 = item;
                if (item.getDeviceId().equals("PS-4")) ps4 = item;
            }
            assertEquals("ALARM SMOKE DET L1D001 LOBBY", sd1.getPanelInformation());
            assertEquals("2024-06-01 10:05:02", sd1.getPanelDate());
            // A device without a matched event shows an empty string, not null, as its panel
            // information.
            assertEquals("", ps4.getPanelInformation());

            // the pull station takes the second alarm
            Intent toMatch = new Intent(extras(app, PanelMatchActivity.class)).putExtra("panelItem", ps4);
            // new Intent(Intent) copies the extras from extras(), and panelItem carries the PS-4
            // list item into the match screen.
            PanelMatchActivity match = Robolectric.buildActivity(PanelMatchActivity.class, toMatch).setup().get();
            ListView panelEvents = match.findViewById(R.id.listViewMatchItems);
            // populateItems creates the list's child views from its adapter, so performItemClick
            // has a row to click.
            shadowOf(panelEvents).populateItems();
            // The event without a scan number is the unassigned second alarm: position 0 is chosen
            // if its scan number is null, otherwise position 1. This expects one matched and one
            // unmatched event in the first two positions.
            int second = ((PanelSpyRecord) panelEvents.getAdapter().getItem(0)).getScannumber() == null ? 0 : 1;
            shadowOf(panelEvents).performItemClick(second);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            // Clicking an event opens a confirmation dialog whose positive button commits the
            // assignment; idling the main looper then lets work posted by that click run before
            // the database is read.
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Only the row carrying the second alarm's date string is checked; if no such row
            // exists, nothing is asserted here.
            for (PanelSpyRecord r : db.getDatabaseListNoAppId(PanelSpyRecord.class)) {
                if ("20240601101210".equals(r.getDateString())) assertEquals("PS-4", r.getScannumber());
            }
        }
    }

    @Test
    public void aDeviceWithoutATypeIsListedWithTheOthers() {
        // This test uses no StubServer and no configuration row, since it only opens the list
        // screen on seeded rows.
        Context app = RuntimeEnvironment.getApplication();
        InspectDBHelper db = GenericDBHelper.createInspectInstance(app, "SafetyScan");
        // The PanelSpyRecord table is created but stays empty; only device rows are inserted.
        db.createTable(PanelSpyRecord.class);
        db.getWritableDatabase().execSQL("CREATE TABLE [BLDG_1001_1] (inspectionid INT, buildingid TEXT, scannumber TEXT, "
                + "devicetype TEXT, floor TEXT, direction TEXT, location TEXT, description TEXT, inspectiondate TEXT)");
        // a device scanned before its type was set, then one with a type
        db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_1] VALUES (1, '1001', 'EL-1', NULL, '1', NULL, 'Hall', NULL, '2024-06-01 10:00:00')");
        db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_1] VALUES (1, '1001', 'EL-2', 'Exit Light', '1', NULL, 'Stair', NULL, '2024-06-01 09:00:00')");
        Intent open = extras(app, PanelListActivity.class).putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", "SafetyScan");
        PanelListActivity list = Robolectric.buildActivity(PanelListActivity.class, open).setup().get();
        ListView devices = list.findViewById(R.id.listViewPanelList);
        // Both devices are listed, and the item at position 0 is expected to be EL-1, whose NULL
        // device type is shown as an empty string.
        assertEquals(2, devices.getAdapter().getCount());
        assertEquals("", ((PanelItem) devices.getAdapter().getItem(0)).getDeviceType());
    }

    @Test
    public void aSecondSyncOnTheSameScreenStoresNoEventTwice() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            // SprinklerScan's own databases, apart from the FireScan ones of the test above
            UltraScanXml config = new UltraScanXml();
            config.setAppName("SprinklerScan");
            config.setAppId("S1");
            GenericDBHelper.createInstance(app, "SprinklerScan").insertSingleDatabaseRowNoAppId(UltraScanXml.class, config);
            InspectDBHelper db = GenericDBHelper.createInspectInstance(app, "SprinklerScan");
            // IF NOT EXISTS lets the create succeed when this type's inspect database already has
            // the table.
            db.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS [BLDG_1001_1] (inspectionid INT, buildingid TEXT, scannumber TEXT, "
                    + "devicetype TEXT, floor TEXT, direction TEXT, location TEXT, description TEXT, inspectiondate TEXT)");
            // The same intent, with its application type replaced, builds both screens below.
            Intent screen = extras(app, PanelScanActivity.class).putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", "SprinklerScan");

            PanelScanActivity scan = Robolectric.buildActivity(PanelScanActivity.class, screen).setup().get();
            scan.findViewById(R.id.startInspectionButton).performClick();
            waitFor(() -> scan.getBRSharedPreferenceBoolean("PanelScanInspectionStarted_1001_1", false));

            // the panel's two alarms are synced, then Sync is tapped again on the same screen
            PanelScanActivity sync = Robolectric.buildActivity(PanelScanActivity.class, screen).setup().get();
            Button reconcile = sync.findViewById(R.id.reconcileInspectionButton);
            for (int tap = 0; tap < 2; tap++) {
                // Reconcile is disabled by hand before each tap, so waiting for it to become
                // enabled waits for that tap's sync and not for the state left by the previous
                // one.
                reconcile.setEnabled(false);
                sync.findViewById(R.id.syncInspectionButton).performClick();
                waitFor(reconcile::isEnabled);
            }
            // Two events after two syncs: a second sync that stored events again would push the
            // count above two.
            assertEquals(2, db.getDatabaseListNoAppId(PanelSpyRecord.class).size());
        }
    }
}
