/*
 * Covers the ticket lookup and the ticket edit screen. The lookup test seeds three tickets and
 * moves one to another inspection. It expects only the current inspection's two tickets, and a tap
 * must return the first one's id. The edit tests drive the screen's defaults, status list, note
 * screen and date and time pickers by feeding results back through Robolectric. They save with the
 * home item and read the stored row back. The last test also reopens the ticket and deletes it
 * together with its materials.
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
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.serviceticket.db.ServiceTicket;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Jobs 1 and 2: choosing the inspection's ticket; creating, editing and deleting a ticket header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceTicketHeaderTest extends ServiceTicketTestBase {

    @Test
    public void theLookupListsThisInspectionsTicketsAndReturnsThePick() {
        building = "1002";
        ServiceTicket first = ticket("BLDG-1001 first");
        ticket("BLDG-1001 second");
        ServiceTicket other = ticket("other inspection");
        // Inspection 6 differs from the base's inspection 5, so this ticket must drop out of the
        // list.
        other.setInspectionID(6);
        db().updateSingleDatabaseRow(ServiceTicket.class, other);

        Activity a = Robolectric.buildActivity(ServiceTicketLookupActivity.class, intent(ServiceTicketLookupActivity.class)).setup().get();
        idle();
        RecyclerView list = a.findViewById(R.id.serviceticket_select_fragment);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(a.isFinishing());
        // Row 0 is the first ticket inserted, and the result carries its database id; -1 would
        // mean no id was returned.
        assertEquals(first.getId(), shadowOf(a).getResultIntent().getIntExtra(ServiceTicketLookupActivity.SELECTED_ITEM, -1));
    }

    /**
     * Delivers a single ACTION_UP touch event at (0, 0), then drains the looper so whatever the
     * field starts, an activity or a dialog, is in place before the next step.
     */
    private static void tap(TextView field) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    @Test
    public void aNewTicketKeepsTheStatusItselfForTheUpload() {
        Intent i = intent(ServiceTicketEditActivity.class);
        i.putExtra(ServiceTicketEditActivity.FROM_DEVICELIST, true);
        FragmentActivity a = Robolectric.buildActivity(ServiceTicketEditActivity.class, i).setup().get();
        assertEquals("New", ((TextView) a.findViewById(R.id.editComboStatus)).getText().toString());
        // The default reason must begin with the fixed phrase followed by a non-space character;
        // only that prefix is checked, not the date text.
        assertTrue(((TextView) a.findViewById(R.id.editTextReason)).getText().toString().matches("From inspection on \\S.*"));

        // the status list offers the statuses; the pick is saved as it reads
        tap(a.findViewById(R.id.editComboStatus));
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("Select Status", pick.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTITLE"));
        assertEquals(java.util.Arrays.asList("New", "Complete"),
                pick.getStringArrayListExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERARRAY"));
        // Feeds "Complete" back as if the list helper had returned it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT", "Complete"));
        shadowOf(a).clickMenuItem(android.R.id.home);
        // The saved ticket's id comes back in the result intent; 0 is the fallback if it is
        // missing, which the lookup below would not find.
        int id = shadowOf(a).getResultIntent().getIntExtra(ServiceTicketEditActivity.SERVICETICKET_ID, 0);
        ServiceTicket saved = db().getDatabaseListFilteredNoAppId(ServiceTicket.class, "id", id).get(0);
        assertEquals("Complete", saved.getStatus());
        // A ticket made through the screen is stored with priority "3".
        assertEquals("3", saved.getPriority());
    }

    @Test
    public void aTicketIsCreatedEditedAndDeleted() {
        Intent i = intent(ServiceTicketEditActivity.class);
        i.putExtra(ServiceTicketEditActivity.FROM_DEVICELIST, true);
        FragmentActivity a = Robolectric.buildActivity(ServiceTicketEditActivity.class, i).setup().get();
        // With FROM_DEVICELIST set, the identifier is prefilled from the building id 1001 in the
        // extras.
        assertEquals("BLDG-1001", ((EditText) a.findViewById(R.id.editTextIdentifier)).getText().toString());
        ((EditText) a.findViewById(R.id.editTextCustomerPO)).setText("PO-77");

        // the reason is written in the note screen
        a.findViewById(R.id.editTextReason).performClick();
        Intent note = shadowOf(a).getNextStartedActivity();
        assertEquals("com.solmevik.brforms.util.NoteActivity", note.getComponent().getClassName());
        // EXTRA_NOTE_DB names the field the note fills, so the text lands in the reason.
        shadowOf(a).receiveResult(note, Activity.RESULT_OK, new Intent()
                .putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT", "Replace the bell")
                .putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_DB", "Reason"));

        // the end: a day of next year through the date picker, then the time picker
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        tap(a.findViewById(R.id.editTextEndDate));
        DialogFragment date = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("tagValue");
        ((android.app.DatePickerDialog) date.getDialog()).updateDate(year, Calendar.MARCH, 4);
        ((AlertDialog) date.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the date opens a time dialog; button1 is its positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        // The field shows month-day-year, such as 03-04-<year>, while the stored value checked
        // below is year-month-day.
        assertTrue(((TextView) a.findViewById(R.id.editTextEndDate)).getText().toString().startsWith("03-04-" + year));

        shadowOf(a).clickMenuItem(android.R.id.home);
        Intent result = shadowOf(a).getResultIntent();
        // IS_NEW is true because the intent carried no ticket id.
        assertTrue(result.getBooleanExtra(ServiceTicketEditActivity.IS_NEW, false));
        ServiceTicket saved = db().getDatabaseListFilteredNoAppId(ServiceTicket.class, "id", result.getIntExtra(ServiceTicketEditActivity.SERVICETICKET_ID, 0)).get(0);
        assertEquals("PO-77", saved.getCustomerPO());
        assertEquals("Replace the bell", saved.getReason());
        assertEquals("1001", saved.getBuildingID());
        assertTrue(saved.getEventEnd().startsWith(year + "-03-04"));

        // deleting it also deletes its materials and returns to the device list
        ServiceTicketMaterial m = new ServiceTicketMaterial();
        m.setServiceticketid(saved.getId());
        db().insertSingleDatabaseRowNoAppId(ServiceTicketMaterial.class, m);
        // Reusing the same intent with the saved id reopens the existing ticket instead of
        // creating one.
        i.putExtra(ServiceTicketEditActivity.SERVICETICKET_ID, saved.getId());
        a = Robolectric.buildActivity(ServiceTicketEditActivity.class, i).setup().get();
        assertEquals("PO-77", ((EditText) a.findViewById(R.id.editTextCustomerPO)).getText().toString());
        // Delete asks for confirmation first; the positive button carries it out.
        shadowOf(a).clickMenuItem(R.id.menu_delete_service_ticket);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0L, db().getLongForRawQuery("SELECT COUNT(*) FROM serviceticket WHERE id = " + saved.getId()));
        assertEquals(0L, db().getLongForRawQuery("SELECT COUNT(*) FROM serviceticketmaterial WHERE serviceticketid = " + saved.getId()));
        // After the delete, the screen returns to the device list.
        assertEquals("com.solmevik.scanseries.DeviceListActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
