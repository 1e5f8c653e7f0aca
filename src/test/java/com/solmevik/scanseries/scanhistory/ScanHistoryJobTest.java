/*
 * Drives the scan-history list screen under Robolectric against a local stub server, after a stub
 * login signs the user in. Each test starts the screen with only a scan number in the intent. It
 * polls until the tree's adapter has been filled by the lookup, then reads the adapter's flattened
 * row list. The first test checks the row order of app, building and device, and that toggling the
 * app row folds and reopens levels. The second checks the single message row shown for a number
 * with no history.
 */
package com.solmevik.scanseries.scanhistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.StubLogin;
import com.solmevik.scanseries.StubServer;
import com.solmevik.scanseries.scanhistory.multilevel.MultiLevelRecyclerView;
import com.solmevik.scanseries.scanhistory.xml.BuildingListEntry;
import com.solmevik.scanseries.scanhistory.xml.ScanHistoryDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 6: a device's number is looked up in every app the user may use; the buildings holding it
 * and its inspections there are shown as an opened tree, and a tap folds a level away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanHistoryJobTest {

    /**
     * Re-checks the condition every 50 ms and drains the main looper between checks. It gives up
     * with an AssertionError after about 20 seconds of wall-clock time.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Robolectric's main looper runs posted work only when idled, so without this the
            // adapter would never be set and the wait would always time out.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aDevicesHistoryIsShownPerAppAndBuilding() throws Exception {
        // Try-with-resources closes the stub server even when an assertion fails.
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(s, app, "inspector");
            Intent i = new Intent(app, ScanHistoryListActivity.class);
            // the device editor passes only the scan number
            i.putExtra("com.solmevik.ScanSeries.SCANNUMBER", "F0001");
            ScanHistoryListActivity a = Robolectric.buildActivity(ScanHistoryListActivity.class, i).setup().get();
            MultiLevelRecyclerView tree = a.findViewById(R.id.rv_list);
            // The adapter is null until the lookup delivers, so that is checked before its rows
            // are counted.
            waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() >= 3);

            ScanHistoryMultiLevelAdapter adapter = (ScanHistoryMultiLevelAdapter) tree.getAdapter();
            // The opened tree is one flat list: position 0 is the app, 1 the building, 2 the
            // device, so this number gives exactly three rows.
            assertEquals(3, adapter.getItemCount());
            ScanHistoryNode appNode = (ScanHistoryNode) adapter.getRecyclerViewItems().get(0);
            ScanHistoryNode buildingNode = (ScanHistoryNode) adapter.getRecyclerViewItems().get(1);
            ScanHistoryNode deviceNode = (ScanHistoryNode) adapter.getRecyclerViewItems().get(2);
            assertEquals("FireScan", ((BRApp) appNode.object).getName());
            assertEquals("1001", ((BuildingListEntry) buildingNode.object).getBuildingid());
            assertEquals("Smoke Detector", ((ScanHistoryDevice) deviceNode.object).getDeviceType());
            assertEquals("Acme Fire", ((ScanHistoryDevice) deviceNode.object).getManufacturer());
            assertEquals(2, adapter.getItemViewType(2));

            // a tap on the app row folds its buildings and inspections away
            tree.toggleItemsGroup(0);
            // Folding the app row hides both rows beneath it, leaving only the app row.
            assertEquals(1, adapter.getItemCount());
            // A second toggle brings back only the building row, so the count is 2 rather than the
            // original 3.
            tree.toggleItemsGroup(0);
            assertEquals(2, adapter.getItemCount());
        }
    }

    @Test
    public void aNumberWithNoHistorySaysSoWithTheNumber() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(s, app, "inspector");
            Intent i = new Intent(app, ScanHistoryListActivity.class).putExtra("com.solmevik.ScanSeries.SCANNUMBER", "Z9999");
            ScanHistoryListActivity a = Robolectric.buildActivity(ScanHistoryListActivity.class, i).setup().get();
            MultiLevelRecyclerView tree = a.findViewById(R.id.rv_list);
            // Any row will do, since a number with no history yields one message row.
            waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() > 0);
            assertEquals("No history found for Z9999",
                    ((ScanHistoryNode) ((ScanHistoryMultiLevelAdapter) tree.getAdapter()).getRecyclerViewItems().get(0)).text);
        }
    }
}
