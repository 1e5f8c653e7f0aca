package com.solmevik.scanseries.webconnector;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import androidx.viewpager.widget.ViewPager;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.SchemaManager;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.ScanSeriesConfig;
import com.solmevik.scanseries.scan.Scanner;
import com.solmevik.scanseries.util.CommonUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Two tabs share this activity: tab 0 sends buildings and any other tab downloads them. The
 * options menu is rebuilt for the selected tab on each invalidate.
 */
public class Connector extends BRActivity implements
        ActionBar.TabListener, SearchView.OnQueryTextListener {

    /**
     * A value above zero means a download is in progress. onPause uses it as the Id of the
     * building record to delete.
     */
    public static int buildingInProgress;
    private static boolean isSendingInspection = false;
    public static String searchText;
    private static XmlGetInspectionTask xmlGetInspectionTask;
    /**
     * Single calls are synchronized by the wrapper. Compound steps, such as check-then-send or
     * clear-then-addAll, must also lock on the list itself.
     */
    public static List<BuildingIDData> listBuildingsToSend = Collections.synchronizedList( new ArrayList<BuildingIDData>());
    /**
     * The get-buildings menu item is enabled only when this is above zero. Pressing home resets
     * it.
     */
    public static int checkCount = 0;
    public static int selectedTab = 0;

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    private boolean isScheduleSearch = false;

    private boolean isManifestDownload = false;
    private boolean isUpdatingXml = false;

    private boolean modelDBUpdateAvailable = false;
    private String modelDBVersionUpdate = "";

    @Override
    public void onPause() {
        super.onPause();

        // cancel a running inspection download and drop its partially stored building record
        if (buildingInProgress > 0) {
            if (xmlGetInspectionTask != null) {
                xmlGetInspectionTask.isCanceled = true;
                xmlGetInspectionTask.inspection.setCanceled(true);
                xmlGetInspectionTask.progressDialog.dismiss();
            }

            // Only the first building record whose Id matches buildingInProgress is deleted.
            String whereClause = String.format("Id");
            String inspectionIdString = String.format("%d", buildingInProgress);
            List<BuildingIDData> buildingIDList = dbInspectHelper.getDatabaseListFilteredNoAppId(BuildingIDData.class, whereClause, inspectionIdString);
            if (buildingIDList != null && buildingIDList.size() > 0) {
                BuildingIDData buildingIDdata = buildingIDList.get(0);
                buildingIDdata.setDeleted(true);
                dbInspectHelper.deleteItemNoAppId(BuildingIDData.class, buildingIDdata);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                return true;
            case android.R.id.home:
                Connector.checkCount = 0;
                finish();
                return true;
            case R.id.menu_get_buildings:
                downloadInspectionWithOptions();
                return true;
            case R.id.menu_relogin:
                resetLoginCookie();
                return true;
            case R.id.menu_send_buildings:
                String username = getBRSharedPreference( "preference_username", "");
                if (username.length() > 0) {
                    String dbserviceSession = CommonDBUtils.getSessionfromDB(this, username);
                    // The size check and the send hold the list's lock together, so
                    // onPrepareOptionsMenu cannot replace the list in between. sendBuildings takes
                    // the same lock again, which is allowed because Java monitors are reentrant.
                    synchronized(listBuildingsToSend){
                        if (listBuildingsToSend.size() == 0) {
                            String msg = getResources().getText(R.string.no_building_selected).toString();
                            CommonUtils.makeShortToast(this, msg);
                            return true;
                        }
                        sendBuildings(dbserviceSession);
                    }
                } else {
                    CommonUtils.login(this, applicationType);
                }
                return true;
            case R.id.menu_mapsearch:
                startMapSelectorActivity();
                return true;
            case R.id.menu_schedulesearch:
                startScheduleSearchActivity();
                return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public boolean onPrepareOptionsMenu ( Menu menu ){
        menu.clear(); // clear crap from previous menu states.
        // Both menus assume item 0 is the action whose enabled state is toggled here.
        if (Connector.selectedTab == 0) {
            getMenuInflater().inflate( R.menu.activity_send_buildings, menu );

            if (Connector.isSendingInspection) {
                menu.getItem( 0 ).setEnabled( false ); // should not allow sending again when already in send process
            } else {
                SendBuildingsFragment sendBuildingsFragment = (SendBuildingsFragment)mSectionsPagerAdapter.getItem( 0 );
                if (sendBuildingsFragment != null) {
                    if (sendBuildingsFragment.isBuildingSelected()) {
                        menu.getItem( 0 ).setEnabled( true );
                        // Each menu preparation replaces the send list with the fragment's current
                        // selection. Sending therefore uses the selection as of the last menu
                        // refresh. If the fragment is null, the list is left unchanged.
                        synchronized(Connector.listBuildingsToSend) {
                            Connector.listBuildingsToSend.clear();
                            Connector.listBuildingsToSend.addAll( sendBuildingsFragment.getSelectedBuildingList() );
                        }
                    } else {
                        menu.getItem( 0 ).setEnabled( false );
                    }
                }
            }
        } else {
            getMenuInflater().inflate( R.menu.activity_download_buildings, menu ); //get buildings activity
            if (Connector.checkCount > 0) {
                menu.getItem( 0 ).setEnabled( true );
            } else {
                menu.getItem( 0 ).setEnabled( false );
            }

            if(Scanner.isXM5()){
                menu.removeItem(R.id.menu_mapsearch);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A query rejected by searchStringOk is ignored but still consumes the submit.
        if(searchStringOk(query)) {
            // Don't allow a real search if manifest is currently being updated
            if(isUpdatingXml)
            {
                return true;
            }else{
                // The query is stored even when no network is available and no manifest check
                // runs.
                Connector.searchText = query;
                if(CommonUtils.isNetworkConnected(this)) {
                    checkForManifestUpdate();
                }else{
                    CommonUtils.makeShortToast(this, getResources().getString(R.string.no_network_available));
                }
            }
            GetBuildingsFragment getBuildingsFragment = (GetBuildingsFragment)mSectionsPagerAdapter.getItem( 1 );
            if(getBuildingsFragment != null){
                SearchView searchView = (SearchView) findViewById(R.id.search);
                searchView.clearFocus();
            }
        }
        return true;
    }

    @Override
    public void onTabSelected( ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
        // The tab must be stored before invalidateOptionsMenu, because onPrepareOptionsMenu
        // chooses which menu to inflate from selectedTab.
        Connector.selectedTab = tab.getPosition();
        invalidateOptionsMenu();
    }

    @Override
    public void onTabUnselected( ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected( ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    protected void scheduleSearchForBuilding(String searchString) {
        // The flag is set even when the search string is empty or no user is logged in.
        isScheduleSearch = true;

        String session = "";
        String username = getBRSharedPreference( "preference_username", "");
        if (searchString != null && searchString.length() > 0) {

            if (username.length() > 0) {
                String dbsessionId = CommonDBUtils.getSessionfromDB(getBaseContext(), username);
                Log.v("Search", String.format("Connector.getSessionId returned: %s", dbsessionId));
                if (dbsessionId != null) {
                    // Without a stored session, the request is sent with an empty session id.
                    session = dbsessionId;
                }

                Log.v("SearchBuildingsListener", String.format("Making api call with: %s", session));
                GetScheduleBuildingList getScheduleBuilding = new GetScheduleBuildingList(getBaseContext());
                getScheduleBuilding.setJsessionid(session);

                String apiURL = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
                // The search term is appended with "&", so BUILDING_URL must already carry a query
                // string.
                String getBuildingRestUrl = String.format("%s%s", apiURL, SSConstants.BUILDING_URL);
                getScheduleBuilding.execute(getBuildingRestUrl + "&search=" + searchString);
            } else {
                CommonUtils.login(this, applicationType);
            }
        } else {
            String msg = getString(R.string.webconnector_building_not_found_unauthorized);
            CommonUtils.makeShortToast(this, msg);
        }
    }

    public void sendBuildings(String session) {
        synchronized(listBuildingsToSend){
            // An empty list only refreshes the send fragment. The lock is released before the
            // network check and the send.
            if (listBuildingsToSend.size() == 0) {
                refreshSendBuildingFragment();
                return;
            }
        }

        if(CommonUtils.isNetworkConnected(this)) {
            sendBuilding(session);
        }else{
            String msg = getResources().getString(R.string.no_network_available);
            CommonUtils.makeLongToast(this, msg);
        }
    }

    public void sendImages(String session, String inspectionId, String buildingId){
        // Comments are sent from here only when the building has no images. With images but no
        // doc/drive permission, nothing is sent.
        if(buildingHasImages(inspectionId)) {
            if(hasEitherDocDrivePermission()){
                sendBuildingImages(inspectionId, buildingId);
            }
        } else {
            sendComments(session, inspectionId, buildingId);
        }
    }

    public void startMapSelectorActivity() {
        Intent myIntent = new Intent( Connector.this, MapSearchActivity.class );
        myIntent.putExtra( "com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType );
        // Request code 9 identifies the map search result, and 31 identifies the schedule search
        // result.
        startActivityForResult( myIntent, 9 );
    }

    public void startScheduleSearchActivity() {
        Intent myIntent = new Intent( Connector.this, ScheduleSearchActivity.class );
        myIntent.putExtra( "com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType );
        myIntent.putExtra( "com.solmevik.ScanSeries.APPLICATIONID", applicationId);
        startActivityForResult( myIntent, 31 );
    }

    private String getAppId(String applicationType) {
        // applicationType must not be null, because a switch on a null String throws
        // NullPointerException. Unknown types map to "None".
        switch (applicationType) {
            case "FireScan":
                return "F1";
            case "SprinklerScan":
                return "P1";
            case "SecurityScan":
                return "C1";
            case "SuppressionScan":
                return "S1";
            case "HVACScan":
                return "H1";
            case "SafetyScan":
                return "E1";
            default:
                return "None";
        }
    }

    private void sendComments(String session, String inspectionId, String buildingId) {
        sendPanelScanBackup(inspectionId, buildingId, session);
    }

    protected void sendServiceTickets(String session, String buildingId, String uploadArg){
        String username = getBRSharedPreference( "preference_username", "");
        if (username.length() > 0) {
            // Unlike the other api url lookups, this one falls back to PRODUCTION_URL.
            String apiURL = getBRSharedPreference( "preference_apiurlconfiguration", SSConstants.PRODUCTION_URL);
            String url = apiURL + SSConstants.SERVICE_TICKET_URL;
            AsyncTask run = new UploadServiceTicketsAsyncTask(this, session, appId, applicationType, username);
            Log.v("SendComments", String.format("Calling api with: %s", url));
            // inspectionId here is the activity's current inspection, not a parameter
            String[] params = {url, inspectionId, uploadArg, buildingId};
            run.execute(params);
        } else {
            CommonUtils.login(this, applicationType);
        }
    }

    public boolean isSamsungDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.toLowerCase().contains("samsung");
    }

    public void parseDownloadedXmlUpdateFile(String downloadFilename){
        new ParseApplicationConfigTask(this, applicationType).execute(applicationType, downloadFilename);
    }

    private class DownloadManifestVersionTask extends AsyncTask<String, Void, String> {
        private String TAG = "DownloadManifestVersionTask";
        private ProgressDialog mDialog = null;
        private Context context;
        private String userID;

        private int appVersion;
        private String engineMinimumVersion;
        private String newUrl;
        private InputStream manifestXml;
        private String modelDBVersion;

        public DownloadManifestVersionTask(Context context, String userID) {
            this.context = context;
            this.userID = userID;
        }

        /**
         * Returns null when no application element was closed, or on an unterminated entity.
         */
        public List<ScanSeriesConfig> parseManifestXml(InputStream inputStream, boolean appNameCheck, String apiUrl){
            int eventType;
            List<ScanSeriesConfig> appConfigList = null;
            ScanSeriesConfig appConfig = null;
            String fScanSeriesVersion = "";
            String fUrl = "";
            String fAppName = "";
            String fAppVersion = "";
            String fModelDBVersion = "";
            String fAppIcon = "";
            String fTagName = "";
            String fParentName = "";
            String fEngineMinVersion = "";
            String fLanguage = "";

            // true while inside an application element, so a version is the application version
            // rather than the scanseries version
            boolean isAppVersion = false;
            // turn true when we read icon url so it can be placed in the config
            boolean isIconUrl = false;

            // Create an instance of the XML Pull parser
            try{

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(inputStream,null);

                eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    if (eventType == XmlPullParser.START_TAG)
                    {
                        // A start tag that repeats the current tag's name keeps the earlier parent
                        // instead of becoming its own parent.
                        if (fTagName.equals(parser.getName())){
                            fTagName = fParentName;
                        }
                        fParentName = fTagName;
                        fTagName = parser.getName();

                        // The application name is the tag opened directly inside <application>.
                        // For example, <application><FireScan><version> sets the parent to
                        // "application" and then fAppName to "FireScan". Because every end tag
                        // clears fTagName, a tag opened after a sibling closes has "" as its
                        // parent.
                        if(fParentName.equals("application")){
                            fAppName = fTagName;
                        }

                        if(parser.getName().equals("application"))
                            isAppVersion = true;

                        if(parser.getName().equals("icon")){
                            isIconUrl = true;
                        }

                    }
                    else if(eventType == XmlPullParser.END_TAG)
                    {
                        if(parser.getName().equals("application"))
                        {
                            // The f* values are not reset between applications, so an application
                            // that omits an element inherits the previous application's value.
                            appConfig = new ScanSeriesConfig();
                            appConfig.setApplicationName(fAppName);
                            appConfig.setScanSeriesVersion(fScanSeriesVersion);
                            appConfig.setApplicationUrl(fUrl);
                            appConfig.setApplicationVersion(fAppVersion);
                            appConfig.setApplicationIconUrl(fAppIcon);
                            appConfig.setEngineMinimumVersion(fEngineMinVersion);
                            appConfig.setLanguage(fLanguage);

                            // The model db version is stored only when appNameCheck is true.
                            if(appNameCheck)
                                appConfig.setModeldbversion(fModelDBVersion);

                            if(appConfigList == null)
                                appConfigList = new ArrayList<>();

                            appConfigList.add(appConfig);
                            isAppVersion = false;

                        }
                        if(parser.getName().equals("icon")){
                            isIconUrl = false;
                        }
                        // Clearing the current tag on every end tag keeps whitespace or text after
                        // a closing tag from being stored as that tag's value.
                        fTagName = "";
                    }
                    else if(eventType == XmlPullParser.TEXT)
                    {
                        if (fTagName.equals("url")) {
                            String urlText = parser.getText();
                            if(Scanner.isXM5() || Scanner.isTC55()) {
                                // On XM5 or TC55 scanners, the fixed host prefix in the manifest
                                // urls is swapped for the configured api url. This applies to both
                                // icon urls and application urls.
                                urlText = urlText.replace("https://m.inspectvendor.example", apiUrl);
                                urlText = urlText.replace("https://www.inspectvendor.example", apiUrl);
                            }

                            // A url inside an <icon> element is the icon address; any other url is
                            // the application address.
                            if (isIconUrl)
                                fAppIcon = urlText;
                            else
                                fUrl = urlText;

                        } else if (fTagName.equals("version")) {
                            if (isAppVersion)
                                fAppVersion = parser.getText();
                            else
                                fScanSeriesVersion = parser.getText();
                        } else if (fTagName.equals("engineMinimumVersion")) {
                            fEngineMinVersion = parser.getText();
                        } else if(fTagName.equals("modeldbversion")){
                            fModelDBVersion = parser.getText();
                        } else if(fTagName.equals("language")){
                            fLanguage = parser.getText();
                        }
                    }
                    eventType = parser.next();
                }
            }

            catch (XmlPullParserException e) {

                // Only an unterminated-entity error returns null. Other parse errors and I/O
                // errors return whatever configs were completed before the failure.
                if(e.getMessage().contains("unterminated entity")){
                    return null;
                }
            }

            catch (IOException e)
            {
                Log.e("parsemanifest", ""+e.getMessage());
            }
            return appConfigList;
        }

        protected void showProgressDialog(boolean value) {
            // The dialog is built once and reused. Passing false only creates it without showing
            // it.
            if (mDialog == null) {
                mDialog = new ProgressDialog(Connector.this);
                mDialog.setMessage(getResources().getText(R.string.checking_for_manifest_update));
                mDialog.setIndeterminate(true);
                mDialog.setCancelable(false);
            }

            if (value)
                mDialog.show();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String uri = null;

            try {
                String session = CommonDBUtils.getSessionfromDB(Connector.this, userID);

                String apiURL = getBRSharedPreference( "preference_apiurlconfiguration", SSConstants.API_URL);

                // The context must be a Connector for this cast to succeed.
                String selectedLang = ((Connector)context).getBRSharedPreference(
                        "preference_selected_language","en");

                String url = apiURL + SSConstants.MANIFEST_URL;
                // Languages other than English fetch the language-specific manifest.
                if (!selectedLang.equals("en")) {
                    url = apiURL + String.format(SSConstants.MANIFEST_URL_LANG, selectedLang);
                }

                Log.d("DownloadManifest", url);
                // The session goes out as a JSESSIONID cookie; a null session is sent as the text
                // "null".
                manifestXml = CommonUtils.downloadUrl(url,
                        "Cookie", "JSESSIONID=" + session);

                List<ScanSeriesConfig> configList = parseManifestXml(manifestXml, true, apiURL);

                if(configList != null){
                    // If several entries match applicationType, the last one wins. If none match,
                    // appVersion stays 0, the string fields stay null, and "success" is still
                    // returned.
                    for (ScanSeriesConfig config : configList){
                        if(config.getApplicationName().equals(applicationType)){
                            this.appVersion = config.getApplicationVersion();
                            this.engineMinimumVersion = config.getEngineMinimumVersion();
                            // when talking to the dev host, point the application url at the dev host too
                            if(apiURL.contains("dev.inspectvendor") && !config.getApplicationUrl().contains("dev.inspectvendor")){
                                this.newUrl = config.getApplicationUrl().replace("m.inspectvendor.example", "dev.inspectvendor.example");
                            }else{
                                this.newUrl = config.getApplicationUrl();
                            }
                            this.modelDBVersion = config.getModeldbversion();
                        }
                    }
                    uri = "success";
                }else{
                    uri = "failed";
                }
            } catch (Exception e) {
                Log.e(TAG, ""+e.getMessage());
                uri = "failed";
            }
            return uri;
        }

        @Override
        protected void onPostExecute(String result) {
            if(mDialog != null){
                mDialog.dismiss();
            }
            // Any failure, including a failed parse, is treated as needing a fresh login.
            // isManifestDownload records that case.
            if(result.equals("success")){
                isManifestDownload = false;
                if(isCurrentEngineVersionSupported(engineMinimumVersion)){
                    String language = getBRSharedPreference("preference_selected_language","en");
                    String maxManifestVersion = ((SchemaManager) SchemaManager.Companion.getInstance(Connector.this)).getMaxManifestVersion(Connector.this, language);

                    int applicationId = ((SchemaManager) SchemaManager.Companion.getInstance(Connector.this)).getLocalApplicationId(Connector.this,
                            language, applicationType);


                    int localManiFestVersion = ((SchemaManager)SchemaManager.Companion.getInstance(Connector.this)).getAppManifestVersionLocal(applicationType, language);
                    int localModelDBVersion = ((SchemaManager)SchemaManager.Companion.getInstance(Connector.this)).getAppModelDBVersion(Connector.this, applicationType, maxManifestVersion);

                    // modelDBVersion must be a plain integer string, otherwise Integer.parseInt
                    // throws NumberFormatException.
                    if(modelDBVersion != null && !modelDBVersion.isEmpty() && (localModelDBVersion < Integer.parseInt(modelDBVersion))){
                        // remember that a newer model db is available
                        modelDBUpdateAvailable = true;
                        modelDBVersionUpdate = modelDBVersion;

                    }

                    // A newer manifest takes precedence; the model db update is offered only when
                    // the manifest is current. The availability flags above are recorded in either
                    // case.
                    if(localManiFestVersion < this.appVersion){
                        String versionName;

                        // the engine version is the installed package's version name
                        try {
                            versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            versionName = "not_found";
                        }

                        LogEvent.Event(dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Update found Version:%s App: %s Engine:%s Language: " +
                                "(%s)", this.appVersion, applicationType, versionName, language));

                        confirmAndDownloadManifest(context, this.newUrl);

                    }else{

                        if(!modelDBVersion.isEmpty() && (localModelDBVersion < Integer.parseInt(modelDBVersion))){
                            confirmAndDownloadModelDBUpdate(context, dbHelper);
                        }else{
                            // The activity's applicationId is replaced only by a positive local
                            // id.
                            if(applicationId > 0)
                                Connector.this.applicationId = applicationId;

                            // Views are not touched and no privilege check is started once the
                            // activity is finishing.
                            if(isFinishing() == false)
                            {
                                CommonUtils.hideKeyboard(Connector.this, findViewById(R.id.search));

                                String username = getBRSharedPreference( "preference_username",
                                        "");
                                if (username.length() > 0) {
                                    new PrivilegeCheck(Connector.this, username).execute(applicationType);
                                } else {
                                    CommonUtils.login(context, applicationType);
                                }
                            }

                        }

                    }
                }
            }else{
                isManifestDownload = true;
                CommonUtils.login(context, applicationType);
            }
        }
    }

}
