/*
 * Drives a device's record end to end: DeviceRecordSupport opens the record from the downloaded
 * device list. Each test then taps a row and builds the screen that row started, using the intent
 * the editor recorded. It sets values there and hands that screen's result back to the editor,
 * then reads the saved inspection row from the database. Most tests then open the record again to
 * check that the saved value is shown. The pass and fail image tests also feed photos or gallery
 * picks through the shadow package manager and content resolver.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.ui.FailOtherInspectionActivity;
import com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity;
import com.solmevik.scanseries.ui.ListHelperFavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** The device record's jobs, from the launcher through Harbor's device list to a device's record. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRecordJobTest extends DeviceRecordSupport {
    @Test
    public void theRecordListsItsRowsAndAPassIsSavedAndShownAgain() throws Exception {
        // open stores the new record in the editor field, and row, saved and started all read from
        // that field.
        open("F0002");
        RecyclerView rows = editor.findViewById(R.id.list);
        assertTrue(rows.getChildCount() > 0);
        assertEquals("F0002", ((TextView) row("Scan Number").findViewById(R.id.tvScanNumberEntry)).getText().toString());
        // Each of these three types must appear exactly once among the record's attributes, so a
        // second copy added by the app fails the count for that type.
        for (String type : new String[] {"scannumber", "devicetype", "passfail"}) // the app adds these rows itself, once
            assertEquals(type, 1, editor.listDeviceAttributes.stream().filter(a -> type.equals(a.getType())).count());
        row("passfail").findViewById(R.id.passButton).performClick();
        ActivityController<com.solmevik.scanseries.ui.PassInspectionActivity> pass = started(com.solmevik.scanseries.ui.PassInspectionActivity.class);
        // Back is pressed before giveBack so the pass screen sets the result that giveBack then
        // delivers to the editor.
        pass.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        giveBack(pass.get());
        // The inspection's passed column holds the string "1" once the pass result has been
        // handled.
        assertEquals("1", saved("F0002").get("passed"));

        // Opening the record again builds a new editor from the database, so the selected pass
        // button shows what was saved, not leftover view state.
        open("F0002");
        assertTrue(row("passfail").findViewById(R.id.passButton).isSelected());
    }

    @Test
    public void aPhotoTakenWhileThePassScreenWasRecreatedJoinsItsImages() throws Exception {
        // Registering a resolver for ACTION_IMAGE_CAPTURE lets the shadow package manager find a
        // camera app for the capture intent.
        ActivityController<com.solmevik.scanseries.ui.PassInspectionActivity> pass = passWithImages();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(pass.get().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps in a static cache the folders of the test that used it first; this test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it needs setAccessible, and get(null) reads it
        // without an instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        pass.get().findViewById(R.id.imageCaptureButton).performClick();
        // The first item of the image source dialog starts the capture activity whose request code
        // is read next.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        int request = shadowOf(pass.get()).getNextStartedActivityForResult().requestCode;
        // the camera app writes the photo into the file it was given, while the system recreates the screen
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pass.get().getCurrentPhotoPath())) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // recreate builds a new PassInspectionActivity instance, and the result below must reach
        // that new instance through the activity result registry by its request code.
        pass.recreate();
        pass.get().getActivityResultRegistry().dispatchResult(request, Activity.RESULT_OK, null);
        ListView images = pass.get().findViewById(R.id.imageList);
        // The image is added in the background, so the test waits for a row and then checks that
        // exactly one was added, not two.
        DeviceTestSupport.waitFor(() -> images.getAdapter().getCount() > 0);
        assertEquals(1, images.getAdapter().getCount());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // decodes as a device does, so a file that is no image gives no bitmap
    public void aGalleryPickThatIsNoImageAddsNoRowToThePassImages() throws Exception {
        com.solmevik.scanseries.ui.PassInspectionActivity pass = passWithImages().get();
        android.net.Uri text = android.net.Uri.parse("content://media/external/file/2");
        // The registered stream holds plain text bytes, so decoding it gives no bitmap under
        // native graphics.
        shadowOf(pass.getContentResolver()).registerInputStream(text, new java.io.ByteArrayInputStream("no image".getBytes()));
        pickFromGallery(pass, text);
        ListView images = pass.findViewById(R.id.imageList);
        // This gives background decoding time to add a row before the count is checked, and the
        // count must still be zero.
        DeviceTestSupport.waitFor(() -> images.getAdapter().getCount() > 0);
        assertEquals(0, images.getAdapter().getCount());
    }

    @Test
    public void aGalleryDocumentThatCannotBeOpenedLeavesThePassScreenRunning() throws Exception {
        com.solmevik.scanseries.ui.PassInspectionActivity pass = passWithImages().get();
        // The provider is registered under the media documents authority, so the picked document
        // URI resolves to NoFiles. NoFiles does not override openFile, so opening the document
        // fails.
        Robolectric.setupContentProvider(NoFiles.class, "com.android.providers.media.documents");
        pickFromGallery(pass, android.net.Uri.parse("content://com.android.providers.media.documents/document/image%3A42"));
        // The test passes when the screen is still alive after the idle, with no image row added.
        DeviceTestSupport.idle();
        assertEquals(0, ((ListView) pass.findViewById(R.id.imageList)).getAdapter().getCount());
    }

    @Test
    public void theDeviceTypePickerSavesTheChosenType() throws Exception {
        open("F0002");
        row("devicetype").performClick();
        ActivityController<HorzScrollWithListMenuActivity> picker = started(HorzScrollWithListMenuActivity.class);
        DeviceTestSupport.idle();
        android.view.ViewGroup panes = picker.get().findViewById(R.id.top);
        // The picker shows two panes: the first lists categories and the second lists the types of
        // the chosen category.
        assertEquals(2, panes.getChildCount());
        // Picking "Notification" in the first pane fills the second pane, which must happen before
        // "Horn Strobe" can be found there.
        pick(panes.getChildAt(0).findViewById(R.id.list), "Notification");
        pick(panes.getChildAt(1).findViewById(R.id.list), "Horn Strobe");
        giveBack(picker.get());
        assertEquals("Horn Strobe", saved("F0002").get("devicetype"));

        open("F0002");
        // The chosen type is read back from the row's detail text after the record is reopened.
        assertEquals("Horn Strobe", ((TextView) row("devicetype").findViewById(R.id.tvEntryDetailRow)).getText().toString());
    }

    @Test
    public void theLocationRowsFloorLookupListsTheFloorsAndSavesThePick() throws Exception {
        open("F0002");
        row("location").performClick();
        // Tapping the location row starts the quick entry summary screen, and its floor lookup
        // button starts a favourites picker.
        ActivityController<com.solmevik.scanseries.ui.QuickEntrySummaryActivity> location = started(com.solmevik.scanseries.ui.QuickEntrySummaryActivity.class);
        location.get().findViewById(R.id.btnFloorLookup).performClick();
        // pickFavourite hands the pick back to the location screen only. The floor is asserted as
        // saved without a giveBack to the editor.
        pickFavourite(location.get(), "2nd Floor");
        assertEquals("2nd Floor", saved("F0002").get("floor"));
    }

    @Test
    public void theManufacturerFavouritesPickerSavesTheChosenMaker() throws Exception {
        open("F0002");
        // The manufacturer row's action button starts the favourites picker, while a tap on the
        // row itself is not used here.
        row("manufacturer").findViewById(R.id.btnAction).performClick();
        ActivityController<ListHelperFavActivity> picker = started(ListHelperFavActivity.class);
        String maker = "Acme Fire";
        pick(picker.get().findViewById(R.id.listHelper), maker);
        giveBack(picker.get());
        assertEquals(maker, saved("F0002").get("manufacturer"));

        open("F0002");
        assertEquals(maker, ((TextView) row("manufacturer").findViewById(R.id.editComboEntryText)).getText().toString());
    }

    @Test
    public void theModelNumberRowShowsItsValueAndSavesAnEdit() throws Exception {
        open("F0001");
        // shown reads a TextView in the row found by label, so this checks both the label and the
        // stored value "SD-100".
        assertEquals("Model Number", shown("Model Number", R.id.tvEntryLabel));
        assertEquals("SD-100", shown("Model Number", R.id.editComboEntryText));
        ((TextView) row("Model Number").findViewById(R.id.editComboEntryText)).setText("SD-200");
        assertEquals("SD-200", saved("F0001").get("modelnumber"));
    }

    @Test
    public void anUnknownExtinguisherTypeIsSavedAtEachEdit() throws Exception {
        open("F0002");
        RecyclerView rows = editor.findViewById(R.id.list);
        // The attribute passed to the watcher has db and set both equal to "type", as the record's
        // rows would not supply for this device.
        com.solmevik.scanseries.db.deviceattribute type = new com.solmevik.scanseries.db.deviceattribute();
        type.setDb("type");
        type.setSet("type");
        AttributeTextWatcher watcher = new AttributeTextWatcher((DeviceAttributeRecyclerViewAdapter.ViewHolder6) rows.getChildViewHolder(row("manufacturer")),
                type, "SafetyScan", "Fire Extinguisher", editor);
        // Two edits go in one after the other, "Zqx" then "Zq". The saved value matches the
        // second, so each edit is saved and not only the first.
        for (String typed : new String[] {"Zqx", "Zq"}) watcher.afterTextChanged(new android.text.SpannableStringBuilder(typed));
        assertEquals("Zq", saved("F0002").get("manufacturer"));
    }

    @Test
    public void aFailWithAPickedCommentSolutionAndImageIsSavedAndShownAgain() throws Exception {
        open("F0001");
        // The document drive permissions are set before the fail button is tapped, so the fail
        // screen is built with them.
        android.preference.PreferenceManager.getDefaultSharedPreferences(editor).edit()
                .putBoolean("inspector_preference_has_doc_drive_plus_permissions", true)
                .putBoolean("inspector_preference_has_doc_drive_upload_permissions", true).commit();
        row("passfail").findViewById(R.id.failButton).performClick();
        ActivityController<FailOtherInspectionActivity> fail = started(FailOtherInspectionActivity.class);
        fail.get().findViewById(R.id.btnCommentLookup).performClick();
        // The comment and the solution each come from a favourites picker that the fail screen
        // starts and gets back through pickFavourite.
        pickFavourite(fail.get(), "Obstructed");
        fail.get().findViewById(R.id.btnSolutionLookup).performClick();
        pickFavourite(fail.get(), "Cleaned device");

        // an image from the gallery joins the device's images
        android.net.Uri photo = android.net.Uri.parse("content://media/external/images/1");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(fail.get().getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(png.toByteArray()));
        fail.get().findViewById(R.id.imageCaptureButton).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(fail.get()).receiveResult(shadowOf(fail.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The registered stream is a real 8 by 8 PNG, so the pick decodes and adds exactly one
        // image row.
        assertEquals(1, ((ListView) fail.get().findViewById(R.id.imageList)).getAdapter().getCount());

        fail.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        giveBack(fail.get());
        HashMap<String, Object> saved = saved("F0001");
        // A fail result saves passed as "0", together with the picked comment and solution.
        assertEquals("0", saved.get("passed"));
        assertEquals("Obstructed", saved.get("comment"));
        assertEquals("Cleaned device", saved.get("solution"));

        open("F0001");
        assertTrue(row("passfail").findViewById(R.id.failButton).isSelected());
        // Tapping fail again on the reopened record starts a new fail screen, which must show the
        // saved comment and the one saved image.
        row("passfail").findViewById(R.id.failButton).performClick();
        fail = started(FailOtherInspectionActivity.class);
        assertEquals("Obstructed", ((TextView) fail.get().findViewById(R.id.editComment)).getText().toString());
        assertEquals(1, ((ListView) fail.get().findViewById(R.id.imageList)).getAdapter().getCount());
    }

    @Test
    public void eachAttributeEditorOfTheControlPanelSavesItsValue() throws Exception {
        // F0003 is the control panel device whose record has every editor row used below. Each
        // screen is closed with back and handed back with giveBack before the next row is tapped.
        open("F0003");
        // address
        row("Address").performClick();
        ActivityController<com.solmevik.scanseries.ui.AddressActivity> address = started(com.solmevik.scanseries.ui.AddressActivity.class);
        ((TextView) address.get().findViewById(R.id.editZoneCircuit)).setText("Z2");
        ((TextView) address.get().findViewById(R.id.editAddress)).setText("017");
        back(address.get());
        giveBack(address.get());
        // system
        row("System").performClick();
        ActivityController<com.solmevik.scanseries.ui.SystemActivity> system = started(com.solmevik.scanseries.ui.SystemActivity.class);
        ((TextView) system.get().findViewById(R.id.editSystemTypeText)).setText("Wet");
        back(system.get());
        giveBack(system.get());
        // multi combo: the Color row's list
        row("multicombo").performClick();
        ActivityController<com.solmevik.scanseries.ui.MultiComboActivity> combo = started(com.solmevik.scanseries.ui.MultiComboActivity.class);
        ListView combos = combo.get().findViewById(R.id.listCombos);
        // A ListView creates its child views only when laid out, so it is measured and laid out
        // before getChildAt(0) is used.
        combos.measure(0, 0);
        combos.layout(0, 0, 480, 800);
        combos.getChildAt(0).findViewById(R.id.btnAction).performClick();
        Intent colors = shadowOf(combo.get()).getNextStartedActivityForResult().intent;
        // The colour list is built from the intent that the multi combo screen started, and its
        // result goes back to that screen, not to the editor.
        com.solmevik.scanseries.ui.ListHelperActivity colorList = Robolectric.buildActivity(com.solmevik.scanseries.ui.ListHelperActivity.class, colors).setup().get();
        pick(colorList.findViewById(R.id.listHelper), "Ivory");
        shadowOf(combo.get()).receiveResult(colors, shadowOf(colorList).getResultCode(), shadowOf(colorList).getResultIntent());
        back(combo.get());
        giveBack(combo.get());
        // date, check box, flow churn
        row("Last Service").performClick();
        DeviceTestSupport.idle();
        // The date row opens a dialog fragment tagged "tagValue", and the date picker is the
        // dialog inside it.
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ((androidx.fragment.app.DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("tagValue")).getDialog();
        // The month is zero based, so 4 is May, which gives the "2024-05-17" prefix checked for
        // serviceddate.
        date.updateDate(2024, 4, 17);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceTestSupport.idle();
        // notes, a photo from the gallery
        row("Panel Notes").performClick();
        ActivityController<com.solmevik.brforms.util.NoteActivity> note = started(com.solmevik.brforms.util.NoteActivity.class);
        ((TextView) note.get().findViewById(R.id.editNote)).setText("Battery date 2023");
        back(note.get());
        giveBack(note.get());
        java.io.File photo = java.io.File.createTempFile("panel", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        row("Panel Photo").performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // The photo row belongs to the record, so the gallery result goes straight to the editor
        // with a file URI of the PNG written just above.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // pump tests: a new one is linked to the device
        row("pumptest").performClick();
        // The pump test list is started without a request for a result, so it is read with
        // getNextStartedActivity.
        PumpTestListActivity pumpTests = Robolectric.buildActivity(PumpTestListActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        pumpTests.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_create_pumptest));
        // Creating a pump test from its list must add exactly one inspection row linked to F0003
        // with the device type "Pump Test".
        assertEquals(1, (long) editor.dbInspectHelper.getLongForRawQuery(
                "SELECT COUNT(*) FROM " + editor.inspectionTableName + " WHERE linkscannumber = 'F0003' AND devicetype = 'Pump Test'"));
        ((android.widget.CheckBox) row("Battery Replaced").findViewById(R.id.deviceEditCheckBox)).setChecked(true);
        // the battery test timer (it counts the wall clock): started, run a second, stopped
        View timer = row("Battery Test Time");
        timer.findViewById(R.id.btnActionCamera).performClick();
        // The timer measures wall clock time, so the thread really sleeps more than a second. The
        // looper is also advanced so that queued updates run before the stop tap.
        Thread.sleep(1100);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        timer.findViewById(R.id.btnActionCamera).performClick();
        // After the churn tap, strattribute4 is saved as "0" and the Flow row shows "0" when the
        // record is reopened.
        row("Flow").findViewById(R.id.btnChurn).performClick();

        HashMap<String, Object> saved = saved("F0003");
        assertEquals("017", saved.get("address"));
        assertEquals("Z2", saved.get("zone"));
        assertEquals("Wet", saved.get("systemtype"));
        assertEquals("Ivory", saved.get("strattribute1"));
        assertTrue(String.valueOf(saved.get("serviceddate")).startsWith("2024-05-17"));
        assertEquals("true", saved.get("battribute1"));
        assertEquals("0", saved.get("strattribute4"));
        assertEquals("Battery date 2023", saved.get("strattribute3"));
        // The seconds value is kept so the reopened record's timer row can be compared with
        // exactly what was saved.
        String seconds = (String) saved.get("seconds");
        assertTrue(Integer.parseInt(seconds) >= 1);
        assertTrue(((String) saved.get("imageattributedata1")).length() > 0);

        open("F0003");
        // The address row's detail text combines zone and address as "1-Z2 017". The system row
        // pads the system type with a space on each side.
        assertEquals("1-Z2 017", shown("Address", R.id.tvEntryDetailRow));
        assertEquals(" Wet ", shown("System", R.id.tvEntryDetailRow));
        assertTrue(((android.widget.CheckBox) row("Battery Replaced").findViewById(R.id.deviceEditCheckBox)).isChecked());
        assertEquals("0", shown("Flow", R.id.editFlowGpmEntryText));
        assertEquals(seconds, shown("Battery Test Time", R.id.editEntryText));
    }

    @Test
    public void aMultiComboRowGivenTheViewOfAnotherRowShowsItsOwnLabel() throws Exception {
        open("F0003");
        row("multicombo").performClick();
        ListView combos = started(com.solmevik.scanseries.ui.MultiComboActivity.class).get().findViewById(R.id.listCombos);
        combos.measure(0, 0);
        combos.layout(0, 0, 480, 800);
        // a scrolling list hands the view of a row that left the screen back for another row
        View mount = combos.getAdapter().getView(1, combos.getChildAt(0), combos);
        assertEquals("Mount", ((TextView) mount.findViewById(R.id.tvEntryLabel)).getText().toString());
    }

    @Test
    public void aTapOnTheFloorPlanSavesTheDevicesPosition() throws Exception {
        // devices is set before open, because open builds its own device list only while devices
        // is null.
        devices = deviceList();
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("inspector_preference_has_floorplan_permissions", true).commit();
        open("F0001");
        row("floorplan").performClick();
        ActivityController<com.solmevik.scanseries.floorplan.FloorPlanActivity> plan = started(com.solmevik.scanseries.floorplan.FloorPlanActivity.class);
        // the building's one plan is picked in the list, then tapped
        Intent plans = shadowOf(plan.get()).getNextStartedActivityForResult().intent;
        com.solmevik.scanseries.ui.ListHelperActivity planList = Robolectric.buildActivity(com.solmevik.scanseries.ui.ListHelperActivity.class, plans).setup().get();
        ((ListView) planList.findViewById(R.id.listHelper)).performItemClick(null, 0, 0);
        shadowOf(plan.get()).receiveResult(plans, shadowOf(planList).getResultCode(), shadowOf(planList).getResultIntent());
        View image = plan.get().findViewById(R.id.imageFloorPlan);
        // The tap lands at the centre of the plan image, so the saved x is above zero.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        // A down and an up at the same point, 50 milliseconds apart, make a tap. Idling the looper
        // for a second lets any delayed tap handling run.
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The home item closes the plan screen with its result, which giveBack then delivers to
        // the editor.
        plan.get().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        giveBack(plan.get());
        HashMap<String, Object> saved = saved("F0001");
        // The version id of the picked plan is saved with the device.
        assertEquals("111", saved.get("floorplanversionid"));
        assertTrue(Integer.parseInt((String) saved.get("floorplanx")) > 0);

        open("F0001");
        // The reopened editor's loaded inspection map must carry the same plan version id.
        assertEquals("111", editor.inspection.get("floorplanversionid"));
    }

    @Test
    public void aDecimalChargeCapacityGivesTheLeakPercentage() {
        java.util.Calendar charged = java.util.Calendar.getInstance();
        // The last charge is 73 days ago. 73 / 365.0 is 0.2, so 5.5 / 100 / 0.2 * 100 gives 27.5,
        // formatted as "27.500000".
        charged.add(java.util.Calendar.DAY_OF_YEAR, -73);
        // The date is formatted in the "MMM dd, yyyy" form that calculateLeakPercentage is given.
        String lastCharged = new java.text.SimpleDateFormat("MMM dd, yyyy").format(charged.getTime());
        assertEquals(String.format("%.6f", 5.5 / 100 / (73 / 365.0) * 100.0),
                com.solmevik.scanseries.util.BRTextWatcherLeakPercent.Companion.calculateLeakPercentage("100", "5.5", lastCharged));
    }


    /** F0002's pass screen, with images allowed, as its record starts it. */
    private ActivityController<com.solmevik.scanseries.ui.PassInspectionActivity> passWithImages() throws Exception {
        open("F0002");
        // The document drive permissions and a camera feature are set before the pass button is
        // tapped, so the pass screen is built with images allowed.
        android.preference.PreferenceManager.getDefaultSharedPreferences(editor).edit()
                .putBoolean("inspector_preference_has_doc_drive_plus_permissions", true)
                .putBoolean("inspector_preference_has_doc_drive_upload_permissions", true).commit();
        shadowOf(editor.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        row("passfail").findViewById(R.id.passButton).performClick();
        return started(com.solmevik.scanseries.ui.PassInspectionActivity.class);
    }

    /**
     * The second dialog item starts a request for a result, and that request is answered with the
     * given URI as if the gallery had returned it.
     */
    private static void pickFromGallery(Activity screen, android.net.Uri image) {
        screen.findViewById(R.id.imageCaptureButton).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** A document provider that serves no file for any of its documents. */
    public static class NoFiles extends android.content.ContentProvider {
        /**
         * onCreate returns true so the provider counts as loaded. Every query returns null and
         * every write changes nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }
}
