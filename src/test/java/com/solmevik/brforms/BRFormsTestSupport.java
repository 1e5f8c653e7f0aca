package com.solmevik.brforms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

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

/** Shared steps of the forms tests: fresh databases, a signed-in user, stored forms, waiting. */
final class BRFormsTestSupport {
    private BRFormsTestSupport() {
    }

    /** The answer of one element of one inspection. */
    static com.solmevik.brforms.db.Form_Insp answer(Context ctx, int inspectionId, int elementId) {
        return com.solmevik.brforms.data.FormData.getFormData(ctx, inspectionId, elementId, 0);
    }

    /** Signs "inspector" in at the stand-in and points the API preference at it. */
    static void signIn(Context ctx, String url) throws Exception {
        String reply;
        try (InputStream in = new URL(url + "/api/?a=login&userid=inspector&password=secret").openStream()) {
            reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        String sid = reply.substring(reply.indexOf("<jsessionid>") + 12, reply.indexOf("</jsessionid>"));
        CommonDBUtils.saveSessionToDB(ctx, "inspector", sid);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("preference_apiurlconfiguration", url)
                .putString("preference_username", "inspector").commit();
    }

    /** Runs the main looper until cond holds (the tasks work on background threads). */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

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

    static InspectionMainRecords addInspection(Context ctx, int formId, String title, int deleted) {
        InspectionMainRecords r = new InspectionMainRecords();
        r.FormID = formId;
        r.Version = 1;
        r.Title = title;
        r.InspectionIdentifier = "ID-" + title;
        r.deleted = deleted;
        r.StartDateTime = System.currentTimeMillis();
        return BRFormsDBHelper.createInstance(ctx).insertSingleDatabaseRowNoAppId(InspectionMainRecords.class, r);
    }
}
