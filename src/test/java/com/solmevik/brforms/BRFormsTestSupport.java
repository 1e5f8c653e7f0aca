/*
 * Static helpers shared by the forms tests: they store form entries, element definitions and
 * inspections directly in the forms database; sign a user in over HTTP and set the app's API
 * preferences; download forms through BRFormListActivity; and drive BRItemActivity pages. The page
 * helpers find the fragment shown by matching its item_index argument against the current page.
 * They then click or answer it according to its fragment class and idle the main looper so the
 * results are stored before the caller reads them. waitFor polls a condition for work done on
 * background threads.
 */
package com.solmevik.brforms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.controlfragments.*;

import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.FormListEntry;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.InspectionMainRecords;
import com.solmevik.scanseries.db.CommonDBUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the forms tests: fresh databases, a signed-in user, stored forms, waiting. */
final class BRFormsTestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private BRFormsTestSupport() {
    }

    /** The answer of one element of one inspection. */
    static com.solmevik.brforms.db.Form_Insp answer(Context ctx, int inspectionId, int elementId) {
        // Sub-element 0 selects the element's own answer rather than one belonging to a table row.
        return com.solmevik.brforms.data.FormData.getFormData(ctx, inspectionId, elementId, 0);
    }

    /** Signs "inspector" in at the stand-in and points the API preference at it. */
    static void signIn(Context ctx, String url) throws Exception {
        String reply;
        // Logs in with a plain GET. The "\\A" delimiter matches only at the start of input, so
        // next() returns the whole reply.
        try (InputStream in = new URL(url + "/api/?a=login&userid=inspector&password=secret").openStream()) {
            reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // 12 is the length of "<jsessionid>", so the substring starts at the value:
        // "<jsessionid>abc</jsessionid>" gives "abc".
        String sid = reply.substring(reply.indexOf("<jsessionid>") + 12, reply.indexOf("</jsessionid>"));
        // Stores the session and points the preferences at url; commit writes synchronously, so
        // the calls that follow see the new values.
        CommonDBUtils.saveSessionToDB(ctx, "inspector", sid);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("preference_apiurlconfiguration", url)
                .putString("preference_username", "inspector").commit();
    }

    /** Downloads the stand-in's forms 101 and 102 from the forms list screen. */
    static void downloadForms(Context ctx, String url) throws Exception {
        BRFormsDBHelper db = BRFormsDBHelper.createInstance(ctx);
        signIn(ctx, url);
        // getFormList starts the download on background threads, so the stored rows appear only
        // later.
        Robolectric.buildActivity(BRFormListActivity.class).setup().get().getFormList();
        // 7 and 23 are the element-definition counts expected for forms 101 and 102; the wait ends
        // only once both are fully stored.
        waitFor("forms", () -> db.getDatabaseListFiltered(Form_Def.class, "FormID", "101").size() == 7
                && db.getDatabaseListFiltered(Form_Def.class, "FormID", "102").size() == 23);
    }

    /** Runs the main looper until cond holds (the tasks work on background threads). */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        // 20-second deadline. Each pass runs posted main-thread work, then sleeps so that
        // background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /**
     * Stores a form list entry with fixed labels and the current time as its update date.
     */
    static void addForm(Context ctx, int formId, int version, String title) {
        FormListEntry form = new FormListEntry();
        form.FormID = String.valueOf(formId);
        form.Version = String.valueOf(version);
        form.Title = title;
        form.InspectionTitleLabel = "Site";
        form.InspectionIdentifierLabel = "No.";
        form.UpdatedDate = new Date();
        BRFormsDBHelper.createInstance(ctx).insertSingleDatabaseRowNoAppId(FormListEntry.class, form);
    }

    /**
     * The version is fixed at 1, matching the version extra that openForm sends. Element order
     * equals the element ID, so pages follow the IDs.
     */
    static void addElement(Context ctx, int formId, int elementId, int type, String text) {
        Form_Def def = new Form_Def();
        def.FormID = formId;
        def.Version = 1;
        def.elementID = elementId;
        def.elementOrder = elementId;
        def.elementType = type;
        def.elementString = text;
        BRFormsDBHelper.createInstance(ctx).insertSingleDatabaseRowNoAppId(Form_Def.class, def);
    }

    /**
     * Returns the stored record, whose InspectionNumberID the tests pass to openForm and answer.
     */
    static InspectionMainRecords addInspection(Context ctx, int formId, String title, int deleted) {
        InspectionMainRecords r = new InspectionMainRecords();
        r.FormID = formId;
        r.Version = 1;
        r.Title = title;
        r.InspectionIdentifier = "ID-" + title;
        r.deleted = deleted;
        r.StartDateTime = System.currentTimeMillis() / 1000;   // seconds, as the app stores it
        return BRFormsDBHelper.createInstance(ctx).insertSingleDatabaseRowNoAppId(InspectionMainRecords.class, r);
    }

    /** Opens an inspection's form on its first page. */
    static BRItemActivity openForm(Context ctx, int formId, int inspectionId) {
        Intent start = new Intent(ctx, BRItemActivity.class).putExtra("com.solmevik.brforms.EXTRA_FORM_ID", formId)
                .putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 1).putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", inspectionId);
        return open(start);
    }

    /**
     * Idles after setup so the first page's fragment is attached before the caller looks for it.
     */
    static BRItemActivity open(Intent start) {
        BRItemActivity items = Robolectric.buildActivity(BRItemActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    /** The fragment of the page shown. */
    static Fragment current(BRItemActivity items) {
        // The default of -1 never matches a page, so fragments without an item_index are skipped;
        // page() and click need a match.
        for (Fragment f : items.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("item_index", -1) == items.getCurrentPage()) return f;
        return null;
    }

    static View page(BRItemActivity items) {
        return current(items).getView();
    }

    /** Taps a view of the page shown. */
    static void click(BRItemActivity items, int id) {
        // Searches only the shown page's view, so an identical id on another page is not hit.
        page(items).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a page shows: its texts, the state of its buttons and the checked rows of its list. */
    static String text(View v) {
        // Depth first, children before the view's own state. A ListView adds its checked
        // positions, a TextView adds its text in braces, and a CompoundButton other than a
        // RadioButton adds its checked state, so a ticked checkbox labelled Yes gives "{Yes}true".
        // A selected view adds "*".
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        if (v instanceof ListView) b.append(((ListView) v).getCheckedItemPositions());
        if (v instanceof TextView) b.append('{').append(((TextView) v).getText()).append('}');
        if (v instanceof CompoundButton && !(v instanceof RadioButton)) b.append(((CompoundButton) v).isChecked());   // yes/no shows as selected
        return b.append(v.isSelected() ? "*" : "").toString();
    }

    /** Answers the page shown as a user would: picks, types, ticks, scans, or fills in a table row. */
    static void answerPage(BRItemActivity items) {
        Fragment f = current(items);
        View v = f.getView();
        // Violation types also get their switch turned on before the answer itself is given.
        if (BRItemFragment.isViolationFragment(f.getArguments().getInt(BRItemFragment.ARG_FORM_ELEMENT_TYPE)))
            ((Switch) v.findViewById(R.id.violationSwitch)).setChecked(true);
        if (f instanceof BRItemSelectionFragment || f instanceof BRItemStatusFragment) {
            // Position 1 is the second line of the list.
            shadowOf((ListView) v.findViewById(android.R.id.list)).performItemClick(1);
        } else if (f instanceof BRItemDateFragment) {
            v.findViewById(R.id.tvDate).performClick();
            Dialog picker;   // a date, or a time, or a date and then a time
            while ((picker = pickerShown()) != null) picker.findViewById(android.R.id.button1).performClick();
        } else if (f instanceof BRItemBarcodeFragment) {
            // Hands the scan result straight to the activity, as if a barcode had been read.
            items.itemScanned("FP-0042", "Code 39");
        } else if (f instanceof BRItemYesNoFragment || f instanceof BRItemSectionSkipFragment) {
            v.findViewById(R.id.yesButton).performClick();
        } else if (f instanceof BRItemCheckboxFragment) {
            v.findViewById(R.id.checkbox).performClick();
        } else if (f instanceof BRItemTableFragment) {
            // Adds a row and then taps list position 1, the first row after the header; this opens
            // a second BRItemActivity for that row. Its pages are answered recursively until it
            // finishes on its own.
            v.findViewById(R.id.btnNewRow).performClick();
            shadowOf((ListView) v.findViewById(android.R.id.list)).performItemClick(1);
            BRItemActivity row = open(shadowOf(items).getNextStartedActivity());
            while (!row.isFinishing()) {
                answerPage(row);
                click(row, R.id.btnNext);
            }
            ((BRItemTableFragment) f).setAnswer(v);   // as the table does when it shows again
        } else {
            // Combo pages use a different edit field. The page index in the text makes each typed
            // answer distinct, for example "Typed 3".
            EditText field = v.findViewById(f instanceof BRItemComboFragment ? R.id.editAnswerCombo : R.id.editAnswer);
            field.setText("Typed " + f.getArguments().getInt("item_index"));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the latest dialog only while it is still showing; a dismissed one counts as none.
     */
    private static Dialog pickerShown() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
