/*
 * Holds shared state and helpers for the service-ticket tests: the app, building and inspection
 * constants, database access, intents carrying the extras the screens read, ticket creation, and
 * view lookups across a window's tree. A subclass may change building before creating tickets or
 * intents, and both pick up its current value.
 */
package com.solmevik.scanseries.serviceticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.UltraScanXml;
import com.solmevik.scanseries.serviceticket.db.ServiceTicket;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the service-ticket tests share: the inspection's extras, a ticket, view look-ups. */
abstract class ServiceTicketTestBase {
    static final String APP = "FireScan";
    static final String BUILDING = "1001";
    static final String INSPECTION = "5";
    /** The helpers keep their database between tests: a test that counts a building's tickets takes its own. */
    String building = BUILDING;

    Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    InspectDBHelper db() {
        return GenericDBHelper.createInspectInstance(ctx(), APP);
    }

    /** The extras the device list passes to every service-ticket screen (the app's configuration is loaded). */
    Intent intent(Class<? extends Activity> screen) {
        // Inserts a minimal configuration row, with name, app id F1 and language, only when none
        // is found. This keeps repeated calls from adding duplicates.
        if (GenericDBHelper.createInstance(ctx(), APP).getDatabaseConfig(APP, "en") == null) {
            UltraScanXml config = new UltraScanXml();
            config.setAppName(APP);
            config.setAppId("F1");
            config.setLanguage("EN");
            GenericDBHelper.createInstance(ctx(), APP).insertSingleDatabaseRowNoAppId(UltraScanXml.class, config);
        }
        Intent i = new Intent(ctx(), screen);
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", APP);
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", building);
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", INSPECTION);
        // The scan number is passed as empty.
        i.putExtra("com.solmevik.ScanSeries.SCANNUMBER", "");
        return i;
    }

    /**
     * Creates a ticket for the current building and inspection with app id F1, matching the
     * configuration row, and priority "3", and returns the row as inserted.
     */
    ServiceTicket ticket(String identifier) {
        ServiceTicket t = new ServiceTicket();
        t.setBuildingID(building);
        // INSPECTION is kept as a string for the intent extras and parsed here for the integer
        // column.
        t.setInspectionID(Integer.parseInt(INSPECTION));
        t.setAppID("F1");
        t.setIdentifier(identifier);
        t.setPriority("3");
        return db().insertSingleDatabaseRow(ServiceTicket.class, t, 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first from root, root included, collecting every view with the given id;
     * parents come before their children, and children in index order.
     */
    static <T extends View> List<T> views(View root, int id) {
        List<T> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View v, int id, List<T> found) {
        // The unchecked cast is left to the caller's declared type, so a wrong type fails where
        // the element is used.
        if (v.getId() == id) found.add((T) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    /**
     * Takes the first match; it throws if no view has the id or if that view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) views(root, id).get(0)).getText().toString();
    }
}
