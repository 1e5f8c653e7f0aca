/*
 * Robolectric tests that pin down how the forms module behaves: which page fragment each element
 * type code maps to, how a section-skip answer changes the next page, that pages write their
 * answers to the database, that table rows create answers per column, and how XmlFormListParser
 * and XmlFormParser handle server replies. Each test builds its own form definitions and
 * inspections through the static helpers of BRFormsTestSupport. It then drives BRItemActivity with
 * clicks, idling the main looper so posted work has run before it asserts on views or stored rows.
 */
package com.solmevik.brforms;

import static com.solmevik.brforms.BRFormsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.XmlFormListParser;
import com.solmevik.brforms.controlfragments.*;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.Form_Insp;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BRFormsRulesTest {
    /**
     * Set fresh before each test; every helper takes it to reach the forms database and to start
     * activities.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void controlTypeDispatch() {
        // The index is the element type code, so expected[type] is the fragment class for that
        // code. Entries 0 to 2 are placeholders that the loop below skips. Several codes share one
        // class, for example 6 and 7 both give BRItemSelectionFragment, and 23, 24 and 25 are the
        // section-skip, status and table codes that the other tests use.
        Class<?>[] expected = {null, null, null, BRItemFreeEntryFragment.class, BRItemCheckboxFragment.class,
                BRItemYesNoFragment.class, BRItemSelectionFragment.class, BRItemSelectionFragment.class, BRItemComboFragment.class,
                BRItemSignatureFragment.class, BRItemDateFragment.class, BRItemDateFragment.class, BRItemFreeEntryFragment.class,
                BRItemCheckboxFragment.class, BRItemYesNoFragment.class, BRItemSelectionFragment.class, BRItemSelectionFragment.class,
                BRItemComboFragment.class, BRItemDateFragment.class, BRItemDateFragment.class, BRItemDateFragment.class,
                BRItemDateFragment.class, BRItemBarcodeFragment.class, BRItemSectionSkipFragment.class, BRItemStatusFragment.class,
                BRItemTableFragment.class};
        // Checks codes 3 through 25; the message carries the code so a failure names the type that
        // dispatched wrongly.
        for (int type = 3; type < expected.length; type++)
            assertEquals("type " + type, expected[type], BRItemFragment.newInstance(type).getClass());
        // Code 26 gets no fragment at all; the table test adds an element of this type after its
        // columns.
        assertNull(BRItemFragment.newInstance(26));
        assertEquals(BRItemImageEntryFragment.class, BRItemFragment.newInstance(28).getClass());
        // An unknown code such as 99 falls back to the free-entry page; code 27 is not checked
        // here.
        assertEquals(BRItemFreeEntryFragment.class, BRItemFragment.newInstance(99).getClass());
    }

    /** A section-skip answered "skip" jumps past the rest of its section to the next header. */
    @Test
    public void sectionSkip() {
        // Form 8: header (type 2), section skip (23), free entry (3), header, free entry.
        // addElement sets element order equal to element ID, so this is also the page order.
        addForm(ctx, 8, 1, "Sections");
        addElement(ctx, 8, 1, 2, "Pumps");
        addElement(ctx, 8, 2, 23, "Any pumps?");
        addElement(ctx, 8, 3, 3, "Pump model");
        addElement(ctx, 8, 4, 2, "Valves");
        addElement(ctx, 8, 5, 3, "Valve count");
        int id = addInspection(ctx, 8, "Plant", 0).InspectionNumberID;
        // Same extras that openForm builds; this test writes the intent out in full.
        Intent start = new Intent(ctx, BRItemActivity.class).putExtra("com.solmevik.brforms.EXTRA_FORM_ID", 8)
                .putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 1).putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", id);
        BRItemActivity items = Robolectric.buildActivity(BRItemActivity.class, start).setup().get();
        // Lets fragment transactions and posted loads finish before views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup goes through the activity, so it finds the first view with this id in the
        // whole hierarchy. With No, the page after page 0 becomes 2 instead of 1; tapping Yes
        // afterwards brings it back to 1, so the choice can be undone.
        items.findViewById(R.id.noButton).performClick();   // "No (skip section)"
        assertEquals(2, items.getNextPage(0));
        items.findViewById(R.id.yesButton).performClick();
        assertEquals(1, items.getNextPage(0));
    }

    /** A page stores what it shows: the yes/no button tapped, and a stored date when revisited and left by Next. */
    @Test
    public void pagesStoreWhatTheyShow() {
        // Form 10: yes/no (type 5), date (type 10), free entry (type 3).
        addForm(ctx, 10, 1, "Pump");
        addElement(ctx, 10, 1, 5, "Running?");
        addElement(ctx, 10, 2, 10, "Tested on");
        addElement(ctx, 10, 3, 3, "Note");
        int id = addInspection(ctx, 10, "Room", 0).InspectionNumberID;
        BRItemActivity items = openForm(ctx, 10, id);
        // Each tap overwrites the same answer row (element 1, sub-element 0), and click idles the
        // looper, so the read that follows sees the stored value.
        click(items, R.id.noButton);
        assertFalse(answer(ctx, id, 1).AnswerBoolean1);
        click(items, R.id.yesButton);
        assertTrue(answer(ctx, id, 1).AnswerBoolean1);
        // Moves to the date page; answerPage then works through the picker dialogs to store a
        // date.
        click(items, R.id.btnNext);
        answerPage(items);
        String date = answer(ctx, id, 2).AnswerDate1;
        // Only checks that some date was stored; its format is not asserted.
        assertTrue(date.length() > 0);
        // A new activity opens on the first page. The two Next taps reach the date page and then
        // leave it, which must keep the date stored earlier rather than write a new one.
        BRItemActivity again = openForm(ctx, 10, id);
        click(again, R.id.btnNext);
        click(again, R.id.btnNext);
        assertEquals(date, answer(ctx, id, 2).AnswerDate1);
    }

    /** "New row" adds one answer per table column, and the table lists one line per row. */
    @Test
    public void tableRows() {
        // Form 9: a table (type 25) with columns Location (free entry) and Charged (checkbox),
        // followed by a type-26 element with empty text.
        addForm(ctx, 9, 1, "Extinguishers");
        addElement(ctx, 9, 1, 25, "Units");
        addElement(ctx, 9, 2, 3, "Location");
        addElement(ctx, 9, 3, 4, "Charged");
        addElement(ctx, 9, 4, 26, "");
        int id = addInspection(ctx, 9, "Shop", 0).InspectionNumberID;
        Intent start = new Intent(ctx, BRItemActivity.class).putExtra("com.solmevik.brforms.EXTRA_FORM_ID", 9)
                .putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 1).putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", id);
        BRItemActivity items = Robolectric.buildActivity(BRItemActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each tap adds one row.
        items.findViewById(R.id.btnNewRow).performClick();
        items.findViewById(R.id.btnNewRow).performClick();
        ListView rows = items.findViewById(android.R.id.list);
        // The list's first line is a header, so two rows give a count of 3.
        assertEquals(3, rows.getAdapter().getCount());   // header + 2 rows
        // Row answers carry a SubElementID above 0: 2 rows × 2 columns = 4.
        assertEquals(4, BRFormsDBHelper.createInstance(ctx).getDatabaseListFiltered(Form_Insp.class, "InspectionNumberID", String.valueOf(id))
                .stream().filter(f -> f.SubElementID > 0).count());
    }

    /** The parsers match tags on localName: a reply's tags are found, and an error reply stops the parse. */
    @Test
    public void xmlParsersOnAServerReply() throws Exception {
        // A successful reply: error code 200 and a single form entry.
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><error>200 OK</error><formlist><form><formid>101</formid>"
                + "<version>1</version><title>Hydrant Flow Test</title><updateddate>2024-05-01 08:00:00</updateddate></form></formlist></response>";
        XmlFormListParser parser = new XmlFormListParser();
        // Cleared first so that the count below reflects only this parse.
        parser.getElementList().clear();
        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xr.setContentHandler(parser);
        xr.parse(new InputSource(new StringReader(reply)));
        assertEquals(1, parser.getElementList().size());
        assertEquals("Hydrant Flow Test", parser.getElementList().get(0).Title);

        // A fresh parser is swapped onto the same XMLReader, so the error string cannot come from
        // the first parse.
        XmlFormListParser failed = new XmlFormListParser();
        xr.setContentHandler(failed);
        try {
            // A non-200 error element ends the parse with a SAXException, and the parser keeps the
            // error text. The AssertionError is reached only if the parse returns normally.
            xr.parse(new InputSource(new StringReader("<response><error>402 Invalid Session</error></response>")));
            throw new AssertionError("no error");
        } catch (SAXException expected) {
            assertEquals("402 Invalid Session", failed.getErrorString());
        }
    }

    /** A reply laid out on indented lines parses as the same reply on one line. */
    @Test
    public void indentedServerReplyParses() throws Exception {
        // Whitespace text between tags must not end up in the values: FormID has to read exactly
        // "101", with no padding.
        String reply = "<response>\n  <error>200 OK</error>\n  <formlist>\n    <form>\n      <formid>101</formid>\n"
                + "      <version>1</version>\n      <title>Hydrant Flow Test</title>\n    </form>\n  </formlist>\n</response>";
        XmlFormListParser parser = new XmlFormListParser();
        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xr.setContentHandler(parser);
        xr.parse(new InputSource(new StringReader(reply)));
        assertEquals("101", parser.getElementList().get(0).FormID);
    }

    /** A form definition that stops on an empty number leaves no transaction open on the forms database. */
    @Test
    public void failedFormDefinitionEndsItsTransaction() throws Exception {
        // The parser and the assertion below share this helper, so they look at the same database.
        BRFormsDBHelper db = BRFormsDBHelper.createInstance(ctx);
        com.solmevik.brforms.api.XmlFormParser parser = new com.solmevik.brforms.api.XmlFormParser(ctx, db);
        // These are set directly; the parser reads the form number and version from this entry
        // while it stores the form.
        parser.currentFormListEntry = new com.solmevik.brforms.db.FormListEntry();
        parser.currentFormListEntry.FormID = "12";
        parser.currentFormListEntry.Version = "1";
        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xr.setContentHandler(parser);
        try {
            // The empty maxcharacters value makes number parsing throw. That NumberFormatException
            // escapes parse, and the empty catch also lets the test run on if nothing is thrown,
            // because only the transaction state is checked.
            xr.parse(new InputSource(new StringReader("<response><error>200 OK</error><form><formid>12</formid><elementlist>"
                    + "<element><id>1</id><type>3</type><order>1</order><maxcharacters></maxcharacters></element></elementlist></form></response>")));
        } catch (NumberFormatException expected) {
        }
        // False means that the transaction the parser began was ended on the failure path as well.
        assertFalse(db.getWritableDatabase().inTransaction());
    }
}
