/*
 * Exercises the service-ticket material and time catalogue. It covers the download from the stub
 * server into local tables, picking a material from the lookup into a ticket, saving a custom
 * material, the grouped material picker, and repeated searches in the flat lookup. Ticket
 * creation, intent extras, database access and looper idling come from the shared base class.
 * Where the server is not used, the tests seed the servicematerial table directly. Each test
 * checks the screen's row counts and result intent as well as the rows written to the database.
 */
package com.solmevik.scanseries.serviceticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.StubServer;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.serviceticket.ExpandableLookup.MaterialGroupActivity;
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial;
import com.solmevik.scanseries.serviceticket.db.ServiceTicket;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial;
import com.solmevik.scanseries.serviceticket.db.ServiceTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 4: the material and time catalogue from the server, picking an item, a custom material. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceTicketCatalogueTest extends ServiceTicketTestBase {

    /** Signed in as the login screen leaves it: the user, the server and the session. */
    private void signIn(StubServer s) throws Exception {
        // Writes the server URL and user name to the default preferences, logs in through the
        // stub's login URL, and stores the returned session id so the screen's download is made
        // under that session. commit() is synchronous, so the values are in place before the
        // activity reads them.
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putString("preference_apiurlconfiguration", s.url).putString("preference_username", "inspector").commit();
        try (InputStream in = new URL(s.url + "/api/?a=login&userid=inspector&password=secret").openStream()) {
            // The "\\A" delimiter makes Scanner return the whole reply as one token. The regex
            // captures the text between <jsessionid> and the next '<'.
            Matcher m = Pattern.compile("<jsessionid>([^<]+)<").matcher(new Scanner(in).useDelimiter("\\A").next());
            // Fails here, with a clear cause, if the login reply carries no session element.
            assertTrue(m.find());
            CommonDBUtils.saveSessionToDB(ctx(), "inspector", m.group(1));
        }
    }

    @Test
    public void theCatalogueIsDownloadedAndAPickIsAddedToTheTicket() throws Exception {
        ServiceTicket ticket = ticket("BLDG-1001");
        try (StubServer s = new StubServer()) {
            signIn(s);
            Intent i = intent(ServiceTicketActivity.class);
            i.putExtra(ServiceTicketActivity.SERVICETICKET_ID, ticket.getId());
            i.putExtra(ServiceTicketActivity.FROM_DEVICELIST, true);
            i.putExtra(ServiceTicketActivity.DEFAULT_SEARCH, "");
            Activity a = Robolectric.buildActivity(ServiceTicketActivity.class, i).setup().get();
            // The refresh item first asks for confirmation; pressing the dialog's positive button
            // starts the download.
            shadowOf(a).clickMenuItem(R.id.menu_refresh_time_materials);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Polls up to 100 times, 100 ms apart (about 10 seconds), until the time table exists
            // and holds two rows. The existence check comes first so the row query runs only once
            // the table is there.
            for (int n = 0; n < 100 && !(db().tableExists(ServiceTime.class)
                    && db().getDatabaseListNoAppId(ServiceTime.class).size() == 2); n++) {
                Thread.sleep(100);
                idle();
            }
            // The materials are checked only after the times are complete. The minimum interval is
            // stored as the string "15", not a number.
            assertEquals(3, db().getDatabaseListNoAppId(ServiceMaterial.class).size());
            assertEquals("15", db().getDatabaseListFilteredNoAppId(ServiceTime.class, "timeid", "T1").get(0).getMinintervalminutes());

            // the materials page's add item opens the material lookup; a tap copies the item to the ticket
            shadowOf(a).clickMenuItem(R.id.menu_add_service_item);
            // The add item starts the lookup through an intent, so the test takes that intent and
            // builds the lookup activity from it with the same extras.
            Intent lookup = shadowOf(a).getNextStartedActivity();
            Activity l = Robolectric.buildActivity(ServiceTicketServiceLookupActivity.class, lookup).setup().get();
            idle();
            // The list is found by searching the whole window tree for R.id.list and taking the
            // first match.
            RecyclerView list = (RecyclerView) views(l.getWindow().getDecorView(), R.id.list).get(0);
            assertEquals(3, list.getAdapter().getItemCount());
            // Tapping row 0 returns index 0 as SELECTED_ITEM and copies that material into the
            // ticket; the copy is checked after the server is closed.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(0, shadowOf(l).getResultIntent().getIntExtra(ServiceTicketServiceLookupActivity.SELECTED_ITEM, -1));
        }
        // The copied row keeps the catalogue's material id and its price as a string, and starts
        // with a quantity of 0.
        ServiceTicketMaterial picked = db().getDatabaseListFilteredNoAppId(ServiceTicketMaterial.class, "serviceticketid", ticket.getId()).get(0);
        assertEquals("M1", picked.getMaterialid());
        assertEquals("42.00", picked.getPrice());
        assertEquals(0, picked.getQuantity());
    }

    @Test
    public void aCustomMaterialIsAddedAndTheGroupedPickerAddsAChild() {
        ServiceTicket ticket = ticket("BLDG-1001");
        Intent i = intent(ServiceTicketMaterialAddCustomActivity.class);
        i.putExtra(ServiceTicketMaterialAddCustomActivity.SERVICETICKET_ID, ticket.getId());
        Activity a = Robolectric.buildActivity(ServiceTicketMaterialAddCustomActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.editDeviceType)).setText("Bell");
        ((EditText) a.findViewById(R.id.editTextManufacturer)).setText("Acme");
        // The first save has only device type and manufacturer, so it must write nothing and the
        // count must stay 0.
        shadowOf(a).clickMenuItem(R.id.menu_save_material);
        assertEquals(0L, db().getLongForRawQuery("SELECT COUNT(*) FROM serviceticketmaterial WHERE serviceticketid = " + ticket.getId()));  // model and description required
        ((EditText) a.findViewById(R.id.editTextModelNumber)).setText("B-6");
        ((EditText) a.findViewById(R.id.editTextMaterialDesc)).setText("6 inch bell");
        shadowOf(a).clickMenuItem(R.id.menu_save_material);
        // With all four fields filled, the save finishes the screen and the stored row carries the
        // typed description.
        assertTrue(a.isFinishing());
        assertEquals("6 inch bell", db().getDatabaseListFilteredNoAppId(ServiceTicketMaterial.class, "serviceticketid", ticket.getId()).get(0).getServicedescription());

        // the grouped picker: one group per device type, all expanded; a child tap adds it to the ticket
        db().getWritableDatabase().execSQL("DROP TABLE IF EXISTS servicematerial");
        // Each pair is a material id and its device type.
        for (String[] m : new String[][]{{"M1", "Bell"}, {"M2", "Horn"}, {"M3", "Horn"}}) {
            ServiceMaterial sm = new ServiceMaterial(m[0]);
            sm.setDevicetype(m[1]);
            db().insertSingleDatabaseRow(ServiceMaterial.class, sm, 1);
        }
        Intent g = intent(MaterialGroupActivity.class);
        g.putExtra(MaterialGroupActivity.SERVICETICKET_ID, ticket.getId());
        g.putExtra(MaterialGroupActivity.LOOKUP_TYPE, "Material");
        g.putExtra(MaterialGroupActivity.JSESSIONID, "");
        Activity ga = Robolectric.buildActivity(MaterialGroupActivity.class, g).setup().get();
        idle();
        RecyclerView groups = ga.findViewById(R.id.recyclerview);
        // Five rows: two group headers plus three children, since every group starts expanded.
        assertEquals(5, groups.getAdapter().getItemCount());
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();  // collapse "Bell"
        idle();
        // Collapsing Bell removes its one child, so the rows are Bell header (0), Horn header (1),
        // M2 (2), M3 (3).
        assertEquals(4, groups.getAdapter().getItemCount());
        groups.findViewHolderForAdapterPosition(3).itemView.performClick();  // Horn's second child
        assertEquals(0, shadowOf(ga).getResultIntent().getIntExtra(MaterialGroupActivity.SELECTED_ITEM, -1));
        // The pick is written to the ticket by the picker itself: exactly one M3 row for this
        // ticket.
        assertEquals(1L, db().getLongForRawQuery("SELECT COUNT(*) FROM serviceticketmaterial WHERE materialid = 'M3' AND serviceticketid = " + ticket.getId()));
    }

    @Test
    public void eachSearchOfTheMaterialLookupMatchesTheWholeCatalogue() throws Exception {
        ServiceTicket ticket = ticket("BLDG-1001");
        // The same three-row catalogue as in the grouped-picker test, so the search counts are
        // known.
        db().getWritableDatabase().execSQL("DROP TABLE IF EXISTS servicematerial");
        for (String[] m : new String[][]{{"M1", "Bell"}, {"M2", "Horn"}, {"M3", "Horn"}}) {
            ServiceMaterial sm = new ServiceMaterial(m[0]);
            sm.setDevicetype(m[1]);
            db().insertSingleDatabaseRow(ServiceMaterial.class, sm, 1);
        }
        Intent i = intent(ServiceTicketServiceLookupActivity.class);
        i.putExtra(ServiceTicketServiceLookupActivity.LOOKUP_TYPE, "Material");
        i.putExtra(ServiceTicketServiceLookupActivity.SERVICETICKET_ID, ticket.getId());
        ServiceTicketServiceLookupActivity l = Robolectric.buildActivity(ServiceTicketServiceLookupActivity.class, i).setup().get();
        idle();
        RecyclerView list = (RecyclerView) views(l.getWindow().getDecorView(), R.id.list).get(0);
        assertEquals(3, list.getAdapter().getItemCount());
        // a search, another one, then none: each is matched against all three materials
        String[] queries = {"horn", "bell", ""};
        // Expected counts per query: "horn" matches M2 and M3, giving 2; "bell" matches M1, giving
        // 1; the empty query restores all 3.
        int[] counts = {2, 1, 3};
        for (int q = 0; q < queries.length; q++) {
            l.onQueryTextChange(queries[q]);
            // Filtering may finish after onQueryTextChange returns. This polls up to 50 times, 50
            // ms apart, until the count matches. The assertion uses the query as its message, so a
            // failure names it.
            for (int n = 0; n < 50 && list.getAdapter().getItemCount() != counts[q]; n++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(queries[q], counts[q], list.getAdapter().getItemCount());
        }
    }
}
