/*
 * Checks, through Robolectric, the maintenance report and service summary screens against
 * inspection tables that each test builds itself. Each test creates a BLDG_<building>_<inspection>
 * table in the inspect database for one application type and fills it with devices. It then starts
 * the screen with intent extras that point at that building and inspection, and reads the rows off
 * the screen's expandable list adapter. A tap on a flat list position must start the matching
 * device list screen. The test then builds that screen from the captured intent and reads back its
 * first item.
 */
package com.solmevik.scanseries.maintenancereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.lookup;
import com.solmevik.scanseries.servicesummary.ServiceSummaryActivity;
import com.solmevik.scanseries.servicesummary.ServiceSummaryDeviceListActivity;
import com.solmevik.scanseries.servicesummary.ServiceSummaryItemListContent;
import com.solmevik.scanseries.widget.MaintenanceReportDetailInfo;
import com.solmevik.scanseries.widget.MaintenanceReportHeaderInfo;
import com.solmevik.scanseries.widget.ServiceSummaryDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Job 7: the maintenance report lists the extinguisher due for breakdown this year, and the
 * service summary lists the failed device; a tap on either row opens the list of those devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportsJobTest {

    /**
     * Starts a report screen for building 1001 and inspection 5 under SafetyScan, so it only finds
     * the table the first test created. It idles the main looper afterwards so that work posted
     * during setup has run before the caller reads the list.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", "SafetyScan");
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", "1001");
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", "5");
        T a = Robolectric.buildActivity(screen, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The table holds one extinguisher serviced six years back (FE-1, passed) and one serviced
     * this year that failed (FE-2, with a comment). The report should list only FE-1, and the
     * summary's failed group should list only FE-2.
     */
    @Test
    public void reportRowsOpenTheirDevices() {
        Context app = RuntimeEnvironment.getApplication();
        InspectDBHelper db = GenericDBHelper.createInspectInstance(app, "SafetyScan");
        // Dates are built from the current year so the due year stays fixed relative to the run.
        // For a year Y, FE-1's manufacture, service and hydro dates are all March 1 of Y-6.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String serviced = (year - 6) + "-03-01 00:00:00";
        db.getWritableDatabase().execSQL("CREATE TABLE [BLDG_1001_5] (scannumber TEXT, devicetype TEXT, type TEXT, size TEXT, "
                + "inspectiondate TEXT, manufacturedate TEXT, serviceddate TEXT, hydrodate TEXT, tested INTEGER, passed INTEGER, "
                + "deleted INTEGER, service TEXT, comment TEXT, solution TEXT, modelnumber TEXT, floor TEXT, direction TEXT, location TEXT, "
                + "description TEXT, areasuite TEXT)");
        // Columns in order: scannumber, devicetype, type, size, inspectiondate (NULL), the three
        // dates, tested, passed, deleted, service, comment, solution, model, floor, direction,
        // location, description, areasuite.
        db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_5] VALUES ('FE-1', 'Fire Extinguisher', 'A.B.C.', '10 lb', NULL, ?, ?, ?, 1, 1, 0, 'Annual', '', '', 'M1', '1', 'N', 'Lobby', NULL, NULL)",
                new Object[]{serviced, serviced, serviced});
        db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_5] VALUES ('FE-2', 'Fire Extinguisher', 'A.B.C.', '5 lb', NULL, ?, ?, ?, 1, 0, 0, 'Annual', 'Low pressure', 'Recharge', 'M1', '2', NULL, 'Hall', NULL, NULL)",
                new Object[]{year + "-01-01 00:00:00", year + "-01-01 00:00:00", year + "-01-01 00:00:00"});
        // Must run before the report screen opens, because the report reads the inspect database
        // this call prepares.
        MaintenanceReportActivity.createMaintenanceLookupTable(db);
        // the app's configuration tables (the service summary sorts sizes by their attribute set)
        GenericDBHelper.createInstance(app, "SafetyScan").createTable(lookup.class);

        // maintenance report: FE-1 (serviced six years ago) is due for breakdown this year
        MaintenanceReportActivity report = open(MaintenanceReportActivity.class);
        ExpandableListView list = report.findViewById(R.id.list);
        // Child 0 of each report group is a "Breakdown" title entry and the devices follow it, so
        // getDeviceList().size() - 1 counts the devices.
        MaintenanceReportHeaderInfo group = (MaintenanceReportHeaderInfo) list.getExpandableListAdapter().getGroup(0);
        assertEquals("Fire Extinguisher", group.getName());
        assertEquals("Breakdown", group.getDeviceList().get(0).getDevicetype());
        MaintenanceReportDetailInfo due = group.getDeviceList().get(1);
        // Size and type are joined as "size, type".
        assertEquals("10 lb, A.B.C.", due.getMaintenanceTypeSize(report));
        assertEquals(1, group.getDeviceList().size() - 1);
        // In flat positions the group header is 0, the Breakdown title is 1 and FE-1 is 2. This
        // only works while group 0 is shown expanded.
        list.performItemClick(null, 2, 0);
        Intent devices = shadowOf(report).getNextStartedActivity();
        assertEquals(MaintenanceDeviceListActivity.class.getName(), devices.getComponent().getClassName());
        // Devices travel as quoted scan numbers, comma-joined when there are several (see the last
        // test).
        assertEquals("'FE-1'", devices.getStringExtra(MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_DEVICELIST));
        assertEquals(String.valueOf(year), devices.getStringExtra(MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_YEAR));
        // Building the list screen from the captured intent fills
        // MaintenanceItemListContent.INSTANCE, which the next line reads.
        Robolectric.buildActivity(MaintenanceDeviceListActivity.class, devices).setup();
        // The location is floor, direction and location joined by spaces: "1", "N", "Lobby".
        assertEquals("1 N Lobby", MaintenanceItemListContent.INSTANCE.getITEMS().get(0).getLocation());

        // service summary: the failed group comes first, its device row opens FE-2
        ServiceSummaryActivity summary = open(ServiceSummaryActivity.class);
        ExpandableListView groups = summary.findViewById(R.id.list);
        // Group 0 is the failed group. Its first device entry sits at child index 1, the same
        // layout as the report.
        ServiceSummaryDetailInfo failed = (ServiceSummaryDetailInfo) groups.getExpandableListAdapter().getChild(0, 1);
        assertEquals("Low pressure", failed.getComment());
        groups.performItemClick(null, 2, 0);
        Intent failedDevices = shadowOf(summary).getNextStartedActivity();
        assertEquals(ServiceSummaryDeviceListActivity.class.getName(), failedDevices.getComponent().getClassName());
        assertEquals("'FE-2'", failedDevices.getStringExtra(
                "com.solmevik.scanseries.ServiceSummary.ServiceSummaryDeviceListActivity.EXTRA_MAINTENANCE_DEVICELIST"));
        // The second group also has a title child plus one entry, for FE-1.
        assertTrue(groups.getExpandableListAdapter().getChildrenCount(1) == 2);
        Robolectric.buildActivity(ServiceSummaryDeviceListActivity.class, failedDevices).setup();
        // Read back through the shared singleton that the device list screen filled during setup.
        assertEquals("FE-2", ServiceSummaryItemListContent.INSTANCE.getITEMS().get(0).getScannumber());
    }

    /** A five-year device (Fire Hose) with no hydro date does not stop the report: the other groups stay. */
    @Test
    public void fiveYearDeviceWithoutHydroDateKeepsTheReport() {
        // Uses FireScan so it gets its own cached helper and its own BLDG_1001_5 table, separate
        // from the SafetyScan one.
        Context app = RuntimeEnvironment.getApplication();
        InspectDBHelper db = GenericDBHelper.createInspectInstance(app, "FireScan");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String serviced = (year - 6) + "-03-01 00:00:00";
        // Only the columns the maintenance report reads are created.
        db.getWritableDatabase().execSQL("CREATE TABLE [BLDG_1001_5] (scannumber TEXT, devicetype TEXT, type TEXT, size TEXT, "
                + "inspectiondate TEXT, manufacturedate TEXT, serviceddate TEXT, hydrodate TEXT, tested INTEGER, passed INTEGER, deleted INTEGER)");
        db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_5] VALUES ('FE-1', 'Fire Extinguisher', 'A.B.C.', '10 lb', NULL, ?, ?, ?, 1, 1, 0)",
                new Object[]{serviced, serviced, serviced});
        // FH-1 has a manufacture date two years back, and its service and hydro dates are NULL.
        // That NULL hydro date is the case under test.
        db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_5] VALUES ('FH-1', 'Fire Hose', NULL, NULL, NULL, ?, NULL, NULL, 1, 1, 0)",
                new Object[]{(year - 2) + "-03-01 00:00:00"});
        MaintenanceReportActivity.createMaintenanceLookupTable(db);

        // the helpers are kept per application type for the whole class, so this case uses its own
        Intent i = new Intent(app, MaintenanceReportActivity.class);
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", "FireScan");
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", "1001");
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", "5");
        MaintenanceReportActivity report = Robolectric.buildActivity(MaintenanceReportActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = report.findViewById(R.id.list);
        // The extinguisher group must still be first, with its Breakdown title, even though the
        // hose row has no hydro date.
        MaintenanceReportHeaderInfo group = (MaintenanceReportHeaderInfo) list.getExpandableListAdapter().getGroup(0);
        assertEquals("Fire Extinguisher", group.getName());
        assertEquals("Breakdown", group.getDeviceList().get(0).getDevicetype());
    }

    /**
     * Uses building 1002, so its table does not clash with the BLDG_1001_5 table the first test
     * made for SafetyScan.
     */
    @Test
    public void aMergedFailedRowOpensEveryDeviceItCounts() {
        Context app = RuntimeEnvironment.getApplication();
        InspectDBHelper db = GenericDBHelper.createInspectInstance(app, "SafetyScan");
        db.getWritableDatabase().execSQL("CREATE TABLE [BLDG_1002_5] (scannumber TEXT, devicetype TEXT, type TEXT, size TEXT, "
                + "inspectiondate TEXT, manufacturedate TEXT, serviceddate TEXT, hydrodate TEXT, tested INTEGER, passed INTEGER, "
                + "deleted INTEGER, service TEXT, comment TEXT, solution TEXT, modelnumber TEXT, floor TEXT, direction TEXT, location TEXT, "
                + "description TEXT, areasuite TEXT)");
        // Both rows share devicetype, type, size and service but differ in comment and solution.
        // All dates are left NULL.
        db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1002_5] (scannumber, devicetype, type, size, tested, passed, deleted, service, comment, solution) "
                + "VALUES ('FE-3', 'Fire Extinguisher', 'A.B.C.', '5 lb', 1, 0, 0, 'Annual', 'Low pressure', 'Recharge'), "
                + "('FE-4', 'Fire Extinguisher', 'A.B.C.', '5 lb', 1, 0, 0, 'Annual', 'Damaged', 'Replace')");
        // The service summary needs the lookup table, as in the first test.
        GenericDBHelper.createInstance(app, "SafetyScan").createTable(lookup.class);

        // portrait: the two failed extinguishers with different comments share one row, and its tap lists both
        Intent i = new Intent(app, ServiceSummaryActivity.class);
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", "SafetyScan");
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", "1002");
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", "5");
        ServiceSummaryActivity summary = Robolectric.buildActivity(ServiceSummaryActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView groups = summary.findViewById(R.id.list);
        // The count comes back as a string. "2" means both failed rows were merged into one entry
        // even though their comments differ.
        assertEquals("2", ((ServiceSummaryDetailInfo) groups.getExpandableListAdapter().getChild(0, 1)).getCount());
        // Flat position 2 is the merged row (header 0, title 1), so the started intent must carry
        // both scan numbers.
        groups.performItemClick(null, 2, 0);
        assertEquals("'FE-3','FE-4'", shadowOf(summary).getNextStartedActivity().getStringExtra(
                "com.solmevik.scanseries.ServiceSummary.ServiceSummaryDeviceListActivity.EXTRA_MAINTENANCE_DEVICELIST"));
    }
}
