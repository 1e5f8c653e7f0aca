/*
 * Builds a Robolectric fixture for tests of the device screens. setUpInspection parses the
 * application's configuration XML from the stub server's static data, saves it, and creates the
 * building's inspection table from the saved schema columns. addDevice then inserts rows into that
 * table. openEditor starts DeviceEditActivity on one of those rows, using the same extras that
 * intent() puts on every screen. setUpInspection has to run before addDevice and openEditor,
 * because both work on TABLE.
 */
package com.solmevik.scanseries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.UltraScanXMLHandler;
import com.solmevik.scanseries.db.UltraScanXml;
import com.solmevik.scanseries.db.schemacolumn;

import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.parsers.SAXParserFactory;

/** A FireScan building inspection as the building list leaves it: the app's configuration and the inspection table. */
abstract class DeviceTestSupport {
    static final String APP = "FireScan";
    static final String BUILDING = "2001";
    static final String INSPECTION = "7";
    /**
     * Built from the building and inspection ids, so every helper in the class reads and writes
     * this same table.
     */
    static final String TABLE = CommonDBUtils.BuildingTableName(BUILDING, INSPECTION);

    /** The application the inspection belongs to. */
    String app = APP;

    Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Resolved from app on each call, so if a subclass changes app, the change reaches both the
     * XML path and the database helpers.
     */
    InspectDBHelper inspectDb() {
        return GenericDBHelper.createInspectInstance(ctx(), app);
    }

    /** The configuration the server serves for FireScan, saved as the app saves a downloaded one, and the building's table. */
    void setUpInspection() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        UltraScanXMLHandler handler = new UltraScanXMLHandler();
        reader.setContentHandler(handler);
        try (FileInputStream in = new FileInputStream("stubs/server/data/static/" + app + ".xml")) {
            reader.parse(new InputSource(in));
        }
        UltraScanXml xml = handler.getUltraScanXMLData();
        // The configuration is saved before the id is read, because getMaxApplicationIdFromDB
        // reads it back from the database, and the schema columns are then listed for that id.
        xml.save(ctx());
        ScanDBHelper scan = GenericDBHelper.createInstance(ctx(), app);
        int applicationId = xml.getMaxApplicationIdFromDB(ctx(), app);
        List<schemacolumn> schema = scan.getDatabaseList(applicationId, schemacolumn.class);
        // The schema is built from the listed columns and then used to lay out TABLE.
        inspectDb().createBuildingInspectionTable(inspectDb().createInspectionSchema(schema, TABLE), TABLE);
    }

    /**
     * Inserts one device row keyed by column name. The inspection and building ids are always the
     * class constants, so the row belongs to this building's inspection.
     */
    void addDevice(String scanNumber, String deviceType, String floor) {
        HashMap<String, Object> device = new HashMap<>();
        device.put("scannumber", scanNumber);
        device.put("devicetype", deviceType);
        device.put("floor", floor);
        device.put("inspectionid", INSPECTION);
        device.put("buildingid", BUILDING);
        inspectDb().createDevice(TABLE, device);
    }

    Intent intent(Class<? extends Activity> screen) {
        Intent i = new Intent(ctx(), screen);
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", app);
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", BUILDING);
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", INSPECTION);
        i.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", "Main Office");
        return i;
    }

    /** The device record editor opened on a device, as the device list opens it. */
    DeviceEditActivity openEditor(String scanNumber) {
        Intent open = intent(DeviceEditActivity.class);
        open.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber);
        // The row id is looked up by scan number, so the device must already be in TABLE through
        // addDevice. setup() runs the activity through create, start and resume.
        open.putExtra("com.solmevik.ScanSeries.ROWID", inspectDb().getInspectionRowIDByScanNumber(TABLE, scanNumber));
        return org.robolectric.Robolectric.buildActivity(DeviceEditActivity.class, open).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 100 rounds of about 50 ms each, roughly five seconds. On timeout it
        // returns without throwing, so the caller's own assertion reports the failure.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        // One last idle lets work posted during the final check still run.
        idle();
    }
}
