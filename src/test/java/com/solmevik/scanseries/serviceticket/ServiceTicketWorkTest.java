/*
 * Drives the service ticket screen under Robolectric on rows inserted through the base class's
 * database helper. The material and time helpers insert rows tied to a ticket id, and open()
 * starts ServiceTicketActivity for that ticket. Each UI test then types into a list field and
 * reads back both the on-screen total and the stored row, which shows that an edit is written to
 * the database as the text changes, with no separate save step. One test also covers the
 * deficiency page, the device picker's result and the fixed switch; another calls each adapter's
 * calculateTotal directly.
 */
package com.solmevik.scanseries.serviceticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.serviceticket.adapters.MyServiceTicketMaterialRecyclerViewAdapter;
import com.solmevik.scanseries.serviceticket.adapters.MyServiceTicketTimeRecyclerViewAdapter;
import com.solmevik.scanseries.serviceticket.db.ServiceTicket;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 3: working a ticket's materials, time and deficiencies; the totals and the minimum interval. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceTicketWorkTest extends ServiceTicketTestBase {

    /**
     * Inserts a material named "M1" with only its ticket id and price set; the quantity is left
     * for the test to type in, and the row comes back as the insert returns it.
     */
    private ServiceTicketMaterial material(int ticketId, String price) {
        ServiceTicketMaterial m = new ServiceTicketMaterial("M1");
        m.setServiceticketid(ticketId);
        m.setPrice(price);
        return db().insertSingleDatabaseRowNoAppId(ServiceTicketMaterial.class, m);
    }

    /**
     * Inserts a time row whose quantity is in minutes; rate and minimum interval are text, as the
     * entity's setters take them.
     */
    private ServiceTicketTime time(int ticketId, String rate, String minInterval, int minutes) {
        ServiceTicketTime t = new ServiceTicketTime("T1");
        t.setServiceticketid(ticketId);
        t.setRateperhour(rate);
        t.setMinintervalminutes(minInterval);
        t.setQuantity(minutes);
        return db().insertSingleDatabaseRowNoAppId(ServiceTicketTime.class, t);
    }

    /**
     * All three extras are set because the activity is opened as if from the device list with an
     * empty search; setup() runs the activity through create, start and resume before idle() is
     * called.
     */
    private Activity open(ServiceTicket ticket) {
        Intent i = intent(ServiceTicketActivity.class);
        i.putExtra(ServiceTicketActivity.SERVICETICKET_ID, ticket.getId());
        i.putExtra(ServiceTicketActivity.FROM_DEVICELIST, true);
        i.putExtra(ServiceTicketActivity.DEFAULT_SEARCH, "");
        Activity a = Robolectric.buildActivity(ServiceTicketActivity.class, i).setup().get();
        idle();
        return a;
    }

    @Test
    public void quantitiesAreSavedAndAFailedDeviceBecomesADeficiency() {
        ServiceTicket ticket = ticket("BLDG-1001");
        material(ticket.getId(), "2.50");
        // Builds the inspection table by hand so that a device row exists for the picker step to
        // look up.
        db().getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS [BLDG_1001_5] (scannumber TEXT, tested INTEGER, passed INTEGER, "
                + "deleted INTEGER, devicetype TEXT, service TEXT, comment TEXT, solution TEXT, floor TEXT, location TEXT)");
        // Row S-7 is tested (1), not passed (0) and not deleted (0), and its device type and
        // solution are the values later copied into the deficiency.
        db().getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_5] VALUES ('S-7', 1, 0, 0, 'Extinguisher', 'Inspected', "
                + "'Low pressure', 'Recharge', '2', 'Lobby')");
        Activity a = open(ticket);
        View root = a.getWindow().getDecorView();

        ((EditText) views(root, R.id.editTextQuantity).get(0)).setText("3");
        // 3 typed × price 2.50 gives 7.50, shown with a dollar sign and two decimals.
        assertEquals("$7.50", text(root, R.id.textViewTotal));
        // The typed text "3" is stored as the integer 3 on the material row.
        assertEquals(3, db().getDatabaseListFilteredNoAppId(ServiceTicketMaterial.class, "serviceticketid", ticket.getId()).get(0).getQuantity());

        // the deficiency page's add item opens the failed-device picker; its pick is added from the inspection
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.container)).setCurrentItem(ServiceTicketActivity.SERVICE_DISCREPANCY_FRAGMENT);
        idle();
        // On the deficiency page, the add menu item is expected to start the device picker rather
        // than add a row directly.
        shadowOf(a).clickMenuItem(R.id.menu_add_service_item);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals("com.solmevik.scanseries.deviceselect.DeviceListSelectListActivity", picker.getComponent().getClassName());
        // Returns the picker's result to the activity, as if the picker had finished with
        // RESULT_OK and scan number S-7; the extra key must match the one the activity reads.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("com.solmevik.ScanSeries.SCANNUMBER", "S-7"));
        idle();
        // The deficiency takes its fields from the inspection row whose scan number is S-7.
        ServiceTicketDiscrepancy d = db().getDatabaseListFilteredNoAppId(ServiceTicketDiscrepancy.class, "serviceticketid", ticket.getId()).get(0);
        assertEquals("Extinguisher", d.getDevicetype());
        assertEquals("Recharge", d.getSolution());

        // the fixed switch is saved with the row
        List<SwitchCompat> fixed = views(root, R.id.switchDeficiencyFixed);
        fixed.get(0).setChecked(true);
        // Checking the switch alone stores the value, and it is held as the text "true", not as a
        // boolean.
        assertEquals("true", db().getDatabaseListFilteredNoAppId(ServiceTicketDiscrepancy.class, "serviceticketid", ticket.getId()).get(0).getFixed());
    }

    @Test
    public void totalsAreQuantityTimesPriceAndMinutesTimesRateOverSixty() {
        ServiceTicketMaterial m = new ServiceTicketMaterial();
        m.setQuantity(3);
        m.setPrice("2.5");
        // The adapters are built with empty lists and null because calculateTotal reads only the
        // row it is given; price "2.5" still prints as "$7.50".
        assertEquals("$7.50", new MyServiceTicketMaterialRecyclerViewAdapter(APP, 1, new ArrayList<>(), null).calculateTotal(m));
        ServiceTicketTime t = new ServiceTicketTime();
        t.setQuantity(90);
        t.setRateperhour("60");
        // 90 minutes × 60 per hour ÷ 60 = 90.00.
        assertEquals("$90.00", new MyServiceTicketTimeRecyclerViewAdapter(new ArrayList<>(), null).calculateTotal(t));
    }

    @Test
    public void minutesBelowTheMinimumIntervalAreRaisedToIt() {
        ServiceTicket ticket = ticket("BLDG-1001");
        // Rate 60 per hour, a minimum of 15 minutes, and a starting quantity of 15.
        time(ticket.getId(), "60", "15", 15);
        Activity a = open(ticket);
        View root = a.getWindow().getDecorView();

        ((EditText) views(root, R.id.editTextMinutesQty).get(0)).setText("5");
        // 5 typed is below the minimum of 15, so the stored quantity is 15, not 5.
        assertEquals(15, db().getDatabaseListFilteredNoAppId(ServiceTicketTime.class, "serviceticketid", ticket.getId()).get(0).getQuantity());
        // The total uses the raised value: 15 × 60 ÷ 60 = 15.00.
        assertEquals("$15.00", text(root, R.id.textViewTimeTotal));
        // The toast's message is formatted with the minimum as the text "15".
        assertEquals(a.getString(R.string.minimum_quantity_required, "15"), ShadowToast.getTextOfLatestToast());

        ((EditText) views(root, R.id.editTextMinutesQty).get(0)).setText("90");
        // 90 is above the minimum, so it is stored as typed, and the total is 90 × 60 ÷ 60 =
        // 90.00.
        assertEquals(90, db().getDatabaseListFilteredNoAppId(ServiceTicketTime.class, "serviceticketid", ticket.getId()).get(0).getQuantity());
        assertEquals("$90.00", text(root, R.id.textViewTimeTotal));
    }
}
