/*
 * Robolectric tests that drive the forms module's screens end to end: form and inspection lists,
 * new inspections, page-by-page entry, comments, sync with a server, backup and restore, and the
 * control types of downloaded forms. Most tests seed the database with the BRFormsTestSupport
 * helpers (addForm, addElement, addInspection) or download forms from a StubServer held open in
 * try-with-resources, then start activities from intents and check the stored records. Background
 * work is awaited with waitFor, and tasks posted to the main looper are run with idle before
 * anything is asserted. Results between screens are handed back with receiveResult instead of
 * running the second screen to completion.
 */
package com.solmevik.brforms;

import static com.solmevik.brforms.BRFormsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.Inspection;
import com.solmevik.brforms.api.InspectionLink;
import com.solmevik.brforms.comments.InspectionCommentsActivityBR;
import com.solmevik.brforms.data.ListArchiveInspectionContent;
import com.solmevik.brforms.data.ListInspectionContent;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.DatabaseBackup;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.InspectionMainRecords;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.StubServer;
import com.solmevik.scanseries.db.CommentRecord;
import com.solmevik.scanseries.db.LocalDatabaseBackup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The six jobs of the forms module, each from its own screen, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class BRFormsJobsTest {
    /**
     * Application context, taken fresh in setUp for each test.
     */
    private Context ctx;
    private BRFormsDBHelper db;

    /**
     * Runs before each test so that Form_Def starts empty and no test sees forms left by another.
     */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        db = BRFormsDBHelper.createInstance(ctx);
        // The helper, and so its database, outlives a test: a download is awaited from no form on.
        if (db.tableExists(Form_Def.class)) db.getWritableDatabase().delete("Form_Def", null, null);
    }

    /** Job 1: the lists, and a new inspection from a form downloaded from the server's list. */
    @Test
    public void listsInspectionsAndStartsANewOne() throws Exception {
        // The server is closed when the block ends, also when an assertion fails inside it.
        try (StubServer s = new StubServer()) {
            // Signs in with this server's URL before the list is built, so the list's form request
            // goes to it.
            signIn(ctx, s.url);
            BRFormListActivity list = Robolectric.buildActivity(BRFormListActivity.class).setup().get();
            list.getFormList();
            // Form 101 counts as downloaded once all seven of its Form_Def rows are stored;
            // waitFor polls until then.
            waitFor("form 101", () -> db.getDatabaseListFiltered(Form_Def.class, "FormID", "101").size() == 7);

            // The last argument decides which list an inspection lands in: 0 here puts "Active"
            // among the active ones, 1 below puts "Old" in the archive.
            addInspection(ctx, 101, "Active", 0);
            addInspection(ctx, 101, "Old", 1);
            shadowOf(list).clickMenuItem(2);   // archived
            // Runs the list reload posted to the main looper, so ITEMS is current when read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Old", ListArchiveInspectionContent.ITEMS.get(0).formInspectionTitle);
            shadowOf(list).clickMenuItem(2);   // active
            shadowOf(Looper.getMainLooper()).idle();
            // Both checks are needed: the active list must hold "Active" and must not hold the
            // archived "Old".
            assertTrue(ListInspectionContent.ITEMS.stream().anyMatch(i -> i.formInspectionTitle.equals("Active")));
            assertTrue(ListInspectionContent.ITEMS.stream().noneMatch(i -> i.formInspectionTitle.equals("Old")));

            shadowOf(list).clickMenuItem(1);   // new
            // The same intent builds the picker and is passed to receiveResult later, which pairs
            // the picker's result with this request.
            Intent pick = shadowOf(list).getNextStartedActivity();
            NewFormListActivity forms = Robolectric.buildActivity(NewFormListActivity.class, pick).setup().get();
            // Steps through the displayed form rows until the one whose text1 contains "Hydrant",
            // whatever order the server's forms arrive in.
            int row = 0;
            while (!com.solmevik.brforms.data.ListFormsContent.ITEM_DISPLAY_FORMS_MAP.get(row).get("text1").contains("Hydrant")) row++;
            shadowOf(forms.getListView()).performItemClick(row);
            // Hands the picker's result to the list as the system would when the picker finishes,
            // which makes the list start the detail screen.
            shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(forms).getResultIntent());
            Intent detail = shadowOf(list).getNextStartedActivity();
            assertEquals(BRFormDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The chosen form's ID travels to the detail screen in this extra; 0 is only the
            // default when it is missing.
            assertEquals(101, detail.getIntExtra("com.solmevik.brforms.EXTRA_FORM_ID", 0));
        }
    }

    /** Job 2: a new inspection's header, linked to a FireScan inspection. */
    @Test
    public void savesHeaderAndInspectionLink() {
        // Form 101, version 1, seeded directly, so no server is needed here.
        addForm(ctx, 101, 1, "Hydrant Flow Test");
        Intent start = new Intent(ctx, BRFormDetailActivity.class)
                .putExtra("com.solmevik.brforms.EXTRA_FORM_ID", 101).putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 1);
        BRFormDetailActivity detail = Robolectric.buildActivity(BRFormDetailActivity.class, start).setup().get();
        // Built by hand with the extras BRLinkInspectionActivity returns, so the linking screen
        // itself is not run.
        Intent link = new Intent().putExtra(BRLinkInspectionActivity.EXTRA_INSPECTION_ID, 5)
                .putExtra(BRLinkInspectionActivity.EXTRA_BUILDING_ID, "1001")
                .putExtra(BRLinkInspectionActivity.EXTRA_BUILDING_NAME, "Harbor Office Tower")
                .putExtra(BRLinkInspectionActivity.EXTRA_APPID, "F1");
        // Delivered straight to the activity as if the linking screen had just returned this data.
        detail.onActivityResult(7, Activity.RESULT_OK, link);
        shadowOf(detail).clickMenuItem(R.id.action_start_form);

        // Starting the form saves the header and returns the new inspection's ID in the result
        // intent.
        Intent result = shadowOf(detail).getResultIntent();
        int id = result.getIntExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", 0);
        InspectionMainRecords record = db.getDatabaseListFiltered(InspectionMainRecords.class, "InspectionNumberID", String.valueOf(id)).get(0);
        // The building ID arrives as the string "1001" and is stored on the record as the number
        // 1001.
        assertEquals(1001, record.LinkBuildingID);
        // The link lives in the shared database, keyed by the forms inspection ID; the FireScan
        // inspection 5 is stored there as the string "5".
        InspectionLink saved = SharedDBHelper.createInstance(ctx)
                .getDatabaseListFiltered(InspectionLink.class, "formsinspectionid", String.valueOf(id)).get(0);
        assertEquals("5", saved.scanseriesinspectionid);
        assertEquals("F1", saved.appId);
    }

    /** Job 3: an answer typed on a page is saved when paging on; a signature is captured. */
    @Test
    public void fillsInAFormAndSigns() {
        addForm(ctx, 7, 1, "Walk-through");
        addElement(ctx, 7, 1, 3, "Location");
        addElement(ctx, 7, 2, 9, "Signature");
        // Only the inspection's ID is kept; it is passed to the item screen and used to read the
        // answers back.
        int id = addInspection(ctx, 7, "Lobby", 0).InspectionNumberID;
        Intent start = new Intent(ctx, BRItemActivity.class).putExtra("com.solmevik.brforms.EXTRA_FORM_ID", 7)
                .putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 1).putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", id);
        BRItemActivity items = Robolectric.buildActivity(BRItemActivity.class, start).setup().get();
        // Lets the pager build its first page before the answer field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) items.findViewById(R.id.editAnswer)).setText("North lobby");
        // Paging on saves the page being left, so element 1's answer is stored as soon as page 1
        // is shown.
        items.nextPage();
        assertEquals(1, items.getCurrentPage());
        // answer(ctx, id, 1) reads the stored answer of element 1 for this inspection.
        assertEquals("North lobby", answer(ctx, id, 1).AnswerString1);

        // Opens the signature pad for element 2 of the same inspection and form.
        Intent sign = new Intent(ctx, CaptureSignatureActivity.class).putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", id)
                .putExtra("com.solmevik.brforms.EXTRA_ELEMENT_ID", 2).putExtra("com.solmevik.brforms.EXTRA_FORM_ID", 7);
        CaptureSignatureActivity pad = Robolectric.buildActivity(CaptureSignatureActivity.class, sign).setup().get();
        ViewGroup box = pad.findViewById(R.id.llSignature);
        // The drawing view is the last child of llSignature; a down, move and up gesture on it
        // leaves a stroke from (5, 5) to (40, 30) to save.
        android.view.View view = box.getChildAt(box.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
        // Saving the signature stores its image bytes in element 2's AnswerBinary.
        pad.findViewById(R.id.getsign).performClick();
        assertTrue(answer(ctx, id, 2).AnswerBinary.length > 0);
    }

    /** Job 3, by swiping: the page left is saved, so an answer typed two pages back is stored. */
    @Test
    public void swipingOnSavesThePageLeft() {
        addForm(ctx, 11, 1, "Walk-through");
        // Three elements, so the pager has a page beyond the second to swipe to.
        for (int e = 1; e <= 3; e++) addElement(ctx, 11, e, 3, "Item " + e);
        int id = addInspection(ctx, 11, "Lobby", 0).InspectionNumberID;
        BRItemActivity items = openForm(ctx, 11, id);
        // answerPage types "Typed 0" on the first page, the text asserted below.
        answerPage(items);
        androidx.viewpager.widget.ViewPager pager = items.findViewById(R.id.view_pager);
        // setCurrentItem with smooth scrolling changes pages without the Next button, so the save
        // must come from the page change itself.
        pager.setCurrentItem(1, true);   // as a swipe ends
        pager.setCurrentItem(2, true);
        // Runs the page change callbacks that save the page left before the record is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Typed 0", answer(ctx, id, 1).AnswerString1);
    }

    /** Job 4: a comment entered in the editor is stored for the inspection. */
    @Test
    public void addsAComment() {
        // Inspection 12 is given only as an extra; no inspection record is seeded for it.
        Intent start = new Intent(ctx, InspectionCommentsActivityBR.class).putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", 12);
        InspectionCommentsActivityBR comments = Robolectric.buildActivity(InspectionCommentsActivityBR.class, start).setup().get();
        shadowOf(comments).clickMenuItem(R.id.menuAddComment);
        Intent editor = shadowOf(comments).getNextStartedActivity();
        // The editor is not run: its result is built by hand with the comment text and position
        // extras it would return.
        shadowOf(comments).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_COMMENT_POSITION_ID", -1).putExtra("EXTRA_COMMENT_STRING", "Cap missing"));
        // The comment is stored in the forms database's CommentRecord table under the inspection's
        // ID.
        CommentRecord stored = db.getDatabaseListFiltered(CommentRecord.class, "inspectionid", "12").get(0);
        assertEquals("Cap missing", stored.getComment());
    }

    /** Job 5: forms, search, download of a completed inspection and upload of a local one. */
    @Test
    public void syncsWithTheFormsServer() throws Exception {
        try (StubServer s = new StubServer()) {
            signIn(ctx, s.url);
            BRConnectActivity connect = Robolectric.buildActivity(BRConnectActivity.class).setup().get();
            connect.getForms(false);
            // Both checks are needed: the form's list entry and all seven of its definition rows
            // must be stored before searching.
            waitFor("forms", () -> db.getFormListEntry(101) != null && db.getDatabaseListFiltered(Form_Def.class, "FormID", "101").size() == 7);

            List<Inspection> found = new ArrayList<>();
            // The search reports its results through the callback; found::addAll collects them so
            // waitFor can see them arrive.
            connect.searchInspections("North", found::addAll);
            waitFor("search", () -> !found.isEmpty());
            connect.downloadInspection(found.get(0));
            // The downloaded inspection is found locally by its title.
            waitFor("download", () -> !db.getDatabaseListFiltered(InspectionMainRecords.class, "Title", "North lot hydrant").isEmpty());
            InspectionMainRecords local = db.getDatabaseListFiltered(InspectionMainRecords.class, "Title", "North lot hydrant").get(0);
            // Waiting for element 3's answer makes sure the download's answer records are written
            // before element 1 is checked.
            waitFor("records", () -> answer(ctx, local.InspectionNumberID, 3) != null);
            assertEquals("North parking lot", answer(ctx, local.InspectionNumberID, 1).AnswerString1);

            // Uploads the local copy; a SyncDateTime above 0 on its record marks the upload as
            // done.
            connect.sendInspections(Arrays.asList(local.InspectionNumberID));
            waitFor("upload", () -> db.getDatabaseListFiltered(InspectionMainRecords.class, "Title", "North lot hydrant").get(0).SyncDateTime > 0);
            List<Inspection> again = new ArrayList<>();
            connect.searchInspections("North", again::addAll);
            // The same search now finds two inspections, the downloaded one and the new upload.
            waitFor("search after upload", () -> again.size() == 2);
            // The server holds the upload (the newest) with the day it was started
            java.net.URLConnection get = new java.net.URL(s.url + "/api/?a=formInspectionGet&inspectionid=" + again.get(0).inspectionID).openConnection();
            // Requests the inspection directly from the server with the session the app stored for
            // "inspector".
            get.setRequestProperty("Cookie", "JSESSIONID=" + com.solmevik.scanseries.db.CommonDBUtils.getSessionfromDB(ctx, "inspector"));
            // The \A delimiter makes Scanner return the whole response body as a single token.
            String uploaded = new java.util.Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            // The body is passed as the failure message, and the start date is compared with
            // today's date in yyyy-MM-dd form.
            assertTrue(uploaded, uploaded.contains("<startdate>" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        }
    }

    /** Job 6: a local backup of the forms database holds its inspections; the scheduled backup is set again on boot. */
    @Test
    public void backsUpTheFormsDatabase() throws Exception {
        addForm(ctx, 6, 1, "Boiler room");
        addInspection(ctx, 6, "Basement", 0);
        // External storage must report mounted for the backup to be written to the card folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(DatabaseBackup.backupDB(ctx, true, true, false));
        // The backup folder holds one subfolder per day; the files of every subfolder are gathered
        // and the first is checked.
        File folder = new File(LocalDatabaseBackup.getSDCardFolder(ctx), "SolmeVikBackup/BRForms");
        List<File> found = new ArrayList<>();
        for (File day : folder.listFiles()) found.addAll(Arrays.asList(day.listFiles()));
        File gz = found.get(0);
        // Backup files are named briBackupDB_ followed by a stamp and end in .gz.
        assertTrue(gz.getName().startsWith("briBackupDB_") && gz.getName().endsWith(".gz"));
        // The Backup screen lists it; a tap opens it on the restore screen, which shows its inspection.
        BRFormListActivity list = Robolectric.buildActivity(BRFormListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(4);
        BackupActivity backups = Robolectric.buildActivity(BackupActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf((android.widget.ListView) backups.findViewById(R.id.listBackups)).performItemClick(0);
        Intent restore = shadowOf(backups).getNextStartedActivity();
        // The tapped row hands the backup's path to the restore screen in the filePath extra.
        assertEquals(gz.getPath(), restore.getStringExtra("filePath"));
        BackupRestoreActivity shown = Robolectric.buildActivity(BackupRestoreActivity.class, restore).setup().get();
        android.widget.ListAdapter inBackup = ((android.widget.ListView) shown.findViewById(R.id.listBackupRestoreBuildings)).getAdapter();
        // The restore screen shows each inspection as title followed by its ID in brackets, here
        // "Basement [ID-Basement]".
        assertEquals("Basement [ID-Basement]", ((java.util.Map<?, ?>) inBackup.getItem(0)).get("text1"));

        // After a restart the receiver schedules the backup service again.
        new com.solmevik.brforms.db.BRBackupAlarmResetReceiver().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The next scheduled alarm's PendingIntent must target LocalDatabaseBackupService.
        android.app.AlarmManager alarms = (android.app.AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        assertEquals(com.solmevik.brforms.db.LocalDatabaseBackupService.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    /** A cloud backup is listed once, also when the Backup screen turns while the list is fetched, and is left until it arrives. */
    @Test
    public void listsACloudBackupOnceAfterTheScreenTurns() throws Exception {
        try (StubServer s = new StubServer()) {
            com.solmevik.scanseries.StubLogin.signIn(s, ctx, "inspector");
            // The file is named with the current time in MMddyyyyHHmmss form and holds a single
            // byte, enough for an upload to list.
            String name = "briBackupDB_" + new java.text.SimpleDateFormat("MMddyyyyHHmmss").format(new java.util.Date()) + ".gz";
            File file = new File(ctx.getCacheDir(), name);
            java.nio.file.Files.write(file.toPath(), new byte[1]);
            // Uploads the backup to the cloud URL and waits up to 20 seconds for the task to
            // report "success".
            assertEquals("success", new com.solmevik.scanseries.api.UploadBackupAsyncTask(ctx, "bri", true, "cloud").execute(
                    com.solmevik.scanseries.SSConstants.CLOUD_BASE_URL + com.solmevik.scanseries.SSConstants.CLOUD_BACKUP_URL, name, file.getPath(), "bri")
                    .get(20, java.util.concurrent.TimeUnit.SECONDS));
            // AsyncTasks now queue on this executor and do not run until runAll, so the list fetch
            // is still pending while the screen is turned.
            org.robolectric.android.util.concurrent.PausedExecutorService background =
                    new org.robolectric.android.util.concurrent.PausedExecutorService();
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background);
            // setup, recreate, pause and stop leave fetches pending from both the first and the
            // recreated activity.
            org.robolectric.android.controller.ActivityController<BackupActivity> screen =
                    Robolectric.buildActivity(BackupActivity.class).setup().recreate().pause().stop();
            // Runs every queued fetch while the screen is stopped; idle then delivers their
            // results on the main thread.
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            BackupActivity backups = screen.start().resume().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Two fetches finished, but the one cloud backup must appear as exactly one row.
            assertEquals(1, ((android.widget.ListView) backups.findViewById(R.id.listBackups)).getAdapter().getCount());
        }
    }

    /** Job 1: an inspection archived from the list leaves it; restored from the archive, it leaves that. */
    @Test
    public void archivingAndRestoringUpdateTheListShown() {
        addForm(ctx, 13, 1, "Roof");
        int id = addInspection(ctx, 13, "Attic", 0).InspectionNumberID;
        BRFormListActivity list = Robolectric.buildActivity(BRFormListActivity.class).setup().get();
        // Long-clicking an inspection opens the dialog whose items are picked below.
        list.onFragmentInteractionLongClick(id, "Roof", "Attic", "");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // Archive
        shadowOf(Looper.getMainLooper()).idle();
        // The archived inspection must be gone from the active list once the reload has run.
        assertTrue(ListInspectionContent.ITEMS.stream().noneMatch(i -> i.inspectionId == id));
        shadowOf(list).clickMenuItem(2);   // archived
        shadowOf(Looper.getMainLooper()).idle();
        list.onFragmentInteractionLongClick(id, "Roof", "Attic", "");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // Restore
        shadowOf(Looper.getMainLooper()).idle();
        // After Restore, the inspection must be gone from the archive list.
        assertTrue(ListArchiveInspectionContent.ITEMS.stream().noneMatch(i -> i.inspectionId == id));
    }

    /** Job 7: form 101 from the server, page by page with Next and Previous; the combo's value is picked from its list. */
    @Test
    public void fillsInADownloadedFormWithTheButtons() throws Exception {
        try (StubServer s = new StubServer()) {
            // The server is only needed for the download; the rest of the test works on the stored
            // forms.
            downloadForms(ctx, s.url);
        }
        List<Form_Def> defs = db.getDatabaseListFiltered(Form_Def.class, "FormID", "101");
        // Form 101 has one required element and two with selection lists.
        assertEquals(1, defs.stream().filter(d -> d.requiredField).count());
        assertEquals(2, defs.stream().filter(d -> d.selectionList != null).count());

        int id = addInspection(ctx, 101, "Hydrant 4", 0).InspectionNumberID;
        BRItemActivity items = openForm(ctx, 101, id);
        // Five Next presses from page 0 reach page 5; Previous then Next land on 5 again, checking
        // that both buttons page.
        for (int page = 0; page < 5; page++) click(items, R.id.btnNext);
        click(items, R.id.btnPrevious);
        click(items, R.id.btnNext);
        assertEquals(5, items.getCurrentPage());   // the combo
        // The action button on the combo page starts ListHelperActivity with the combo's values.
        click(items, R.id.btnAction);
        Intent pick = shadowOf(items).getNextStartedActivity();
        com.solmevik.scanseries.ui.ListHelperActivity values = Robolectric.buildActivity(com.solmevik.scanseries.ui.ListHelperActivity.class, pick).setup().get();
        // Row 2 of the value list is picked; its value "80" must reach both the combo field and
        // the stored answer.
        shadowOf((android.widget.ListView) values.findViewById(com.solmevik.scanseries.R.id.listHelper)).performItemClick(2);
        shadowOf(items).receiveResult(pick, Activity.RESULT_OK, shadowOf(values).getResultIntent());
        assertEquals("80", ((EditText) page(items).findViewById(R.id.editAnswerCombo)).getText().toString());
        // Page 5 holds element 6: element IDs here are the page index plus one.
        assertEquals("80", answer(ctx, id, 6).AnswerString1);
        click(items, R.id.btnNext);
        click(items, R.id.btnNext);
        // Next on the last page finishes the activity.
        assertTrue(items.isFinishing());
    }

    /** Job 8: form 102 carries the other control types: each page takes an answer, and shows it again when reopened. */
    @Test
    public void fillsInEveryOtherControlType() throws Exception {
        try (StubServer s = new StubServer()) {
            downloadForms(ctx, s.url);
        }
        int id = addInspection(ctx, 102, "Pump house", 0).InspectionNumberID;
        BRItemActivity items = openForm(ctx, 102, id);
        List<String> shown = new ArrayList<>();
        // Pages are answered and recorded until Next on the last page finishes the activity.
        while (!items.isFinishing()) {
            answerPage(items);
            shown.add(text(page(items)));
            click(items, R.id.btnNext);
        }
        assertEquals(17, shown.size());   // 23 elements less 3 section titles, the table's 2 columns and its end

        // Reopened, each page must show the text recorded for it on the first pass, in the same
        // order.
        BRItemActivity again = openForm(ctx, 102, id);
        for (String before : shown) {
            assertEquals(before, text(page(again)));
            if (current(again) instanceof com.solmevik.brforms.controlfragments.BRItemTableFragment) {
                // Row 1 of a table page opens that row in its own item screen, whose first page
                // must show "Typed 0" and whose second must have Yes selected.
                shadowOf((android.widget.ListView) page(again).findViewById(android.R.id.list)).performItemClick(1);
                BRItemActivity row = open(shadowOf(again).getNextStartedActivity());
                assertEquals("Typed 0", ((EditText) page(row).findViewById(R.id.editAnswer)).getText().toString());
                click(row, R.id.btnNext);
                assertTrue(page(row).findViewById(R.id.yesButton).isSelected());
            }
            click(again, R.id.btnNext);
        }
    }

    /** Job 9: form 102's table lines its columns up; its photo page's image, shown before a photo exists, offers the camera when tapped, and Remove shows the placeholder again, also once reopened. */
    @Test
    public void tableLinesUpAndPhotoPageTakesATap() throws Exception {
        try (StubServer s = new StubServer()) {
            downloadForms(ctx, s.url);
        }
        // The camera feature and both drive permission preferences are set so that the image page
        // offers its sources.
        shadowOf(ctx.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        android.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("inspector_preference_has_doc_drive_permissions", true)
                .putBoolean("inspector_preference_has_doc_drive_upload_permissions", true).commit();
        int inspectionId = addInspection(ctx, 102, "Pump room", 0).InspectionNumberID;
        BRItemActivity items = openForm(ctx, 102, inspectionId);
        // Answers each page until the image page, checking table pages on the way.
        while (!(current(items) instanceof com.solmevik.brforms.controlfragments.BRItemImageEntryFragment)) {
            answerPage(items);
            if (current(items) instanceof com.solmevik.brforms.controlfragments.BRItemTableFragment) {
                shadowOf(Looper.getMainLooper()).idle();
                // The header row comes first and row 1 second; their first columns must start at
                // the same left edge.
                ViewGroup rows = page(items).findViewById(android.R.id.list);   // the header, then row 1
                assertEquals(rows.getChildAt(0).findViewById(R.id.tvTableItem1).getLeft(), rows.getChildAt(1).findViewById(R.id.tvTableItem1).getLeft());
            }
            click(items, R.id.btnNext);
        }
        // The image takes space on the page before any photo exists, so there is something to tap.
        assertTrue(page(items).findViewById(R.id.imageView).getHeight() > 0);
        click(items, R.id.imageView);
        // Item 0 of the source dialog is the camera, which must start an image capture intent.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // Camera
        Intent camera = shadowOf(items).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.widget.ImageView image = page(items).findViewById(R.id.imageView);
        // The camera result carries a 4 by 3 bitmap in the "data" extra, which the page must show
        // as a BitmapDrawable.
        shadowOf(items).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        click(items, R.id.imageView);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // Remove
        // Item 2, Remove, puts the placeholder drawable back.
        assertEquals(R.drawable.noimagehelveticanueu, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Reopening and paging to the image page checks that the removal was stored, not only
        // shown.
        BRItemActivity again = openForm(ctx, 102, inspectionId);
        while (!(current(again) instanceof com.solmevik.brforms.controlfragments.BRItemImageEntryFragment))
            click(again, R.id.btnNext);
        assertEquals(R.drawable.noimagehelveticanueu, shadowOf(((android.widget.ImageView) page(again).findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    /** Job 3: a multiple choice opened again ticks only what was chosen, though one item's text is part of another's. */
    @Test
    public void multipleChoiceOpenedAgainTicksOnlyWhatWasChosen() {
        addForm(ctx, 12, 1, "Devices");
        addElement(ctx, 12, 1, 6, "Present");
        // "Fire" is part of "Fire Alarm", which the reopened list must not confuse.
        db.getWritableDatabase().execSQL("UPDATE Form_Def SET selectionList = ? WHERE FormID = 12", new Object[]{"Fire,Fire Alarm,Smoke"});
        int id = addInspection(ctx, 12, "Lobby", 0).InspectionNumberID;
        BRItemActivity items = openForm(ctx, 12, id);
        // Ticking row 1 stores "Fire Alarm" alone in AnswerList.
        shadowOf((android.widget.ListView) page(items).findViewById(android.R.id.list)).performItemClick(1);   // Fire Alarm
        assertEquals("Fire Alarm", answer(ctx, id, 1).AnswerList);
        BRItemActivity again = openForm(ctx, 12, id);
        shadowOf((android.widget.ListView) page(again).findViewById(android.R.id.list)).performItemClick(2);   // Smoke
        // Ticking Smoke after reopening must give "Fire Alarm,Smoke"; had "Fire" been ticked on
        // reopening because its text is in "Fire Alarm", it would be "Fire,Fire Alarm,Smoke".
        assertEquals("Fire Alarm,Smoke", answer(ctx, id, 1).AnswerList);
    }
}
