/*
 * Checks which screen the device list's service-ticket item opens as the inspection's ticket count
 * goes from zero to one to two. Setup parses the app's configuration XML from the stub server's
 * static files and saves it. It then builds the building's inspection table from the saved schema
 * and adds one device. Finally it grants the user the service-ticket permission in preferences.
 * Tickets are added through the edit screen between menu selections, so each selection sees one
 * more ticket.
 */
package com.solmevik.scanseries.serviceticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.solmevik.scanseries.DeviceListActivity;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.UltraScanXMLHandler;
import com.solmevik.scanseries.db.UltraScanXml;
import com.solmevik.scanseries.db.schemacolumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/** Job 1: the device list's service-ticket item opens the edit screen (none), the ticket (one) or the list (several). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceTicketFromDeviceListTest extends ServiceTicketTestBase {

    /**
     * Selects the service-ticket item and returns the class name of the activity it started. Each
     * call consumes one started intent, so calls must match selections one to one.
     */
    private String next(Activity list) {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.itemServiceTicket));
        return shadowOf(list).getNextStartedActivity().getComponent().getClassName();
    }

    /** A new ticket saved through the edit screen, as the user saves one. */
    private void newTicket() {
        Intent i = intent(ServiceTicketEditActivity.class);
        Activity edit = Robolectric.buildActivity(ServiceTicketEditActivity.class, i).setup().get();
        // Pressing home on the edit screen saves the new ticket, adding one ticket for the current
        // building and inspection.
        shadowOf(edit).clickMenuItem(android.R.id.home);
    }

    @Test
    public void theTicketItemOpensTheScreenForNoneOneOrSeveralTickets() throws Exception {
        building = "1003";
        // the app's configuration as downloaded at login, and the user's service-ticket permission
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        UltraScanXMLHandler handler = new UltraScanXMLHandler();
        reader.setContentHandler(handler);
        // The path is relative to the working directory and is named after the app constant.
        try (FileInputStream in = new FileInputStream("stubs/server/data/static/" + APP + ".xml")) {
            reader.parse(new InputSource(in));
        }
        UltraScanXml xml = handler.getUltraScanXMLData();
        xml.save(ctx());
        // Schema columns are read for the highest application id saved for the app and turned into
        // the inspection table's columns.
        List<schemacolumn> schema = GenericDBHelper.createInstance(ctx(), APP)
                .getDatabaseList(xml.getMaxApplicationIdFromDB(ctx(), APP), schemacolumn.class);
        String table = CommonDBUtils.BuildingTableName(building, INSPECTION);
        db().createBuildingInspectionTable(db().createInspectionSchema(schema, table), table);
        HashMap<String, Object> device = new HashMap<>();
        device.put("scannumber", "SD1001");
        device.put("devicetype", "Smoke Detector");
        device.put("inspectionid", INSPECTION);
        device.put("buildingid", building);
        db().createDevice(table, device);
        // The user name and the permission are written together; the permission key carries the
        // same user name as its prefix.
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putString("preference_username", "inspector")
                .putBoolean("inspector_preference_has_serviceticket_permissions", true).commit();

        Intent i = intent(DeviceListActivity.class);
        i.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", "Harbor Office");
        Activity list = Robolectric.buildActivity(DeviceListActivity.class, i).setup().get();
        idle();

        // No ticket opens the edit screen, one opens the ticket itself, two open the lookup list.
        assertEquals(ServiceTicketEditActivity.class.getName(), next(list));
        newTicket();
        assertEquals(ServiceTicketActivity.class.getName(), next(list));
        newTicket();
        assertEquals(ServiceTicketLookupActivity.class.getName(), next(list));
    }
}
