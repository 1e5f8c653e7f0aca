package com.solmevik.scanseries.webconnector;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.solmevik.brforms.api.InspectionLink;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.ScanSeriesAboutActivity;
import com.solmevik.scanseries.SchemaManager;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.AssociatedImage;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.ScanSeriesConfig;
import com.solmevik.scanseries.db.schema;
import com.solmevik.scanseries.language.TranslationAttributeType;
import com.solmevik.scanseries.util.CommonUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Connector extends BRActivity implements ActionBar.TabListener, SearchView.OnQueryTextListener {
    public static List<Building> buildings = new ArrayList<>();

    /**Constants**/

    public static final int SEARCH_STRING_MINIMUM = 3;

    /**EXTRAS**/

    public static final String EXTRA_SELECTED_MAP_BUILDING = "com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_MAP_BUILDING";
    public static final String EXTRA_SELECTED_SCHEDULE_BUILDINGID = "com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID";
    public static final String EXTRA_SELECTED_SCHEDULE_BUILDINGNAME = "com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGNAME";
    public static final String EXTRA_BUILDINGLIST = "com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.BUILDING_LIST";

    /**
     * Shared by every Connector instance. Compound reads such as size-then-get must lock the list,
     * as sendBuilding does.
     */
    public static List<BuildingIDData> listBuildingsToSend = Collections.synchronizedList(new ArrayList<BuildingIDData>());


    public static String searchText;


    /**Class Variables**/

    public static int checkCount = 0;
    public static int selectedTab = 0;

    private String mapSearchbuildingId = "";
    private boolean isMapSearch = false;

    private String scheduleSearchbuildingId = "";
    private boolean isScheduleSearch = false;


    private boolean isInspectionDownload = false;
    private boolean isManifestDownload = false;
    private boolean isUpdatingXml = false;

    /**Tabs**/

    private int sendTabId = 0;
    private int getTabId = 1;

    public static int buildingInProgress;
    private static boolean isSendingInspection = false;

    /**Tab variables **/
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    private boolean modelDBUpdateAvailable = false;
    private String modelDBVersionUpdate = "";

    private int recordCount = 0;

    private static XmlGetInspectionTask xmlGetInspectionTask = null;

    private boolean hasBRForms = false;

    /**
     * Map searches keep the URL unchanged. Other searches append "&search=" with the text UTF-8
     * form-encoded, so "main st" becomes "main+st".
     */
    private String getSearchUrl(String url, String search){
        String searchUrl;
        searchUrl = url;
        if (isMapSearch == false) {
            try {
                searchUrl = searchUrl + "&search=" + URLEncoder.encode(search, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                searchUrl = searchUrl + "&search=" + search;
                e.printStackTrace();
            }
        }
        return searchUrl;
    }


    /**
     * True only when a local manifest version above 0 exists for the selected language, which
     * defaults to "en".
     */
    private boolean languageXmlFound() {
        String language = getBRSharedPreference("preference_selected_language", "en");
        SchemaManager schemaManager = (SchemaManager) SchemaManager.Companion.getInstance(this);
        schemaManager.getAppManifestVersion(this, applicationType);
        int versionI = schemaManager.getAppManifestVersionLocal(applicationType, language);
        if (versionI > 0)
            return true;
        else
            return false;
    }

    /**
     * Returns false for a null or empty minimum. Both strings must be major.minor.patch, such as
     * minimum "2.10.3" against current "2.9.8". Majors 2 and 2 tie, so minors decide: 9 < 10 gives
     * false. A part that is not a number throws NumberFormatException, which is not caught here.
     */
    private boolean isCurrentEngineVersionSupported(String minimumVersion) {
        boolean isSupported = false;
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (minimumVersion != null && minimumVersion.length() != 0) {
                // split both versions into major.minor.patch and compare them in turn
                String minimumMajor = minimumVersion.substring(0, minimumVersion.indexOf("."));
                String minimumMinor = minimumVersion.substring(minimumVersion.indexOf(".") + 1, minimumVersion.lastIndexOf("."));
                String minimumPatch = minimumVersion.substring(minimumVersion.lastIndexOf(".") + 1);
                String currentMajor = versionName.substring(0, versionName.indexOf("."));
                String currentMinor = versionName.substring(versionName.indexOf(".") + 1, versionName.lastIndexOf("."));
                String currentPatch = versionName.substring(versionName.lastIndexOf(".") + 1);
                if (Integer.parseInt(currentMajor) < Integer.parseInt(minimumMajor)) {
                    return false;
                }
                if (Integer.parseInt(currentMajor) > Integer.parseInt(minimumMajor)) {
                    return true;
                }
                if (Integer.parseInt(currentMinor) < Integer.parseInt(minimumMinor)) {
                    return false;
                }
                if (Integer.parseInt(currentMinor) > Integer.parseInt(minimumMinor)) {
                    return true;
                }
                // Major and minor are equal here, so the patch decides and equal counts as
                // supported.
                if (Integer.parseInt(currentPatch) >= Integer.parseInt(minimumPatch)) {
                    isSupported = true;
                }
            }
            return isSupported;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("tag", "" + e.getMessage());
            return false;
        }
    }

    private void sendBuilding(String inspectionXML) {
        String APIurlBase = (String) getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
        String APIurl = APIurlBase + SSConstants.PUT_INSPECTION_URL;
        String xmlSchemaVersion = getSchemaVersion(Connector.this, applicationType, applicationId);
        String appVersion = ScanSeriesAboutActivity.Companion.getVersion(this, false);
        String xmlVersion = SchemaManager.Companion.getInstance(this).getMaxManifestVersion(this, language);
        APIurl = String.format(APIurlBase + SSConstants.PUT_INSPECTION_URL,
                xmlSchemaVersion, appId, SSConstants.PLATFORM, Build.VERSION.RELEASE, appVersion, "ScanSeries", xmlVersion);

        // The size() and get() pair must be one atomic step. A synchronized list only locks single
        // calls, so this block locks the list itself for the whole send decision.
        synchronized (listBuildingsToSend) {
            if (!listBuildingsToSend.isEmpty()) {
                int buildingIDDataSize = listBuildingsToSend.size();
                // Only the last queued building is sent per call; the rest stay queued.
                BuildingIDData buildingIDData = listBuildingsToSend.get(buildingIDDataSize - 1);
                String queryString = String.format("SELECT count(*) from %s", CommonDBUtils.BuildingTableName(buildingIDData.buildingid, String.format("%d", buildingIDData.Id)));
                long inspectionSize=dbInspectHelper.getLongForRawQuery(queryString);
                String msg = String.format("Sending: %s, inspectionSize %d", buildingIDData.buildingid, inspectionSize);
                LogEvent.WorkFlowEvent(dbInspectHelper, msg);
                buildingIDData.recordCount=inspectionSize;
                String versionName="";
                try {
                    PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    versionName="not_found";
                    e.printStackTrace();
                }

                // A building linked to a form either sends straight away, when form access is
                // already known, or first runs a privilege check for the current user. With no
                // username stored, nothing is sent.
                if (hasBuildingLink(buildingIDData)) {
                    if (hasBRForms) {
                        sendInspectionXml(inspectionXML, APIurl, buildingIDData, inspectionSize, versionName);
                    } else {
                        String username = Connector.this.getBRSharedPreference("preference_username", "");
                        if (username.length() > 0) {
                            PrivilegeBRCheck task = new PrivilegeBRCheck(Connector.this, username, buildingIDData, inspectionXML);
                            task.execute("BRForms");
                        }
                    }
                } else {
                    sendInspectionXml(inspectionXML, APIurl, buildingIDData, inspectionSize, versionName);
                }
            }
        }
    }

    /**
     * Returns quietly for null. Only the first matching link is deleted, and any database error is
     * logged and swallowed, so the caller goes on regardless.
     */
    private void removeLink(BuildingIDData buildingIDData) {
        InspectionLink link = null;

        com.solmevik.brforms.db.GenericDBHelper genericDBHelper = SharedDBHelper.createInstance(this);

        if (buildingIDData == null)
            return;

        try {

            // Creating the table on demand keeps the query below from failing on a fresh database.
            if (!genericDBHelper.tableExists(InspectionLink.class)) {

                genericDBHelper.createTable(InspectionLink.class);

            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("scanseriesinspectionid", String.format("%d", buildingIDData.getInspectionId()));
            params.put("appid", this.getAppId(this.applicationType));

            List<InspectionLink> links = genericDBHelper.getDatabaseListMultiFilteredAnd(InspectionLink.class, params);

            if(links != null && !links.isEmpty()) {

                link = links.get(0);
                genericDBHelper.deleteItemNoAppId(InspectionLink.class, link);

            }

        } catch (Exception ex) {

            Log.e("linkedInspection", "" + ex.getMessage());

        }

    }

    private void sendInspectionXml(final String buildingXML, final String APIurl, final BuildingIDData buildingIDData,
                                   final long inspectionSize, final String versionName) {
        // This static flag is shared by every Connector instance, so only one inspection send
        // starts at a time. Later calls are logged and dropped, not queued.
        if (!isSendingInspection) {
            isSendingInspection = true;
            invalidateOptionsMenu();
            String msg = String.format(getString(R.string.connector_sending_inspection_buildingid), buildingIDData.buildingid,  versionName);
            LogEvent.APIEvent(dbInspectHelper, msg);
            inspectionId = String.format("%d", buildingIDData.Id);
            TranslationAttributeType translationAttributeType = null;
            // Only non-English languages set up translation attributes; for "en" the task gets
            // null.
            if (!language.equals("en")) {
                //non english has translation attribute/value
                translationAttributeType = TranslationAttributeType.INSTANCE;
                translationAttributeType.setup(this, applicationId, applicationType, language);
            }
            SendXmlAsyncTask task = new SendXmlAsyncTask(Connector.this, buildingXML, APIurl, buildingIDData, inspectionSize, translationAttributeType);
            task.execute("");
        } else {
            Log.d("sendInspectionXml", "Currently sending, skipping another try...");
        }
    }

    /**
     * sendPanelScanBackup, backs up the panel scan files when a backup is needed,
     * otherwise goes on with sending the service tickets.
     */
    private void sendPanelScanBackup(String buildingID, String inspectionID, String jsessionid) {
        // The backup flag is stored per application type. Any non-empty value sends panel scan
        // files first; otherwise the flow moves on to service tickets.
        String panelspyImages = String.format("NeedsBackup_PanelSpy_%s", applicationType);
        String needsBackup = getBRSharedPreference(panelspyImages, "");

        if (needsBackup.length() > 0) {
            Log.d("sendPanelScanBackup", String.format("buildingID: %s, inspectionID: %s", buildingID, inspectionID));
            checkForPanelScanFilesToBackup(buildingID, inspectionId, jsessionid);
        } else {
            sendServiceTickets(buildingID, jsessionid, inspectionID);
        }
    }

    /**
     * Send Building Images
     */
    private void sendBuildingImages(String buildingID, String inspectionID) {
        String username = getBRSharedPreference("preference_username", "");
        if (username.length() > 0) {
            UploadImageAsyncTask imageTask = new UploadImageAsyncTask(this, buildingID, appId, applicationType, username);
            String urlBase = (String) getBRSharedPreference("preference_apiurlconfiguration", SSConstants.PRODUCTION_URL);
            String url = urlBase + SSConstants.PUT_INSPECTION_IMAGE_URL;
            String imagesLocation = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.PRODUCTION_URL);
            Log.v("SendImages", String.format("Calling api with: %s, inspectionID %s", String.format(url, appId, buildingID), inspectionID));
            imageTask.execute(url, buildingID, inspectionID, imagesLocation);
        } else {
            //request login
            CommonUtils.login(this, applicationType);
        }
    }

    /**
     * If several entries match, the last one is removed. The send tab refreshes only when
     * something was removed.
     */
    private void cancelUpload(BuildingIDData IDData) {
        BuildingIDData itemToRemove = null;
        for (BuildingIDData bid: listBuildingsToSend) {
            if (bid.buildingid == IDData.buildingid)
                itemToRemove = bid;
        }

        if(itemToRemove != null) {
            listBuildingsToSend.remove(itemToRemove);
            refreshSendBuildingFragment();
        }
    }

    private void showBRFormsWarning(final String jsessionid, final BuildingIDData building) {
        // "Remove Link" deletes the link and then restarts sending. "Cancel Upload" and any other
        // button code drop the building from the send queue.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        removeLink(building);
                        sendBuildings(jsessionid);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        cancelUpload(building);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This inspection is linked to a BRForm, which you do not have access to and therefore cannot upload. In order to proceed, the link must either be removed or your application permissions must be adjusted via your office. How would you like to proceed?").setTitle("Alert")
                .setNegativeButton("Cancel Upload",dialogClickListener)
                .setPositiveButton("Remove Link", dialogClickListener);
        AlertDialog dlgAlert = builder.create();
        dlgAlert.show();

    }

    /**
     * Filters the same way as removeLink, by inspection id and app id. A missing table is created,
     * so the first call returns false instead of failing.
     */
    private boolean hasBuildingLink(BuildingIDData buildingIDData) {

        List<InspectionLink> links = null;
        com.solmevik.brforms.db.GenericDBHelper genericDBHelper = SharedDBHelper.createInstance(this);

        if(!genericDBHelper.tableExists(InspectionLink.class)) {

            genericDBHelper.createTable(InspectionLink.class);

        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("scanseriesinspectionid", String.format("%s", buildingIDData.Id));
        params.put("appid", this.getAppId(this.applicationType));
        links = genericDBHelper.getDatabaseListMultiFilteredAnd(InspectionLink.class, params);

        return links != null && !links.isEmpty();

    }

    @SuppressLint("DefaultLocale")
    private String getSchemaVersion(Context context, String applicationName, int appId) {
        int version = 2;
        int tempVersion = 0;
        //higher versions here
        GenericDBHelper genericDBHelper = GenericDBHelper.createInstance(context, applicationName);
        List<schema> schemaList = genericDBHelper.getDatabaseList(appId, schema.class);
        if (schemaList != null) {
            for (schema item : schemaList) {
                tempVersion = Integer.parseInt(item.getVersion());
                if (tempVersion > version)
                    version = tempVersion;
            }
            return String.format("%d", version);
        } else {
            return String.format("%d", version);
        }
    }

    @SuppressLint("DefaultLocale")
    private String getXmlSchemaVersion(Context context) {
        int xmlVersion = 0;
        int tempVersion = 0;
        GenericDBHelper genericDBHelper = GenericDBHelper.createInstance(context, "ScanSeries");
        //higher versions here
        List<ScanSeriesConfig> scanseriesConfigList = genericDBHelper.getDatabaseListNoAppId(ScanSeriesConfig.class);
        if (scanseriesConfigList != null) {
            for (ScanSeriesConfig item : scanseriesConfigList) {
                if (item.getApplicationName().equals(applicationType)) {
                    tempVersion = item.getApplicationVersion();
                    if (tempVersion > xmlVersion) {
                        xmlVersion = tempVersion;
                    }
                }
            }
        }
        if (xmlVersion == 0)
            return String.format("%d", 0);
        else
            return String.format("%d", xmlVersion);
    }

    /**
     * Takes the text after the last "_" and cuts its last four characters, so "plan_12_345.pdf"
     * gives "345". It returns "" for null, empty, or a final part without a dot.
     */
    private String getFileID(String remoteFileName) {
        String fileID = "";
        if (remoteFileName != null) {
            if (remoteFileName.length() > 0) {
                String[] splitValues = remoteFileName.split("_");
                String lastValue = splitValues[splitValues.length - 1];
                if (lastValue.contains(".")) {
                    int fileIDLength = lastValue.length();
                    fileID = lastValue.substring(0, fileIDLength - 4);
                }
            }
        }
        return fileID;
    }

    /**
     * Without a stored username this starts login and does not check the manifest.
     */
    private void checkForManifestUpdate() {
        String username = getBRSharedPreference("preference_username", "");
        if (username.length() > 0) {
            DownloadManifestVersionTask task = new DownloadManifestVersionTask(this, username);
            String[] data = new String[1];
            data[0] = "go";
            task.execute(data);
        } else {
            //request login
            CommonUtils.login(this, applicationType);
        }

    }

    /**
     * Permission flags are keyed by username, so each user on the device has separate values.
     */
    private boolean hasEitherDocDrivePermission(){
        String username = getBRSharedPreference("preference_username", "");
        boolean hasDDPermisions = getBRSharedPreferenceBoolean(String.format("%s_preference_has_doc_drive_permissions", username), false);
        boolean hasDDPlusPermissions = getBRSharedPreferenceBoolean(String.format("%s_preference_has_doc_drive_plus_permissions", username), false);
        if(hasDDPermisions || hasDDPlusPermissions){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null or empty results mean no images. Any query exception is taken as a missing table: the
     * table is created and false is returned.
     */
    private boolean buildingHasImages(String buildingId){
        List<AssociatedImage> imgList = new ArrayList<>();
        try {
            imgList = dbInspectHelper.getDatabaseListFilteredNoAppId(AssociatedImage.class, "buildingid", buildingId);
            if(imgList != null){
                if(imgList.isEmpty()){
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e){
            dbInspectHelper.createTable(AssociatedImage.class);
            return false;
        }
    }

    /**
     * Null counts as acceptable. Only non-null text shorter than SEARCH_STRING_MINIMUM is refused,
     * with a toast.
     */
    private boolean searchStringOk(String searchString) {

        if (searchString != null) {

            if (searchString.length() < SEARCH_STRING_MINIMUM) {

                CommonUtils.makeLongToast(getBaseContext(), getResources().getText(R.string.search_criteria_must_be_longer).toString());

                return false;

            } else {

                return true;

            }

        } else {

            return true;

        }

    }

    /**
     * Page 0 is the send tab and page 1 the get tab, matching sendTabId and getTabId.
     */
    private void refreshSendBuildingFragment() {
        SendBuildingsFragment fragment = (SendBuildingsFragment) mSectionsPagerAdapter.getItem(0);
        if (fragment != null) {
            fragment.refreshAdapter();
        }
    }

    private void refreshGetBuildingFragment(boolean isNewList) {

        GetBuildingsFragment fragment = (GetBuildingsFragment) mSectionsPagerAdapter.getItem(1);

        if (fragment != null) {

            if (isNewList) {

                ListView listItems = fragment.getListView();

                View tempView;

                CheckBox checkBox;

                // getChildAt walks only the row views currently attached to the ListView; the
                // adapter refresh below redraws the rest.
                int listLength = listItems.getCount();

                // set all checked to false since it is a new list of buildings

                for (int i = 0; i < listLength; i++) {

                    tempView = listItems.getChildAt(i);

                    if (tempView != null) {

                        checkBox = (CheckBox) listItems.getChildAt(i).findViewById(R.id.check);

                        if (checkBox != null) {

                            checkBox.setChecked(false);

                        }

                    }

                }

            }

            fragment.refreshAdapter(this);

        }

    }

    private void resetLoginCookie(){

        // The username is read before a SAML login clears it, so the session and cloud token
        // removal below still targets that user's entries.
        String username = getBRSharedPreference("preference_username", "");
        boolean isSAML = getBRSharedPreferenceBoolean("preference_username_isSAML", false);

        if(isSAML == true){
            setBRSharedPreference("preference_username", "");
            setBRSharedPreferenceBoolean("preference_username_isSAML", false);
        }

        CommonDBUtils.removeSession(this, username);
        // Entries stored under the generic "user" key are cleared too, alongside the named user's.
        CommonDBUtils.removeSession(this, "user");

        CommonDBUtils.removeCloudToken(this, username);
        CommonDBUtils.removeCloudToken(this, "user");

        removePermissionSettings();

        // The static building list is shared by all instances, so clearing it here empties the get
        // tab for any later Connector as well.
        buildings.clear();
        refreshGetBuildingFragment(false);

        CommonUtils.makeShortToast(this, getResources().getString(R.string.logged_out));
    }

    /**
     * Each flag is stored under the current username's prefix, so only that user's permissions are
     * reset.
     */
    private void removePermissionSettings(){
        String username = getBRSharedPreference("preference_username", "");
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_doc_drive_upload_permissions", username), false);
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_doc_drive_permissions", username), false);
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_doc_drive_plus_permissions", username), false);
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_floorplan_permissions", username), false);
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_serviceticket_permissions", username), false);
    }

}
