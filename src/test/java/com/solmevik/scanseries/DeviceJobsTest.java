/*
 * Robolectric tests of FireScan's device-list screens and related activities. Each test starts
 * from the inspection set up in inspection() with two devices, builds the activity under test from
 * an intent for that inspection, and drives it with menu items, dialog clicks, key events and
 * touch events. Afterwards it reads the inspection database back to check what was saved. Screens
 * that return results run as separate controllers, and their result intents are passed to the
 * caller by hand through onActivityResult or receiveResult. parseInspection feeds an XML reply
 * through InspectionXmlHandler the way a download does.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.solmevik.scanseries.data.DeviceListDevice;
import com.solmevik.brforms.util.SignatureView;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommentRecord;
import com.solmevik.scanseries.ui.FailOtherInspectionActivity;
import com.solmevik.scanseries.util.InspectionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

/** The device list's jobs: the device list, the device record editor, inspection comments. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends DeviceTestSupport {

    /**
     * Runs before every test, so each test sees SD1001 and PS2002; the list test expects them in
     * two groups.
     */
    @Before
    public void inspection() throws Exception {
        setUpInspection();
        addDevice("SD1001", "Smoke Detector", "1");
        addDevice("PS2002", "Pull Station", "2");
    }

    @Test
    public void deviceListShowsTheBuildingsDevicesAndATypedScanNumberFindsOrCreatesADevice() throws Exception {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent(DeviceListActivity.class)).setup().get();
        ExpandableListView view = list.findViewById(R.id.listDeviceList);
        // The list loads asynchronously, so the test polls until both groups appear.
        waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("SD1001", ((DeviceListDevice) adapter.getChild(0, 0)).scannumber);

        // an existing device, typed with blanks around it, opens its record
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_itemEnterScan));
        // Leading and trailing blanks are expected to be trimmed before the lookup; the extra
        // below holds "PS2002".
        enterScanNumber("  PS2002 ");
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("PS2002", edit.getStringExtra("com.solmevik.ScanSeries.SCANNUMBER"));

        // an unknown one goes to new-or-replace
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_itemEnterScan));
        enterScanNumber("NEW3003");
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(NewOrReplaceActivity.class.getName(), create.getComponent().getClassName());
        // FireScan offers no component copy there
        NewOrReplaceActivity unit = Robolectric.buildActivity(NewOrReplaceActivity.class, create).setup().get();
        // isShown is false for this application type.
        assertFalse(unit.findViewById(R.id.checkCopyComponents).isShown());
    }

    @Test
    public void aFailedResultFromTheDeviceRecordIsSavedToTheInspectionTable() throws Exception {
        DeviceEditActivity editor = openEditor("SD1001");
        idle();

        // the fail / other screen, as the editor starts it, returns what was typed
        Intent failIntent = intent(FailOtherInspectionActivity.class);
        failIntent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", "SD1001");
        FailOtherInspectionActivity fail = Robolectric.buildActivity(FailOtherInspectionActivity.class, failIntent).setup().get();
        ((EditText) fail.findViewById(R.id.editService)).setText("Tested");
        ((EditText) fail.findViewById(R.id.editComment)).setText("No alarm");
        ((EditText) fail.findViewById(R.id.editSolution)).setText("Replace head");
        // Back finishes the screen with RESULT_OK and a result intent carrying the typed fields.
        fail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(fail).getResultCode());

        // Passes the result to the editor with the same request code the editor uses, which makes
        // it save the failure.
        editor.onActivityResult(SSConstants.REQUEST_CODE_FAILOTHERACTIVITY, Activity.RESULT_OK, shadowOf(fail).getResultIntent());
        HashMap<String, Object> saved = inspectDb().getInspectionByScanNumber(TABLE, "SD1001");
        // Saved values come back as strings: tested "1" and passed "0" mark a failed result.
        assertEquals("1", saved.get("tested"));
        assertEquals("0", saved.get("passed"));
        assertEquals("No alarm", saved.get("comment"));
        assertEquals("Replace head", saved.get("solution"));
    }

    @Test
    public void aNewInspectionCommentIsSaved() throws Exception {
        InspectionCommentsActivity comments = Robolectric.buildActivity(InspectionCommentsActivity.class, intent(InspectionCommentsActivity.class)).setup().get();
        comments.onOptionsItemSelected(new RoboMenuItem(R.id.menuAddComment));
        // peek leaves the intent queued; only its target class and extras are used.
        Intent request = shadowOf(comments).peekNextStartedActivityForResult().intent;
        assertEquals(InspectionCommentEditActivity.class.getName(), request.getComponent().getClassName());

        InspectionCommentEditActivity edit = Robolectric.buildActivity(InspectionCommentEditActivity.class, request).setup().get();
        ((EditText) edit.findViewById(R.id.textViewEditComment)).setText("Panel room locked");
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Delivers the edit screen's result to the list as if the edit screen had returned it.
        shadowOf(comments).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        List<CommentRecord> saved = inspectDb().getDatabaseListFilteredNoAppId(CommentRecord.class, "buildingid", BUILDING);
        // Exactly one comment for BUILDING; aSentCommentOpenedAndLeftWithBackStaysSent uses
        // building 2002 so this count is not affected.
        assertEquals(1, saved.size());
        assertEquals("Panel room locked", saved.get(0).getComment());
    }

    @Test
    public void theInspectorsSignatureIsSavedWithTheBuildingInspection() {
        // Creates buildingiddata only when it is missing, because an earlier setup step may
        // already have made it.
        if (!inspectDb().tableExists(BuildingIDData.class)) inspectDb().createTable(BuildingIDData.class);
        BuildingIDData building = new BuildingIDData();
        building.buildingid = BUILDING;
        building.frequencypossibletypes = "";
        inspectDb().insertSingleDatabaseRow(BuildingIDData.class, building, 1);
        Intent open = intent(CaptureSignatureActivity.class).putExtra(CaptureSignatureActivity.EXTRA_SIGNATURE_TYPE, "inspector");
        CaptureSignatureActivity capture = Robolectric.buildActivity(CaptureSignatureActivity.class, open).setup().get();
        SignatureView pad = (SignatureView) ((ViewGroup) capture.findViewById(R.id.llSignature)).getChildAt(0);
        // Lays the pad out at 300 × 150, so both touch points fall inside it.
        pad.layout(0, 0, 300, 150);
        // A down at (10,10) followed by a move to (200,100) draws one stroke, so the saved
        // signature is not empty.
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        capture.findViewById(R.id.getsign).performClick();

        BuildingIDData saved = inspectDb().getDatabaseListFilteredNoAppId(BuildingIDData.class, "buildingid", BUILDING).get(0);
        // Both the signature bytes and a sign date must have been stored on the building row.
        assertTrue(saved.inspectorsignature.length > 0);
        assertTrue(saved.inspectorsigndate > 0);
    }

    @Test
    public void choosingS537AfterAnotherBuildingsS536SavesThisBuildingsNotApplicableFrequency() {
        if (!inspectDb().tableExists(BuildingIDData.class)) inspectDb().createTable(BuildingIDData.class);
        // Building 3001 lists "5,Annual,6,N/A" and BUILDING lists "1,Annual,2,N/A". The assertion
        // expects 2, the number paired with N/A in BUILDING's own list, not 6 from 3001's.
        for (String[] row : new String[][] {{"3001", "5,Annual,6,N/A"}, {BUILDING, "1,Annual,2,N/A"}}) {
            BuildingIDData building = new BuildingIDData();
            building.buildingid = row[0];
            building.frequencypossibletypes = row[1];
            inspectDb().insertSingleDatabaseRow(BuildingIDData.class, building, 1);
        }
        HashMap<String, String> reportTypes = new HashMap<>();
        // Maps each report type name to the id that saveInspectionType receives.
        reportTypes.put("CAN/ULC S536", "1");
        reportTypes.put("CAN/ULC S537", "2");
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent(DeviceListActivity.class)).setup().get();
        // building 3001 gets S536 and is asked for its frequency; then this building gets S537
        InspectionUtil.saveInspectionType(list, "CAN/ULC S536", "3001", app, inspectDb(), reportTypes);
        InspectionUtil.saveInspectionType(list, "CAN/ULC S537", BUILDING, app, inspectDb(), reportTypes);

        BuildingIDData saved = inspectDb().getDatabaseListFilteredNoAppId(BuildingIDData.class, "buildingid", BUILDING).get(0);
        assertEquals(2, saved.frequencytype);
    }

    /**
     * Types into the most recent scan-number dialog, presses OK and idles, so any activity it
     * starts is recorded before the caller reads it.
     */
    private static void enterScanNumber(String typed) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editScanNumberEdit)).setText(typed);
        dialog.findViewById(R.id.btnEnterScanOk).performClick();
        idle();
    }

    @Test
    public void aSentCommentOpenedAndLeftWithBackStaysSent() throws Exception {
        if (!inspectDb().tableExists(CommentRecord.class)) inspectDb().createTable(CommentRecord.class);
        CommentRecord sent = new CommentRecord();
        sent.setBuildingid("2002"); // a building of its own, so the other comment job's count stays
        sent.setComment("Panel room locked");
        sent.setUser("earlier");
        sent.setCreateddate("2024-01-02 03:04:05");
        sent.setCommentid("41");
        // Sent with comment id 41 and user "earlier"; all three are checked unchanged after Back.
        sent.setSent(1);
        inspectDb().insertSingleDatabaseRowNoAppId(CommentRecord.class, sent);

        // the sent comment opens read-only; Back hands its unchanged text back
        InspectionCommentsActivity comments = Robolectric.buildActivity(InspectionCommentsActivity.class,
                intent(InspectionCommentsActivity.class).putExtra("com.solmevik.ScanSeries.BUILDINGID", "2002")).setup().get();
        android.widget.ListView list = comments.findViewById(R.id.listViewCommentList);
        // A null view is passed, so the click handler is expected to work from the position alone.
        list.performItemClick(null, 0, 0);
        Intent request = shadowOf(comments).peekNextStartedActivityForResult().intent;
        InspectionCommentEditActivity edit = Robolectric.buildActivity(InspectionCommentEditActivity.class, request).setup().get();
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(comments).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        CommentRecord saved = inspectDb().getDatabaseListFilteredNoAppId(CommentRecord.class, "buildingid", "2002").get(0);
        // Opening a sent comment and pressing Back must keep sent, comment id and user.
        assertEquals(1, saved.getSent());
        assertEquals("41", saved.getCommentid());
        assertEquals("earlier", saved.getUser());
    }

    @Test
    public void addToParentOffersTheOtherDevicesOfTheInspection() throws Exception {
        DeviceEditActivity editor = openEditor("SD1001");
        idle();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.itemAddToParent));
        // The editor starts the device picker for a result; the intent is replayed into its own
        // controller.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(com.solmevik.scanseries.deviceselect.DeviceListSelectListActivity.class, picker).setup();
        // The picker's setup fills the shared DeviceListSelectListContent.INSTANCE, and the list
        // is read from there.
        List<com.solmevik.scanseries.deviceselect.DeviceListSelectItem> offered = com.solmevik.scanseries.deviceselect.DeviceListSelectListContent.INSTANCE.getITEMS();
        // Only PS2002 is offered; SD1001, the device being edited, is left out.
        assertEquals(1, offered.size());
        assertEquals("PS2002", offered.get(0).getScannumber());
    }

    @Test
    public void theDeviceListGroupedByManufactureDateLoadsWithADateInAnotherFormat() throws Exception {
        HashMap<String, Object> device = new HashMap<>();
        device.put("scannumber", "EX3003");
        device.put("devicetype", "Extinguisher");
        device.put("floor", "1");
        // The manufacture date is given as yyyy-MM-dd, a different format from the one the name
        // refers to.
        device.put("manufacturedate", "2019-05-01");
        device.put("inspectionid", INSPECTION);
        device.put("buildingid", BUILDING);
        inspectDb().createDevice(TABLE, device);
        // The sort preference key is prefixed with the application type.
        android.preference.PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putString(APP + "_preference_devicelist_sortitem", "manufacturedate").commit();

        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent(DeviceListActivity.class)).setup().get();
        ExpandableListView view = list.findViewById(R.id.listDeviceList);
        waitFor(() -> view.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        int devices = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) devices += adapter.getChildrenCount(g);
        // 3 = the two devices from inspection() plus EX3003, so grouping by date drops none of
        // them.
        assertEquals(3, devices);
    }

    /** Parses an inspection reply into FireScan's inspection table, as the download does. */
    private com.solmevik.scanseries.api.InspectionXmlHandler parseInspection(String xml) throws Exception {
        android.content.Context app = ctx();
        com.solmevik.scanseries.db.BuildingIDData building = new com.solmevik.scanseries.db.BuildingIDData();
        building.buildingid = BUILDING;
        // Passes the highest application id found in the database to the handler.
        int dbVer = new com.solmevik.scanseries.db.UltraScanXml().getMaxApplicationIdFromDB(app, APP);
        com.solmevik.scanseries.api.InspectionXmlHandler handler = new com.solmevik.scanseries.api.InspectionXmlHandler(app, building,
                Integer.parseInt(INSPECTION), APP, dbVer, new com.solmevik.scanseries.util.DoubleProgressDialog(app));
        // One building is being processed.
        handler.setTotalBuildings(1);
        javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
        // Namespace awareness is switched on before the parser is created; the reply itself uses
        // no namespaces.
        factory.setNamespaceAware(true);
        org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
        return handler;
    }

    @Test
    public void aDownloadedInspectionKeepsItsOwnIdAndARecordWithoutScanNumberLeavesTheNextRecordAlone() throws Exception {
        // The reply has inspection 500 with a linked inspection 900. Its first record has only
        // floor 9 and no scan number; the second record is EX3003.
        com.solmevik.scanseries.api.InspectionXmlHandler handler = parseInspection(
                "<response><inspection><inspectionid>500</inspectionid>"
                + "<linkedinspections><linkedinspection><appid>I1</appid><inspectionid>900</inspectionid></linkedinspection></linkedinspections>"
                + "<recordlist><recordcount>2</recordcount><record><floor>9</floor></record>"
                + "<record><scannumber>EX3003</scannumber><devicetype>Extinguisher</devicetype></record></recordlist>"
                + "</inspection></response>");
        // The id stays 500, not the linked inspection's 900.
        assertEquals("500", handler.getInspectionid());
        HashMap<String, Object> saved = inspectDb().getInspectionByScanNumber(TABLE, "EX3003");
        assertEquals("Extinguisher", saved.get("devicetype"));
        // Floor 9 from the record without a scan number must not carry over to EX3003.
        assertEquals(null, saved.get("floor"));
    }
}
