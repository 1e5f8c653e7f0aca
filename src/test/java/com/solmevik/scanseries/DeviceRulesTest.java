/*
 * Tests the rules that the device screens depend on, each against an inspection that
 * DeviceTestSupport sets up with two devices before each test. The rules covered are barcode
 * length, how pass and fail results set the tested and passed columns, how the sort and filter
 * screen's saved filter shapes the device list, and how flow totals are computed and saved.
 * Screens are built with Robolectric, and results are fed straight into onActivityResult instead
 * of through the screens that would return them.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.solmevik.scanseries.data.DeviceListDevice;
import com.solmevik.scanseries.db.FlowChart;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.ui.ListHelperActivity;
import com.solmevik.scanseries.ui.ListHelperFavActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The rules the device jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest extends DeviceTestSupport {

    @Before
    public void inspection() throws Exception {
        setUpInspection();
        // SD1001 and PS2002 are the two devices that the list, filter and editor tests below
        // expect to find.
        addDevice("SD1001", "Smoke Detector", "1");
        addDevice("PS2002", "Pull Station", "2");
    }

    @Test
    public void aScanNumberNeedsFiveCharactersAndATypedOneFourAfterTrimming() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent(DeviceListActivity.class)).setup().get();
        // "AB12" has four characters and is rejected, while the five characters of "AB123" pass.
        assertFalse(DeviceEditActivity.validateBarcode("AB12", list));
        assertTrue(DeviceEditActivity.validateBarcode("AB123", list));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_itemEnterScan));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editScanNumberEdit)).setText("AB1");
        dialog.findViewById(R.id.btnEnterScanOk).performClick();
        idle();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void passAndFailResultsSetTestedAndPassed() {
        DeviceEditActivity editor = openEditor("SD1001");

        Intent pass = new Intent().putExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE", "Tested");
        // A pass result sets both tested and passed to "1" and saves the service named in its
        // extra.
        editor.onActivityResult(SSConstants.REQUEST_CODE_PASSACTIVITY, Activity.RESULT_OK, pass);
        HashMap<String, Object> saved = inspectDb().getInspectionByScanNumber(TABLE, "SD1001");
        assertEquals("1", saved.get("tested"));
        assertEquals("1", saved.get("passed"));
        assertEquals("Tested", saved.get("service"));

        // A fail result with no extras leaves tested at "1" and sets passed to "0".
        editor.onActivityResult(SSConstants.REQUEST_CODE_FAILOTHERACTIVITY, Activity.RESULT_OK, new Intent());
        saved = inspectDb().getInspectionByScanNumber(TABLE, "SD1001");
        assertEquals("1", saved.get("tested"));
        assertEquals("0", saved.get("passed"));
    }

    @Test
    public void theSortAndFilterScreenDecidesWhichDevicesTheListShowsAndInWhatOrder() throws Exception {
        // PS2002 is marked tested and not passed, so it alone matches the failed filter.
        inspectDb().updateInspection(TABLE, "PS2002", "tested", true);
        inspectDb().updateInspection(TABLE, "PS2002", "passed", false);
        DeviceListSortFilterActivity sortFilter = Robolectric.buildActivity(DeviceListSortFilterActivity.class,
                intent(DeviceListSortFilterActivity.class)).setup().get();
        idle();
        sortFilter.findViewById(R.id.button_failed).performClick();
        // The failed button stores this where clause in the preference that the device list reads
        // when it is built.
        assertEquals("ifnull(i.tested,0) = 1 and ifnull(i.passed,0) = 0 and ifnull(i.deleted,0) = 0",
                sortFilter.getBRSharedPreference("FireScan_preference_devicelistfilter", ""));
        ExpandableListAdapter failed = openList();
        assertEquals(1, failed.getGroupCount());
        assertEquals("PS2002", ((DeviceListDevice) failed.getChild(0, 0)).scannumber);

        sortFilter.findViewById(R.id.button_all).performClick();
        sortFilter.findViewById(R.id.button_devicelist_sort_desc).performClick();
        // After "all" and descending sort, both devices show up, one group each, and PS2002 sorts
        // first.
        ExpandableListAdapter all = openList();
        assertEquals(2, all.getGroupCount());
        assertEquals("PS2002", ((DeviceListDevice) all.getChild(0, 0)).scannumber);
    }

    /**
     * Builds a new device list so it applies the current filter preference. It waits until the
     * adapter has at least one group.
     */
    private ExpandableListAdapter openList() throws Exception {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent(DeviceListActivity.class)).setup().get();
        ExpandableListView view = list.findViewById(R.id.listDeviceList);
        waitFor(() -> view.getExpandableListAdapter().getGroupCount() > 0);
        return view.getExpandableListAdapter();
    }

    @Test
    public void theFlowOfPlayPipesIsAddedUpAndSavedWithTheDevice() {
        // 29.8 x coefficient x size squared x square root of the pitot reading
        assertEquals("730.1", new CalculateFlowItem("1", CalculateFlowActivity.PUMP_TEST_PLAY_PIPES, "2 1/2", "16", "0.98").total);
        // a hose monster reads its chart
        assertEquals("75", new CalculateFlowItem("1", CalculateFlowActivity.PUMP_TEST_HOSE_MONSTER, "1 1/8", "4", "").total);

        Intent open = intent(CalculateFlowActivity.class).putExtra(CalculateFlowActivity.EXTRA_FLOW_TYPE, CalculateFlowActivity.PUMP_TEST_PLAY_PIPES);
        CalculateFlowActivity calc = Robolectric.buildActivity(CalculateFlowActivity.class, open).setup().get();
        // Two play pipe rows with the same values add up to 2 × 730.1 = 1460.2. Back puts that
        // total in the result.
        pick(calc, 0, "size", "2 1/2");
        pick(calc, 0, "pitot", "16");
        pick(calc, 0, "coefficient", "0.98");
        pick(calc, 1, "size", "2 1/2");
        pick(calc, 1, "pitot", "16");
        pick(calc, 1, "coefficient", "0.98");
        calc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(calc).getResultIntent();
        assertEquals("1460.2", result.getStringExtra(CalculateFlowActivity.EXTRA_TOTAL_FLOW));

        DeviceEditActivity editor = openEditor("SD1001");
        // The flow result is saved with the device in its strattribute4 column.
        editor.onActivityResult(SSConstants.REQUEST_CODE_CALCFLOWACTIVITY, Activity.RESULT_OK, result);
        assertEquals("1460.2", inspectDb().getInspectionByScanNumber(TABLE, "SD1001").get("strattribute4"));
    }

    @Test
    public void aFavouriteServiceIsOfferedFirst() {
        ScanDBHelper scan = GenericDBHelper.createInstance(ctx(), APP);
        ListHelperFavActivity.createPriorityViewTablesIfNotExist(scan);
        // Tested is marked as a favourite in the favourites table that was created just above.
        scan.getWritableDatabase().execSQL("INSERT OR REPLACE INTO serviceset_favorite(id, favorite) SELECT rowid, 1 FROM serviceset WHERE name = ?",
                new Object[]{"Tested"});
        Intent open = intent(ListHelperFavActivity.class)
                .putExtra(ListHelperFavActivity.EXTRA_LISTHELPERTAG, "service")
                .putStringArrayListExtra(ListHelperFavActivity.EXTRA_LISTHELPERARRAY, new ArrayList<>(Arrays.asList("Inspected", "Cleaned", "Tested")));
        ListHelperFavActivity picker = Robolectric.buildActivity(ListHelperFavActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.listHelper);
        // Tested was third in the given list and is at position 1 once the picker is built.
        assertEquals("Tested", list.getAdapter().getItem(1));

        // Clicking that position returns Tested as the picker's result.
        shadowOf(list).performItemClick(1);
        assertEquals("Tested", shadowOf(picker).getResultIntent().getStringExtra(ListHelperFavActivity.EXTRA_LISTHELPERRESULT));
    }

    @Test
    public void aSprinklerDeviceRecordFillsTheFlowChartFromTheDischargeDeviceList() throws Exception {
        // A new inspection is set up for the sprinkler app, and the flow chart table must be
        // missing before the editor opens.
        app = "SprinklerScan";
        setUpInspection();
        addDevice("SP4004", "Sprinkler Head", "1");
        ScanDBHelper scan = GenericDBHelper.createInstance(ctx(), app);
        assertFalse(scan.tableExists(FlowChart.class));
        openEditor("SP4004");
        // Opening a sprinkler device record creates the flow chart table and fills it in the
        // background, so the test waits for rows.
        waitFor(() -> scan.tableExists(FlowChart.class) && scan.getDatabaseListNoAppId(FlowChart.class).size() > 0);
        assertTrue(scan.getDatabaseListNoAppId(FlowChart.class).size() > 0);
    }

    /** A pick from the list helper a flow row's button starts (request 24, tagged by field and row). */
    private static void pick(CalculateFlowActivity calc, int row, String field, String value) {
        // The extras carry the picked value, the field it fills, and the row index as the link id,
        // which together tell the calculator where the value goes.
        Intent data = new Intent()
                .putExtra(ListHelperActivity.EXTRA_LISTHELPERRESULT, value)
                .putExtra(ListHelperActivity.EXTRA_LISTHELPERTAG, field)
                .putExtra(ListHelperActivity.EXTRA_LISTHELPERLINKID, row);
        calc.onActivityResult(SSConstants.REQUEST_CODE_CALCFLOWACTIVITY, Activity.RESULT_OK, data);
    }

    /** A hose monster read at a high pitot for a small size, then set to size 4, has no chart value and adds nothing. */
    @Test
    public void aHoseMonsterSetToALargerSizeAfterAHighPitotAddsNothing() {
        Intent open = intent(CalculateFlowActivity.class).putExtra(CalculateFlowActivity.EXTRA_FLOW_TYPE, CalculateFlowActivity.PUMP_TEST_HOSE_MONSTER);
        CalculateFlowActivity calc = Robolectric.buildActivity(CalculateFlowActivity.class, open).setup().get();
        pick(calc, 0, "size", "1 1/8");
        pick(calc, 0, "pitot", "100");
        // At size 1 1/8, a pitot of 100 reads 374.0 from the chart.
        assertEquals("374.0", calc.getTotalFlow());
        // Changing the size to 4 with the same pitot gives no chart value, so the total drops to
        // 0.0.
        pick(calc, 0, "size", "4");
        assertEquals("0.0", calc.getTotalFlow());
    }
}
