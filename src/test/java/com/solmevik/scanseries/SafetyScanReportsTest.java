/*
 * Seeds a SafetyScan inspection with extinguisher rows from extinguisher() and, in the second
 * test, an exit sign from the inherited addDevice. It opens the device list and then, through its
 * options menu, the maintenance report, the service summary and the inventory. Each of these is
 * built from the intent the list started. Both tests set app before calling setUpInspection.
 * waitFor and idle let background loading finish before any adapter is read. count and top support
 * the layout checks: one counts views with an id recursively, the other gives a view's vertical
 * position on screen.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solmevik.scanseries.maintenancereport.MaintenanceReportActivity;
import com.solmevik.scanseries.servicesummary.ServiceSummaryActivity;
import com.solmevik.scanseries.widget.MaintenanceReportDetailInfo;
import com.solmevik.scanseries.widget.MaintenanceReportHeaderInfo;
import com.solmevik.scanseries.widget.ServiceSummaryDetailInfo;
import com.solmevik.scanseries.widget.Inventory.InventoryContent;
import com.solmevik.scanseries.widget.Inventory.InventoryItemListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A SafetyScan building under the server's SafetyScan configuration, with a passed and a failed
 * extinguisher: the device list fills its screen, and its menu's maintenance report and service
 * summary list both devices.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyScanReportsTest extends DeviceTestSupport {

    /**
     * Builds one extinguisher row as a map from column to value and inserts it into TABLE for the
     * current inspection and building. The manufacture, service and hydro dates all take serviced,
     * so one argument sets the unit's age; passed is stored as 1 or 0, and tested is always 1.
     */
    private void extinguisher(String scanNumber, String size, boolean passed, String serviced, String comment) {
        HashMap<String, Object> device = new HashMap<>();
        device.put("scannumber", scanNumber);
        device.put("devicetype", "Fire Extinguisher");
        device.put("type", "A.B.C.");
        device.put("size", size);
        device.put("tested", 1);
        device.put("passed", passed ? 1 : 0);
        device.put("comment", comment);
        device.put("manufacturedate", serviced);
        device.put("serviceddate", serviced);
        device.put("hydrodate", serviced);
        device.put("inspectionid", INSPECTION);
        device.put("buildingid", BUILDING);
        inspectDb().createDevice(TABLE, device);
    }

    /**
     * Counts the views with the given id in the subtree rooted at v, including v, by depth-first
     * recursion over ViewGroup children; a view that is not a group counts only itself.
     */
    private static int count(View v, int id) {
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), id);
        return n;
    }

    /**
     * Returns the screen y coordinate of the view's top-left corner, which is the second element
     * of the array filled by getLocationOnScreen.
     */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void theDeviceListsReportsListItsPassedAndFailedDevices() throws Exception {
        app = "SafetyScan";
        setUpInspection();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Dates come from the current year, so the age gaps hold in any year: FE-1 was serviced
        // six years back and passed, and FE-2 was serviced early this year but failed with a
        // comment.
        extinguisher("FE-1", "10 lb", true, (year - 6) + "-03-01 00:00:00", "");
        extinguisher("FE-2", "5 lb", false, year + "-01-01 00:00:00", "Damaged");

        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent(DeviceListActivity.class)).setup().get();
        ExpandableListView devices = list.findViewById(R.id.listDeviceList);
        // The adapter fills asynchronously; waiting for at least one group keeps the title and
        // layout checks off an empty list.
        waitFor(() -> devices.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("Device List", list.getTitle().toString());
        // the devices start where the list's frame starts, and the empty-list texts are there once
        assertEquals(top(list.findViewById(R.id.frameDeviceListView)), top(devices));
        assertEquals(1, count(list.getWindow().getDecorView(), R.id.textNoDevicesFound));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.itemShowMaintenanceReport));
        Intent go = shadowOf(list).getNextStartedActivity();
        MaintenanceReportActivity report = Robolectric.buildActivity(MaintenanceReportActivity.class, go).setup().get();
        idle();
        assertEquals("Maintenance Report", report.getTitle().toString());
        MaintenanceReportHeaderInfo group = (MaintenanceReportHeaderInfo)
                ((ExpandableListView) report.findViewById(R.id.list)).getExpandableListAdapter().getGroup(0);
        assertEquals("Fire Extinguisher", group.getName());
        // The first group holds both extinguishers; index 1 is expected to be the 10 lb unit,
        // whose text joins size and type with a comma and a space.
        MaintenanceReportDetailInfo due = group.getDeviceList().get(1);
        assertEquals("10 lb, A.B.C.", due.getMaintenanceTypeSize(report));
        assertEquals(2, group.getDeviceList().size());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.itemShowServiceSummary));
        go = shadowOf(list).getNextStartedActivity();
        ServiceSummaryActivity summary = Robolectric.buildActivity(ServiceSummaryActivity.class, go).setup().get();
        idle();
        assertEquals("Service Summary", summary.getTitle().toString());
        ExpandableListAdapter groups = ((ExpandableListView) summary.findViewById(R.id.list)).getExpandableListAdapter();
        // The failed unit is expected as child 1 of group 0 and the passed unit as child 1 of
        // group 1; sizes, comments and counts come back as strings.
        ServiceSummaryDetailInfo failed = (ServiceSummaryDetailInfo) groups.getChild(0, 1);
        assertEquals("5 lb", failed.getSize());
        assertEquals("Damaged", failed.getComment());
        assertEquals("1", failed.getCount());
        ServiceSummaryDetailInfo passed = (ServiceSummaryDetailInfo) groups.getChild(1, 1);
        assertEquals("10 lb", passed.getSize());
        assertEquals("1", passed.getCount());
    }

    @Test
    public void theInventorySortedByCountListsEachDeviceTypeWithItsCount() throws Exception {
        app = "SafetyScan";
        setUpInspection();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        extinguisher("FE-1", "10 lb", true, year + "-01-01 00:00:00", "");
        extinguisher("FE-2", "5 lb", true, year + "-01-01 00:00:00", "");
        addDevice("EX-1", "Exit Sign", "1st Floor");

        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent(DeviceListActivity.class)).setup().get();
        // The sort preference is stored under its appSpecific key before the menu starts the
        // inventory, so the inventory finds it set when it opens.
        list.setBRSharedPreference(list.appSpecific("preference_inventory_sortitem"), "Count");
        list.onOptionsItemSelected(new RoboMenuItem(R.id.itemShowInventory));
        InventoryItemListActivity inventory = Robolectric.buildActivity(InventoryItemListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        StringBuilder shown = new StringBuilder();
        // InventoryContent.INSTANCE is read after idle, so its items are those loaded for this
        // inventory. Joining labels in list order also checks the sort: Exit Sign with 1 comes
        // before Fire Extinguisher with 2, which is ascending count.
        for (InventoryContent.InventoryItem item : InventoryContent.INSTANCE.getITEMS())
            shown.append(item.getLabel()).append(": ").append(item.getCount()).append("; ");
        assertEquals("Exit Sign: 1; Fire Extinguisher: 2; ", shown.toString());
        // The total of 3 is the two extinguishers plus the one exit sign.
        assertEquals("3", ((TextView) inventory.findViewById(R.id.tvTotalCount_inventory)).getText().toString());
    }
}
