/*
 * Checks a ticket's signatures screen. It seeds a technician row with a small PNG image and a
 * contact row with no image. The screen must show the technician's name, a signed date and a
 * signature view, and "not signed" for the contact. Typing the contact's name must update the
 * stored contact row at once. Tapping the contact area must start the capture screen with the
 * signature type and the ticket id.
 */
package com.solmevik.scanseries.serviceticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevik.brforms.util.SignatureView;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.serviceticket.db.ServiceTicket;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketSignature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/** Job 5: the technician's and the contact's signatures of a ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceTicketSignaturesTest extends ServiceTicketTestBase {

    /**
     * Builds a signature row with a fixed signing time and returns the row as inserted.
     */
    private ServiceTicketSignature signature(int ticketId, String type, String name, byte[] image) {
        ServiceTicketSignature s = new ServiceTicketSignature();
        s.setServiceticketid(ticketId);
        s.setType(type);
        s.setName(name);
        s.setSignature(image);
        s.setDatesigned("2026-03-04 10:30:00");
        return db().insertSingleDatabaseRow(ServiceTicketSignature.class, s, 1);
    }

    @Test
    public void storedSignaturesAreShownAndATapOpensTheCapture() {
        ServiceTicket ticket = ticket("BLDG-1001");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20x10 bitmap compressed to PNG gives real image bytes for the technician; the contact
        // row gets null and so counts as unsigned.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        signature(ticket.getId(), "technician", "Tess Tech", png.toByteArray());
        signature(ticket.getId(), "contact", "", null);

        Intent i = intent(ServiceTicketSignaturesActivity.class);
        i.putExtra("com.solmevik.scanseries.CaptureSignatureActivity.serviceTicketId", ticket.getId());
        Activity a = Robolectric.buildActivity(ServiceTicketSignaturesActivity.class, i).setup().get();
        idle();
        assertEquals("Tess Tech", ((EditText) a.findViewById(R.id.editTechName)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tvSignatureDateTech)).getText().toString().startsWith(a.getString(R.string.signed)));
        assertTrue(((LinearLayout) a.findViewById(R.id.llSignatureTech)).getChildAt(0) instanceof SignatureView);
        assertEquals(a.getString(R.string.notsigned), ((TextView) a.findViewById(R.id.tvSignatureDateContact)).getText().toString());

        // the contact's name is saved as it is typed
        ((EditText) a.findViewById(R.id.editContactName)).setText("Carl Contact");
        // Filters on ticket and type together, because a ticket has one row per signature type.
        HashMap<String, Object> contact = new HashMap<>();
        contact.put("serviceticketid", ticket.getId());
        contact.put("type", "contact");
        // The name reaches the database without any save action.
        assertEquals("Carl Contact", db().getDatabaseListMultiFilteredNoAppId(ServiceTicketSignature.class, contact).get(0).getName());

        a.findViewById(R.id.llSignatureContact).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals("com.solmevik.scanseries.CaptureSignatureActivity", capture.getComponent().getClassName());
        assertEquals("contact", capture.getStringExtra("com.solmevik.scanseries.CaptureSignatureActivity.signatureType"));
        assertEquals(ticket.getId(), capture.getIntExtra("com.solmevik.scanseries.CaptureSignatureActivity.serviceTicketId", 0));
    }
}
