/*
 * Drives the launcher's screens end to end under Robolectric against a StubServer. Each test signs
 * in through StubLogin and installs an application from the home screen. It then works the web
 * connector, the building list or the database helpers, and checks the outcome in the app's
 * database, in the UI, or in the server's SQLite file through count. Background tasks run on real
 * threads, so the tests poll with waitFor and idle the main looper between checks.
 * Connector.buildings is static and shared across tests, so a test clears it before any search
 * whose result it checks.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.model;
import com.solmevik.scanseries.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The jobs that fetch and send inspections, each from the launcher's own classes against the
 * back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InspectionJobsTest {

    /**
     * Lets the poll conditions be lambdas that throw checked exceptions, such as the SQL count
     * queries.
     */
    interface Check { boolean ok() throws Exception; }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    static void waitFor(Check done) throws Exception {
        // Uses a 60 second deadline. Unlike the wait in DeviceTestSupport, running out throws an
        // AssertionError, so the test fails at this point.
        long end = System.currentTimeMillis() + 60000;
        while (!done.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Signs in and, from the home screen, downloads the manifest, FireScan's configuration and
     *  model DB; answers the intent the home screen starts for FireScan's building list. */
    static Intent installFireScan(StubServer s) throws Exception {
        return install(s, "FireScan");
    }

    /** As installFireScan, for the application named. */
    static Intent install(StubServer s, String name) throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        StubLogin.signIn(s, app, "inspector");
        ScanSeriesActivity home = Robolectric.buildActivity(ScanSeriesActivity.class).setup().get();
        ListView apps = home.findViewById(R.id.listApplications);
        // The manifest download fills the application list asynchronously, and the wait treats six
        // entries as the manifest having arrived.
        waitFor(() -> apps.getAdapter().getCount() >= 6);
        // If several entries carry the name, the last one wins. If none does, pos stays -1.
        int pos = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++)
            if (name.equals(((com.solmevik.scanseries.db.ScanSeriesConfig) apps.getAdapter().getItem(i)).getApplicationName()))
                pos = i;
        // The first tap downloads the configuration. The wait ends once a local manifest version
        // above zero is stored for the application.
        apps.performItemClick(null, pos, 0);
        waitFor(() -> SchemaManager.Companion.getInstance(home).getAppManifestVersionLocal(name, "en") > 0);
        // The second tap comes after the configuration is stored. In job1 this tap downloads the
        // model DB and then starts the building list.
        apps.performItemClick(null, pos, 0);
        // A one-element array, because a lambda can only assign through an effectively final
        // reference.
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes each intent, so unrelated screens started along the way
        // are skipped until the building list's intent appears.
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null
                && BuildingListActivity.class.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    /** Opens the web connector from the building list's intent, the way the building list does. */
    static com.solmevik.scanseries.webconnector.Connector openConnector(Intent list) {
        // Keeps every extra of the building list intent and only retargets the component, so the
        // connector receives the same extras the building list got.
        Intent intent = new Intent(list).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                com.solmevik.scanseries.webconnector.Connector.class);
        return Robolectric.buildActivity(com.solmevik.scanseries.webconnector.Connector.class, intent).setup().get();
    }

    /** Searches "Harbor" in the connector's download tab and downloads building 1001's inspection. */
    static void downloadHarbor(com.solmevik.scanseries.webconnector.Connector connector) throws Exception {
        com.solmevik.scanseries.webconnector.Connector.buildings.clear(); // static: left by an earlier test
        connector.onQueryTextSubmit("Harbor");
        waitFor(() -> com.solmevik.scanseries.webconnector.Connector.buildings.size() > 0);
        com.solmevik.scanseries.api.Building harbor = com.solmevik.scanseries.webconnector.Connector.buildings.get(0);
        // The stub's search for Harbor must return building 1001 first, because the rest of the
        // download works on that building.
        assertEquals("1001", harbor.buildingid);
        // pick it, choose "all inspections" in the options screen: the inspection comes down
        harbor.setSelected(true);
        connector.maintainCheckCount(true);
        // The menu starts DownloadOptionsActivity instead of downloading. The test feeds back its
        // result with the option all, and that result is what starts the download.
        shadowOf(connector).clickMenuItem(R.id.menu_get_buildings);
        Intent options = shadowOf(connector).getNextStartedActivity();
        assertEquals(com.solmevik.scanseries.webconnector.DownloadOptionsActivity.class.getName(), options.getComponent().getClassName());
        shadowOf(connector).receiveResult(options, android.app.Activity.RESULT_OK, new Intent().putExtra(
                "com.solmevik.scanseries.webconnector.DownloadOptionsActivity.SELECTED_DOWNLOAD_OPTION", "all"));
        // Both conditions are needed: the building row exists, and buildingInProgress is back at
        // 0, so no download task is still writing.
        waitFor(() -> connector.isBuildingExists("1001") && com.solmevik.scanseries.webconnector.Connector.buildingInProgress == 0);
    }

    @Test
    public void job1_manifestConfigurationAndModelDbComeDown() throws Exception {
        try (StubServer s = new StubServer()) {
            Application app = org.robolectric.RuntimeEnvironment.getApplication();
            // a stale session: the manifest download ends in the login screen
            StubLogin.signIn(s, app, "inspector");
            // Overwrites the session just obtained with an invalid one, so the home screen's
            // manifest download is rejected.
            com.solmevik.scanseries.db.CommonDBUtils.saveSessionToDB(app, "inspector", "STALE");
            ScanSeriesActivity home = Robolectric.buildActivity(ScanSeriesActivity.class).setup().get();
            // downloadInProgress is a static flag on the home screen, and this test waits until it
            // reads false.
            waitFor(() -> !ScanSeriesActivity.downloadInProgress);
            Intent login = shadowOf(home).getNextStartedActivity();
            // Skips started activities other than the login. login ends up null if none was
            // started, and the assertion reports that.
            while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName()))
                login = shadowOf(home).getNextStartedActivity();
            assertNotNull("invalid session leads to the login", login);

            // logged in: the applications of the manifest appear
            String session = StubLogin.signIn(s, app, "inspector");
            // Delivers the login result by hand with the fresh session from the second sign-in.
            home.onActivityResult(SSConstants.REQUEST_CODE_LOGIN, android.app.Activity.RESULT_OK,
                    new Intent().putExtra("loginname", "inspector").putExtra("jsessionid", session));
            waitFor(() -> !ScanSeriesActivity.downloadInProgress);
            ListView apps = home.findViewById(R.id.listApplications);
            waitFor(() -> apps.getAdapter().getCount() >= 6);

            // the first tap downloads FireScan's configuration, the second its model DB, then the building list opens
            int fire = -1;
            for (int i = 0; i < apps.getAdapter().getCount(); i++)
                if ("FireScan".equals(((com.solmevik.scanseries.db.ScanSeriesConfig) apps.getAdapter().getItem(i)).getApplicationName()))
                    fire = i;
            final int pos = fire;
            apps.performItemClick(null, pos, 0);
            ScanDBHelper db = GenericDBHelper.createInstance(home, "FireScan");
            // The configuration download is checked two ways: a stored manifest version above
            // zero, and a configuration readable through the app's database helper.
            waitFor(() -> SchemaManager.Companion.getInstance(home).getAppManifestVersionLocal("FireScan", "en") > 0);
            assertNotNull(db.getDatabaseConfig("FireScan", "en"));
            apps.performItemClick(null, pos, 0);
            // peekNextStartedActivity does not consume the intent, so the check can run again on
            // every poll.
            waitFor(() -> {
                Intent next = shadowOf(home).peekNextStartedActivity();
                return next != null && BuildingListActivity.class.getName().equals(next.getComponent().getClassName());
            });
            // The model DB came down before the building list started: the model table exists and
            // holds rows.
            assertTrue(db.tableExists(model.class));
            assertTrue(db.getDatabaseListNoAppId(model.class).size() > 0);
        }
    }

    @Test
    public void aModelDbThatBreaksOffKeepsTheModelsItWouldReplace() throws Exception {
        try (StubServer s = new StubServer()) {
            android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            StubLogin.signIn(s, activity, "inspector");
            ScanDBHelper db = GenericDBHelper.createInstance(activity, "FireScan");
            // Dropping and recreating the table leaves exactly one known row, so the counts below
            // are 1 and then the seed's 7.
            db.dropTable(model.class); // an earlier test's models
            db.createTable(model.class);
            android.content.ContentValues old = new android.content.ContentValues();
            old.put("devicetype", "Smoke Detector");
            db.getWritableDatabase().insert("model", null, old);
            java.io.File file = new java.io.File(s.data, "static/FireScanModelDB.xml");
            file.getParentFile().mkdirs();
            // A truncated document: the device, manufacturer and models elements are never closed,
            // so parsing fails partway.
            byte[] broken = "<response><models><device type=\"Smoke Detector\"><manufacturer name=\"Acme Fire\"><model name=\"SD-100\"/>".getBytes();
            java.nio.file.Files.write(file.toPath(), broken);
            // MODELDB_URL is a format string that takes the application name.
            String url = String.format(s.url + SSConstants.MODELDB_URL, "FireScan");
            // Run 0 is served the broken file and must keep the single old row. The file is then
            // deleted, so run 1 is served the seed's full model DB and ends with 7 rows.
            for (int run = 0; run < 2; run++) {
                com.solmevik.scanseries.api.XmlGetModelDBTask task =
                        new com.solmevik.scanseries.api.XmlGetModelDBTask(activity, db, "inspector", "FireScan", "en");
                task.execute("", url);
                // Once the task finishes, the count is read on another thread with a 10 second
                // limit. If the task still holds the database, the test fails with a timeout
                // instead of hanging.
                waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
                // the broken file leaves the old model and the database free; the whole one (the seed's) then replaces it
                assertEquals(run == 0 ? 1 : 7, (int) java.util.concurrent.CompletableFuture.supplyAsync(
                        () -> db.getDatabaseListNoAppId(model.class).size()).get(10, java.util.concurrent.TimeUnit.SECONDS));
                file.delete();
            }
            // the web connector's own model update keeps them too
            com.solmevik.scanseries.webconnector.Connector connector = openConnector(installFireScan(s));
            connector.setBRSharedPreference("preference_apiurlconfiguration", s.url);
            // The broken file is written again, so the connector's update downloads the same
            // truncated document.
            java.nio.file.Files.write(file.toPath(), broken);
            // confirmAndDownloadModelDBUpdate is private, so it is reached by reflection. The
            // connector serves as both the receiver and the Context.
            java.lang.reflect.Method update = com.solmevik.scanseries.webconnector.Connector.class
                    .getDeclaredMethod("confirmAndDownloadModelDBUpdate", android.content.Context.class, ScanDBHelper.class);
            update.setAccessible(true);
            // The update asks for confirmation first, and pressing the positive button on the
            // latest dialog starts the download.
            update.invoke(connector, connector, db);
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            // The count stays at 7: the rows from run 1 survive the broken update.
            assertEquals(7, (int) java.util.concurrent.CompletableFuture.supplyAsync(
                    () -> db.getDatabaseListNoAppId(model.class).size()).get(10, java.util.concurrent.TimeUnit.SECONDS));
        }
    }

    @Test
    public void job2_searchAndDownloadABuildingsInspection() throws Exception {
        try (StubServer s = new StubServer()) {
            Intent list = installFireScan(s);
            com.solmevik.scanseries.webconnector.Connector connector = openConnector(list);

            // the API URL is set in its settings screen and stored by the connector
            connector.setBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
            // The preference was preset to the default API URL, so the assertion below passes only
            // if the settings screen stored the stub server's URL.
            shadowOf(connector).clickMenuItem(R.id.menu_settings);
            Intent urlIntent = shadowOf(connector).getNextStartedActivity();
            org.robolectric.android.controller.ActivityController<com.solmevik.scanseries.webconnector.APIUrlSettingActivity> urlScreen =
                    Robolectric.buildActivity(com.solmevik.scanseries.webconnector.APIUrlSettingActivity.class, urlIntent).setup();
            ((android.widget.EditText) urlScreen.get().findViewById(R.id.editAPIUrl)).setText(s.url);
            urlScreen.get().findViewById(R.id.btnOk).performClick();
            // The settings screen's result code and intent are passed back to the connector.
            shadowOf(connector).receiveResult(urlIntent, shadowOf(urlScreen.get()).getResultCode(), shadowOf(urlScreen.get()).getResultIntent());
            assertEquals(s.url, connector.getBRSharedPreference("preference_apiurlconfiguration", ""));

            // an empty search leaves no buildings
            org.robolectric.shadows.ShadowToast.reset();
            connector.onQueryTextSubmit("Nowhere Street");
            waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
            assertEquals(connector.getString(R.string.no_results_from_search), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // A search with no results leaves the static list empty.
            assertEquals(0, com.solmevik.scanseries.webconnector.Connector.buildings.size());

            downloadHarbor(connector);
            assertTrue(connector.isBuildingExists("1001"));

            // a scheduled event picked in the schedule search brings its building into the list
            com.solmevik.scanseries.webconnector.Connector.buildings.clear();
            // The list was just cleared, so the building found next comes from the schedule pick
            // and not from the Harbor search.
            shadowOf(connector).clickMenuItem(R.id.menu_schedulesearch);
            Intent scheduleIntent = shadowOf(connector).getNextStartedActivity();
            com.solmevik.scanseries.webconnector.ScheduleSearchActivity schedule =
                    Robolectric.buildActivity(com.solmevik.scanseries.webconnector.ScheduleSearchActivity.class, scheduleIntent).setup().get();
            waitFor(() -> ((ListView) schedule.findViewById(R.id.listSchedules)) != null
                    && ((ListView) schedule.findViewById(R.id.listSchedules)).getAdapter().getCount() > 0);
            ListView events = schedule.findViewById(R.id.listSchedules);
            events.performItemClick(null, 0, 0);
            // Picking an event asks for confirmation, and the positive button sets the screen's
            // result.
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String picked = shadowOf(schedule).getResultIntent().getStringExtra(com.solmevik.scanseries.webconnector.Connector.EXTRA_SELECTED_SCHEDULE_BUILDINGID);
            shadowOf(connector).receiveResult(scheduleIntent, shadowOf(schedule).getResultCode(), shadowOf(schedule).getResultIntent());
            waitFor(() -> com.solmevik.scanseries.webconnector.Connector.buildings.size() > 0);
            // The connector loads the building whose id the schedule screen returned.
            assertEquals(picked, com.solmevik.scanseries.webconnector.Connector.buildings.get(0).buildingid);

            // a user without FireScan is refused
            StubLogin.signIn(s, connector, "limited");
            // After the session switches to the limited user, dialogs are reset, so
            // getLatestAlertDialog stays null until the search raises its own dialog.
            org.robolectric.shadows.ShadowDialog.reset();
            connector.onQueryTextSubmit("Harbor");
            waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                    && "User Privilege Error".equals(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            String denied = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            // The expected message is the app's access string formatted with the user name.
            assertEquals(String.format(connector.getString(R.string.userid_doesnt_have_access_to_bldg_or_app), "limited"), denied);
        }
    }

    @Test
    public void job3_buildingListOpensDevicesArchivesAndShowsTheArchive() throws Exception {
        try (StubServer s = new StubServer()) {
            Intent list = installFireScan(s);
            downloadHarbor(openConnector(list));

            BuildingListActivity buildings = Robolectric.buildActivity(BuildingListActivity.class, list).setup().get();
            // Lets the list's loading work posted to the main looper finish before the rows are
            // counted.
            shadowOf(Looper.getMainLooper()).idle();
            com.solmevik.scanseries.swipelistview.SwipeListView lv = buildings.findViewById(R.id.listBuilding);
            assertEquals(1, lv.getAdapter().getCount());
            // A ListView has no child views until it is measured and laid out. A 480 by 800 layout
            // gives the single row room, so getChildAt(0) returns it.
            lv.measure(0, 0);
            lv.layout(0, 0, 480, 800);

            // a tap on the row opens the building's device list
            lv.performItemClick(lv.getChildAt(0), 0, 0);
            Intent devices = shadowOf(buildings).getNextStartedActivity();
            assertEquals(DeviceListActivity.class.getName(), devices.getComponent().getClassName());
            // The device list opens for the downloaded building.
            assertEquals("1001", devices.getStringExtra("com.solmevik.ScanSeries.BUILDINGID"));

            // the information button opens the building's information
            lv.getChildAt(0).findViewById(R.id.btnBuildingInformation).performClick();
            Intent info = shadowOf(buildings).getNextStartedActivity();
            BuildingInformationActivity infoScreen = Robolectric.buildActivity(BuildingInformationActivity.class, info).setup().get();
            assertTrue(((ListView) infoScreen.findViewById(R.id.listBuildingInfo)).getAdapter().getCount() > 0);

            // the menu's default services list the application's device types
            shadowOf(buildings).clickMenuItem(R.id.menu_default_service);
            DeviceDefaultServiceActivity defaults = Robolectric.buildActivity(DeviceDefaultServiceActivity.class,
                    shadowOf(buildings).getNextStartedActivity()).setup().get();
            assertTrue(((ListView) defaults.findViewById(R.id.listDeviceDefService)).getAdapter().getCount() > 0);

            // delete archives the building: it leaves the list and shows in the archive
            lv.getChildAt(0).findViewById(R.id.btnBuildingDelete).performClick();
            // Delete archives the building rather than discarding it: the row leaves this list,
            // and the archive screen counts it below.
            shadowOf(Looper.getMainLooper()).idle();
            // Looked up again after the delete, before counting.
            lv = buildings.findViewById(R.id.listBuilding);
            assertEquals(0, lv.getAdapter().getCount());
            shadowOf(buildings).clickMenuItem(R.id.menu_inspection_archive);
            Intent archive = shadowOf(buildings).getNextStartedActivity();
            InspectionArchiveActivity archived = Robolectric.buildActivity(InspectionArchiveActivity.class, archive).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ((ListView) archived.findViewById(R.id.listInspectionArchive)).getAdapter().getCount());
        }
    }

    /**
     * Reads a single number from the stub server's SQLite file by running python3's sqlite3
     * module, which prints the first column of the query's first row. Errors are merged into the
     * output, so a failed query surfaces as a NumberFormatException from parseInt.
     */
    static int count(StubServer s, String sql) throws Exception {
        Process p = new ProcessBuilder("python3", "-c", "import sqlite3,sys; print(sqlite3.connect(sys.argv[1]).execute(sys.argv[2]).fetchone()[0])",
                new java.io.File(s.data, "stub.sqlite").getPath(), sql).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child process cannot block on a
        // full pipe.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return Integer.parseInt(out);
    }

    @Test
    public void job4_uploadTheChosenBuildingsInspection() throws Exception {
        try (StubServer s = new StubServer()) {
            Intent list = installFireScan(s);
            downloadHarbor(openConnector(list));
            // Counts the inspection rows for 1001 already on the server, since the upload must
            // raise this count.
            int before = count(s, "select count(*) from inspections where buildingid='1001'");

            // an image and a service ticket taken during the inspection (the login stores the
            // org's document repository privilege, which image uploads need)
            Application app = org.robolectric.RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the flag is in place before the upload reads it.
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean("inspector_preference_has_doc_drive_permissions", true).commit();
            com.solmevik.scanseries.db.InspectDBHelper db = GenericDBHelper.createInspectInstance(app, "FireScan");
            // Filters for the building's row that is neither sent nor deleted. get(0) takes the
            // first such row, whose Id is the inspection the image and ticket point to.
            java.util.HashMap<String, Object> unsent = new java.util.HashMap<>();
            unsent.put("buildingid", "1001");
            unsent.put("sent", false);
            unsent.put("deleted", false);
            com.solmevik.scanseries.db.BuildingIDData building = db.getDatabaseListMultiFilteredAnd(
                    com.solmevik.scanseries.db.BuildingIDData.class, unsent).get(0);
            com.solmevik.scanseries.db.AssociatedImage image = new com.solmevik.scanseries.db.AssociatedImage();
            image.setAppid("F1");
            image.setBuildingid("1001");
            // The image stores the inspection id as a string, while the ticket below takes
            // building.Id directly.
            image.setInspectionid(String.valueOf(building.Id));
            image.setScannumber("F0001");
            image.setTitle("Nameplate");
            image.setImageData(new byte[]{1, 2, 3, 4});
            // createTable runs before each insert, so the table exists before the row is inserted.
            db.createTable(com.solmevik.scanseries.db.AssociatedImage.class);
            db.insertSingleDatabaseRowNoAppId(com.solmevik.scanseries.db.AssociatedImage.class, image);
            com.solmevik.scanseries.serviceticket.db.ServiceTicket ticket = new com.solmevik.scanseries.serviceticket.db.ServiceTicket();
            ticket.setAppID("F1");
            ticket.setBuildingID("1001");
            ticket.setInspectionID(building.Id);
            ticket.setServiceDescription("Replace detector");
            db.createTable(com.solmevik.scanseries.serviceticket.db.ServiceTicket.class);
            db.insertSingleDatabaseRowNoAppId(com.solmevik.scanseries.serviceticket.db.ServiceTicket.class, ticket);

            // the send tab lists the downloaded building; tick it and send
            com.solmevik.scanseries.webconnector.Connector connector = openConnector(list);
            // A new connector instance, so its send tab is built after the image and ticket exist.
            shadowOf(Looper.getMainLooper()).idle();
            ListView send = null;
            // Finds the send tab among the connector's fragments. send stays null if the tab is
            // absent, and the next line then throws.
            for (androidx.fragment.app.Fragment f : connector.getSupportFragmentManager().getFragments())
                if (f instanceof com.solmevik.scanseries.webconnector.Connector.SendBuildingsFragment)
                    send = ((com.solmevik.scanseries.webconnector.Connector.SendBuildingsFragment) f).getListView();
            assertEquals(1, send.getAdapter().getCount());
            // Ticks the single listed building before the send menu item is chosen.
            send.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(connector).clickMenuItem(R.id.menu_send_buildings);
            // Polls the server's own database in stages: first a new inspection row, then images
            // and service tickets, then records joined to the building's inspections.
            waitFor(() -> count(s, "select count(*) from inspections where buildingid='1001'") > before);
            waitFor(() -> count(s, "select count(*) from images where buildingid='1001'") > 0
                    && count(s, "select count(*) from servicetickets") > 0);
            assertTrue(count(s, "select count(*) from records r join inspections i on r.inspectionid=i.inspectionid where i.buildingid='1001'") > 0);
        }
    }

    @Test
    public void cancellingTheDownloadBeforeABuildingIsSavedStopsIt() throws Exception {
        try (StubServer s = new StubServer()) {
            com.solmevik.scanseries.webconnector.Connector connector = openConnector(installFireScan(s));
            com.solmevik.scanseries.webconnector.Connector.buildings.clear();
            connector.onQueryTextSubmit("Harbor");
            waitFor(() -> com.solmevik.scanseries.webconnector.Connector.buildings.size() > 0);
            com.solmevik.scanseries.webconnector.Connector.buildings.get(0).setSelected(true);
            connector.maintainCheckCount(true);
            shadowOf(connector).clickMenuItem(R.id.menu_get_buildings);
            Intent options = shadowOf(connector).getNextStartedActivity();

            // the download's dialog is touched outside before its first building is saved
            org.robolectric.android.util.concurrent.PausedExecutorService background =
                    new org.robolectric.android.util.concurrent.PausedExecutorService();
            // A paused executor holds every AsyncTask's background work until runAll, so the
            // dialog can be cancelled before any building is saved.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background);
            shadowOf(connector).receiveResult(options, android.app.Activity.RESULT_OK, new Intent().putExtra(
                    "com.solmevik.scanseries.webconnector.DownloadOptionsActivity.SELECTED_DOWNLOAD_OPTION", "all"));
            // Cancels the download's progress dialog.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            // The queued background work runs only now, after the cancellation. The idle that
            // follows delivers its results to the main thread.
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();

            // The download ends with the cancelled toast.
            assertEquals(connector.getString(R.string.download_cancelled), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aTextSearchAfterAScheduleSearchSearchesTheText() throws Exception {
        try (StubServer s = new StubServer()) {
            com.solmevik.scanseries.webconnector.Connector connector = openConnector(installFireScan(s));
            // Cleared, so the schedule pick is the only source of the next building.
            com.solmevik.scanseries.webconnector.Connector.buildings.clear();
            shadowOf(connector).clickMenuItem(R.id.menu_schedulesearch);
            Intent scheduleIntent = shadowOf(connector).getNextStartedActivity();
            com.solmevik.scanseries.webconnector.ScheduleSearchActivity schedule =
                    Robolectric.buildActivity(com.solmevik.scanseries.webconnector.ScheduleSearchActivity.class, scheduleIntent).setup().get();
            waitFor(() -> ((ListView) schedule.findViewById(R.id.listSchedules)).getAdapter().getCount() > 0);
            ((ListView) schedule.findViewById(R.id.listSchedules)).performItemClick(null, 0, 0);
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(connector).receiveResult(scheduleIntent, shadowOf(schedule).getResultCode(), shadowOf(schedule).getResultIntent());
            waitFor(() -> com.solmevik.scanseries.webconnector.Connector.buildings.size() > 0);
            // The schedule pick brings in building 1001.
            assertEquals("1001", com.solmevik.scanseries.webconnector.Connector.buildings.get(0).buildingid);

            // the next search of the download tab looks for its own text
            com.solmevik.scanseries.webconnector.Connector.buildings.clear();
            // The later text search must look for its own text: Riverside gives 1002, not the
            // scheduled 1001.
            connector.onQueryTextSubmit("Riverside");
            waitFor(() -> com.solmevik.scanseries.webconnector.Connector.buildings.size() > 0);
            assertEquals("1002", com.solmevik.scanseries.webconnector.Connector.buildings.get(0).buildingid);
        }
    }

    /** Parses xml with handler through a namespace-aware SAX reader, as the app's loaders do. */
    static void parse(org.xml.sax.ContentHandler handler, String xml) throws Exception {
        javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
        // With namespace awareness on, SAX fills in each element's localName for handlers that
        // read it.
        factory.setNamespaceAware(true);
        org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
    }

    @Test
    public void anIndentedBuildingListGivesItsBuildings() throws Exception {
        com.solmevik.scanseries.api.XmlBuildingHandler handler =
                new com.solmevik.scanseries.api.XmlBuildingHandler(org.robolectric.RuntimeEnvironment.getApplication());
        // The newlines and spaces between elements reach the handler as character data, and the
        // building must still be read whole.
        parse(handler,
                "<response>\n  <totalcount>1</totalcount>\n  <building>\n    <buildingid>1001</buildingid>\n"
                + "    <name>Harbor Point</name>\n  </building>\n</response>");
        // Exactly one building is read with its id, despite the whitespace.
        assertEquals(1, handler.listBuildings.size());
        assertEquals("1001", handler.listBuildings.get(0).buildingid);
    }

    @Test
    public void pendingPanelScanFilesWaitForAValidCloudToken() throws Exception {
        try (StubServer s = new StubServer()) {
            Intent list = installFireScan(s);
            BuildingListActivity buildings = Robolectric.buildActivity(BuildingListActivity.class, list).setup().get();
            // Drains the intents the building list started on creation, so the next started
            // activity is the one this check causes.
            while (shadowOf(buildings).getNextStartedActivity() != null) { }
            java.io.File pending = new java.io.File(buildings.getCacheDir(), "panel.xml");
            java.nio.file.Files.write(pending.toPath(), "<panel/>".getBytes());
            // Points the backup entry for FireScan at the file just written.
            buildings.setBRSharedPreference("NeedsBackup_PanelSpy_FireScan", pending.getPath());
            // An expired cloud token, stored so the check meets a token it cannot use.
            com.solmevik.scanseries.db.CommonDBUtils.saveCloudTokenToDB(buildings, "inspector", "expired-token");
            // A static flag, cleared so the check is free to start the login screen.
            com.solmevik.scanseries.util.CommonUtils.loggingIn = false;
            buildings.checkForPanelScanFilesToBackup();
            // The wait ends either when a screen is started or when the pending entry is cleared,
            // so both outcomes finish it and the assertions below tell them apart.
            waitFor(() -> shadowOf(buildings).peekNextStartedActivity() != null
                    || buildings.getBRSharedPreference("NeedsBackup_PanelSpy_FireScan", "").isEmpty());
            // The entry is kept and the login is started, so the file still waits for a valid
            // token.
            assertEquals(pending.getPath(), buildings.getBRSharedPreference("NeedsBackup_PanelSpy_FireScan", ""));
            assertEquals(LoginActivity.class.getName(), shadowOf(buildings).getNextStartedActivity().getComponent().getClassName());
            // the web connector's own check, run before it sends the buildings, waits the same way
            com.solmevik.scanseries.webconnector.Connector connector = openConnector(list);
            // Drains the connector's start-up intents for the same reason as above.
            while (shadowOf(connector).getNextStartedActivity() != null) { }
            com.solmevik.scanseries.util.CommonUtils.loggingIn = false;
            // The connector's check is private, so it is reached by reflection with building 1001,
            // inspection 1 and a session value.
            java.lang.reflect.Method check = com.solmevik.scanseries.webconnector.Connector.class.getDeclaredMethod(
                    "checkForPanelScanFilesToBackup", String.class, String.class, String.class);
            check.setAccessible(true);
            check.invoke(connector, "1001", "1", "session");
            waitFor(() -> shadowOf(connector).peekNextStartedActivity() != null
                    || buildings.getBRSharedPreference("NeedsBackup_PanelSpy_FireScan", "").isEmpty());
            // The same preference, read through the building list, is still set after the
            // connector's check.
            assertEquals(pending.getPath(), buildings.getBRSharedPreference("NeedsBackup_PanelSpy_FireScan", ""));
            assertEquals(LoginActivity.class.getName(), shadowOf(connector).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anIdsUrlLeavesTheTemplateIconBeforeIt() throws Exception {
        com.solmevik.scanseries.db.UltraScanXMLHandler handler = new com.solmevik.scanseries.db.UltraScanXMLHandler();
        parse(handler,
                "<application lang=\"en\"><icon size=\"32\"><url>https://icons.example/alarm.png</url></icon>"
                + "<id type=\"panel\" prefix=\"P\"><url>https://icons.example/panel.png</url></id></application>");
        // The URL inside the id element does not replace the application's icon: the first
        // template icon keeps the URL from the icon element.
        assertEquals("https://icons.example/alarm.png", handler.getUltraScanXMLData().getListTemplateIcons().get(0).getUrl());
    }

    /** A rebuilt building table keeps each building's Id, which names its inspection and images, and the newer columns. */
    @Test
    public void aRebuiltBuildingTableKeepsTheInspectionIds() {
        com.solmevik.scanseries.db.InspectDBHelper db = GenericDBHelper.createInspectInstance(
                org.robolectric.RuntimeEnvironment.getApplication(), "SafetyScan");
        // Brings the BuildingIDData table up to date for SafetyScan before the raw insert.
        BuildingListActivity.checkUpdateBuildingIDData(db);
        android.database.sqlite.SQLiteDatabase sql = db.getWritableDatabase();
        // Inserts an explicit Id of 7, which is checked after the rebuild.
        sql.execSQL("INSERT INTO BuildingIDData (Id, buildingid, buildingname, applicationId, frequencypossibletypes, "
                + "inspectionTypeSet, sent, deleted) VALUES (7, '1001', 'Harbor Office Tower', 1, '', 0, 0, 0)");
        // Rebuilding for application 1 must copy the rows together with their Id values.
        BuildingListActivity.updateBuildingTable(db, 1);
        assertEquals(7, android.database.DatabaseUtils.longForQuery(sql, "SELECT Id FROM BuildingIDData WHERE buildingid = '1001'", null));
        assertEquals(2, android.database.DatabaseUtils.longForQuery(sql,
                "SELECT COUNT(*) FROM pragma_table_info('BuildingIDData') WHERE name IN ('webinspectionid', 'downloadid')", null));
    }
}
