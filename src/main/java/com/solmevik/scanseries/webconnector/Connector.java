/*
 * Moves building inspections between the device database and the server in two chains. An upload
 * round runs sendBuildings, SendXmlAsyncTask, image upload, panel scan backup and service ticket
 * upload one after another, each started from the previous result, and the ticket task calls
 * sendBuildings again until the synchronized listBuildingsToSend queue is empty. A download goes
 * from a search or selector result through manifest, model database and privilege checks to a
 * building list, then to XmlGetInspectionTask. Static fields share results, queue, checked count,
 * selected tab and the sending flag with fragments and tasks. Instance flags tell onActivityResult
 * which download step to resume after login.
 */
package com.solmevik.scanseries.webconnector;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.solmevik.brforms.api.InspectionLink;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.BuildingListActivity;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.ScanSeriesAboutActivity;
import com.solmevik.scanseries.SchemaManager;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.api.CurrentTimeCheckTask;
import com.solmevik.scanseries.api.InspectionXmlHandler;
import com.solmevik.scanseries.api.ModelXmlHandler;
import com.solmevik.scanseries.api.XmlBuildingHandler;
import com.solmevik.scanseries.api.XmlBuildingInfoParseTask;
import com.solmevik.scanseries.api.XmlDownloadManifestTask;
import com.solmevik.scanseries.api.XmlFetchApplicationUpdateFileAsyncTask;
import com.solmevik.scanseries.api.XmlGetModelDBTask;
import com.solmevik.scanseries.api.XmlListImageHandler;
import com.solmevik.scanseries.api.XmlParseApplicationConfigTask;
import com.solmevik.scanseries.api.XmlPrivilegeCheckTask;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.AssociatedImage;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommentRecord;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.PanelSpyRecord;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.ScanSeriesConfig;
import com.solmevik.scanseries.db.UserToken;
import com.solmevik.scanseries.db.model;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.db.schema;
import com.solmevik.scanseries.floorplan.FloorPlanRecord;
import com.solmevik.scanseries.language.TranslationAttributeType;
import com.solmevik.scanseries.scan.Scanner;
import com.solmevik.scanseries.serviceticket.db.ServiceTicket;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketSignature;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketTime;
import com.solmevik.scanseries.ui.FailOtherInspectionActivity;
import com.solmevik.scanseries.util.BRTimer;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.DoubleProgressDialog;
import com.solmevik.scanseries.util.InspectionUtil;
import com.solmevik.scanseries.widget.SendBuildingsArrayAdapter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Two tabs share this activity: tab 0 sends buildings and any other tab downloads them. The
 * options menu is rebuilt for the selected tab on each invalidate.
 *
 * Activity that uploads building data to the web app. The nested tasks do the network and database
 * work off the UI thread and report back through this activity.
 */
public class Connector extends BRActivity implements ActionBar.TabListener, SearchView.OnQueryTextListener {
    /**
     * Search results shown on the download tab. GetBuildingList and GetScheduleBuildingList
     * replace its contents after a successful search, and logout and some privilege results empty
     * it. GetBuildingsFragment builds its adapter over this same list, so a change only appears
     * after refreshGetBuildingFragment. Being static, it outlives a single activity instance.
     */
    public static List<Building> buildings = new ArrayList<>();

    /**Constants**/

    public static final int SEARCH_STRING_MINIMUM = 3;

    /**EXTRAS**/

    public static final String EXTRA_SELECTED_MAP_BUILDING = "com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_MAP_BUILDING";
    /**
     * onActivityResult reads the returned building id with this same key written out as a literal
     * string, for the map selector, the schedule search and the frequency and report type screens
     * alike, so the key text must stay identical in all of them.
     */
    public static final String EXTRA_SELECTED_SCHEDULE_BUILDINGID = "com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID";
    public static final String EXTRA_SELECTED_SCHEDULE_BUILDINGNAME = "com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGNAME";
    public static final String EXTRA_BUILDINGLIST = "com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.BUILDING_LIST";

    /**
     * Upload queue. onPrepareOptionsMenu refills it from the checked rows of the send tab while no
     * upload runs, sendBuilding reads its last entry, and SendXmlAsyncTask removes an entry once
     * the server accepts it. The synchronized wrapper only makes single calls atomic, which is why
     * size checks, reads and refills are done inside synchronized(listBuildingsToSend) blocks.
     */
    public static List<BuildingIDData> listBuildingsToSend = Collections.synchronizedList(new ArrayList<BuildingIDData>());


    /**
     * Last query submitted on the download tab. It is stored before the manifest check starts, so
     * the privilege check, the post-login callback and DownloadManifestUpdateTask can all run the
     * same search later. It is null until the first search.
     */
    public static String searchText;


    /**Class Variables**/

    public static int checkCount = 0;
    /**
     * Index of the pager page in view, 0 for the send page. The page listener and onTabSelected
     * write it. The menu methods choose which menu to inflate from it, and the login callback uses
     * it to decide between resuming an upload and resuming a download.
     */
    public static int selectedTab = 0;

    /**
     * Building id returned by the map selector, or empty when none came back. Together with
     * isMapSearch it makes PrivilegeCheck search for this one building instead of the typed text.
     */
    private String mapSearchbuildingId = "";
    private boolean isMapSearch = false;

    /**
     * Same as the map pair, but for the schedule search screen. PrivilegeCheck tests
     * isScheduleSearch before isMapSearch, so this id wins when both flags are set.
     */
    private String scheduleSearchbuildingId = "";
    private boolean isScheduleSearch = false;


    /**
     * Set when a download of selected buildings is requested, so a login that interrupts it
     * resumes by reopening the download options screen.
     */
    private boolean isInspectionDownload = false;
    /**
     * Set when the manifest check fails and cleared when it succeeds, so the post-login callback
     * knows to repeat the manifest check.
     */
    private boolean isManifestDownload = false;
    /**
     * True from the moment the user accepts an application update until ParseApplicationConfigTask
     * succeeds. onQueryTextSubmit ignores searches while it is set.
     */
    private boolean isUpdatingXml = false;

    /**Tabs**/

    private int sendTabId = 0;
    private int getTabId = 1;

    /**
     * Local Id of the BuildingIDData whose inspection is being downloaded. XmlGetInspectionTask
     * sets it before parsing starts and resets it to 0 after a successful run. While it is
     * non-zero, onPause cancels the task and deletes that partly filled record.
     */
    public static int buildingInProgress;
    /**
     * Allows one SendXmlAsyncTask at a time. sendInspectionXml sets it before starting the task,
     * and onPostExecute and onCancelled clear it. onPrepareOptionsMenu disables the send item
     * while it is true.
     */
    private static boolean isSendingInspection = false;

    /**Tab variables **/
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    /**
     * Set by the manifest check when the server lists a newer model database than the local one.
     * After an application update it decides between prompting for the model database and running
     * the search. It also stops the privilege check when the user declines the application update.
     */
    private boolean modelDBUpdateAvailable = false;
    /**
     * Server model database version, which GetModelDBTask receives as its first parameter.
     */
    private String modelDBVersionUpdate = "";

    /**
     * Number of inspection rows written by the most recent printInspectionXml run.
     */
    private int recordCount = 0;

    /**
     * Static field so that onPause can reach the download task started by
     * downloadSelectedBuildingInspections, mark it cancelled and dismiss its dialog.
     */
    private static XmlGetInspectionTask xmlGetInspectionTask = null;

    /**
     * Set by PrivilegeBRCheck. Once true, sendBuilding uploads linked inspections without asking
     * the server again for the rest of this activity's life. A denied check sets it back to false.
     */
    private boolean hasBRForms = false;

    /**
     * Adds the typed text as a URL-encoded search parameter. Map searches get the base URL back
     * unchanged. For example, the query Main St becomes &search=Main+St. The catch branch appends
     * the raw text; UTF-8 is a charset every Java platform must support, so encoding by that name
     * does not fail in practice.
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
     * True when a local manifest version above 0 exists for the application in the selected
     * language. confirmAndDownloadManifest uses it to choose between the optional update prompt
     * and the forced one, which is shown when nothing has been installed yet.
     */
    private boolean languageXmlFound() {
        String language = getBRSharedPreference("preference_selected_language", "en");
        SchemaManager schemaManager = SchemaManager.Companion.getInstance(this);
        schemaManager.getAppManifestVersion(this, applicationType);
        int versionI = schemaManager.getAppManifestVersionLocal(applicationType, language);
        if (versionI > 0)
            return true;
        else
            return false;
    }

    /**
     * Compares the installed version name with the minimum engine version part by part as
     * integers, and the first differing part decides. Example: installed 2.10.3 against minimum
     * 2.9.7 gives equal majors, then 10 over 9, so true. 2.9.6 against 2.9.7 reaches the patch
     * test and gives false. A null or empty minimum returns false. Both strings need three
     * dot-separated integer parts; other shapes make substring or parseInt throw, and only
     * NameNotFoundException is caught.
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

    /**
     * Starts the upload of one queued inspection. It formats the upload URL, then counts the rows
     * in the inspection's own table so the progress bar and the server's echoed count have a
     * reference. An inspection linked to a form goes through PrivilegeBRCheck first unless
     * hasBRForms is already true; that check calls back into this method when the user is allowed.
     * The entry stays in the queue until SendXmlAsyncTask removes it.
     */
    private void sendBuilding(String jsessionid) {
        String APIurlBase = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
        String APIurl = APIurlBase + SSConstants.PUT_INSPECTION_URL;
        String xmlSchemaVersion = getSchemaVersion(Connector.this, applicationType, applicationId);
        String appVersion = ScanSeriesAboutActivity.Companion.getVersion(this, false);
        String xmlVersion = SchemaManager.Companion.getInstance(this).getMaxManifestVersion(this, language);
        // The template's placeholders are filled in this order: schema version, appId, platform,
        // OS release, app version, app name, manifest version. This replaces the unformatted URL
        // built just above.
        APIurl = String.format(APIurlBase + SSConstants.PUT_INSPECTION_URL,
                xmlSchemaVersion, appId, SSConstants.PLATFORM, Build.VERSION.RELEASE, appVersion, "ScanSeries", xmlVersion);

        synchronized (listBuildingsToSend) {
            if (!listBuildingsToSend.isEmpty()) {
                int buildingIDDataSize = listBuildingsToSend.size();
                // The last entry is the one sent. After SendXmlAsyncTask removes it, the next
                // round picks the new last entry, so the queue drains from its end.
                BuildingIDData buildingIDData = listBuildingsToSend.get(buildingIDDataSize - 1);
                // Each downloaded inspection has its own table, whose name CommonDBUtils derives
                // from the building id and the local inspection Id.
                String queryString = String.format("SELECT count(*) from %s", CommonDBUtils.BuildingTableName(buildingIDData.buildingid, String.format("%d", buildingIDData.Id)));
                long inspectionSize=dbInspectHelper.getLongForRawQuery(queryString);
                String msg = String.format("Sending: %s, inspectionSize %d", buildingIDData.buildingid, inspectionSize);
                LogEvent.WorkFlowEvent(dbInspectHelper, msg);
                // Stored on the queued object so printInspectionXml can turn the number of rows
                // written into a percentage.
                buildingIDData.recordCount=inspectionSize;
                String versionName="";
                try {
                    PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    versionName="not_found";
                    e.printStackTrace();
                }

                // Only inspections linked to a form need the forms privilege; the others go
                // straight to sendInspectionXml.
                if (hasBuildingLink(buildingIDData)) {
                    if (hasBRForms) {
                        sendInspectionXml(jsessionid, APIurl, buildingIDData, inspectionSize, versionName);
                    } else {
                        String username = Connector.this.getBRSharedPreference("preference_username", "");
                        // Without a stored username no privilege check starts and the upload does
                        // not begin; no login screen is opened from here.
                        if (username.length() > 0) {
                            PrivilegeBRCheck task = new PrivilegeBRCheck(Connector.this, username, buildingIDData, jsessionid);
                            task.execute("BRForms");
                        }
                    }
                } else {
                    sendInspectionXml(jsessionid, APIurl, buildingIDData, inspectionSize, versionName);
                }
            }
        }
    }

    /**
     * Deletes the first InspectionLink row that ties this local inspection to a form, using the
     * shared forms database and creating its table on first use. It runs when the user picks
     * Remove Link in showBRFormsWarning, so the next sendBuildings round finds no link and uploads
     * without the privilege check. Any exception is only logged.
     */
    private void removeLink(BuildingIDData buildingIDData) {
        InspectionLink link = null;

        com.solmevik.brforms.db.GenericDBHelper genericDBHelper = SharedDBHelper.createInstance(this);

        if (buildingIDData == null)
            return;

        try {

            if (!genericDBHelper.tableExists(InspectionLink.class)) {

                genericDBHelper.createTable(InspectionLink.class);

            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("scanseriesinspectionid", String.format("%d", buildingIDData.getInspectionId()));
            params.put("appid", this.getAppId(this.applicationType));

            // Both filters must match: the link's local inspection id as text, and this
            // application's two-letter code.
            List<InspectionLink> links = genericDBHelper.getDatabaseListMultiFilteredAnd(InspectionLink.class, params);

            if(links != null && !links.isEmpty()) {

                link = links.get(0);
                genericDBHelper.deleteItemNoAppId(InspectionLink.class, link);

            }

        } catch (Exception ex) {

            Log.e("linkedInspection", "" + ex.getMessage());

        }

    }

    /**
     * Launches SendXmlAsyncTask for one inspection unless one is already running. It stores the
     * local inspection Id in the inherited inspectionId field, which the image and service ticket
     * steps read later in the same chain. For any language other than en, a prepared
     * TranslationAttributeType is passed so printInspectionXml can turn translated attribute
     * values back into English before upload.
     */
    private void sendInspectionXml(final String jsessionid, final String APIurl, final BuildingIDData buildingIDData,
                                   final long inspectionSize, final String versionName) {
        // A second request while an upload is running is only logged and dropped.
        if (!isSendingInspection) {
            isSendingInspection = true;
            // Rebuilds the menu now that isSendingInspection is true, which disables the send
            // item.
            invalidateOptionsMenu();
            String msg = String.format(getString(R.string.connector_sending_inspection_buildingid), buildingIDData.buildingid,  versionName);
            LogEvent.APIEvent(dbInspectHelper, msg);
            inspectionId = String.format("%d", buildingIDData.Id);
            TranslationAttributeType translationAttributeType = null;
            if (!language.equals("en")) {
                //non english has translation attribute/value
                translationAttributeType = TranslationAttributeType.INSTANCE;
                translationAttributeType.setup(this, applicationId, applicationType, language);
            }
            // The task gets the row count read in sendBuilding, so the server's echoed count can
            // be checked afterwards.
            SendXmlAsyncTask task = new SendXmlAsyncTask(Connector.this, jsessionid, APIurl, buildingIDData, inspectionSize, translationAttributeType);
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
        // The preference named NeedsBackup_PanelSpy_ followed by the application type holds a
        // comma-separated list of panel scan file paths waiting for cloud backup. An empty value
        // goes straight to the service tickets. The backup branch passes the inherited
        // inspectionId field as the inspection id, and its callback resumes with sendBuildings.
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
        // Starts UploadImageAsyncTask for the building. The task receives four values: the image
        // upload URL template, the building id, the server inspection id returned by the
        // inspection upload, and the configured API base URL, from which it builds its image copy
        // call. Without a stored username the login screen opens instead.
        String username = getBRSharedPreference("preference_username", "");
        if (username.length() > 0) {
            UploadImageAsyncTask imageTask = new UploadImageAsyncTask(this, buildingID, appId, applicationType, username);
            String urlBase = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.PRODUCTION_URL);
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
     * Drops the given building from the upload queue and refreshes the send list. It runs when the
     * user picks Cancel Upload at the forms warning.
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

    /**
     * Asks what to do with an inspection linked to a form that the user may not upload. Remove
     * Link deletes the link and restarts sendBuildings, which then sends the same queued entry
     * without the privilege check. Cancel Upload drops the entry through cancelUpload.
     */
    private void showBRFormsWarning(final String jsessionid, final BuildingIDData building) {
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
     * True when the shared forms database holds at least one InspectionLink for this local
     * inspection Id and this application's two-letter code from getAppId. The table is created on
     * first use so the query does not fail on a fresh install.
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

    /**
     * Returns the highest schema version stored for the application, and never less than 2.
     * Example: stored versions 1 and 3 give 3; no rows, or only 1 and 2, give 2. Versions are
     * parsed with Integer.parseInt, so a non-numeric value throws. The result is the first value
     * formatted into the upload URL.
     */
    @SuppressLint("DefaultLocale")
    private String getSchemaVersion(Context context, String applicationName, int appId) {
        int version = 2;
        int itemVersion = 0;
        //higher versions here
        GenericDBHelper genericDBHelper = GenericDBHelper.createInstance(context, applicationName);
        List<schema> schemaList = genericDBHelper.getDatabaseList(appId, schema.class);
        if (schemaList != null) {
            for (schema item : schemaList) {
                itemVersion = Integer.parseInt(item.getVersion());
                if (itemVersion > version)
                    version = itemVersion;
            }
            return String.format("%d", version);
        } else {
            return String.format("%d", version);
        }
    }

    /**
     * Returns the highest application version among ScanSeriesConfig rows whose application name
     * matches applicationType, or 0 when none match. Only the download log line uses it.
     */
    @SuppressLint("DefaultLocale")
    private String getXmlSchemaVersion(Context context) {
        int xmlVersion = 0;
        int itemVersion = 0;
        GenericDBHelper genericDBHelper = GenericDBHelper.createInstance(context, "ScanSeries");
        //higher versions here
        List<ScanSeriesConfig> scanseriesConfigList = genericDBHelper.getDatabaseListNoAppId(ScanSeriesConfig.class);
        if (scanseriesConfigList != null) {
            for (ScanSeriesConfig item : scanseriesConfigList) {
                if (item.getApplicationName().equals(applicationType)) {
                    itemVersion = item.getApplicationVersion();
                    if (itemVersion > xmlVersion) {
                        xmlVersion = itemVersion;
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
     * Takes the part after the last underscore and removes its last four characters, which assumes
     * a dot and a three-letter extension. Example: panel_scan_42.xml gives 42.xml, then 42. A last
     * part without a dot, or a null or empty name, gives an empty string.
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
     * Every download-side search starts here by checking the server manifest. The manifest task
     * then leads to the update prompts, or to the privilege check and the actual search. Without a
     * username the login screen opens, and onActivityResult later resumes from the flags.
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
     * True when the current user has either of the two document permission flags, which are saved
     * under keys prefixed with the username. It gates both image upload after sending and image
     * download in XmlGetInspectionTask. removePermissionSettings resets the flags to false.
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
     * True when at least one AssociatedImage row exists for the building id, whatever its
     * inspection or deleted flag. A failing query is taken to mean the table does not exist yet:
     * the table is created and the answer is false.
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
     * Accepts null and any text of at least SEARCH_STRING_MINIMUM characters. Example: ab is
     * rejected with a toast, while abc passes. Null passes, so replaying a search before any query
     * was typed is not blocked here.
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
     * getItem returns the instance that SectionsPagerAdapter cached for page 0, so the refresh
     * reaches the same fragment object the adapter handed out.
     */
    private void refreshSendBuildingFragment() {
        SendBuildingsFragment fragment = (SendBuildingsFragment) mSectionsPagerAdapter.getItem(0);
        if (fragment != null) {
            fragment.refreshAdapter();
        }
    }

    /**
     * Rebuilds the download list from the static buildings list. With isNewList set, which happens
     * after a download, it first unchecks every row view currently attached to the list.
     * getChildAt only covers rows laid out on screen, which is why null rows are skipped.
     */
    private void refreshGetBuildingFragment(boolean isNewList) {

        GetBuildingsFragment fragment = (GetBuildingsFragment) mSectionsPagerAdapter.getItem(1);

        if (fragment != null) {

            if (isNewList) {

                ListView listItems = fragment.getListView();

                View rowView;

                CheckBox checkBox;

                int listLength = listItems.getCount();

                // set all checked to false since it is a new list of buildings

                for (int i = 0; i < listLength; i++) {

                    rowView = listItems.getChildAt(i);

                    if (rowView != null) {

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

    /**
     * Logs the user out locally. A SAML login also forgets the stored username and its SAML flag.
     * Sessions and cloud tokens are removed under both the username and the key user.
     * removePermissionSettings then clears the flags for the username preference as it stands at
     * that point, and the download results are emptied before the logged-out toast.
     */
    private void resetLoginCookie(){

        String username = getBRSharedPreference("preference_username", "");
        boolean isSAML = getBRSharedPreferenceBoolean("preference_username_isSAML", false);

        if(isSAML == true){
            setBRSharedPreference("preference_username", "");
            setBRSharedPreferenceBoolean("preference_username_isSAML", false);
        }

        CommonDBUtils.removeSession(this, username);
        CommonDBUtils.removeSession(this, "user");

        CommonDBUtils.removeCloudToken(this, username);
        CommonDBUtils.removeCloudToken(this, "user");

        removePermissionSettings();

        buildings.clear();
        refreshGetBuildingFragment(false);

        CommonUtils.makeShortToast(this, getResources().getString(R.string.logged_out));
    }

    /**
     * Sets five per-user permission flags to false. Each key joins the current username preference
     * with a fixed suffix, so only the flags of that name are changed.
     */
    private void removePermissionSettings(){
        String username = getBRSharedPreference("preference_username", "");
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_doc_drive_upload_permissions", username), false);
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_doc_drive_permissions", username), false);
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_doc_drive_plus_permissions", username), false);
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_floorplan_permissions", username), false);
        setBRSharedPreferenceBoolean(String.format("%s_preference_has_serviceticket_permissions", username), false);
    }

	/**
	 * Backs up pending panel scan files to the cloud before the upload chain continues. Nothing
	 * happens unless the network is up and the pending list is non-empty. A username and a
	 * non-empty stored cloud token are needed. The token is validated asynchronously, and the
	 * callback does the work when the result is valid.
	 */
	protected void checkForPanelScanFilesToBackup(final String buildingid,
										  final String inspectionId,
										  final String jsessionid) {
		String panelspypends = String.format("NeedsBackup_PanelSpy_%s", applicationType);
		if (CommonUtils.isNetworkConnected(this) &&
				!getBRSharedPreference(panelspypends, "").equals("")) {

			String username = PreferenceManager.getDefaultSharedPreferences(Connector.this).
					getString("preference_username", "");
			if (username.length() > 0) {
				UserToken token = CommonDBUtils.getTokenfromDB(this, username);
				if (token != null && token.cloudtoken != null &&
						token.cloudtoken.length() > 0) {
					Handler.Callback cb = new Handler.Callback() {
						// Backs up every pending PanelSpy file once the cloud token is validated
						public boolean handleMessage(Message message) {
							String panelspypends = String.format("NeedsBackup_PanelSpy_%s", applicationType);
							if (message.arg1 != 1) {
								CommonUtils.login(Connector.this, applicationType);
							} else if (!getBRSharedPreference(panelspypends, "").equals("")) {
								// Each path is backed up under the name
								// buildingid_inspectionId_fileId.txt in a dated backup folder.
								// Example: building B7, inspection 13 and the file panel_42.xml
								// give B7_13_42.txt.
								String[] panelSpyFilesNeedingBackup = getBRSharedPreference(panelspypends, "").split(",");
								File xmlFile;
								for (String filePath : panelSpyFilesNeedingBackup) {
									xmlFile = new File(filePath);
									String xmlFilename = xmlFile.getName();
									String fileId = getFileID(xmlFilename);
									String bInspectFilename = String.format("%s_%s_%s.txt", buildingid,
											inspectionId, fileId);
									String bInspectLocalPath = LocalDatabaseBackup.getBackupFolder(Calendar.getInstance());
									LocalDatabaseBackup.doCloudBackup(Connector.this,
											bInspectFilename, xmlFile,
											applicationType, bInspectLocalPath);
								}
								// Clearing the list before sendBuildings stops the next pass
								// through sendPanelScanBackup from backing the same files up
								// again. sendBuildings then uploads the next queued building.
								setBRSharedPreference(panelspypends, "");
								sendBuildings(jsessionid);
							}
							return true;
						}
					};
					// The backup in cb runs only once validateCloudToken calls back, and only for a
					// valid token. Without a username, a stored cloud token or a valid one the user
					// is sent to login instead.
					CommonUtils.validateCloudToken(this, token.userid, token.cloudtoken, cb);
				} else {
					CommonUtils.login(this, applicationType);
				}
			} else {
				CommonUtils.login(this, applicationType);
			}
		}

	}

	/**
	 * Offers an application update found by the manifest check. With a local manifest the prompt
	 * is optional. No goes on to the privilege check and search, unless a model database update is
	 * also pending, in which case nothing more happens. Without a local manifest the forced prompt
	 * text is shown, and No ends the flow. Yes, in both cases, sets isUpdatingXml and fetches the
	 * update file from newUrl.
	 */
	protected void confirmAndDownloadManifest(final Context context, final String newUrl) {
		if (languageXmlFound()) {

			// Dialog yes/no listener for manifest language download
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							isUpdatingXml = true;
							String username = getBRSharedPreference("preference_username", "");
							if (username.length() > 0) {
								XmlFetchApplicationUpdateFileAsyncTask connect = new XmlFetchApplicationUpdateFileAsyncTask(context, applicationType);
								connect.execute(new String[]{newUrl, applicationType, username});
							} else {
								CommonUtils.login(Connector.this, applicationType);
							}
							dialog.dismiss();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							isUpdatingXml = false;
							if (!modelDBUpdateAvailable) {
								String username1 = getBRSharedPreference("preference_username", "");
								if (username1.length() > 0) {
									PrivilegeCheck privilegeCheck = new PrivilegeCheck(Connector.this, username1);
									privilegeCheck.execute(new String[]{applicationType});
								} else {
									CommonUtils.login(Connector.this, applicationType);
								}
							}
							dialog.dismiss();
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String yes = getResources().getText(R.string.yes).toString();
			String no = getResources().getText(R.string.no).toString();
			String prompt = getResources().getText(R.string.application_update_available).toString();
			builder.setMessage(prompt).setPositiveButton(yes, dialogClickListener)
					.setNegativeButton(no, dialogClickListener).show();
		} else {
			// Dialog yes/no listener for manifest language download
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							isUpdatingXml = true;
							String username = getBRSharedPreference("preference_username", "");
							if (username.length() > 0) {
								XmlFetchApplicationUpdateFileAsyncTask connect = new XmlFetchApplicationUpdateFileAsyncTask(context, applicationType);
								connect.execute(new String[]{newUrl, applicationType, username});
							} else {
								CommonUtils.login(Connector.this, applicationType);
							}
							dialog.dismiss();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							isUpdatingXml = false;
							dialog.dismiss();
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String yes = getResources().getText(R.string.yes).toString();
			String no = getResources().getText(R.string.no).toString();
			String prompt = getResources().getText(R.string.application_update_available_forced).toString();
			builder.setMessage(prompt).setPositiveButton(yes, dialogClickListener)
					.setNegativeButton(no, dialogClickListener).show();
		}
	}

	/**
	 * Offers the newer model database found by the manifest check. Yes starts GetModelDBTask with
	 * the stored version and the model database URL. No skips the update and runs the privilege
	 * check, which leads to the building search. Both paths send the user to login when no
	 * username is stored.
	 */
	protected void confirmAndDownloadModelDBUpdate(final Context context, final ScanDBHelper dbAdminModelHelper) {
		// Dialog yes/no listener for model database download
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						//Yes button clicked
						String username = getBRSharedPreference("preference_username", "");
						if (username.length() > 0) {
							String api_url = getBRSharedPreference("preference_apiurlconfiguration",
									SSConstants.API_URL);
							// The URL template takes the application type. GetModelDBTask builds
							// the same URL again from the preference itself.
							api_url = String.format(api_url + SSConstants.MODELDB_URL, applicationType);
							GetModelDBTask modelDBTask = new GetModelDBTask(context, dbAdminModelHelper, username, applicationType, language);
							modelDBTask.execute(new String[]{modelDBVersionUpdate, api_url});
						} else {
							CommonUtils.login(Connector.this, applicationType);
						}
						dialog.dismiss();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked
						String username1 = getBRSharedPreference("preference_username", "");
						if (username1.length() > 0) {
							PrivilegeCheck privilegeCheck = new PrivilegeCheck(Connector.this, username1);
							privilegeCheck.execute(new String[]{applicationType});
						} else {
							CommonUtils.login(Connector.this, applicationType);
						}
						dialog.dismiss();
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String yes = getResources().getText(R.string.yes).toString();
		String no = getResources().getText(R.string.no).toString();
		String prompt = getResources().getText(R.string.modeldb_update_available).toString();
		builder.setMessage(prompt).setPositiveButton(yes, dialogClickListener)
				.setNegativeButton(no, dialogClickListener).show();
	}

	/**
	 * Opens the screen that asks whether to fetch only new inspections or all of them.
	 * onActivityResult passes the answer to downloadSelectedBuildingInspections.
	 */
	protected void downloadInspectionWithOptions()
	{
		Intent intent=new Intent(this, DownloadOptionsActivity.class);
		intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType);
		intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId);
		this.startActivityForResult(intent, SSConstants.REQUEST_CODE_DOWNLOADOPTIONS);
	}

	/**
	 * Collects the buildings marked selected in the download list, clears their selection and
	 * resets each one's inspection frequency question. It then runs XmlGetInspectionTask with true
	 * or false as text. isInspectionDownload is set first, so a login detour resumes by opening
	 * the options again. With no search results at all, it only resets checkCount and the menu.
	 */
	protected void downloadSelectedBuildingInspections(boolean getNewInspectionsOnly)
	{
		isInspectionDownload = true;
		if (buildings.size() > 0)
		{
			List<Building> buildingsList = new ArrayList<Building>();
			GetBuildingsFragment getBuildingsFragment = null;
			getBuildingsFragment = (GetBuildingsFragment) mSectionsPagerAdapter.getItem(1);
			if (getBuildingsFragment != null) {
				AdapterView<?> lView = getBuildingsFragment.getListView();
				int count = lView.getCount();
				for (int i = 0; i < count; i++) {
					// Selection is read from the Building items behind the list, not from row
					// views, so rows that are off screen count too.
					if (((Building) lView.getItemAtPosition(i)).isSelected()) {
						Building building = (Building) lView.getItemAtPosition(i);
						building.setSelected(false);
						buildingsList.add(building);
						// Reset so the inspection frequency question is asked again for this building
						setBRSharedPreferenceBoolean("preference_has_asked_inspection_frequency" + building.buildingid
										+ applicationType, false);
					}
				}
			}
			String username = getBRSharedPreference("preference_username", "");
			if (username.length() > 0) {
				// Kept in the static field so that onPause can cancel it.
				xmlGetInspectionTask = new XmlGetInspectionTask(this, username, applicationType, applicationId, buildingsList);
				xmlGetInspectionTask.execute(String.valueOf(getNewInspectionsOnly));
			}
			else
			{
				CommonUtils.login(this, applicationType);
			}
		}
		else
		{
			// With no results, checkCount is reset and the menu is rebuilt, which turns the
			// download item off.
			checkCount=0;
			invalidateOptionsMenu();
		}
	}

	/**
	 * True when an unsent, undeleted local record with this building id already exists. The
	 * download list uses it to refuse selecting a building that is already on the device. The
	 * ordering does not change the answer. A SQLException is logged and reported as false.
	 */
	public boolean isBuildingExists(String bId)
	{
		try
		{
			Dao<BuildingIDData, Integer> buildingsDao = dbInspectHelper.getDao(BuildingIDData.class);
			QueryBuilder<BuildingIDData, Integer> dbQuery = buildingsDao.queryBuilder();
			dbQuery.orderBy("buildingname", true);
			Where where = dbQuery.where();
			where.eq("buildingid", bId);
			where.and();
			where.eq("sent", false);
			where.and();
			where.eq("deleted", false);
			PreparedQuery<BuildingIDData> preparedQuery = dbQuery.prepare();
			/** get the data **/
			List<BuildingIDData> dataList = null;
			dataList = buildingsDao.query(preparedQuery);
			if (dataList != null && dataList.size() > 0)
			{
				return true;
			}
		}
		catch (SQLException exc)
		{
			Log.e("isBuildingExists", exc.getMessage()+"");
		}
		return false;
	}

	/**
	 * Counts the checked rows on the download tab. onPrepareOptionsMenu enables the download item
	 * only while the count is above 0. Example: an uncheck when the count is already 0 would give
	 * -1, which is clamped back to 0.
	 */
	public void maintainCheckCount(boolean increaseCount)
	{
		if (increaseCount) checkCount++; else checkCount--;
		if (checkCount < 0) checkCount = 0; // Just to be sure

		invalidateOptionsMenu();
	}

	/**
	 * Resumes work after the screens started from here return. A successful login stores the
	 * username and fetches a cloud token tied to the device's ANDROID_ID and the stored session.
	 * The callback saves the token and then resumes. On the send tab it restarts sendBuildings
	 * with the returned session. On the download tab it resumes, by priority, a map search, an
	 * inspection download, a manifest check or the last search. The other request codes store
	 * selector results, the API URL, the download choice and the frequency or report type answers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SSConstants.REQUEST_CODE_LOGIN)
		{
			if (resultCode == RESULT_OK)
			{
				// The login screen returns the user name as loginname, which replaces the stored
				// username.
				final String username = data.getStringExtra("loginname");
				setBRSharedPreference("preference_username", username);
				data.getStringExtra("password");
				Handler.Callback cb = new Handler.Callback() {
					// Stores the fetched cloud token, then resumes the pending action
					public boolean handleMessage(Message message) {
						String cloudToken = (String)message.obj;
						if (cloudToken != null ) {
							CommonDBUtils.saveCloudTokenToDB(getApplicationContext(), username, cloudToken);
						}
						if (selectedTab==0) {
							if (data != null && data.getStringExtra("jsessionid") != null && data.getStringExtra("jsessionid").length() > 0) {
								String jSession = data.getStringExtra("jsessionid");
								if (jSession != null && jSession.length() > 0) {
									sendBuildings(jSession);
								} else {
									CommonUtils.makeLongToast(Connector.this, getResources().getText(R.string.login_failed_check_network).toString());
								}
							}
						} else {
							if (data != null && data.getStringExtra("jsessionid") != null && data.getStringExtra("jsessionid").length() > 0) {
								String jSession = data.getStringExtra("jsessionid");
								if (jSession != null && jSession.length() > 0) {
									Log.v("SearchBuildingsListener", String.format("Login api call returned: %s", jSession));
									if (isMapSearch) {
										startMapSelectorActivity();
									} else if (isInspectionDownload) {
										downloadInspectionWithOptions();
									} else if (isManifestDownload) {
										String username = getBRSharedPreference("preference_username", "");
										if (username.length() > 0) {
											DownloadManifestVersionTask downloadManifestVersionTask = new DownloadManifestVersionTask(Connector.this, username);
											downloadManifestVersionTask.execute(new String[]{"go"});
										}
									} else {
										onQueryTextSubmit(searchText);
									}
								} else {
									CommonUtils.makeLongToast(Connector.this, getResources().getText(R.string.login_failed_check_network).toString());
								}
							}
						}
						return true;
					}
				};
				// With no configured URL the default is DEVELOPMENT_URL, so an unset preference
				// counts as the development host in the equality test below.
				String apiConfigUrl = getBRSharedPreference("preference_apiurlconfiguration",
						SSConstants.DEVELOPMENT_URL);
				boolean isDevelopmentUrl = apiConfigUrl.equals(SSConstants.DEVELOPMENT_URL) ? true : false;
				CommonUtils.fetchCloudToken(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
						username,
						CommonDBUtils.getSessionfromDB(this, username),
						cb, isDevelopmentUrl);
			}
			else
			{
				CommonUtils.makeShortToast(Connector.this, getResources().getText(R.string.login_cancelled).toString());
			}
		}
		else if (requestCode == SSConstants.REQUEST_CODE_MAPSELECTOR)
		{
			if (resultCode == RESULT_OK) {
				// The selected building id starts a new manifest check. Once that check and the
				// privilege check succeed, PrivilegeCheck searches for this id. A cancelled
				// selector clears the id but leaves isMapSearch as it was.
				this.mapSearchbuildingId = data.getStringExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID");
				this.isMapSearch = true;
				if (this.mapSearchbuildingId != null && this.mapSearchbuildingId.length() > 0) {
					this.mapSearchbuildingId = this.mapSearchbuildingId;
				} else {
					this.mapSearchbuildingId = "";
				}
				checkForManifestUpdate();
			}
			else
			{
				this.mapSearchbuildingId = "";
			}
		}
		else if (requestCode == SSConstants.REQUEST_CODE_SCHEDULESEARCH)
		{
			if (resultCode == RESULT_OK) {
				// Same flow as the map selector: the id is kept and the manifest check starts,
				// which leads to scheduleSearchForBuilding through PrivilegeCheck.
				this.scheduleSearchbuildingId = data.getStringExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID");
				this.isScheduleSearch = true;
				if (this.scheduleSearchbuildingId != null && this.scheduleSearchbuildingId.length() > 0) {
					this.scheduleSearchbuildingId = this.scheduleSearchbuildingId;
				} else {
					this.scheduleSearchbuildingId = "";
				}
				checkForManifestUpdate();
			}
		}
		else if (requestCode == 50)
		{
			// Request code 50 is the code the settings menu item uses to open the API URL screen.
			// Only a non-null returned URL replaces the stored base URL.
			if (resultCode == RESULT_OK && data != null && data.getStringExtra(APIUrlSettingActivity.EXTRA_URL) != null)
				setBRSharedPreference("preference_apiurlconfiguration", data.getStringExtra(APIUrlSettingActivity.EXTRA_URL));
		}
		else if (requestCode == SSConstants.REQUEST_CODE_DOWNLOADOPTIONS )
		{
			// from the selection options activity
			if (resultCode == RESULT_OK) {
				// Only the value new selects new inspections only; any other value downloads all
				// of them. A missing extra makes equals throw.
				String downloadoption = data.getStringExtra("com.solmevik.scanseries.webconnector.DownloadOptionsActivity.SELECTED_DOWNLOAD_OPTION");
				// new or all inspections?
				downloadSelectedBuildingInspections(( (downloadoption.equals("new")) ? true : false ));
			}
		}
		else if ( requestCode == SSConstants.REQUEST_CODE_FREQUENCYTYPE )
		{
			if (resultCode == RESULT_OK)
			{
				String result = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT");
				String buildingid = data.getStringExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID");
				InspectionUtil.saveInspectionFrequencyType(this, result, buildingid, applicationType, dbInspectHelper, null);
			}
		}
		else if (requestCode == SSConstants.REQUEST_CODE_REPORTTYPE)
		{
			if (resultCode == RESULT_OK)
			{
				String result = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT" );
				String buildingid = data.getStringExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID");
				String hashMapString = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERHASHMPASTRING");
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// The extra holds alternating keys and values separated by commas. Example:
				// a,1,b,2 becomes a map of a to 1 and b to 2. An odd number of parts makes the
				// last ix+1 read run past the array and throw.
				String[] hMapData = hashMapString.split(",");
				for (int ix = 0; ix < hMapData.length; ix+=2) {
					hashMap.put(hMapData[ix], hMapData[ix+1]);
				}
				InspectionUtil.saveInspectionType(this, result, buildingid, applicationType, dbInspectHelper, hashMap);
			}
		}
	}

	/**
	 * Sets up the toolbar and a pager over SectionsPagerAdapter's two fragments. It then either
	 * warns that there is no network, offering system settings or closing the screen, or starts
	 * TimeCheck to check the device clock.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connector);
		setTitle(getString(R.string.web_connector));

		// Set up the action bar.
		final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// Create the adapter that will return a fragment for each section
		// of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Swiping between pages updates selectedTab and rebuilds the menu, the same as choosing a
		// tab.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectedTab = position;
				invalidateOptionsMenu();
			}
		});

		// selectedTab is static and may still hold the page of an earlier instance. The pager
		// starts on page 0, so the field is reset to match.
		selectedTab=0;

		// Without network the dialog is the only action; TimeCheck runs only when a connection
		// exists.
		if (!CommonUtils.isNetworkConnected(this)) {
			// Network is not connected
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.no_network_available));
			builder.setPositiveButton(getResources().getString(R.string.open_settings), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent(Settings.ACTION_SETTINGS);
					startActivity(i);
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			builder.show();
		} else {
			TimeCheck timeCheck = new TimeCheck(this);
			timeCheck.execute(new String[]{"dummy"});
		}
	}
	/**
	 * onPrepareOptionsMenu runs after this and clears and reinflates the menu, so the menu in
	 * effect is the one it builds.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (selectedTab==0)
		{
			getMenuInflater().inflate(R.menu.activity_send_buildings, menu);
		}
		else
		{
			getMenuInflater().inflate(R.menu.activity_download_buildings, menu);
		}
		return true;
	}

    /**
     * Leaving the screen during an inspection download cancels it. The task and its handler are
     * flagged, the progress dialog is dismissed, and the local BuildingIDData with the in-progress
     * Id is marked deleted and removed.
     */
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

            // Id is the column name for the filter; the value is the in-progress record's Id as
            // text.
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

    /**
     * The send item looks up the stored session for the user and starts sendBuildings under the
     * queue lock. When nothing is queued it shows a toast and returns early. Java monitors are
     * reentrant, so sendBuildings and sendBuilding can take the same lock again on this thread.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                // the API URL is edited in its own screen; onActivityResult stores what it returns
                Intent urlIntent = new Intent(this, APIUrlSettingActivity.class);
                urlIntent.putExtra(APIUrlSettingActivity.EXTRA_URL, getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL));
                startActivityForResult(urlIntent, 50);
                return true;
            case android.R.id.home:
                // checkCount is static, so it is reset on leaving, which keeps the next instance's
                // download item disabled until rows are checked.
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
                    // The empty-queue test and the start of the send run under the queue lock.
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

    /**
     * Rebuilds the menu for the current tab each time it is invalidated. On the send tab, while no
     * upload runs, the first item is enabled only when a row is checked, and the upload queue is
     * replaced by the checked rows, so the queue mirrors the selection until sending starts. On
     * the download tab the first item follows checkCount, and the map search item is removed on
     * one scanner model.
     */
    @Override
    public boolean onPrepareOptionsMenu ( Menu menu ){
        menu.clear(); // clear crap from previous menu states.
        if (Connector.selectedTab == 0) {
            getMenuInflater().inflate( R.menu.activity_send_buildings, menu );

            // During an upload the queue is left untouched, so the running chain keeps its
            // entries.
            if (Connector.isSendingInspection) {
                menu.getItem( 0 ).setEnabled( false ); // should not allow sending again when already in send process
            } else {
                // getItem(0) returns the cached send fragment, and its checked rows replace the
                // queue contents.
                SendBuildingsFragment sendBuildingsFragment = (SendBuildingsFragment)mSectionsPagerAdapter.getItem( 0 );
                if (sendBuildingsFragment != null) {
                    if (sendBuildingsFragment.isBuildingSelected()) {
                        menu.getItem( 0 ).setEnabled( true );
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
        return false;
    }

    /**
     * Runs a building search for an accepted query. While an application update is installing,
     * nothing happens. Otherwise the query is saved and, when the network is up, the manifest
     * check starts; the search itself follows from PrivilegeCheck. Returning true marks the submit
     * as handled, and clearFocus takes focus off the search view.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if(searchStringOk(query)) {
            // Don't allow a real search if manifest is currently being updated
            if(isUpdatingXml)
            {
                return true;
            }else{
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

    /**
     * Keeps the pager, selectedTab and the menu in step when an action bar tab is chosen.
     */
    @Override
    public void onTabSelected( ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
        Connector.selectedTab = tab.getPosition();
        invalidateOptionsMenu();
    }

    @Override
    public void onTabUnselected( ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected( ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * Searches the building list endpoint for one building id, for schedule and map results. It
     * sets isScheduleSearch even for map results, so GetScheduleBuildingList preselects whatever
     * it finds. An empty id only shows a not-found toast.
     */
    protected void scheduleSearchForBuilding(String searchString) {
        isScheduleSearch = true;

        String session = "";
        String username = getBRSharedPreference( "preference_username", "");
        if (searchString != null && searchString.length() > 0) {

            if (username.length() > 0) {
                String dbsessionId = CommonDBUtils.getSessionfromDB(getBaseContext(), username);
                Log.v("Search", String.format("Connector.getSessionId returned: %s", dbsessionId));
                if (dbsessionId != null) {
                    session = dbsessionId;
                }

                Log.v("SearchBuildingsListener", String.format("Making api call with: %s", session));
                GetScheduleBuildingList scheduleBuildingsTask = new GetScheduleBuildingList(getBaseContext());
                scheduleBuildingsTask.setJsessionid(session);

                String apiURL = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
                String buildingSearchUrl = String.format("%s%s", apiURL, SSConstants.BUILDING_URL);
                // The building id is appended to the URL without URL encoding.
                scheduleBuildingsTask.execute(buildingSearchUrl + "&search=" + searchString);
            } else {
                CommonUtils.login(this, applicationType);
            }
        } else {
            String msg = getString(R.string.webconnector_building_not_found_unauthorized);
            CommonUtils.makeShortToast(this, msg);
        }
    }

    /**
     * Entry point of each upload round, and the step the service ticket task calls at the end of
     * the chain. An empty queue refreshes the send list and ends the chain. Otherwise, when the
     * network is up, sendBuilding sends the last queued entry.
     */
    public void sendBuildings(String session) {
        synchronized(listBuildingsToSend){
            if (listBuildingsToSend.size() == 0) {
                refreshSendBuildingFragment();
                return;
            }
        }

        // Without network only a toast is shown, and the queue stays as it was.
        if(CommonUtils.isNetworkConnected(this)) {
            sendBuilding(session);
        }else{
            String msg = getResources().getString(R.string.no_network_available);
            CommonUtils.makeLongToast(this, msg);
        }
    }

    /**
     * A building with local images goes to the image upload when the user has a document
     * permission, and the image task continues with sendComments when it finishes. A building
     * without images goes to sendComments at once.
     */
    public void sendImages(String session, String buildingID, String inspectionID){
        if(buildingHasImages(buildingID)) {
            if(hasEitherDocDrivePermission()){
                sendBuildingImages(buildingID, inspectionID);
            }
        } else {
            sendComments(session, buildingID, inspectionID);
        }
    }

    public void startMapSelectorActivity() {
        Intent myIntent = new Intent( Connector.this, MapSearchActivity.class );
        myIntent.putExtra( "com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType );
        startActivityForResult( myIntent, SSConstants.REQUEST_CODE_MAPSELECTOR );
    }

    public void startScheduleSearchActivity() {
        Intent myIntent = new Intent( Connector.this, ScheduleSearchActivity.class );
        myIntent.putExtra( "com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType );
        myIntent.putExtra( "com.solmevik.ScanSeries.APPLICATIONID", applicationId);
        startActivityForResult( myIntent, SSConstants.REQUEST_CODE_SCHEDULESEARCH );
    }

    /**
     * Maps the application type to the two-character code stored as appid on InspectionLink rows.
     * Example: SprinklerScan gives P1, and an unknown type gives None.
     */
    private String getAppId(String applicationType) {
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

    /**
     * This step only hands on to the panel scan backup. Comments travel inside the inspection XML
     * built by SendXmlAsyncTask.
     */
    private void sendComments(String session, String buildingID, String inspectionID) {
        sendPanelScanBackup(buildingID, inspectionID, session);
    }

    /**
     * Starts UploadServiceTicketsAsyncTask with four values in order: the service ticket URL, the
     * local inspection id, the server inspection id and the session. The task reads them by
     * position. Without a username the login screen opens.
     */
    protected void sendServiceTickets(String buildingID, String session, String submittedId){
        String username = getBRSharedPreference( "preference_username", "");
        if (username.length() > 0) {
            String apiURL = getBRSharedPreference( "preference_apiurlconfiguration", SSConstants.PRODUCTION_URL);
            String url = apiURL + SSConstants.SERVICE_TICKET_URL;
            AsyncTask ticketTask = new UploadServiceTicketsAsyncTask(this, buildingID, appId, applicationType, username);
            Log.v("SendComments", String.format("Calling api with: %s", url));
            // inspectionId here is the activity's current inspection, not a parameter
            String[] params = {url, inspectionId, submittedId, session};
            ticketTask.execute(params);
        } else {
            CommonUtils.login(this, applicationType);
        }
    }

    /**
     * Checks whether the device manufacturer string contains one maker's name, ignoring case.
     * GetBuildingsFragment skips performClick on the search view for such devices.
     */
    public boolean isSamsungDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.toLowerCase().contains("samsung");
    }

    /**
     * Parses an application update file that has already been downloaded into applicationType's
     * configuration. On success, ParseApplicationConfigTask goes on to DownloadManifestUpdateTask.
     */
    public void parseDownloadedXmlUpdateFile(String downloadFilename){
        new ParseApplicationConfigTask(this, applicationType).execute(applicationType, downloadFilename);
    }

    /**
     * Checks the server manifest for the current application. In the background it downloads the
     * manifest, in the selected language when that is not en. It keeps the engine minimum,
     * application version, update URL and model database version of the entry named
     * applicationType; when several entries match, the last one wins. onPostExecute compares these
     * with the local versions, then either prompts for an update or moves on to the privilege
     * check.
     */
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
         * Pulls application entries out of the manifest. fTagName holds the element whose text is
         * expected and fParentName the element before it. The text of url, version,
         * engineMinimumVersion, modeldbversion and language is captured, and each closing
         * application element turns the latest captured values into one ScanSeriesConfig. Captured
         * values are not reset between entries, so an entry that lacks a tag gets the value seen
         * last. Returns null when there are no entries or on an unterminated entity error.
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
                        // A start tag with the same name as the current element keeps the earlier
                        // parent, rather than making that element its own parent.
                        if (fTagName.equals(parser.getName())){
                            fTagName = fParentName;
                        }
                        fParentName = fTagName;
                        fTagName = parser.getName();

                        // The element right after an application start tag names the application.
                        // Example: in the sequence application, X, version, the element X starts
                        // while application is still the current tag, so X becomes the application
                        // name.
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
                        // Closing an application element ends one entry, and the values captured
                        // so far become its config.
                        if(parser.getName().equals("application"))
                        {
                            appConfig = new ScanSeriesConfig();
                            appConfig.setApplicationName(fAppName);
                            appConfig.setScanSeriesVersion(fScanSeriesVersion);
                            appConfig.setApplicationUrl(fUrl);
                            appConfig.setApplicationVersion(fAppVersion);
                            appConfig.setApplicationIconUrl(fAppIcon);
                            appConfig.setEngineMinimumVersion(fEngineMinVersion);
                            appConfig.setLanguage(fLanguage);

                            // Only the model database version depends on appNameCheck; every other
                            // field is copied either way.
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
                        // Clearing fTagName at every end tag stops later text, such as whitespace
                        // between elements, from overwriting a captured value.
                        fTagName = "";
                    }
                    else if(eventType == XmlPullParser.TEXT)
                    {
                        // Inside an icon element a url is the icon's address; elsewhere it is the
                        // application's download address.
                        if (fTagName.equals("url")) {
                            String urlText = parser.getText();
                            if(Scanner.isXM5() || Scanner.isTC55()) {
                                urlText = urlText.replace("https://m.inspectvendor.example", apiUrl);
                                urlText = urlText.replace("https://www.inspectvendor.example", apiUrl);
                            }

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

                // An unterminated entity error makes the whole result null, which doInBackground
                // reports as failed. Other parse errors keep the entries read so far.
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

        /**
         * Creates the dialog on first use and shows it only when asked with true.
         */
        protected void showProgressDialog(boolean value) {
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

        /**
         * Returns success when the manifest parsed into at least one entry, and failed otherwise,
         * including on any exception. A failure later sends the user to login with
         * isManifestDownload set, so the check runs again afterwards.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                String session = CommonDBUtils.getSessionfromDB(Connector.this, userID);

                String apiURL = getBRSharedPreference( "preference_apiurlconfiguration", SSConstants.API_URL);

                String selectedLang = ((Connector)context).getBRSharedPreference(
                        "preference_selected_language","en");

                String url = apiURL + SSConstants.MANIFEST_URL;
                // A language other than en uses the language-specific manifest path, formatted
                // with the language code.
                if (!selectedLang.equals("en")) {
                    url = apiURL + String.format(SSConstants.MANIFEST_URL_LANG, selectedLang);
                }

                Log.d("DownloadManifest", url);
                manifestXml = CommonUtils.downloadUrl(url,
                        "Cookie", "JSESSIONID=" + session);

                List<ScanSeriesConfig> configList = parseManifestXml(manifestXml, true, apiURL);

                if(configList != null){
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
                    result = "success";
                }else{
                    result = "failed";
                }
            } catch (Exception e) {
                Log.e(TAG, ""+e.getMessage());
                result = "failed";
            }
            return result;
        }

        /**
         * Acts on the manifest result in this order. A newer server model database only sets
         * modelDBUpdateAvailable. A newer application version logs and offers the application
         * update. Otherwise a newer model database is offered. Otherwise the local application id
         * is adopted and the privilege check starts the search. Example: local manifest 5 and
         * server 6 offers the application update; local 6, local model 3 and server model 4 offers
         * the model database. An unsupported engine version ends the flow without a message.
         */
        @Override
        protected void onPostExecute(String result) {
            if(mDialog != null){
                mDialog.dismiss();
            }
            if(result.equals("success")){
                isManifestDownload = false;
                if(isCurrentEngineVersionSupported(engineMinimumVersion)){
                    String language = getBRSharedPreference("preference_selected_language","en");
                    String maxManifestVersion = SchemaManager.Companion.getInstance(Connector.this).getMaxManifestVersion(Connector.this, language);

                    int applicationId = SchemaManager.Companion.getInstance(Connector.this).getLocalApplicationId(Connector.this,
                            language, applicationType);


                    int localManiFestVersion = SchemaManager.Companion.getInstance(Connector.this).getAppManifestVersionLocal(applicationType, language);
                    int localModelDBVersion = SchemaManager.Companion.getInstance(Connector.this).getAppModelDBVersion(Connector.this, applicationType, maxManifestVersion);

                    // The model database version arrives as text and is compared as an integer.
                    // Empty or null means the server listed none.
                    if(modelDBVersion != null && !modelDBVersion.isEmpty() && (localModelDBVersion < Integer.parseInt(modelDBVersion))){
                        // remember that a newer model db is available
                        modelDBUpdateAvailable = true;
                        modelDBVersionUpdate = modelDBVersion;

                    }

                    // The manifest version check comes before the model database check, so the
                    // application update is offered first when both are newer.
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
                            // A local application id of 0 or less is ignored, so the activity
                            // keeps the id it already has.
                            if(applicationId > 0)
                                Connector.this.applicationId = applicationId;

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
                // Any failure to read the manifest is treated as a lost session. After login,
                // onActivityResult sees isManifestDownload and repeats this check.
                isManifestDownload = true;
                CommonUtils.login(context, applicationType);
            }
        }
    }

	/**
	 * Downloads the manifest content after an application update has been parsed. On success it
	 * logs the new application version, then either offers the pending model database update or
	 * replays the last search through onQueryTextSubmit. Any other result sends the user to login.
	 */
	private class DownloadManifestUpdateTask extends XmlDownloadManifestTask {

		public DownloadManifestUpdateTask(Context context,
				String applicationType, boolean isBuildingUpgrade) {
			super(context, applicationType, isBuildingUpgrade);
			this.context = context;
		}

		private ProgressDialog mDialog;

		protected void showProgressDialog(boolean bShow) {

			if (mDialog == null) {
				mDialog = new ProgressDialog(Connector.this);
				mDialog.setMessage(getResources().getText(R.string.checking_for_manifest_update));
				mDialog.setIndeterminate(true);
				mDialog.setCancelable(false);
			}

			if (bShow)
				mDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {
			BRTimer t = new BRTimer("DownloadManifestUpdate:onPostExecute: " + result);
			if (mDialog != null) {
                mDialog.dismiss();
            }
			t.getElapsedSeconds(); // log it

			if (result.equals("success")) {
				//reopen and re-find max version
				String version = SchemaManager.Companion.getInstance(context).getMaxManifestVersion(context, language);
				ScanSeriesConfig cfg = SchemaManager.Companion.getInstance(context).getAppManifest(context, applicationType, version);
				LogEvent.Event(dbInspectHelper, LogEvent.BREventType.Workflow
						, String.format("Successfully updated schema version. App:%s Version:%d", applicationType, cfg.getApplicationVersion()));
				// modelDBUpdateAvailable was set by the earlier manifest check, so when both were
				// newer the model database prompt comes right after the application update.
				if (modelDBUpdateAvailable)
					confirmAndDownloadModelDBUpdate(context, dbHelper);
				else
					((Connector) context).onQueryTextSubmit(searchText);
			} else {
				CommonUtils.login(context, applicationType);
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(true);
		}

	};


	/**
	 * Runs after the application update file is downloaded. A successful parse clears
	 * isUpdatingXml, which lets searches run again, and starts DownloadManifestUpdateTask for the
	 * logged-in user.
	 */
	private class ParseApplicationConfigTask extends XmlParseApplicationConfigTask {
		private ProgressDialog mDialog;

		public ParseApplicationConfigTask(Context context, String applicationType) {
			this.context = context;
			this.applicationType = applicationType;
		}

		protected void showProgressDialog(boolean bShow) {

			if (mDialog == null) {
				mDialog = new ProgressDialog(Connector.this);
				mDialog.setTitle(getResources().getText(R.string.processing));
				mDialog.setMessage(getResources().getText(R.string.downloading_manifest_message));
				mDialog.setIndeterminate(true);
				mDialog.setCancelable(false);
			}

			if (bShow)
				mDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			BRTimer t = new BRTimer("ParseApplicationConfigTask:onPostExecute");
			if (mDialog != null) {
                mDialog.dismiss();
            }
			t.getElapsedSeconds(); // log it

			if (result.equals("success")) {
                Connector.this.isUpdatingXml = false;
				String user = getBRSharedPreference("preference_username", "");
				if (user.length() > 0)
					new DownloadManifestUpdateTask(context, ((Connector)context).applicationType, false).execute(user);
				else
					CommonUtils.login(context, applicationType);
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(true);
		}

	}


	/**
	 * After the base task fetches a building's contact and monitoring details, copies them onto
	 * the local unsent, undeleted record for that building id and stamps the application id on it.
	 * A result containing Failed shows a toast, and 402 Invalid Session opens login.
	 */
	private class GetBuildingInformation extends XmlBuildingInfoParseTask {
		private boolean isClearOnNewInspection = false;

		public GetBuildingInformation(Context context, boolean isClearOnNewInspection) {
			super(context);
			this.isClearOnNewInspection = isClearOnNewInspection;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only the exact text Success applies the details. Other results are matched by
			// substring or by exact error text.
			if (result.equals("Success")) {
				GenericDBHelper dbIn = GenericDBHelper.createInspectInstance(getBaseContext(), Connector.this.applicationType);
				HashMap<String, Object> filters = new HashMap<String, Object>();
				filters.put("buildingid", buildingid);
				filters.put("sent", false);
				filters.put("deleted", false);
				List<BuildingIDData> dbData = dbIn.getDatabaseListMultiFilteredAnd(BuildingIDData.class, filters);
				if (dbData != null && dbData.size() > 0) {
					BuildingIDData bd = dbData.get(0);
					bd.setApplicationId(applicationId);
					bd.accountmanager = accountManager;
					bd.accountmanageruserid = accountManagerUserId;
					bd.accountmanageremail = accountManagerEmail;
					bd.accountmanagerphone = accountManagerPhone;
					bd.monitoringaccount = monitoringaccountnumber;
					bd.monitoringcompany = monitoringname;
					bd.monitoringpasscode = monitoringpasscode;
					bd.monitoringphone = monitoringphone;
					bd.contactphoneextension = contactextension;
					// A fresh inspection, chosen by downloading new inspections only, starts with
					// frequency type 0.
					if(isClearOnNewInspection) {
						bd.setFrequencytype(0);
					}
					dbIn.updateSingleDatabaseRow(BuildingIDData.class, bd);
				}
			} else if (result.contains("Failed")) {
				CommonUtils.makeLongToast(Connector.this, getResources().getText(
						R.string.building_information_download_failed).toString());
			} else if(result.equals("402 Invalid Session")) {
				CommonUtils.login(Connector.this, Connector.this.applicationType);
			}
		}
	}

	/**
	 * Searches the server for buildings and fills the download list. The background step parses
	 * the response with XmlBuildingHandler and returns success or the exception text.
	 * onPostExecute keeps buildings with a non-empty id, drops duplicates by equals, sets exists
	 * from isNewBuilding, and preselects every kept building on a schedule search.
	 */
	private class GetBuildingList extends AsyncTask<String, Void, String> {
		private static final String TAG = "GetBuildingList";
		private XmlBuildingHandler buildingParser;
		private ProgressDialog pd;
		private Context context;
		private String jsessionid;

		public GetBuildingList(Context context) {
			this.context = context;
		}

		protected void onPreExecute() {
			String searching = context.getResources().getText(R.string.searching).toString();
			pd = ProgressDialog.show(Connector.this,
					searching, context.getResources().getText(
							R.string.searching_for_buildings).toString(),
					true, false);

			// The queue and checkCount are reset under the queue lock before the new results
			// arrive, so selections made before the search no longer count.
			synchronized (listBuildingsToSend) {
				listBuildingsToSend.clear();
				checkCount = 0;
			}

			invalidateOptionsMenu();
		}

		protected String doInBackground(String... url) {
			String apiurl = url[0];
			Log.v(TAG, String.format("Calling api with: %s", apiurl));
			try {
				// A new handler is made for each run, so listBuildings starts empty each time.
				buildingParser = new XmlBuildingHandler(context);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				// downloaded documents must not resolve external entities
				try {
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					Log.w(TAG, "Unable to disable external entities", e);
				}
				xmlReader.setContentHandler(buildingParser);
				// The session travels as a JSESSIONID cookie, as in the other requests made here.
				InputStream is = CommonUtils.downloadUrl(apiurl,
						"Cookie","JSESSIONID="+jsessionid);
				try {
					InputSource inSource = new InputSource(is);
					xmlReader.parse(inSource);
				} finally {
					if (is != null)
						is.close();
				}
			} catch (SAXException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (ParserConfigurationException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			}

			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a success result replaces the list; on an error the previous results stay.
			if (result.equals("success")) {
				if (buildings == null) {
					buildings = new ArrayList<Building>();
				} else {
					buildings.clear();
				}
				if (buildingParser.listBuildings.size() > 0) {

					for (Building b : buildingParser.listBuildings) {
						if (b.buildingid != null && b.buildingid.length() > 0) {
							// setExists is filled in before the duplicate test, for every building
							// with an id.
							b.setExists(!isNewBuilding(b));
							if (!buildings.contains(b)) {
								if (isScheduleSearch)
									b.setSelected(true);
								buildings.add(b);
							}
						}
					}
				}


				if (buildings.size() == 0) {
					CommonUtils.makeLongToast(getBaseContext(),
							getResources().getText(
									R.string.no_results_from_search).toString());
				}

				refreshGetBuildingFragment(false);

			} else {
				// Error text is matched loosely. Anything containing 401 Unauthorized gets a
				// permission message, anything containing 402 means the session expired and opens
				// login, and everything else is shown as it came back.
				if (result.contains("401 Unauthorized")){
					CommonUtils.makeLongToast(Connector.this, getString(R.string.unauthorized_download));
				}else if (result.contains("402")) {
					CommonUtils.login(Connector.this, applicationType);
				} else {
					CommonUtils.makeLongToast(Connector.this, result);
				}
			}

			if (pd != null) {
                pd.dismiss();
            }
		}

		public void setJsessionid(String jsessionid) {
			this.jsessionid = jsessionid;
		}

	}

	/**
	 * Same search and parse as GetBuildingList, for a single building from the schedule or map
	 * selector. It leaves the upload queue alone and shows no toast for an empty result. On
	 * success it clears both search flags and opens the download options at once, so the
	 * preselected building can be fetched straight away.
	 */
	private class GetScheduleBuildingList extends AsyncTask<String, Void, String> {
		private static final String TAG = "GetSchedBuildingList";
		private XmlBuildingHandler buildingParser;
		private ProgressDialog pd;
		private Context context;
		private String jsessionid;

		public GetScheduleBuildingList(Context context) {
			this.context = context;
		}

		protected void onPreExecute() {
			String searching = context.getResources().getText(R.string.searching).toString();
			pd = ProgressDialog.show(Connector.this,
					searching, context.getResources().getText(
							R.string.retrieving_location).toString(),
					true, false);

		}

		protected String doInBackground(String... url) {
			String apiurl = url[0];
			Log.v("GetBuildingList", String.format("Calling api with: %s", apiurl));
			try {
				buildingParser = new XmlBuildingHandler(context);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				// downloaded documents must not resolve external entities
				try {
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					Log.w(TAG, "Unable to disable external entities", e);
				}
				xmlReader.setContentHandler(buildingParser);
				InputStream is = CommonUtils.downloadUrl(apiurl,
						"Cookie","JSESSIONID="+jsessionid);
				try {
					InputSource inSource = new InputSource(is);
					xmlReader.parse(inSource);
				} finally {
					if (is != null)
						is.close();
				}
			} catch (SAXException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (ParserConfigurationException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			}

			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("success")) {
				if (buildings == null) {
					buildings = new ArrayList<Building>();
				} else {
					buildings.clear();
				}
				if (buildingParser.listBuildings.size() > 0) {

					for (Building b : buildingParser.listBuildings) {
						if (b.buildingid != null && b.buildingid.length() > 0) {
							b.setExists(!isNewBuilding(b));
							if (!buildings.contains(b)) {
								if (isScheduleSearch)
									b.setSelected(true);
								buildings.add(b);
							}
						}
					}
				}

				refreshGetBuildingFragment(false);

				// The flags are cleared here so the next typed search goes through getSearchUrl
				// and GetBuildingList again.
				isScheduleSearch = false;
				isMapSearch = false;

				downloadInspectionWithOptions();

			} else {
				if (result.contains("401 Unauthorized")){
					CommonUtils.makeLongToast(Connector.this, getString(R.string.unauthorized_download));
				}else if (result.contains("402")) {
					CommonUtils.login(Connector.this, applicationType);
				} else {
					CommonUtils.makeLongToast(Connector.this, result);
				}
			}

			if (pd != null) {
                pd.dismiss();
            }
		}

		public void setJsessionid(String jsessionid) {
			this.jsessionid = jsessionid;
		}

	}

	/**
	 * Downloads the inspections of the chosen buildings one at a time. For each building it saves
	 * a local BuildingIDData, creates the inspection table, clears that building's floor plan and
	 * comment rows, and streams the inspection XML into InspectionXmlHandler. It then copies the
	 * header fields onto the record and, when allowed, replaces the building's associated images.
	 * The first building that throws ends the whole run, with the server's response detail as the
	 * result.
	 */
	private class XmlGetInspectionTask extends
			AsyncTask<String, Integer, String> {

		private String TAG = "XmlGetTask";
		
		/**
		 * Drives the final success toast or the warning dialog in onPostExecute.
		 */
		boolean downloadedAtLeast1 = false;
		private InspectionXmlHandler inspection;
		private BuildingIDData currentBuilding;
		private List<Building> listBuilding;
		private String jsessionid;
		private String userID;
		private Context context;
		private DoubleProgressDialog progressDialog;
		/**
		 * Set by either cancel path or by onPause. doInBackground checks it before the loop, and
		 * onPostExecute does nothing once it is set.
		 */
		private boolean isCanceled;
		private boolean isClearOnNewInspection = false;
		private String applicationType;
		private int applicationId;
		private String dialogMessage;
		private String downloadString = "";
		/**
		 * Buildings whose download failed. onPostExecute deletes their local records unless the
		 * failure was an expired session.
		 */
		private List<BuildingIDData> erroredBuildings = new ArrayList<BuildingIDData>();
		private BRTimer timeit;
		/**
		 * Buildings fully downloaded in this run. In onPostExecute each one gets a
		 * GetBuildingInformation request and a record count check.
		 */
		private List<BuildingIDData> listDownloadedBuildings = new ArrayList<BuildingIDData>();

		public XmlGetInspectionTask(Context context, String userID,
				String applicationType, int applicationId,
				List<Building> listBuilding) {
			this.context = context;
			this.applicationType = applicationType;
			this.applicationId = applicationId;
			this.listBuilding = listBuilding;
			this.userID = userID;
		}

		/**
		 * Parses yyyy-MM-dd HH:mm:ss into milliseconds since the epoch in the device time zone.
		 * Null or unparseable text gives 0.
		 */
		@SuppressLint("SimpleDateFormat")
		private long formatDate(String mDate) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long date = 0;
			try {
				if (mDate != null)
					date = df.parse(mDate).getTime();
			} catch (ParseException e) {
				Log.e("formatDate", "Unable to parse date...");
			}
			return date;
		}

		/**
		 * Takes the text between the first pair of imagedata tags and decodes it as URL-safe
		 * Base64.
		 */
		private byte[] getImageXml(String xmlimagesegment) {
			String base64Encoded = "";

			String apiInnerTag;
			apiInnerTag = "imagedata";

			base64Encoded = parseSimpleXmlTag(xmlimagesegment, apiInnerTag);
			return convertToByteArray(base64Encoded);
		}

		/**
		 * Returns the text between the first opening and closing tag of that name. Example: an
		 * error element holding 402 Invalid Session gives 402 Invalid Session. A missing closing
		 * tag gives an empty string. onPostExecute uses this to read error and errormessage from a
		 * failed result.
		 */
		private String parseSimpleXmlTag(String xmlimagesegment, String tagName) {

			String innerTag;
			innerTag = String.format("<%s>", tagName);
			String innerTagClose;
			innerTagClose = String.format("</%s>", tagName);
			int startPos, endPos;
			startPos = xmlimagesegment.indexOf(innerTag);
			startPos = startPos + innerTag.length();
			endPos = xmlimagesegment.indexOf(innerTagClose);
			if (startPos > -1 && endPos > -1) {
				return xmlimagesegment.substring(startPos, endPos);
			} else {
				return "";
			}
		}

		/**
		 * Reads the stream line by line and joins the lines without their line breaks. A read
		 * error is logged, and the text read so far is returned.
		 */
		public String convert(InputStream inputStream, Charset charset)
				throws IOException {

			StringBuilder stringbuilder = new StringBuilder();

			String string;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						inputStream, charset));
				while ((string = reader.readLine()) != null) {
					stringbuilder.append(string);
				}
			} catch (Exception ex) {
				Log.e("Connector.convert", "" + ex.getMessage());
				ex.printStackTrace();
			} 
			
			return stringbuilder.toString();

		}

		/**
		 * Downloads one stored image and returns its decoded bytes, or null on an I/O error or
		 * when no imagedata text is found. The caller passes the server inspection id as fieldname
		 * and the image id as user. They fill the URL template in that order, after the
		 * application and building ids.
		 */
		protected byte[] getDocumentImage(String applicationType,
				String buildingid, String fieldname, String user,
				String jsessionid) {
			String apiurl = String.format(
					getBRSharedPreference("preference_apiurlconfiguration",
					SSConstants.API_URL) + SSConstants.GET_INSPECTION_IMAGE_URL,
					applicationType, buildingid, fieldname, user);

			try {
				InputStream is = CommonUtils.downloadUrl(apiurl, "Cookie","JSESSIONID="+jsessionid);
				Log.d("getDocumentImage", String.format("onPostExecute - %s", apiurl));
				return getImageXml(is);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {

			// The timer started here is read in onPostExecute to log the whole download time.
			timeit = new BRTimer("getInspection:");

			progressDialog = new DoubleProgressDialog(context);
			progressDialog.setMessage(context.getResources().getText(
					R.string.downloading).toString());
			// Both cancel paths first stop the inspection handler, then mark the current building
			// deleted and remove its row if one is saved yet, then set isCanceled and cancel the task.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (inspection != null)
								inspection.setCanceled(true);
							if (currentBuilding != null) {
								currentBuilding.setDeleted(true);
								dbInspectHelper.deleteItemNoAppId(
										BuildingIDData.class, currentBuilding);
							}
							isCanceled = true;
							cancel(true);

							CommonUtils.makeShortToast(context,
									getResources()
											.getText(R.string.download_cancelled)
											.toString());

							dialog.dismiss();

						}
					});

			progressDialog.setButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (inspection != null)
								inspection.setCanceled(true);
							if (currentBuilding != null) {
								currentBuilding.setDeleted(true);
								dbInspectHelper.deleteItemNoAppId(
										BuildingIDData.class, currentBuilding);
							}
							isCanceled = true;
							cancel(true);

							CommonUtils.makeShortToast(context,
									getResources()
											.getText(R.string.download_cancelled)
											.toString());

							dialog.cancel();

						}
					});

			progressDialog.show();

		}

        /**
         * @desc Extract the base64 image data of the first imagedata element in an XML stream
         * @param imageStream The XML stream for the image
         * @return Image as byte array, or null if image not found
         */

        private byte[] getImageXml(InputStream imageStream) {
            try {
                //Create a new factory
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);

                //Get a new PULL Parser form the factory
                XmlPullParser xpp = factory.newPullParser();

                //Assign input to the XMLPullParser class
                xpp.setInput(imageStream, null);

                //getting the first event type
                int eventType = xpp.getEventType();

                String currentTag = "";

                boolean isImageData = false;

                //As far as the event type is not END_DOCUMENT, we are looping
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            //Assign the value of tag
                            currentTag = xpp.getName();

                            // Only text that arrives while the current tag is imagedata is
                            // decoded. The first such text event is returned at once, and the rest
                            // of the stream is not read.
                            if (currentTag.equals("imagedata")) {
                                isImageData = true;
                            }

                            break;

                        case XmlPullParser.END_TAG:
                            currentTag = xpp.getName();

                            if (currentTag.equals("imagedata")) {
                                isImageData = false;
                            }

                            currentTag = "";

                            break;

                        case XmlPullParser.TEXT:
                            if (currentTag.equals("imagedata")) {
                                //return the decoded text of the imagedata element
                                if (true == isImageData) {
                                    return convertToByteArray(xpp.getText());
                                }
                            }

                            break;
                    }

                    //move to next element
                    eventType = xpp.next();
                }
            } catch (XmlPullParserException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return null;
        }

        /**
         * URL-safe Base64 matches the flag this activity uses when it encodes signatures for
         * upload. Null text gives null bytes.
         */
        private byte[] convertToByteArray(String parsedText) {
			if (null != parsedText) {
				return Base64.decode(parsedText, Base64.URL_SAFE);
			} else {
				return null;
			}
        }
   		
   		/**
   		 * A value of 0 is a signal to show dialogMessage; any other value moves the bar. Example
   		 * with three images: 33, 66 and 100 per cent as i goes from 1 to 3. A real 0 per cent is
   		 * therefore never shown as progress.
   		 */
   		@Override
   		protected void onProgressUpdate(Integer...percents) {
   			super.onProgressUpdate(percents);
   			if (percents[0] == 0)
   				this.progressDialog.setMessage(dialogMessage);
   			else
   				this.progressDialog.setProgress(percents[0]);
   		}

        /**
         * Counts the rows stored for the building's inspection. doInBackground compares this with
         * the number of records the handler parsed, to flag an incomplete download.
         */
        protected int getBuildingRecordCount(BuildingIDData building) {
            String tablename = CommonDBUtils.BuildingTableName(building.buildingid, String.format("%d", building.getInspectionId()));
            return Connector.this.dbInspectHelper.getInspectionCountFromDB(tablename, building.getInspectionId());
        }


        /**
         * params[0] is true when only new inspections were requested, which also means starting a
         * fresh inspection. Signatures and images of the previous inspection are then not carried
         * over, and its inspection note is kept only when the user asked to keep notes. The
         * session is read once for all buildings.
         */
        @Override
   		protected String doInBackground(String...params) {
   			int totalBuildings = this.listBuilding.size();
   			int buildingCount = 0;
   			this.isClearOnNewInspection = params[0].equals("true");

   			isInspectionDownload = true;   			
   			
   			jsessionid = CommonDBUtils.getSessionfromDB(this.context, this.userID);
   			
   			try {
    			//check our cancellation
    			if (this.isCanceled) {
    				this.inspection.setCanceled(true);
    				return("canceled");
    			}
    			for (Building building : this.listBuilding) {
    				// saveBuilding returns null when the record cannot be written. The schema and
    				// location upgrades of BuildingListActivity then run and the save is tried
    				// once more. A second null skips the building.
    				BuildingIDData currentBuildingId = saveBuilding(buildings, building,
                            this.applicationId);

    				if (null == currentBuildingId) {
    					BuildingListActivity.checkUpdateBuildingIDData(Connector.this.dbInspectHelper);
    					BuildingListActivity.checkUpdateLocationSet(Connector.this.dbHelper, Connector.this.dbInspectHelper);
    					currentBuildingId = saveBuilding(buildings, building,
                                this.applicationId);
    				}
    				// Check if the building was saved
    				if (null != currentBuildingId) {
                        LogEvent.Event(Connector.this.dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Downloading...App:%s BuildingID:%s NewRoutine: %s", this.applicationType, currentBuildingId.buildingid, this.isClearOnNewInspection ? "yes" : "no"));
						String verNumber;
						try {
							verNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
							verNumber = "not_found";
						}
                        LogEvent.Event(Connector.this.dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Download...App:%s v%s engine: %s", this.applicationType, getXmlSchemaVersion(context), verNumber));

    					// currentBuilding is the record that either cancel path deletes, so it is
    					// set before any table or network work for this building.
    					this.currentBuilding = currentBuildingId;
    					// create the building data table
    					if (!Connector.this.createInspectionTable(currentBuildingId.buildingid, currentBuildingId.Id)) {
    						// When the table cannot be created, the building is skipped with a
    						// toast and the loop goes on.
    						String failedtoCreate = context.getResources().getText(R.string.failed_to_create_inspection_table).toString();
    						CommonUtils.makeLongToast(context, String.format("%s %s", failedtoCreate, building.buildingid));
    					} else {
							// Set before the download, so onPause can delete the record if the
							// user leaves midway.
							buildingInProgress = currentBuildingId.Id;
    						try {
    							XMLReader xmlreader = 
    									SAXParserFactory.newInstance().newSAXParser().getXMLReader();

                                // clear out the building information
                                String escapedBuildingId = String.valueOf(currentBuildingId.buildingid).replace("'", "''");
                                // The building id goes inside a quoted SQL literal with its single
                                // quotes doubled; for example, B'12 becomes B''12. Old floor plan
                                // and comment rows are removed first so the parsed inspection
                                // replaces them. A failure, such as a missing table, is ignored.
                                try {
                                    Connector.this.dbInspectHelper.getLongForRawQuery(String.format("DELETE FROM floorplanrecord WHERE buildingid = '%s'", escapedBuildingId));
                                } catch (Exception ex) {

                                }
                                try {
                                    Connector.this.dbInspectHelper.getLongForRawQuery(String.format("DELETE FROM commentrecord WHERE buildingid = '%s'", escapedBuildingId));
                                } catch (Exception ex) {

                                }
    							// The handler writes records as they are parsed and updates the
    							// progress dialog, using buildingCount and totalBuildings for the
    							// overall position.
    							this.inspection = new InspectionXmlHandler(context, currentBuildingId, currentBuildingId.Id, this.applicationType, this.applicationId, this.progressDialog);
    							this.inspection.setClearOnNewInspection(isClearOnNewInspection);
                                this.inspection.setKeepDeviceNotes(getBRSharedPreferenceBoolean("preference_download_options_device_notes", false));
                                this.inspection.setKeepInspectionComments(getBRSharedPreferenceBoolean("preference_download_options_comments", false));
    							this.inspection.setBuildingCount(buildingCount);
    							this.inspection.setTotalBuildings(totalBuildings);
    							xmlreader.setContentHandler(this.inspection);

    							// The inspection URL is built from the configured base URL and the
    							// building id by getInspectionUrl.
    							String apiEndpoint = String.format("%s%s", getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL), SSConstants.GET_INSPECTION_URL);
    							String urlString = getInspectionUrl(apiEndpoint, currentBuildingId.buildingid);

    							Log.v("XmlGetInspectionTask", String.format("Calling api with: %s", urlString));
                                InputStream urlStream = CommonUtils.downloadUrl(urlString, "Cookie", "JSESSIONID=" + jsessionid);

    							xmlreader.parse(new InputSource(urlStream));

                                // check if the check box was enabled to ignore this
                                currentBuilding.note = this.inspection.getBuildingNote();
                                // The inspection note is kept when the user asked to keep notes or
                                // when the existing inspection is continued. Otherwise a fresh
                                // inspection starts with an empty note.
                                if (getBRSharedPreferenceBoolean("preference_download_options_inspection_notes", false) || !this.isClearOnNewInspection) {
                                    currentBuilding.inspectionnote = this.inspection.getInspectionnote();
                                } else {
                                    currentBuilding.inspectionnote = "";
                                }

    							currentBuilding.panelinstructions = this.inspection.getPanelinstructions();
    							currentBuilding.inspectionPossibleTypes = this.inspection.getInspectionpossibletypes();
    							currentBuilding.inspectionType = this.inspection.getInspectiontype();
    							currentBuilding.frequencytype = this.inspection.getFrequencyType();
    							currentBuilding.frequencypossibletypes = this.inspection.getPossibleFrequencyTypes();

                                // Signatures are only carried over when an existing inspection is
                                // continued. Their sizes and dates are set only for a non-null
                                // signature.
                                if (!this.isClearOnNewInspection) {
                                    currentBuilding.inspectorsignature = this.inspection.getInspectorSignature();
                                    if (null != currentBuilding.inspectorsignature) {
                                        currentBuilding.inspectorsignaturesize = currentBuilding.inspectorsignature.length;
                                        currentBuilding.inspectorsigndate = this.inspection.getInspectorSignatureDate();
                                    }
                                    currentBuilding.buildingownersignature = this.inspection.getBuildingOwnerSignature();
                                    if (null != currentBuilding.buildingownersignature) {
                                        currentBuilding.buildingownersignaturesize = currentBuilding.buildingownersignature.length;
                                        currentBuilding.buildingownersigndate = this.inspection.getBuildingOwnerSignatureDate();
                                    }
                                }

    							Connector.this.dbInspectHelper.updateSingleDatabaseRow(BuildingIDData.class, currentBuilding);
    							// Images are fetched only when the user has a document permission
    							// and the existing inspection is continued. The building's
    							// undeleted images are deleted first. The image list is then
    							// parsed with the same reader and a new handler, and each listed
    							// image is downloaded on its own.
    							if (hasEitherDocDrivePermission() && !this.isClearOnNewInspection) {
                                    publishProgress(new Integer[]{0});
    								if (this.inspection.getInspectionid() != null && this.inspection.getInspectionid().length() > 0) {
    									// ensure previous images are always deleted
    									HashMap<String, Object> filters = new HashMap<String, Object>();								
    									filters.put("buildingid", currentBuilding.buildingid);
    									filters.put("deleted", Boolean.FALSE);									
    									// Only undeleted images of the building are removed,
    									// whatever inspection they belonged to.
    									Connector.this.dbInspectHelper.deleteItemsFiltered(AssociatedImage.class, filters);
    									
    									XmlListImageHandler imageHandler;
    									InputStream imageStream;
    									dialogMessage = getString(R.string.checking_for_images);
    									String imageUrlString = String.format("%s%s", getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL), SSConstants.GET_INSPECTION_IMAGE_LIST_URL);
    									imageUrlString = String.format(imageUrlString, Connector.this.appId, currentBuilding.buildingid, this.inspection.getInspectionid());
    									Log.v("XmlImageHandler", String.format("Calling api with: %s", imageUrlString));
    									imageHandler = new XmlListImageHandler(context, currentBuilding.buildingid, this.applicationType);
    									// The same XMLReader is reused for the image list by
    									// swapping in a new content handler.
    									xmlreader.setContentHandler(imageHandler);
    									imageStream = CommonUtils.downloadUrl(imageUrlString, "Cookie", "JSESSIONID=" + jsessionid);
    									xmlreader.parse(new InputSource(imageStream));
    									
    									// get the images
    									if (imageHandler.listImages.size() > 0) {
    										dialogMessage = getString(R.string.downloading_images);
    										if (!Connector.this.dbInspectHelper.tableExists(AssociatedImage.class))
    											Connector.this.dbInspectHelper.createTable(AssociatedImage.class);

    										publishProgress(new Integer[] {0});
    										
    										// Float division keeps the percentage from truncating
    										// to 0; with four images the bar shows 25, 50, 75 and
    										// 100.
    										float totalImages = imageHandler.listImages.size();
    										float i = 1;
    										publishProgress(new Integer[] {(int) ((i / totalImages) * 100)});
    										for (AssociatedImage image : imageHandler.listImages) {
    											dialogMessage = String.format(getString(R.string.downloading_image_x_of_y), (int) i, (int) totalImages);
    											publishProgress(new Integer[] {0});
    											publishProgress(new Integer[] {(int) ((i / totalImages) * 100)});
    											// Images are tied to the local inspection Id, the
    											// value UploadImageAsyncTask later filters on.
    											image.setInspectionid(String.format("%d", currentBuilding.Id));
												Log.i("getImage", "onPostExecute - Getting ImageID: " + image.getImageid());
                                                long now = new Date().getTime();
                                                // getDocumentImage returns null on an I/O error, and
                                                // that null is stored as the image data.
                                                byte[] document = getDocumentImage(Connector.this.appId, currentBuilding.buildingid, this.inspection.getInspectionid(), image.getImageid(), jsessionid);
												image.setImageData(document);
    											
    											// delay a little bit
                                                long elapsed = new Date().getTime() - now;
                                                long delta = 850 - elapsed; // require 850 milliseconds per image

                                                // Each image takes at least 850 ms in total: a
                                                // download of 300 ms is followed by a 550 ms sleep,
                                                // and a download of 900 ms by no sleep.
                                                Log.d("assocImage dnld:", String.format("wait time: %d", delta));
    											if (delta > 0) {
    												Thread.sleep(delta);
    											}    											

												Connector.this.dbInspectHelper.insertSingleDatabaseRow(AssociatedImage.class, image, applicationId);
    											
    											i++;
    										}									
    										dialogMessage = getString(R.string.image_downloads_complete);
    										publishProgress(new Integer[] {0});
    									}
    								}    								
    							}
    						} catch (Exception e) {
    							// A TimeoutException ends the run with timeout. Any other error
    							// records the building as failed and returns the handler's
    							// response detail, which holds the server's error XML when there
    							// is one. The loop does not go on to later buildings.
    							if(e.getClass().equals(TimeoutException.class))
    								return "timeout";
    							String errordetail = "" + e.getMessage();
    							Log.e("Error: ", errordetail != null ? errordetail : "not found");
    							Log.e(TAG, "" + e.getMessage());

                                erroredBuildings.add(currentBuilding);

    							return this.inspection.getResponseDetail();
    						}

                            // A mismatch does not fail the download. The building is kept, and
                            // onPostExecute warns about it.
                            if (getBuildingRecordCount(currentBuilding) != this.inspection.getRecordCount()) {
                                this.currentBuilding.recordCountMismatched = true;
                            }

    						listDownloadedBuildings.add(currentBuilding);
    						this.downloadedAtLeast1 = true;
    						buildingCount++;
    					}
    				}    				
    			}
   			} catch (Exception e) {
				// An exception outside a single building's download returns its message, which may
				// be null. For a null result, onPostExecute shows the generic failure toast.
				Log.e(TAG, "" + e.getMessage());
				return e.getMessage();
			}

   			return "success";
   		}
   		   		   		
   		/**
   		 * On success it clears buildingInProgress, requests building details for each downloaded
   		 * building, collects record count warnings, then unchecks the download list. On failure it
   		 * reads error and errormessage from the result: an expired session opens login, and
   		 * anything else deletes the failed local records and shows the server message or a generic
   		 * one. Example: a result of timeout holds no errormessage, so the generic failure toast
   		 * appears. When at least one building came down, a success toast or a dialog listing
   		 * mismatched buildings follows.
   		 */
   		@SuppressLint("StringFormatMatches")
		@Override
   		protected void onPostExecute(String result) {

            timeit.getElapsedSeconds();

   			// A cancelled run shows nothing here; the cancel paths already showed their own toast.
   			if (this.isCanceled) {
   				return;
   			}
   			int timeoutReason = 0;
   			String errormessage = "";
   			if (result != null && result.equals("success")) {
                if (listDownloadedBuildings != null && listDownloadedBuildings.size() > 0) {
                    LogEvent.APIEvent(dbInspectHelper, String.format(getString(R.string.inspection_download_success), listDownloadedBuildings.size()));
                }

                buildingInProgress = 0;

                // Each downloaded building is reloaded by Id, so the current database copy is
                // used.
                for (BuildingIDData downloadedBuilding : listDownloadedBuildings) {
                    List<BuildingIDData> myBuildingData = dbInspectHelper.getDatabaseListFilteredNoAppId(BuildingIDData.class, "Id", String.format("%d", downloadedBuilding.Id));
                    // load up the buildingIdtable
                    if (null != myBuildingData && myBuildingData.size() > 0) {
                        BuildingIDData thisBuildingIdData = myBuildingData.get(0);

                        if (downloadedBuilding.recordCountMismatched) {
                            errormessage += String.format(getString(R.string.building_records_downloaded_did_not_match), downloadedBuilding.buildingname);
                            timeoutReason = 1;
                        }

                        LogEvent.APIEvent(dbInspectHelper, String.format("Inspection download: %s", thisBuildingIdData.buildingid));
                        String myUsername = getBRSharedPreference("preference_username", "");
                        if (myUsername.length() > 0) {
                            // Building details are requested once per downloaded building, with
                            // the building id, the user name and the application id.
                            new Connector.GetBuildingInformation(context, this.isClearOnNewInspection).execute(new String[]{thisBuildingIdData.buildingid, myUsername, String.format("%d", applicationId)});
                        }
                    }
                }

                listDownloadedBuildings.clear();

   				// true unchecks the visible rows, because the selected buildings are now on the
   				// device.
   				refreshGetBuildingFragment(true);
   			} else if (!(result == null)) {
                String errorDetailTitle = parseSimpleXmlTag(result, "error");
                String errorDetail = parseSimpleXmlTag(result, "errormessage");

                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                if (errorDetailTitle.contains("402 Invalid Session")) {
                    CommonUtils.login(context, applicationType);
                }
                else {

                    if (erroredBuildings != null) {
                        for (BuildingIDData erroredBuilding : erroredBuildings) {
                            // load up the buildingIdtable
                            List<BuildingIDData> myBuildingData = dbInspectHelper.getDatabaseListFilteredNoAppId(BuildingIDData.class, "Id", String.format("%d", erroredBuilding.Id));
                            if (null != myBuildingData && myBuildingData.size() > 0) {
                                BuildingIDData thisBuildingIdData = myBuildingData.get(0);
                                thisBuildingIdData.setDeleted(true);
                                dbInspectHelper.deleteItemNoAppId(BuildingIDData.class, thisBuildingIdData);
                            }
                        }
                    }

                    if (errorDetail.length() > 0) {
                        CommonUtils.makeLongToast(context, errorDetail);
                    } else {
                        CommonUtils.makeLongToast(
                                context,
                                getResources().getText(
                                        R.string.inspection_download_failed)
                                        .toString());
                    }
                }
   			} else {
                CommonUtils.makeLongToast(
                        context,
                        getResources().getText(
                                R.string.inspection_download_failed)
                                .toString());
            }

            if (null != progressDialog) {
                progressDialog.dismiss();
            }
   			if (this.downloadedAtLeast1) {
    			if (timeoutReason == 0)
    				CommonUtils.makeShortToast(context, context.getResources().getText(R.string.building_download_successful).toString());
                else {
    				// let the user know that we didn't get everything
    				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    				        @Override
    				        public void onClick(DialogInterface dialog, int which) {}
    				};			
    				AlertDialog.Builder builder = new AlertDialog.Builder(Connector.this);
    				String okString = Connector.this.getResources().getText(R.string.ok).toString();
    				builder
    					.setMessage(errormessage + getString(R.string.inspection_may_be_missing_devices))
    					.setPositiveButton(okString, dialogClickListener)
    					.show();
    			}

   				((Connector) context).invalidateOptionsMenu();
   			}
   		}

	}

	/**
	 * Replaces the local model table with the server's current model list. The dialog's Cancel
	 * stops the task, and onPostExecute then returns without saving a version. On success the new
	 * model database version is stored against the current maximum manifest version, and the
	 * privilege check starts the search.
	 */
	private class GetModelDBTask extends XmlGetModelDBTask
	{
		private final String TAG = "ModelDBGet";

		public GetModelDBTask(Context _context, ScanDBHelper _dbHelper,
				String _userID, String _applicationId, String _language)
		{
			super(_context,_dbHelper,_userID,_applicationId,_language);
		}
		
		@Override
		protected void onPreExecute() 
		{
			// The dialog's Cancel button sets isCanceled, so onPostExecute skips saving the
			// version.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getText(R.string.updating_modeldb).toString());
			progressDialog.setCancelable(true);
			progressDialog.setButton("Cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface _dialog, int _which)
				{
					isCanceled = true;
					GetModelDBTask.this.cancel(true);
					CommonUtils.makeShortToast(context, 
							Connector.this.getResources().getText(R.string.download_cancelled).toString());
					_dialog.cancel();
				}
			});
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... urls) 
		{
			String sessionID;
			SQLiteDatabase db = null;
			try
			{
				// urls[0] is the model database version that onPostExecute saves later; the
				// download URL is built again from the preference.
				newModelDBVersion = urls[0];
				sessionID = CommonDBUtils.getSessionfromDB(context, userID);
				// The model table is emptied before the download, so ModelXmlHandler fills a fresh
				// table on each run; the transaction is committed only once the download and parse
				// succeed, so a failed one leaves the old models in place.
				db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				if (dbHelper.tableExists(model.class)) 
					dbHelper.dropTable(model.class);
				dbHelper.createTable(model.class);
		
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlr = parser.getXMLReader();
				// external entities are never resolved
				xmlr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				String url = String.format(
						getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL)
						+SSConstants.MODELDB_URL,applicationType);
				xmlr.setContentHandler(new ModelXmlHandler(context,dbHelper));
				Log.v("ModelXmlHandler url:", url);
				InputSource is = new InputSource(CommonUtils.downloadUrl(url, "Cookie", "JSESSIONID="+sessionID));
				try {
					xmlr.parse(is);
				} finally {
					if (is.getByteStream() != null)
						is.getByteStream().close();
				}
				db.setTransactionSuccessful();
			} 
			catch (Exception e) 
			{
				Log.e(TAG, e.getMessage()+"");
				return e.getMessage();
			}
			finally
			{
				// A parse that stops inside the models tag leaves ModelXmlHandler's own
				// transaction open inside this one.
				while (db != null && db.inTransaction())
					db.endTransaction();
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			if (progressDialog != null)
				progressDialog.dismiss();
			if (isCanceled)
				return;
			if (result!=null && result.equals("success"))
			{
			    // after the model is downloaded, save the version info
				if (!newModelDBVersion.isEmpty())
				{
					// The version is saved against the highest manifest version for the current
					// language.
					String newManifestVersion = SchemaManager.Companion.getInstance(context)
														.getMaxManifestVersion(context, language);
					SchemaManager.Companion.getInstance(context)
							.updateAppModelDBVersion(context, applicationType, newManifestVersion, newModelDBVersion);
				}
	
				String userName = getBRSharedPreference("preference_username","");
				if (userName.length() > 0)
					new PrivilegeCheck(Connector.this,userName).execute(applicationType);
				else // userName is empty so try to login
					CommonUtils.login(Connector.this, applicationType);
			}
		}
	}	
	
	/**
	 * Continues a download-side search once the user's privilege is confirmed. An allowed user
	 * runs the schedule search, the map search or the typed search, checked in that order. A
	 * denied user sees an alert. An expired session opens login, and any other result empties the
	 * results list.
	 */
	public class PrivilegeCheck extends XmlPrivilegeCheckTask
	{
		public PrivilegeCheck(Context _context, String _userName) 
		{
			super(_context, _userName);
		} 

	    @Override
	    protected void onPostExecute(String result) 
	    {
	    	super.onPostExecute(result);
            if (result.equals(XmlPrivilegeCheckTask.PRIVILEGE_OK))
            {
            	String userName = getBRSharedPreference("preference_username","");
            	if (userName.length() > 0)
            	{
            		String jsessionid = CommonDBUtils.getSessionfromDB(Connector.this.getBaseContext(),userName);
					Log.v("(PrivilegeCheck)",String.format("Connector.getSessionId returned: %s", jsessionid != null ? "a session" : "null"));
					if (jsessionid == null) jsessionid = "";
					Log.v("(PrivilegeCheck)","Making api call with the stored session");
					if (isScheduleSearch)
						scheduleSearchForBuilding(scheduleSearchbuildingId);
					else if (isMapSearch)
						scheduleSearchForBuilding(mapSearchbuildingId);
					else
					{
						GetBuildingList buildingListTask = new GetBuildingList(Connector.this.getBaseContext());
						buildingListTask.setJsessionid(jsessionid);
						// A map search is caught one branch earlier, so getSearchUrl is called
						// here with isMapSearch false and adds an encoded search parameter.
						buildingListTask.execute(
								getSearchUrl(getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL) +
										SSConstants.BUILDING_URL, searchText));
					}
            	}
            	else // userName is empty so try to login
            		CommonUtils.login(Connector.this, applicationType);
            }
            else if (result.equals(XmlPrivilegeCheckTask.PRIVILEGE_DENIED))
            {
            	// When a username is stored, it is put into the denial message.
            	String msg = Connector.this.getString(R.string.user_doesnt_have_access_to_building_or_application);
            	String userName = getBRSharedPreference("preference_username","");
            	if (userName.length() > 0)
            		msg = String.format(Connector.this.getString(R.string.userid_doesnt_have_access_to_bldg_or_app), userName);
                AlertDialog.Builder builder = new AlertDialog.Builder(Connector.this);
                builder.setMessage(msg)
                		.setTitle("User Privilege Error")
                		.setCancelable(false)
                       .setPositiveButton("OK", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
            else if (result.equals("402 Invalid Session"))
            	CommonUtils.login(Connector.this,applicationType);
            else
            {
    	    	buildings.clear();
            	refreshGetBuildingFragment(false);
            }
	    }
	}
	/**
	 * Checks the forms privilege for an upload whose inspection is linked to a form. Allowed sets
	 * hasBRForms and calls sendBuilding again, which now goes straight to the upload. Denied
	 * clears the flag and shows the remove-or-cancel warning. An expired session opens login, and
	 * any other result empties the download results.
	 */
	private class PrivilegeBRCheck extends XmlPrivilegeCheckTask
	{
		private BuildingIDData buildingIDData;
        private String jsessionid;

		public PrivilegeBRCheck(Context _context, String _userName, BuildingIDData _buildingIDData, String _jsessionid)
		{
			super(_context, _userName);
			buildingIDData = _buildingIDData;
            jsessionid = _jsessionid;
        }
		    @Override
		    protected void onPostExecute(String result)
            {
		    	super.onPostExecute(result);
	            if (result.equals(XmlPrivilegeCheckTask.PRIVILEGE_OK))
	            {
	                hasBRForms = true;
                    sendBuilding(jsessionid);
	            }
	            else if (result.equals(XmlPrivilegeCheckTask.PRIVILEGE_DENIED))
	            {
	            	hasBRForms = false;
                    showBRFormsWarning(jsessionid, buildingIDData);
	            }
	            else if (result.equals("402 Invalid Session"))
	            	CommonUtils.login(Connector.this,applicationType);
	            else
	            {
                    Connector.buildings.clear();
	            	refreshGetBuildingFragment(false);
	            }
		    }
		}

    /**
     * Uploads one inspection. doInBackground writes xml= and the inspection document into a file
     * in the cache directory, then posts the file as the request body. When the response contains
     * success="true", onPostExecute marks the building sent, removes it from the queue and starts
     * the image step.
     */
    private class SendXmlAsyncTask extends AsyncTask<String, Void, String>
	{
		private String jsessionid;
		private String sendBuildingsUrl;
		private BuildingIDData building;
		private int progressIndicator;
		private Context context;
		private long inspectionSize;
		private TranslationAttributeType attributeTranslation;
		private ProgressDialog pd;

		public SendXmlAsyncTask(Context _context, String _jsessionid, String _sendBuildingsUrl, BuildingIDData _building, 
				long _inspectionSize, TranslationAttributeType _attributeTranslation)
		{
			jsessionid = _jsessionid;
			sendBuildingsUrl = _sendBuildingsUrl;
			building = _building;
			progressIndicator = 1;
			context = _context;
			inspectionSize = _inspectionSize;
			attributeTranslation = _attributeTranslation;
		}

		/**
		 * A comment that already has a positive numeric server id is sent as that id only. Any
		 * other comment is sent with its created date and text. Example: id 12 gives a comment
		 * element holding just an id element of 12, while an empty or 0 id gives the full form. A
		 * non-numeric id makes parseInt throw.
		 */
		private String createCommentXml(CommentRecord _comment)
		{
			StringBuilder b = new StringBuilder();
			String commentId = _comment.getCommentid();
			if (commentId != null && !commentId.isEmpty() && Integer.parseInt(commentId) > 0)
				b.append(createXmlOpenTag("comment"))
					.append(createXmlTag("id", commentId))
					.append(createXmlCloseTag("comment"));
			else
					b.append(createXmlOpenTag("comment"))
							.append(createXmlTag("created", _comment.getCreateddate()))
							.append(createXmlTag("text", _comment.getComment()))
							.append(createXmlCloseTag("comment"));
      		return b.toString();			
		}
		
		/**
		 * Counts the building's comments first and loads them only when there is at least one.
		 * sqlEscapeString quotes and escapes the id for the raw count query. With no comments the
		 * result is an empty string, with no commentlist element.
		 */
		private String getCommentsXml(BuildingIDData inspection)
		{
			StringBuilder b = new StringBuilder();
			String sql = String.format(
					"SELECT count(*) FROM [CommentRecord] WHERE buildingid = %s;",
					DatabaseUtils.sqlEscapeString(String.valueOf(inspection.buildingid)));
			if (Connector.this.dbInspectHelper.getLongForRawQuery(sql) > 0) // look for comments
			{
				List<CommentRecord> comments = Connector.this.dbInspectHelper.getDatabaseListFilteredNoAppId(
						CommentRecord.class, "buildingid", inspection.buildingid);
				if (comments != null && !comments.isEmpty())
				{
					b.append(createXmlOpenTag("commentlist"));
					for (CommentRecord record : comments) 
						b.append(createCommentXml(record));
					b.append(createXmlCloseTag("commentlist"));
				}
			}
			return b.toString();
		}
		
		/**
		 * Writes one floorplan element per stored floor plan, leaving out fields that are null. A
		 * failed query gives an empty string, while a building with no floor plans gives an empty
		 * floorplanlist element.
		 */
		private String getFloorPlanList(String buildingid)
		{
            Log.d("Connector", "getFloorPlanList");
			StringBuilder b = new StringBuilder();
			List<FloorPlanRecord> floorPlanList = getOnlyFloorPlanData(buildingid);
			if (floorPlanList == null)
				return "";
			b.append(createXmlOpenTag("floorplanlist"));
			
			for(FloorPlanRecord floorplan : floorPlanList)
			{
				b.append(createXmlOpenTag("floorplan"));
				if(floorplan.getFloorplanid() != null)
				    b.append(createXmlTag("floorplanid", floorplan.getFloorplanid()));
				if(floorplan.getFloorplanversionid() != null)
				    b.append(createXmlTag("floorplanversionid", floorplan.getFloorplanversionid()));
				if(floorplan.getFilename() != null)
				    b.append(createXmlTag("filename", floorplan.getFilename()));
				if(floorplan.getName() != null)
    			    b.append(createXmlTag("name", floorplan.getName()));
				if(floorplan.getWidth() != null)
				    b.append(createXmlTag("width", floorplan.getWidth()));
				if(floorplan.getHeight() != null)
				    b.append(createXmlTag("height", floorplan.getHeight()));
				b.append(createXmlCloseTag("floorplan"));
			}
			b.append(createXmlCloseTag("floorplanlist"));
	
			return b.toString();
		}
		
		/**
		 * Loads an image from app storage for upload. Bounds are read first, so the decode can be
		 * subsampled by the smaller of width over 400 and height over 400. For 1600 by 1200 this
		 * gives 3, which the decoder rounds down to the power of two 2, so the bitmap is 800 by
		 * 600. Images under 400 pixels get 0, which is treated as 1. The bitmap goes through
		 * cropIt with the angle from its EXIF orientation, then is compressed as PNG, which
		 * ignores the quality value, and Base64 encoded. A missing bitmap gives an empty string.
		 */
		private String getImageFromStorage(String filename)
		{
			File file=new File(getFilesDir(),filename);
			String imageEncoded = null;
			
		    BitmapFactory.Options o = new BitmapFactory.Options(); 
		    o.inJustDecodeBounds = true; 

	        BitmapFactory.decodeFile(file.getAbsolutePath(), o); 
	        int width_tmp = o.outWidth; 
	        int height_tmp = o.outHeight; 
	        int scale; 

	        scale = Math.min(width_tmp/400, height_tmp/400); 
	 
	        o.inJustDecodeBounds = false; 
	        o.inSampleSize = scale; 
	        o.inPurgeable = true; 
	        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
	        try {
	            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
	            int orientation = exif.getAttributeInt("Orientation", 0);
	            switch (orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_180:
						image = FailOtherInspectionActivity.cropIt(image, 180);
						break;
	                case ExifInterface.ORIENTATION_ROTATE_90:
						image = FailOtherInspectionActivity.cropIt(image, 90);
						break;
	                case ExifInterface.ORIENTATION_ROTATE_270:
						image = FailOtherInspectionActivity.cropIt(image, 270);
						break;
	                default:
						image = FailOtherInspectionActivity.cropIt(image, 0);
						break;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            image = FailOtherInspectionActivity.cropIt(image, 0);
	        }

	        if (image != null)
	        {
				try
				{
				    ByteArrayOutputStream baos=new  ByteArrayOutputStream();
				    image.compress(Bitmap.CompressFormat.PNG,80, baos);
				    
				    byte [] b=baos.toByteArray();
				    imageEncoded=Base64.encodeToString(b, Base64.URL_SAFE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					imageEncoded="";
				}
	        }
	        else
	        	imageEncoded = "";
	        return imageEncoded;
		}
		
		/**
		 * Builds the inspection header elements from the local record with this Id; the
		 * inspectionid element is sent empty. A signature longer than two bytes is sent with its
		 * date, size and URL-safe Base64 data. Those inner elements are already encoded, which is
		 * why the wrapper uses the no-encode variant. A null query result gives null.
		 */
		private String getInspectionDetail(int _inspectionID)
		{
			StringBuilder b = new StringBuilder();

			List<BuildingIDData> buildings = Connector.this.dbInspectHelper.
			getDatabaseListFilteredNoAppId(BuildingIDData.class,"Id", String.format("%d", _inspectionID));
			if (buildings != null)
			{
				BuildingIDData inspection = buildings.get(0);
				b.append(createXmlTag("inspectionid", ""));
				b.append(createXmlTag("reporttypeid",inspection.inspectionType));
				b.append(createXmlTag("frequencytypeid",inspection.frequencytype));
				b.append(createXmlTag("inspectionnote", inspection.inspectionnote));
				b.append(createXmlTag("buildingid", inspection.buildingid));
				b.append(createXmlTag("buildingname", inspection.buildingname));
				b.append(createXmlTag("buildingnote", inspection.note));
				b.append(createXmlTag("panelinstructions", inspection.panelinstructions));
		        if (inspection.inspectorsignature != null && inspection.inspectorsignature.length > 2)
				{
					String innerXml =
							createXmlTag("signaturedate", formatSignatureDate(new Date(inspection.inspectorsigndate))) +
								createXmlTag("signaturesize", inspection.inspectorsignature.length) +
								createXmlTag("signature", Base64.encodeToString(inspection.inspectorsignature,Base64.URL_SAFE));
					b.append(createXmlTagNoEncode("inspectorsignature", innerXml));
				}
		        if (inspection.buildingownersignature != null && inspection.buildingownersignature.length > 2)
				{
					String innerXml =
							createXmlTag("signaturedate", formatSignatureDate(new Date(inspection.buildingownersigndate))) +
							createXmlTag("signaturesize", inspection.buildingownersignature.length) +
							createXmlTag("signature", Base64.encodeToString(inspection.buildingownersignature, Base64.URL_SAFE));
					b.append(createXmlTagNoEncode("bownersignature", innerXml));
				}
				return b.toString();
			}
			return null;
		}
		
		/**
		 * Writes the panel scan log for the inspection when the PanelSpyRecord table exists. Each
		 * entry's compact 14-digit date stamp is rewritten with dashes, a space and colons, and an
		 * unparseable stamp only leaves out the date element. Panel text is sent as URL-safe
		 * Base64 of its bytes in the platform charset. No table, or a null result, gives an empty
		 * string.
		 */
		private String getPanelScanLog(int _inspectionID)
		{
			Log.d("Connector", "getPanelScanLog");
			if (Connector.this.dbInspectHelper.tableExists(PanelSpyRecord.class))
			{
				StringBuilder b = new StringBuilder();
				List<PanelSpyRecord> panelRecords = Connector.this.dbInspectHelper.getDatabaseListFilteredNoAppId(
						PanelSpyRecord.class, "inspectionid", String.format("%d", _inspectionID));
				if (panelRecords != null)
				{
					DateFormat curFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					DateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					b.append(createXmlOpenTag("panelscanlog"));
					for (PanelSpyRecord panel : panelRecords) 
					{
						b.append(createXmlOpenTag("entry"));
						try{b.append(createXmlTag("date", newFormat.format(curFormat.parse(panel.getDateString()))));}
						catch (ParseException e) {e.printStackTrace();}
						if (panel.getPaneldata() != null)
							b.append(createXmlTag("text", Base64.encodeToString(panel.getPaneldata().getBytes(),Base64.URL_SAFE)));
						if (panel.getScannumber() != null)
							b.append(createXmlTag("scannumber", panel.getScannumber()));
						b.append(createXmlCloseTag("entry"));
					}
					b.append(createXmlCloseTag("panelscanlog"));
					return b.toString();
				}
			}
			return "";
		} 		
		
		/**
		 * Lists the forms inspections linked to this inspection whose uploaded id is set, each
		 * with the fixed app id I1. No links give an empty string.
		 */
		private String getLinkedInspectionXml(BuildingIDData inspection)
		{
			StringBuilder b = new StringBuilder();
			if (inspection != null)
			{
				com.solmevik.brforms.db.GenericDBHelper dbHelper = SharedDBHelper.createInstance(context);
				if (!dbHelper.tableExists(InspectionLink.class)) 
					dbHelper.createTable(InspectionLink.class);
				List<InspectionLink> links = dbHelper.getDatabaseCustomLinkedInspection(InspectionLink.class,
						"formsinspectionidUploaded", Connector.this.appId,String.format("%s", inspection.Id));
				if (links != null && !links.isEmpty())
				{
					b.append(createXmlOpenTag("linkedinspections"));
					for (InspectionLink link : links) 
					{
						b.append(createXmlOpenTag("linkedinspection"));
						b.append(createXmlTag("inspectionid", link.formsinspectionidUploaded));
						b.append(createXmlTag("appid","I1"));
						b.append(createXmlCloseTag("linkedinspection"));
					}
					b.append(createXmlCloseTag("linkedinspections"));
				}
			}
			return b.toString();
		} 
		
		/**
		 * Returns the text between the first open and close tags of that name, or error parsing
		 * xml: followed by the whole input when the closing tag is not found. Example: a
		 * recordcount element holding 42 gives 42. recordCountMatches checks for that prefix.
		 */
		private String parseSimpleXmlTag(String xml, String tagName)
		{
			int toffset, foffset;
			toffset = xml.indexOf(String.format("<%s>", tagName))+String.format("<%s>", tagName).length();
			foffset = xml.indexOf(String.format("</%s>", tagName));
			if (toffset > 0 && foffset > 0)
				return xml.substring(toffset,foffset);	
			return "error parsing xml:"+xml;
		}

		/**
		 * AsyncTask skips onPostExecute after a cancel, so this is where the sending flag is
		 * cleared in that case.
		 */
		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
			Connector.isSendingInspection = false;
		}

		/**
		 * Cancelling the dialog cancels the task, and printInspectionXml checks isCancelled after
		 * every record and stops writing.
		 */
		@Override
		protected void onPreExecute() 
		{
			pd = new ProgressDialog(context);
			pd.setTitle(context.getResources().getText(R.string.uploading).toString());
			pd.setMessage(String.format(getString(R.string.uploading_building_x), building.buildingid));
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setProgress(0);
			pd.setMax(100);
			pd.setIndeterminate(false);
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					SendXmlAsyncTask.this.cancel(true);
				}
			});
			pd.show();
		}

		/**
		 * The file name joins the building id, the application type and a time stamp to the
		 * second. A second send of the same building within that second reuses the existing file
		 * instead of writing it again. Write errors are logged, and the post goes ahead with
		 * whatever file is there.
		 */
		@Override
		protected String doInBackground(String... values) 
		{

			Date dateTime = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateForPrint = sdf.format(dateTime);
	      
			//potential exception on filename	      
			String filename = String.format("%s_%s_%s", building.buildingid,applicationType,dateForPrint);
			// The cache directory is private to the app and needs no storage permission.
			File publicdir = context.getCacheDir();
			File file = new File(publicdir,filename);

			if (!file.exists())
			{
				Log.d("background","file doesn't exist! " + file.getName());
				try
				{
					FileOutputStream os = new FileOutputStream(file);
					PrintWriter dos = new PrintWriter(os);


					// The body starts with xml= so the server receives the document as the xml
					// form field; createXmlTag percent-encodes the element values.
					dos.print("xml=");

					boolean translation = (attributeTranslation != null);
					printInspectionXml(dos,pd,building,progressIndicator,translation);

					dos.println("");
					dos.flush();
					dos.close();
					os.close();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
					Log.i("writeTempFile",
						"******* File not found. Did you add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.d("background","file exists!");
			}
			// 95 per cent marks the end of writing; the post and the answer take the rest.
			pd.setProgress(95);

			// The response body becomes the result that onPostExecute inspects.
			return postUsingFileEntity(file);

		}

		
	    /**
	     * Posts the file with the legacy Apache client, the session cookie and the form content
	     * type, and returns the response body as text. An I/O error gives an empty string, which
	     * onPostExecute handles in its failure branch.
	     */
	    private String postUsingFileEntity(File file)
		{
			String serverResponse = "";
	    	HttpClient httpclient = new DefaultHttpClient();
	        
	        HttpPost httppost = new HttpPost(sendBuildingsUrl);
	        httppost.addHeader("Cookie", "JSESSIONID=" + jsessionid);
	        httppost.addHeader("Connection","keep-alive");
	        httppost.addHeader("Accept","*/*");
	        
	        httppost.setHeader("User-Agent", System.getProperty("http.agent"));
	        try 
	        {
				FileEntity fileEnt = new FileEntity(file,"UTF-8");
				fileEnt.setContentType("text/xml");
	        	httppost.addHeader("Content-Type", "application/x-www-form-urlencoded;");
	            httppost.setEntity(fileEnt);
	            
	            // Execute HTTP Post Request
	            serverResponse = EntityUtils.toString(httpclient.execute(httppost).getEntity());
	        }
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	        return serverResponse;
	    }







	    /**
	     * Writes the upload document. Response and inspection wrappers hold the header, the linked
	     * inspections, comments, floor plans, the panel scan log, and a recordlist of every row in
	     * the inspection's table. Each row becomes a record whose children are named after the
	     * lowercased columns, apart from the excluded key columns. Values are trimmed, optionally
	     * translated back to English, and normalised by column kind. An exception stops the
	     * records, but the closing tags are still written; a cancel returns at once without them.
	     */
	    private void printInspectionXml(PrintWriter out,ProgressDialog pd,
	    		BuildingIDData inspection,int percentProgress,boolean translateToEnglish)
	    {
	    	int inspectionid = inspection.Id;
			// The rows come from the inspection's own table, named from the building id and the
			// local inspection Id.
			GenericRawResults<String []>  rawResults = dbInspectHelper.getInspectionByID(CommonDBUtils.BuildingTableName(inspection.buildingid, String.format("%d",inspectionid)));
			
			// When the query gives no result, the file holds only xml= and a line break.
			if (rawResults!=null) 
			{
		    	out.print(createXmlOpenTag("response"));
		    	out.print(createXmlOpenTag("inspection"));
		    	out.print(getInspectionDetail(inspectionid));
		    	out.print(getLinkedInspectionXml(inspection));
		    	out.print(getCommentsXml(inspection));
		    	out.print(getFloorPlanList(inspection.buildingid));
		    	out.print(getPanelScanLog(inspectionid));
		    	out.print(createXmlOpenTag("recordlist"));

				try
				{
					// Column names come from the raw result, and row values are matched to them by
					// index.
					String[] columnHeaders = rawResults.getColumnNames();

					List<String[]> resultsList = rawResults.getResults();
					recordCount = resultsList.size();
					out.print(createXmlTag("recordcount", resultsList.size()));
					int recordsPrinted = 0;
					int batch = 0;
					for (String[] row : resultsList)
					{
				    	out.print(createXmlOpenTag("record"));

						for (int i = 0; i < columnHeaders.length; i++)
						{
							String header = columnHeaders[i].toLowerCase();
							String data = row[i];
							
							if (!isNotExcluded(header))
							{
								continue;
							}
							
							if (data != null)
							{
								
								data = data.trim();
								// translateToEnglish is only true when a TranslationAttributeType
								// was passed in. Values it does not know stay as they are.
								if (translateToEnglish)
								{
									
									String translation = attributeTranslation.lookupAttributeTypeEnglish(Connector.this.applicationType,data);
									if (translation != null)
									{
										Log.d("Connector",String.format("Translated: %s to %s", data,translation));
										data = translation;
									}
								}
								// Date columns are normalised by formatDate, and the listed
								// boolean columns become true or false. For SprinklerScan, pipes
								// in strattribute1 become spaces. For HVACScan, imageattributedata
								// holds a file name and is replaced by that image's Base64 data.
								if (header.contains("date"))
								{
									data = formatDate(data);
								}
								else if (isBooleanField(header))
								{
									data = formatBoolean(data);
								}
								else if (header.contains("strattribute1") && Connector.this.applicationType.equals("SprinklerScan"))
								{
									if (data.contains("|"))
									{
										data = data.replace("|"," ");
									}
								}
								else if (header.contains("imageattributedata") && Connector.this.applicationType.equals("HVACScan"))
								{
									String fileContents = getImageFromStorage(data);
									out.print(createXmlTag(header, fileContents));
									continue;
								}
							}
							else if (isBooleanField(header))
							{
								// Null values still produce an element. A listed boolean column
								// becomes false, and a date column gets a fixed date string. Other
								// nulls fall through to an empty element.
								data = formatBoolean(data);
								out.print(createXmlTag(header, data));
								continue;
							}
							else if (header.contains("date"))
							{
								data = "1969-12-31 19:00:00";
								out.print(createXmlTag(header, data));
								continue;
							}
							
							//write this data and tag even if it is null.						
							
							if (data != null && data.length()>0)
							{
								// Empty text is written as a self-closing tag rather than as an
								// empty pair.
								out.print(createXmlTag(header, data));
								
							}
							else
							{
								out.print(createXmlEmptyTag(header));
							}
							
						}

						out.print(this.createXmlCloseTag("record"));
						recordsPrinted++;
						
						// The writer is flushed every 250 records, so a large inspection is
						// written out in batches.
						if ((++batch) >= 250)
						{
							out.flush();
							batch = 0;
						}
						
						//update current dialog progress
						float temp = (float)percentProgress*recordsPrinted;
						// Progress is records written over the row count counted in sendBuilding,
						// scaled to 95 per cent. Example: percentProgress 1, 200 rows and 100
						// written give 100 / 200 * 100 * 0.95 = 47.5, shown as 48.
						float inspectionCount = (float)inspection.recordCount;

						double fractionComplete = temp /  inspectionCount * 100.0F;
						float progressFloat = (float) (fractionComplete * .95);
						pd.setProgress(Math.round(progressFloat));
						// The cancel check comes after each record is complete, so a cancelled
						// file ends after a whole record.
						if (isCancelled())
						{
							return;
						}
					}
				}
				catch (Exception e)
				{
					Log.e("getInspXml",""+e.getMessage());
				}
				// The closing tags are written after the loop, whether it finished or stopped on
				// an exception.
				out.print(createXmlCloseTag("recordlist"));
				out.print(createXmlCloseTag("inspection"));
				out.print(createXmlCloseTag("response"));
			}
	    }
	    
	    

	    
	    /**
	     * True when the server's echoed recordcount equals the local count. A missing tag gives
	     * false, and a non-numeric value makes parseInt throw. Example: an echoed count of 120
	     * against 120 gives true.
	     */
	    private boolean recordCountMatches( String httpResponse,int recordcount)
	    {
	    	boolean result = false;

	    	String recordCountStr = parseSimpleXmlTag( httpResponse,"recordcount");
	    	
	    	if (recordCountStr!=null && !recordCountStr.startsWith("error parsing xml:"))
	    	{
	    		int responseRecordCount = Integer.parseInt(recordCountStr);
	    		if (responseRecordCount == recordcount)
	    		{
		    		result = true;
	    		}
	    	}
	    	
	    	return result;
	    }

	    /** 
	     * Updates the InspectionLink table with the results from the server 
	     * @param inspectionId
	     * @param mobileUploadId
	     * @return true if the update was successful, false otherwise
	     */
		private boolean updateInspectionLinkUploadId (int inspectionId, String mobileUploadId)
		{
			boolean bResult = true;
			com.solmevik.brforms.db.GenericDBHelper dbhelper = SharedDBHelper.createInstance(context);
			if (!dbhelper.tableExists(InspectionLink.class))
			{
				dbhelper.createTable(InspectionLink.class);
			}
			try 
			{
				// Stores the server's inspection id on the link rows for this app and local
				// inspection. Its single quotes are doubled by escapeSqlLiteral; for example, a'b
				// becomes a''b.
				String SQL = String.format("UPDATE inspectionlink SET scanseriesinspectionidUploaded = '%s' WHERE appid = '%s' and scanseriesinspectionid = '%d';", escapeSqlLiteral(mobileUploadId),appId,inspectionId);
				dbhelper.queryRaw(queryraw.class, SQL);
				
			} 
			catch (java.sql.SQLException e) 
			{
				bResult = false;
				e.printStackTrace();
			}
			return bResult;
		}

		/**
		 * Doubles single quotes for a SQL literal. Null stays null, which String.format then
		 * prints as the text null.
		 */
		private String escapeSqlLiteral(String value)
		{
			return (value == null) ? null : value.replace("'", "''");
		}
		/**
		 * Builds an element with the trimmed value percent-encoded by CommonUtils. A null value
		 * gives a self-closing element, and any exception gives an empty string.
		 */
		protected String createXmlTag(String tag, String data)
		
		{
			String strReturn = "";
			try
			{
				if (data!=null)
				{
					strReturn = String.format("<%s>%s</%s>", tag, CommonUtils.percentEncode(data.trim()), tag);
				}
				else
				{
					strReturn = createXmlEmptyTag(tag);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return strReturn;
		}
		
		
		/**
		 * Same shape without encoding, for values that are already built XML.
		 */
		protected String createXmlTagNoEncode(String tag, String data)
		
		{
			String strReturn;
			if (data!=null)
			{
				strReturn = String.format("<%s>%s</%s>", tag, data.trim(), tag);
			}
			else
			{
				strReturn = createXmlEmptyTag(tag);
			}
			return strReturn;

		}
		
		/**
		 * Columns left out of every uploaded record.
		 */
		protected boolean isNotExcluded (String tag)
		{
			return ( !tag.equals("buildingid") && !tag.equals("id") && !tag.equals("deleted") &&!tag.equals("billed") && !tag.equals("inspectionid"));	
		}
		/**
		 * Integer variant, used for counts and sizes, which need no encoding.
		 */
		protected String createXmlTag(String tag, int data)
		{
			
			return String.format("<%s>%d</%s>", tag, data, tag);
		
		}
		

		/**
		 * Normalises a stored date to yyyy-MM-dd HH:mm:ss, trying each form in turn. Text already
		 * in that exact form is kept, and empty text gets the fixed date string. Digits only are
		 * read as seconds since the epoch; for example, 86400 becomes 86400000 ms, formatted in
		 * the device time zone. yyyy-MM-dd text becomes that day at midnight, and MMM dd, yyyy
		 * text is parsed in the device locale. Anything else gets the fixed date string.
		 */
		protected String formatDate(String dateTime)
		{
			String strReturn;
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			
			String server_format = "yyyy-MM-dd HH:mm:ss";
			
			//Check date if already from server
			if (isValidFormat(server_format,dateTime))
			{
				strReturn = dateTime;
				return strReturn;
			}
			if(dateTime.isEmpty())
			{
				strReturn = "1969-12-31 19:00:00";
				return strReturn;
			}
			
			boolean bSucceeded = false;
			String strformat = dateTime;
				//Long seconds to yyyy-MM-dd HH:mm:ss
			try
			{
				long epochSeconds = Long.parseLong(dateTime);
				Date dateresult =  new Date(epochSeconds*1000);
				strformat = timeformat.format(dateresult);
				bSucceeded = true;
			}
			catch (NumberFormatException ex)
			{
				Log.e("FORMATDATE",""+ex.getMessage());
				bSucceeded = false;
			}	

			if (!bSucceeded)
			{
				try
				{
					strformat =  timeformat.format(dateformat.parse(dateTime));
					bSucceeded = true;
				}
				catch (ParseException ex)
				{
					Log.e("FORMATDATE",""+ex.getMessage());
					
				}			
			}		

			if (!bSucceeded)
			{
				try
				{
					String oneDigitFormat = "MMM dd, yyyy";
					DateFormat oneDigitDayformat = new SimpleDateFormat(oneDigitFormat);
					strformat = timeformat.format(oneDigitDayformat.parse(dateTime));

						
					bSucceeded = true;
				}
				catch (ParseException ex)
				{
					Log.e("FORMATDATE",""+ex.getMessage());
				}
			}

			if(bSucceeded)
			{
				strReturn = strformat;
			}
			else
			{
				strReturn = "1969-12-31 19:00:00";
			}

			return strReturn;
		}
		

		/**
		 * Formats in the device's default time zone and locale.
		 */
		@SuppressLint("SimpleDateFormat")
		protected String formatSignatureDate(Date dateTime)
		{
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			return timeformat.format(dateTime);
		}

		
		
		/**
		 * Handles the server's answer. A response containing success="true" marks the building
		 * sent with an archive time stamp and removes it from the queue. It then starts the image
		 * step with the server's inspectionid, records that id on the inspection link, and warns
		 * when the echoed record count differs. A response containing 402 Invalid Session opens
		 * login. Any other response shows its errormessage, or error parsing xml: with the body
		 * when there is none. A null result returns at once.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			String errorMessage;

			// Cleared first, so a new upload can start as soon as this one has answered, whatever
			// the outcome.
			isSendingInspection = false;
			if (result == null)
			{
				
				return;
			}
			pd.setProgress(99);
			
			Log.d("SendXmlAsync: " , ""+result);
			
			if (result.length()<9 && result.equals("canceled"))
			{
				(this.pd).dismiss();
				CommonUtils.makeShortToast(this.context, context.getResources().getText(R.string.upload_cancelled).toString());
				return;
			}
			else if (result.contains("success=\"true\""))
			{
				String engineVersion;
				try {
					engineVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					engineVersion = "not_found";
					e.printStackTrace();
				}

				String strMsg = String.format("Successful inspection upload: %s engine: %s",building.buildingid,engineVersion);
				LogEvent.APIEvent(dbInspectHelper, strMsg);
				//then you need to get the inspectionid from the server and update the inspectionlink table in the spot where you SendXmlASyncTask was
				String mobileUploadId = parseSimpleXmlTag(result, "inspectionid");
				// Marking the record sent takes it out of the send list, whose query asks for sent
				// = false.
				building.setSent(true);
				building.archiveddatetime = CommonUtils.getTimeStamp();
				dbInspectHelper.updateSingleDatabaseRow(BuildingIDData.class, building);
				// Removal uses the same object that sendBuilding took from the queue.
				synchronized (listBuildingsToSend)
				{
					listBuildingsToSend.remove(building);
				}

				strMsg = String.format("Sending inspection images: %s",building.buildingid);
				LogEvent.APIEvent(dbInspectHelper, strMsg);
				// The image step runs before the link update and the count check. It continues
				// through the panel scans and service tickets to the next queued building.
				Connector.this.sendImages(jsessionid,building.buildingid,mobileUploadId);
				updateInspectionLinkUploadId(building.Id, mobileUploadId);
				Dialog.OnClickListener dialogClickingListener = new Dialog.OnClickListener() 
				{

					public void onClick(DialogInterface dialog, int which) 
					{
						switch (which)
						{

						// OK sends the next queued building at once; both buttons then leave the
						// switch through the same break.
						case DialogInterface.BUTTON_POSITIVE:
							SendXmlAsyncTask.this.getConnector().sendBuildings(SendXmlAsyncTask.this.jsessionid);
							//Positive button was clicked
						case DialogInterface.BUTTON_NEGATIVE:
							//Neg button clicked,do nothing
							break;
						} // end switch
					}
				};

				// The count compared is the row count from sendBuilding, not the number of records
				// written.
				if (!recordCountMatches(result,(int)inspectionSize))
				{
					strMsg = String.format("Error record count mismatch: buildingid %s",building.buildingid);
					LogEvent.APIEvent(dbInspectHelper, strMsg);
					
					
					pd.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(Connector.this);
					String ok = Connector.this.getResources().getText(R.string.ok).toString();
					String cancel = Connector.this.getResources().getText(R.string.cancel).toString();
					builder.setMessage(R.string.inspection_uploaded_missing_devices_warning)
					.setPositiveButton(ok,dialogClickingListener).setNegativeButton(cancel,dialogClickingListener).show();
				}
				else
				{
					CommonUtils.makeLongToast(context, context.getResources().getText(R.string.success_uploading_inspection).toString());
				}
			}//end result successful
			else if (result.equals("Cancelled"))
			{
				CommonUtils.makeShortToast(this.context, getResources().getText(R.string.upload_cancelled).toString());
			}
			else
			{
				String engineVersion;
				try {
					engineVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					engineVersion = "not_found";
					e.printStackTrace();
				}

				String strMsg = String.format("Failed inspection upload: %s engine: %s result: %s",building.buildingid,engineVersion,result);
				LogEvent.APIEvent(dbInspectHelper, strMsg);
	
				// An expired session dismisses the dialog and opens login. After login, the send
				// tab callback restarts sendBuildings.
				if (result.contains("402 Invalid Session"))
				{
					if (pd!=null)
					{
						pd.dismiss();
					}
					CommonUtils.login(this.context, Connector.this.applicationType);
				}
				else
				{
					parseSimpleXmlTag(result,"error");
					errorMessage = parseSimpleXmlTag(result,"errormessage");
					CommonUtils.makeLongToast(context, errorMessage);
				}
			}
			if (pd!=null)
			{
				pd.dismiss();
			}
		}

		/**
		 * Returns true only for the exact text 1. 0, null and even the text true give false.
		 */
		private  String formatBoolean(String data)
		{
			String result = "false";
			if (data!=null)
			{
				if (data.equals("1"))
				{
					result = "true";
				}
				else
				{
					result = "false";
				}
			}
			else
			{
				result = "false";
			}
			return result;
		}

		/**
		 * The six columns stored as 0 or 1 and sent as true or false.
		 */
		private boolean isBooleanField(String header)
		{
			boolean result = false;
			if (header.equals("scanned") || header.equals("tested") || header.equals("passed") || header.equals("simulated") || header.equals("issoundtest") || header.equals("intelligible"))
			{
				result = true;
			}
			return result;
		}

		/**
		 * True only when the value parses and formats back to exactly the same text, so values
		 * without zero padding or with extra characters fail. Each failed parse also prints a
		 * stack trace.
		 */
		protected boolean isValidFormat(String format, String value) {
		    Date date = null;
		    try {
		    	SimpleDateFormat sdf = new SimpleDateFormat(format);
		        date = sdf.parse(value);
		        if (!value.equals(sdf.format(date))) {
		            date = null;
		        }
		    } catch (ParseException ex) {
		    	ex.printStackTrace();
		    }
		    return date != null;
		}
		
		protected String createXmlOpenTag(String tag)
		{
			return String.format("<%s>",tag);
			
		}
		
		protected String createXmlCloseTag(String tag)
		{
			return String.format("</%s>",tag);
			
		}

		
		protected String createXmlEmptyTag(String tag)
		{
			return String.format("<%s />",tag);
			
		}

	
	    
	    /**
	     * Lets the listener inside onPostExecute reach the activity to start the next send.
	     */
	    final Connector getConnector()
	    {
	    	return Connector.this;
	    }

		/**
		 * Reads the six floor plan columns for the building with a raw query and maps them by
		 * position. An error gives null, and no rows give an empty list.
		 */
		public List<FloorPlanRecord> getOnlyFloorPlanData(String buildingid)
		{
			List<FloorPlanRecord> result = null;
			try
			{
				// The building id's single quotes are doubled before it goes into the literal.
				String rawSql = String.format(
					"SELECT floorplanid, floorplanversionid, filename, name, width, height FROM FloorPlanRecord WHERE buildingid = '%s';",
					escapeSqlLiteral(buildingid));
					
				GenericRawResults<String[]> rawResults = dbInspectHelper.queryRaw(queryraw.class, rawSql);
				if (rawResults!=null)
				{
					result = new ArrayList<FloorPlanRecord>();
					List<String[]> resultsList = rawResults.getResults();
					if (resultsList != null && resultsList.size() > 0)
					{
						for (String[] fpArray : resultsList)
						{
							FloorPlanRecord record = new FloorPlanRecord();
							record.setFloorplanid(fpArray[0]);
							record.setFloorplanversionid(fpArray[1]);
							record.setFilename(fpArray[2]);
							record.setName(fpArray[3]);
							record.setWidth(fpArray[4]);
							record.setHeight(fpArray[5]);
							result.add(record);
						}
					}
				}
			}
			catch (java.sql.SQLException sqlEx)
			{
				Log.e("FloorPlans",""+sqlEx.getMessage());
			}
			catch (Exception ex)
			{
				Log.e("FloorPlans",""+ex.getMessage());
			}
			return result;
		}
	}

    /**
     * Uploads the images of a sent inspection. New images, those without a server imageid, are
     * posted as one XML file each. Images that already have a server imageid, such as ones
     * downloaded earlier, are copied on the server to the newly submitted inspection by one
     * imageCopy call. On success, onPostExecute continues the chain with sendComments; any other
     * result opens login.
     */
    private class UploadImageAsyncTask extends AsyncTask<String, Void, String> {
        private static final String TAG = "UploadImageAsyncTask";
        private Context context;
        private ProgressDialog pd;

        private String appid;
        private String applicationType;
        private String userID;
        private String buildingid;
        private String submittedId;
        private String jsessionid;
        private String sendImagesUrl;

        public UploadImageAsyncTask(Context context, String buildingid, String appid, String applicationType, String userID) {
            this.context = context;
            this.buildingid = buildingid;
            this.appid = appid;
            this.applicationType = applicationType;
            this.userID = userID;
        }


        /**
         * Images of the inspection and building whose imageid is set, whatever their deleted flag.
         * A failing query creates the table and returns null.
         */
        private List<AssociatedImage> getAssociatedImages(String buildingId, String inspectionId) {
            try {
                HashMap<String, Object> filters = new HashMap<>();
                filters.put("inspectionid", inspectionId);
                filters.put("buildingid", buildingId);

                return dbInspectHelper.getDatabaseListMultiFilteredNoAppIdWithNotNull(
                        AssociatedImage.class,
                        filters,
                        "imageid");
            } catch (Exception e) {
                dbInspectHelper.createTable(AssociatedImage.class);
            }
            return null;
        }

        /**
         * Images of the inspection and building that have no imageid and are not deleted. A
         * failing query creates the table and returns null.
         */
        private List<AssociatedImage> getNewAssociatedImages(String buildingId, String inspectionId) {
            try {
                HashMap<String, Object> filters = new HashMap<>();
                filters.put("inspectionid", inspectionId);
                filters.put("buildingid", buildingId);
                filters.put("imageid", null);
                filters.put("deleted", false);

                return dbInspectHelper.getDatabaseListMultiFilteredNoAppId(
                        AssociatedImage.class,
                        filters);
            } catch (Exception e) {
                dbInspectHelper.createTable(AssociatedImage.class);
            }
            return null;
        }

        /**
         * Same legacy Apache post as the inspection upload, to the image URL. An I/O error gives
         * an empty string.
         */
        private String postUsingFileEntity(File file) {
            String result = "";

            HttpClient httpclient = new DefaultHttpClient();

            HttpPost urlPostRequest = new HttpPost(sendImagesUrl);
            urlPostRequest.addHeader("Cookie","JSESSIONID=" + jsessionid);
            urlPostRequest.addHeader("Connection","keep-alive");
            urlPostRequest.addHeader("Accept","*/*");

            try {
                FileEntity fileEntity = new FileEntity(file, "UTF-8");
                fileEntity.setContentType("text/xml");
                urlPostRequest.addHeader("Content-Type", "application/x-www-form-urlencoded;");
                urlPostRequest.setEntity(fileEntity);

                result = EntityUtils.toString(httpclient.execute(urlPostRequest).getEntity());

            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Writes one image's XML. Only the image data is encoded, as Base64 without padding and
         * then URL-encoded; the other values go in as they are. The filename is the scan number
         * followed by the row id; for example, scan A12 and id 7 give A127.jpg.
         */
        private void printImageXml(PrintWriter w, AssociatedImage associatedImage,
                                   String appid, String buildingid, String submittedId)
        {
            w.write("<response><image>");
            w.write(String.format("<appid>%s</appid>", appid));
            w.write(String.format("<buildingid>%s</buildingid>", buildingid));

            if (submittedId != null && submittedId.length() > 0) {
                w.write(String.format("<inspectionid>%s</inspectionid>", submittedId));
            }

            if (associatedImage.getImageData() != null) {
                w.write(String.format("<imagedata>%s</imagedata>",
                        URLEncoder.encode(Base64.encodeToString(associatedImage.getImageData(), Base64.NO_PADDING)),
                        "UTF-8"));
            }

            w.write(String.format("<filename>%s%d.jpg</filename>",
                    associatedImage.getScannumber(), associatedImage.getId()));

            w.write(String.format("<caption>%s</caption>", associatedImage.getTitle()));
            w.write(String.format("<title>%s</title>", associatedImage.getTitle()));
            w.write("<pagelayout>half</pagelayout>"); // always the same

            w.write(String.format("<scannumber>%s</scannumber>", associatedImage.getScannumber()));
            w.write("</image></response>");
        }

        /**
         * show is posted through runOnUiThread, and cancelling the dialog cancels the task.
         */
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setTitle(context.getResources().getText(R.string.uploading).toString());
            pd.setMessage(context.getResources().getText(R.string.uploading_image_data).toString());
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setProgress(0);
            pd.setMax(100);
            pd.setIndeterminate(false);
            pd.setCancelable(true);

            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // ui thread context
                    UploadImageAsyncTask.this.cancel(true);
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd.show();
                }
            });
        }

        /**
         * connInfo holds the URL template, the building id, the server inspection id and the API
         * base URL. The template is filled with appid and the building id. Images are filtered on
         * the activity's inspectionId field, the local inspection Id that sendInspectionXml set.
         */
        @Override
        protected String doInBackground(String... connInfo) {
            if (connInfo != null) {
                this.buildingid = connInfo[1];
                this.submittedId = connInfo[2];
                sendImagesUrl = String.format(connInfo[0], appid, this.buildingid);

                // connInfo[3] is the API base URL, and the image copy path is appended to it.
                String bridge = connInfo[3];

                this.jsessionid = CommonDBUtils.getSessionfromDB(context, userID);

                // send all the images by xml to the website
                List<AssociatedImage> associatedImageList = getNewAssociatedImages(this.buildingid, inspectionId);
                AssociatedImage associatedImage = null;

                if (associatedImageList != null && associatedImageList.size() > 0) {
                    int imageSize = associatedImageList.size();
                    FileOutputStream fos = null;
                    // The session is checked only when there are new images to post. A null
                    // session then returns invalid token, which onPostExecute turns into a login.
                    if (jsessionid == null) {
                        return "invalid token";
                    }
                    int imageNumber = 0;
                    for (AssociatedImage image : associatedImageList) {
                        // Update Dialog Progress
                        setDialogProgress(Math.round(++imageNumber * 100f / imageSize));
                        associatedImage = image;
                        // Each image is marked deleted and saved before it is posted, so later
                        // queries for new images no longer return it.
                        image.setDeleted(true);
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmm");
                        Date today = new Date();
                        String date = dateFormatter.format(today);

                        // Temp file names use the scan number, the row id and a minute time stamp.
                        // An existing file with the same name is posted as it is.
                        String fileName = String.format("%s_%s_%s", image.getScannumber(), image.getId(), date);
                        Log.i(getString(R.string.connector_uploading_images), fileName);

                        File file = new File(context.getCacheDir(), fileName);
                        if (!file.exists()) {
                            Log.d("background", String.format("file doesn't exist! %s", file.getName()));
                            try {
                                fos = new FileOutputStream(file);
                                PrintWriter stream_out = new PrintWriter(fos);
                                stream_out.print("xml=");
                                printImageXml(stream_out, image, Connector.this.appId, this.buildingid, this.submittedId);
                                stream_out.println("");
                                stream_out.flush();
                                stream_out.close();
                                fos.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Log.i("writeTempFile", "******* File not found. Did you" +
                                        " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("background", "image file exists!");
                        }
                        dbInspectHelper.updateSingleDatabaseRow(AssociatedImage.class, associatedImage);

                        setDialogProgress(95);
                        String result = postUsingFileEntity(file);
                        // A failed image is only logged; the loop goes on.
                        if (result.contains("success=\"false\"")) {
                            Log.e("new_image", String.format("Failed to upload image: %s", associatedImage.getTitle()));
                            Log.e("new_image", String.format("result: %s", result));
                        } else {
                            Log.e("new_image", String.format("Uploaded image: %s", associatedImage.getTitle()));
                        }
                    }
                }

                // Second pass, for images the server already knows. Their ids are appended as
                // repeated imageids[] parameters, and each image is marked deleted. For example,
                // ids 5 and 9 give &imageids[]=5&imageids[]=9. The source inspection is the web
                // inspection id of the first image, and the destination is the id just returned by
                // the upload.
                associatedImageList = getAssociatedImages(this.buildingid, inspectionId);

                if (associatedImageList != null && associatedImageList.size() > 0) {
                    String webInspectionId = "";
                    if (associatedImageList.size() > 0) {
                         webInspectionId = associatedImageList.get(0).getWebInspectionid();
                    }

                    String imageCopyUrl = bridge;
                    if (webInspectionId != null && webInspectionId.length() > 0) {
                        imageCopyUrl += String.format("/api/?a=imageCopy&appid=%s&inspectionid=%s&destinationinspectionid=%s",
                                                appid, webInspectionId, this.submittedId);
                        String imageIdsStr = "";
                        for (AssociatedImage image : associatedImageList) {
                            imageIdsStr += String.format("&imageids[]=%s", image.getImageid());
                            image.setDeleted(true);
                            dbInspectHelper.updateSingleDatabaseRow(AssociatedImage.class, image);
                        }
                        imageCopyUrl += imageIdsStr;
                    }

                    Log.d(TAG, String.format("Calling imageCopy with: %s", imageCopyUrl));

                    // The copy call is a plain GET with the session cookie; its body is only
                    // logged.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                                            .url(imageCopyUrl)
                                            .addHeader("Cookie", String.format("JSESSIONID=%s", this.jsessionid))
                                            .build();
                    try {
                        Log.d("exist_images", client.newCall(request).execute().body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            pd.setProgress(98);
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.equals("success")) {
                Log.v(TAG, "onPostExecute - upload_images succeeded " + buildingid);
                ((Connector) context).sendComments(jsessionid, buildingid, submittedId);
            } else {
                //login the web app to get the new sessionID
                CommonUtils.login(context, applicationType);
            }
        }

        private void setDialogProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd.setProgress(progress);
                }
            });
        }
    }

    /**
     * Uploads the service tickets of the local inspection. Each ticket is written with xml= into a
     * cache file and posted. When the response contains success="true", the returned ticketid is
     * used to post a matching event, and the ticket and its child rows are deleted locally.
     * Otherwise the response is kept in failedResponses. Unless the session is missing, the task
     * reports success, and onPostExecute calls sendBuildings, which sends the next queued building
     * or ends the round.
     */
    private class UploadServiceTicketsAsyncTask extends AsyncTask<String, Void, String> {
        private static final String TAG = "UploadSTAsyncTask";
        private Context context;
        private ProgressDialog pd;

        private String appid;
        private String applicationType;
        private String userID;
        private String buildingid;
        private String submittedId;
        private String inspectionid;
        private String jsessionid;
        private String sendServiceTicketsUrl;

        /**
         * Collects the response text of every ticket the server did not accept.
         */
        private ArrayList<String> failedResponses = new ArrayList<>();

        public UploadServiceTicketsAsyncTask(Context context, String buildingid, String appid, String applicationType, String userID) {
            this.context = context;
            this.buildingid = buildingid;
            this.appid = appid;
            this.applicationType = applicationType;
            this.userID = userID;
        }

        /**
         * Deletes the materials, times and discrepancies before the ticket itself. A SQLException
         * is printed and stops the remaining deletes.
         */
        @SuppressLint("DefaultLocale")
        private void deleteServiceTickets(ServiceTicket serviceTicket) {
            try {
                dbInspectHelper.queryRaw(queryraw.class,
                        String.format("DELETE FROM serviceticketmaterial WHERE serviceticketid = %d;", serviceTicket.getId()));
                dbInspectHelper.queryRaw(queryraw.class,
                        String.format("DELETE FROM servicetickettime WHERE serviceticketid = %d;", serviceTicket.getId()));
                dbInspectHelper.queryRaw(queryraw.class,
                        String.format("DELETE FROM serviceticketdiscrepancy WHERE serviceticketid = %d;", serviceTicket.getId()));
                dbInspectHelper.queryRaw(queryraw.class,
                        String.format("DELETE FROM serviceticket WHERE id = %d;", serviceTicket.getId()));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Values go in unescaped through String.format, so a null field is written as the text
         * null.
         */
        private String getDiscrepancyXml(ServiceTicketDiscrepancy discrepancy) {
            StringBuilder sb = new StringBuilder();
            sb.append("<discrepancy>")
                    .append(String.format("<devicetype>%s</devicetype>", discrepancy.getDevicetype()))
                    .append(String.format("<scannumber>%s</scannumber>", discrepancy.getScannumber()))
                    .append(String.format("<manufacturer>%s</manufacturer>", discrepancy.getManufacturer()))
                    .append(String.format("<model>%s</model>", discrepancy.getModel()))
                    .append(String.format("<location>%s</location>", discrepancy.getLocation()))
                    .append(String.format("<service>%s</service>", discrepancy.getService()))
                    .append(String.format("<comment>%s</comment>", discrepancy.getComment()))
                    .append(String.format("<solution>%s</solution>", discrepancy.getSolution()))
                    .append(String.format("<serviced>%s</serviced>", discrepancy.getFixed()))
                    .append("</discrepancy>");

            return sb.toString();
        }

        /**
         * Builds the event document posted after a ticket upload. It holds fixed type and state
         * values, the server ticket id as genericid, the building, the start and end, the reason
         * as title, the description, the assigned user, and false for locked, readonly and
         * deleted.
         */
        private String getEventXml(ServiceTicket ticket) {
            StringBuilder sb = new StringBuilder();

            sb.append("<?xml version=\"1.0\"?>").append("<response>").append("<event>").append("<type>9</type>").append("<state>1</state>").append(
                    String.format("<genericid>%s</genericid>", ticket.getTicketID())).append(
                    String.format("<buildingid>%s</buildingid>", ticket.getBuildingID())).append(
                    String.format("<startdate>%s</startdate>", ticket.getEventStart())).append(
                    String.format("<enddate>%s</enddate>", ticket.getEventEnd())).append(String.format("<title>%s</title>",
                    ticket.getReason())
            ).append(String.format("<description>%s</description>", ticket.getServiceDescription())).append(
                    "<locked>false</locked>").append("<readonly>false</readonly>").append("<deleted>false</deleted>").append("<usersassignedlist>").append(
                    String.format("<userid>%s</userid>", ticket.getAssignedUser())
            ).append("</usersassignedlist>").append("</event>").append("</response>");

            return sb.toString();
        }

        /**
         * Quantity is formatted as an integer; the other values are written as text.
         */
        private String getMaterialXml(ServiceTicketMaterial material) {
            StringBuilder sb = new StringBuilder();
            sb.append("<material>")
                    .append(String.format("<materialid>%s</materialid>", material.getMaterialid()))
                    .append(String.format("<ticketmaterialid>%s</ticketmaterialid>", material.getTicketmaterialid()))
                    .append(String.format("<devicetype>%s</devicetype>", material.getDevicetype()))
                    .append(String.format("<manufacturer>%s</manufacturer>", material.getManufacturer()))
                    .append(String.format("<modelnumber>%s</modelnumber>", material.getModelnumber()))
                    .append(String.format("<cost>%s</cost>", material.getCost()))
                    .append(String.format("<price>%s</price>", material.getPrice()))
                    .append(String.format("<description>%s</description>", material.getServicedescription()))
                    .append(String.format("<sku>%s</sku>", material.getSku()))
                    .append(String.format("<quantity>%d</quantity>", material.getQuantity()))
                    .append("</material>");

            return sb.toString();
        }

        /**
         * Parses the response as DOM with entity references left unexpanded, and returns the text
         * of the first element with that tag. Example: a response whose ticketid element holds 77
         * gives 77. A parse failure or a missing tag gives null.
         */
        private String getParsedString(String xmlStr, String tag) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // do not expand entity references from the parsed text
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xmlStr));
                Document doc = db.parse(is);

                return doc.getElementsByTagName(tag).item(0).getTextContent();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private String getServiceTicketDiscrepancyXml(ServiceTicket serviceTicket) {
            StringBuilder rv = new StringBuilder();
            List<ServiceTicketDiscrepancy> discrepancies =
                    getServiceTicketItems(serviceTicket, ServiceTicketDiscrepancy.class);
            if (discrepancies == null || discrepancies.isEmpty()) {
                return "";
            }
            rv.append("<discrepancylist>");
            for (ServiceTicketDiscrepancy discrepancy : discrepancies) {
                rv.append(getDiscrepancyXml(discrepancy));
            }
            rv.append("</discrepancylist>");
            return rv.toString();
        }

        /**
         * Loads the child rows of one ticket, for any of the child tables. It never returns null:
         * no rows, or a failing query, give an empty list, and a failing query also creates the
         * table.
         */
        private <T> List<T> getServiceTicketItems(ServiceTicket serviceTicket, Class<T> tClass) {

            List<T> rvList = new ArrayList<>();

            try {
                HashMap<String, Object> filters = new HashMap<>();
                filters.put("serviceticketid", serviceTicket.getId());
                List<T> tList = dbInspectHelper.getDatabaseListMultiFilteredNoAppId(tClass, filters);

                if (tList == null || tList.isEmpty()) {
                    return rvList;
                }
                rvList.addAll(tList);

            } catch (Exception e) {
                dbInspectHelper.createTable(tClass);
            }
            return rvList;
        }

        private String getServiceTicketMaterialXml(ServiceTicket serviceTicket) {
            // get any materials for the service ticket
            StringBuilder rv = new StringBuilder();
            List<ServiceTicketMaterial> materialList =
                    getServiceTicketItems(serviceTicket, ServiceTicketMaterial.class);
            if (materialList == null || materialList.isEmpty()) {
                return "";
            }
            rv.append("<materiallist>");
            for (ServiceTicketMaterial material : materialList) {
                rv.append(getMaterialXml(material));
            }
            rv.append("</materiallist>");
            return rv.toString();
        }

        /**
         * Adds every stored signature of the ticket, filtered on serviceticketid like the other
         * child rows.
         */
        private String getServiceTicketSignatureXml(ServiceTicket serviceTicket) {
            StringBuilder rv = new StringBuilder();
            HashMap<String, Object> filters = new HashMap<>();
            filters.put("serviceticketid", serviceTicket.getId());
            List<ServiceTicketSignature> signatureList =
                    dbInspectHelper.getDatabaseListMultiFilteredNoAppId(ServiceTicketSignature.class, filters);

            if (signatureList != null && !signatureList.isEmpty()) {
                for (ServiceTicketSignature signature : signatureList) {
                    rv.append(getSignatureXml(signature));
                }
            }
            return rv.toString();
        }

        private String getServiceTicketTimeXml(ServiceTicket serviceTicket) {
            StringBuilder rv = new StringBuilder();
            List<ServiceTicketTime> timeList =
                    getServiceTicketItems(serviceTicket, ServiceTicketTime.class);
            if (timeList == null || timeList.isEmpty()) {
                return "";
            }

            rv.append("<timelist>");
            for (ServiceTicketTime time : timeList) {
                rv.append(getTimeXml(time));
            }
            rv.append("</timelist>");
            return rv.toString();
        }

        /**
         * Tickets matching the building, the local inspection id and the app id. A failing query
         * creates the ServiceTicket table and returns null, which doInBackground treats as no
         * tickets.
         */
        private List<ServiceTicket> getServiceTickets(String buildingId, long inspectionId, String appId) {
            try {
                HashMap<String, Object> filters = new HashMap<>();
                filters.put("buildingID", buildingId);
                filters.put("inspectionID", inspectionId);
                filters.put("appID", appId);

                return dbInspectHelper.getDatabaseListMultiFilteredNoAppId(
                        ServiceTicket.class,
                        filters);
            } catch (Exception e) {
                dbInspectHelper.createTable(ServiceTicket.class);
                return null;
            }
        }

        /**
         * A technician signature goes in techsignature and any other type in bownersignature. The
         * image is Base64 without padding.
         */
        private String getSignatureXml(ServiceTicketSignature signature) {
            StringBuilder sb = new StringBuilder();
            if (signature.getType().equals("technician")) {
                sb.append("<techsignature>");
            } else {
                sb.append("<bownersignature>");
            }
            sb.append(String.format(
                    "<signature>%s</signature>",
                    Base64.encodeToString(signature.getSignature(), Base64.NO_PADDING)
            )).append(String.format("<name>%s</name>", signature.getName()));

            if (signature.getType().equals("technician")) {
                sb.append("</techsignature>");
            } else {
                sb.append("</bownersignature>");
            }

            return sb.toString();
        }

		/**
		 * minutes comes from the quantity when it is non-zero, and from minintervalminutes
		 * otherwise. Example: quantity 0 with interval 15 gives minutes 15. An interval that is
		 * not a number gives 0, and a null interval leaves minutes out.
		 */
		private String getTimeXml(ServiceTicketTime time) {

			StringBuilder bld = new StringBuilder();
			bld.append("<time>");

			bld.append(String.format("<timeid>%s</timeid>", time.getTimeid()));
			bld.append(String.format("<tickettimeid>%s</tickettimeid>",
					time.getTickettimeid()));
			bld.append(String.format("<type>%s</type>", time.getType()));
			bld.append(String.format("<sku>%s</sku>", time.getSku()));
			bld.append(String.format("<rateperhour>%s</rateperhour>",
					time.getRateperhour()));

			bld.append(String.format("<minintervalminutes>%s</minintervalminutes>",
					time.getMinintervalminutes())); 
			
				
			if (time.getQuantity() != 0) {
				bld.append(String.format("<minutes>%d</minutes>",
						time.getQuantity()));
			} else {
				if ( time.getMinintervalminutes() != null ) {
					try {
						int mins = Integer.parseInt(time
								.getMinintervalminutes());
						bld.append(String.format("<minutes>%d</minutes>", mins));
					} catch (NumberFormatException e) {
						Log.d("getTimeXml", ""+e.getMessage());
						bld.append("<minutes>0</minutes>");
					}

				}

			}

			bld.append("</time>");

			return bld.toString();

		}

		/**
		 * Posts the event document as the xml form field with OkHttp and the session cookie. The
		 * body of a 200 answer, or the status message otherwise, is checked for success="false"
		 * and only logged. scheduleEvent does not use the returned value.
		 */
		private boolean postServiceTicketEvent(ServiceTicket tkt) {

			OkHttpClient client = new OkHttpClient();

			FormBody formBody = new FormBody.Builder()
					.add("xml", getEventXml(tkt)).build();

			final String URL = CommonUtils.getBRSharedPreference(context, 
					"preference_apiurlconfiguration", SSConstants.API_URL) + 
					SSConstants.SERVICE_EVENT_URL;
 
			Request request = new Request.Builder().url(URL)
					.post(formBody)
					.addHeader("Cookie", String.format("JSESSIONID=%s", jsessionid) )
					.build();

			Response response;

			String result = "";

			try {
				okhttp3.Call call = client.newCall(request);
				response = call.execute();

				String body = response.body().string();
				Log.d("event_response", body);

				// Only a 200 status keeps the body as the result; any other status uses the status
				// message.
				if (response.code() == 200) {
					result = body;

				} else {

					result = response.message();

				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			if (result.contains("success=\"false\"")) {
				Log.e("event_error", String.format(
						"Failed to upload event: %s", tkt.getTicketID()) );
				Log.e("event_error", String.format(
						"result: %s",  result) );

			} else {
				Log.e("event_success", String.format(
						"Uploaded comment: %s", tkt.getTicketID()));
			}

			return false;
			
		}

		/**
		 * Same post as the other upload tasks, here to the service ticket URL. An I/O error gives
		 * an empty string, which doInBackground records as a failed response.
		 */
		private String postUsingFileEntity(File file) {

			String result = "";

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost request = new HttpPost(sendServiceTicketsUrl);
			request.setHeader("Cookie", "JSESSIONID=" + jsessionid);
			request.setHeader("Connection", "keep-alive");
			request.setHeader("Accept", "*/*");

			try {
				
				AbstractHttpEntity entity = new FileEntity(file, "UTF-8");

				entity.setContentType("text/xml");
				request.setHeader("Content-Type",
						"application/x-www-form-urlencoded;");
				request.setEntity(entity);
				
				// Do the post
				result = EntityUtils.toString(httpclient.execute(request).getEntity());

			} catch (IOException e) {
				e.printStackTrace();

			}

			return result;

		}

		/**
		 * Writes one ticket's XML, with values unescaped. The server inspection id is added when
		 * known. Signatures, the assigned user, and the material, time and discrepancy lists
		 * follow; each list is written only when it has rows.
		 */
		private void printServiceTicketXml(PrintWriter writer,
				ServiceTicket tkt, String appId, String buildingId,
				String inspectId) {

			writer.write("<response><serviceticket>");

			writer.write(String.format("<appid>%s</appid>", appId));
			writer.write(String.format("<buildingid>%s</buildingid>", buildingId));
			if (inspectId != null && inspectId.length() > 0) {
				writer.write(String.format("<inspectionid>%s</inspectionid>",
						inspectId));

			}
			writer.write(String.format("<priority>%s</priority>",
					tkt.getPriority()));
			writer.write(String.format("<status>%s</status>", tkt.getStatus()));
			writer.write(String.format("<customerpo>%s</customerpo>",
					tkt.getCustomerPO()));
			writer.write(String.format("<reason>%s</reason>", tkt.getReason()));
			writer.write(String.format("<description>%s</description>",
					tkt.getServiceDescription()));
			writer.write(String.format("<identifier>%s</identifier>",
					tkt.getIdentifier()));

			writer.write(getServiceTicketSignatureXml(tkt));

			writer.write("<userlist>");
			writer.write(String.format("<userid>%s</userid>",
					tkt.getAssignedUser()));
			writer.write("</userlist>");

			writer.write(getServiceTicketMaterialXml(tkt));

			writer.write(getServiceTicketTimeXml(tkt));

			writer.write(getServiceTicketDiscrepancyXml(tkt));

			writer.write("</serviceticket></response>");

		}

		/**
		 * Copies the server's ticketid onto the ticket, so the event refers to it. Without a
		 * ticketid no event is posted.
		 */
		private void scheduleEvent(String result, ServiceTicket tkt) {
			String ticketid = getParsedString(result, "ticketid");
			if (ticketid != null && !ticketid.isEmpty()) {
				tkt.setTicketID(ticketid);
				
				postServiceTicketEvent(tkt);
			}

		}

		/**
		 * The progress dialog is cancelable, and cancelling it cancels the task.
		 */
		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(context);
			pd.setTitle(context.getResources()
					.getText(R.string.uploading).toString());
			pd.setMessage(context.getResources()
					.getText(R.string.uploading_image_data).toString());

			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setProgress(0);
			pd.setMax(100);
			pd.setIndeterminate(false);
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					UploadServiceTicketsAsyncTask.this.cancel(true);

				}
			});

			runOnUiThread(new Runnable() {
				public void run() {
					pd.show();
				}
			});
		}

		/*
		 * HTTP POST DATA COLLECTED
		 */
		@Override
		protected String doInBackground(String... values) {

			// Look for values from calling method
			if (values != null) {
				// The four values arrive in the order sendServiceTickets puts them: URL, local
				// inspection id, server inspection id, session. The local id must be numeric for
				// the ticket query.
				this.sendServiceTicketsUrl = values[0];
				this.inspectionid = values[1];
				this.submittedId = values[2];
				this.jsessionid = values[3];

				List<ServiceTicket> ticketList = getServiceTickets(buildingid,
						Long.parseLong(inspectionid), appId);

				if (ticketList != null && ticketList.size() > 0) {

					int total = ticketList.size();

					int done = 1;

					// A null session ends the task with invalid token only when tickets exist.
					// onPostExecute then opens login.
					if (jsessionid == null) {

						return "invalid token";
					}
					
					for ( final ServiceTicket tkt : ticketList) {
						
						int progress = Math.round( done / total);
						setDialogProgress(progress);

						// Millisecond time stamps keep each ticket's temp file name distinct
						// within one run.
						String timeStamp = new SimpleDateFormat(
								"yyyyMMddHHmmssSSS").format(new Date());
						String tempFilename = String.format("%s_%s_%s",
								buildingid, tkt.getId(), timeStamp);

						Log.i("Uploading srv tickets:", tempFilename);

						File dir = context.getCacheDir();
						File file = new File(dir, tempFilename);

						// An existing file with the same name is posted unchanged.
						if (!file.exists()) {
							try {

								FileOutputStream fileOutputStream = new FileOutputStream(
										file);

								PrintWriter writer = new PrintWriter(
										fileOutputStream);

								writer.print("xml=");

								printServiceTicketXml(writer, tkt, appId,
										buildingid, submittedId);

								writer.println("");
								writer.flush();
								writer.close();

								fileOutputStream.close();

							} catch (FileNotFoundException e) {
								e.printStackTrace();
								Log.i("writeTempFile",
										"******* File not found. Did you"
												+ " add a WRITE_EXTERNAL_STORAGE permission to the "
												+ "  manifest?");

							} catch (IOException e) {
								e.printStackTrace();
							}

						}
						
						done++;

						String result = postUsingFileEntity(file);

						if (result.contains("success=\"true\"")) {

							// Look for TicketID in response
							// then do a postServiceTicketEvent to complete the
							// process

							scheduleEvent(result, tkt);

							// A ticket is deleted locally only after the server accepted it, right
							// after its event was posted.
							deleteServiceTickets(tkt);
							
						} else {

							failedResponses.add(result);
						}

					}

					setDialogProgress(92);

				}

			}

			setDialogProgress(98);
			return "success";
		}


		/**
		 * success continues the round. sendBuildings uploads the next queued building with this
		 * task's session, or refreshes the send list when the queue is empty.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (pd != null) {
				pd.dismiss();
			}

			if (result.equals("success")) {
				Log.v("UploadSTAsyncTask",
						"onPostExecute - upload service tickets succeeded " + buildingid);
				((Connector) context).sendBuildings(jsessionid);

			} else {

				CommonUtils.login(context, applicationType);

			}
		}

		/**
		 * doInBackground calls this, so progress updates are posted to the UI thread.
		 */
		private void setDialogProgress(final int progress) {

			runOnUiThread(new Runnable() {
				public void run() {
					pd.setProgress(progress);
				}
			});

		}
    }

	/**
	 * Checks the device clock once the screen opens. When the base task reports TIME_OFF, a dialog
	 * offers the date and time settings.
	 */
	private class TimeCheck extends CurrentTimeCheckTask {

		public TimeCheck(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals(TIME_OFF)) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						Connector.this);
				alertDialogBuilder.setMessage(getResources().getString(
						R.string.date_time_settings_check));

				alertDialogBuilder.setPositiveButton(
						getResources().getString(R.string.open_date_time_settings), 
						new DialogInterface.OnClickListener() {
							
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						Intent intent = new Intent(
								"android.settings.DATE_SETTINGS");
						startActivity(intent);

					}
				});
				alertDialogBuilder.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}

	}

	/**
	 * Send tab. Shows the local inspections that are neither sent nor deleted. Tapping a row
	 * toggles it in the adapter and invalidates the menu, and onPrepareOptionsMenu then copies the
	 * checked rows into the upload queue.
	 */
	public static class SendBuildingsFragment extends ListFragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		private final static String TAG = "SendBuildingsFrag";

	
		/**
		 * Replaced on every refreshAdapter call, so checked states do not survive a refresh.
		 */
		private SendBuildingsArrayAdapter adapter;

		
		/**
		 * Gets a list of currently selected buildings
		 * 
		 * @return - list of currently selected buildings
		 * 
		 */
		protected List<BuildingIDData> getSelectedBuildingList() {
			
			// Walks all adapter positions, not just the visible rows. Any exception, for example
			// when the list view does not exist yet, gives null instead of a list.
			List<BuildingIDData> list = new ArrayList<BuildingIDData>();

			try {

				ListView lv = getListView();
				if (lv != null) {

					for (int i = 0 ; i < lv.getCount() ; i++) {
	
						if (((SendBuildingsArrayAdapter) lv.getAdapter())
								.getSelected(i)) {
							list.add(((SendBuildingsArrayAdapter) lv.getAdapter())
									.getItem(i));
							
						}
					}
	
		
				}
				
			} catch (Exception e) {
				Log.e(TAG, ""+e.getMessage());
				return null;
			}

			return list;
		}

		// check if there are any buildings selected
		protected boolean isBuildingSelected() {

			try {

				
				// No adapter yet, or any exception, means no building counts as selected.
				if (adapter != null) {

						if (adapter.isBuildingSelected()) {
							return true;
						} 

				}

			} catch (Exception e) {
				Log.e(TAG, ""+e.getMessage());
			}

			return false;
		}

		/**
		 * Looks up the watermark drawable by a name built from the application type and sets it as
		 * the page background. For example, FireScan gives watermark_firescan, looked up in the
		 * package named in the call.
		 */
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.activity_send_buildings,
					container, false);

			Connector c = (Connector) this.getActivity();

			if (c != null) {
				if (c.applicationType != null && !c.applicationType.isEmpty()) {

					Resources r = c.getResources();

					int watermarkId = r
							.getIdentifier(
									String.format("watermark_%s",
											c.applicationType.toLowerCase()),
									"drawable", "com.solmevik.ScanSeries");
					BitmapDrawable watermark = (BitmapDrawable) ContextCompat.getDrawable(c,
							watermarkId);

					watermark.setGravity(Gravity.CENTER);

					rootView.setBackgroundResource(watermarkId);
				}
			}

			return rootView;
		}

		/**
		 * Installs the row toggle listener and loads the list each time the fragment starts, so
		 * inspections saved or sent elsewhere show up on return.
		 */
		@Override
		public void onStart() {
			super.onStart();

			ListView lv = getListView();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

		
					SendBuildingsArrayAdapter adptr = (SendBuildingsArrayAdapter) parent
							.getAdapter();

					// The new state is the inverse of the item's selected flag. Invalidating the
					// menu lets onPrepareOptionsMenu copy the selection into the upload queue.
					boolean checked = !adptr.getItem(position).isSelected();
					adptr.setItemChecked(position, checked);

					SendBuildingsFragment.this.getActivity()
							.invalidateOptionsMenu();	

				}
			});

			// Fetch buildings list for the adapter
			refreshAdapter();
		}
		
		/**
		 * Queries unsent, undeleted BuildingIDData rows and builds a new SendBuildingsArrayAdapter
		 * over them, with the activity's application type and building id.
		 */
		public void refreshAdapter() {

			try {

				Connector c = (Connector) this.getActivity();
				
				// Nothing is queried until the activity and its inspection database helper are
				// available.
				if (c != null && c.dbInspectHelper != null) {
					
					Dao<BuildingIDData, String> dao = c.dbInspectHelper
							.getDao(BuildingIDData.class);

					QueryBuilder<BuildingIDData, String> queryBuilder = dao
							.queryBuilder();

					Where<BuildingIDData, String> where = queryBuilder.where();
					
					where.eq("deleted", false);
					where.and();
					where.eq("sent", false);
					
					PreparedQuery<BuildingIDData> preparedQuery = queryBuilder
							.prepare();
					
					List<BuildingIDData> list = dao.query(preparedQuery);

					if (list != null) {

						adapter = new SendBuildingsArrayAdapter(
								this.getActivity(), 0, list, c.applicationType, c.buildingId);

					}
					
				}

			} catch (SQLException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			
			// The list keeps its old adapter when no new one was built, for example after a
			// SQLException.
			ListView lv = getListView();
			if (adapter != null) {
				lv.setAdapter(adapter);
			}

		}

	}

	/**
	 * Displays the list of buildings that can be downloaded from the service
	 */
	public static class GetBuildingsFragment extends ListFragment {

		/**
		 * Download tab. onStart makes Connector the query listener of the activity's search view
		 * and sets the row listener. refreshAdapter shows the static buildings list.
		 */
		private final static String TAG = "GetBuildingsFrag";
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.activity_download_buildings, container, false);

			// Set Watermark
			Connector c = (Connector) this.getActivity();
			if (c != null) {
				if (c.applicationType != null && !c.applicationType.isEmpty()) {

					Resources r = this.getResources();

					int watermarkId = r
							.getIdentifier(
									String.format("watermark_%s",
											c.applicationType.toLowerCase()),
									"drawable", "com.solmevik.ScanSeries");
					BitmapDrawable watermark = (BitmapDrawable) ContextCompat.getDrawable(c,
							watermarkId);

					watermark.setGravity(Gravity.CENTER);

					rootView.setBackgroundResource(watermarkId);
				}
			}
			return rootView;
		}

		
		@Override
		public void onStart() {
			super.onStart();

			final Connector c = (Connector) GetBuildingsFragment.this
					.getActivity();
			
			if (c != null) {
				SearchManager searchManager = (SearchManager) c
						.getSystemService(Context.SEARCH_SERVICE);

				final SearchView searchView = (SearchView) c
						.findViewById(R.id.search);
				searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				
				// performClick on the search view is skipped on devices that the activity's
				// manufacturer check matches.
				if (c != null && !c.isSamsungDevice() ) {
					searchView.performClick();
				}

				// Initialize the Action Bar SearchView
				searchView.setOnQueryTextListener(c);

				searchView.setOnCloseListener(new SearchView.OnCloseListener() {

					@Override
					public boolean onClose() {
						searchView.clearFocus();
						return false;
					}
					
				});
				
				
				searchView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						v.requestFocusFromTouch();
						return false;
					}
					
				});
	
			}
			
			ListView lv = this.getListView();
			if (lv != null ) {
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						CheckBox cb = (CheckBox) view.findViewById(R.id.check);
						TextView label1 = (TextView) view
								.findViewById(R.id.label1);
				
						if (cb != null && label1 != null ) {
							
							Connector c = (Connector) GetBuildingsFragment.this
									.getActivity();
							
							// The first label's text is taken as the building id. A building
							// already on the device is unchecked with a toast. Otherwise the count
							// is updated with the state the box is about to get, and then the box
							// is toggled; for example, an unchecked box passes true.
							if (c.isBuildingExists(label1.getText().toString())) {
								cb.setChecked(false);
						
									CommonUtils.makeShortToast(
											GetBuildingsFragment.this
													.getActivity(),
											GetBuildingsFragment.this
													.getResources().getString(
															R.string.building_already_exists_toast));
								
							} else {
								
								// if checkbox clicked add to list selected
								c.maintainCheckCount(!cb.isChecked());
								cb.setChecked(!cb.isChecked());
							
							}
						}
					}
				});
						
			}

		}
		
		/**
		 * Sets a new InteractiveArrayAdapter over the shared buildings list, creating an empty
		 * list first when the list is null.
		 */
		public void refreshAdapter(Context context) {
			
			if ( context != null) {
				
				if (buildings == null) {
					buildings = new ArrayList<Building>();
				}
				
				AbsListView lv = getListView();
				
				if ( lv != null ) {
					// The list is put in single choice mode; the checkboxes in the rows track
					// which buildings are picked.
					lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				}
				
				setListAdapter(new InteractiveArrayAdapter(
						context, buildings));
			}
			
		}
	}

	/**
	 * A pager adapter that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Each page's fragment is created once and cached, so the activity's getItem(0) and
		 * getItem(1) calls reach the same objects every time.
		 */
		private GetBuildingsFragment getBuildingsFragment;
		private SendBuildingsFragment sendBuildingsFragment;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment frag = null;
			// Page 0 is the send fragment; every other position returns the download fragment.
			switch (position) {
			case 0:
				if (sendBuildingsFragment == null) {
					sendBuildingsFragment = new SendBuildingsFragment();
				}
				frag = sendBuildingsFragment;
				break;
			default:
				if (getBuildingsFragment == null) {
					getBuildingsFragment = new GetBuildingsFragment();
				}
				frag = getBuildingsFragment;
				break;
			}

			return frag;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.title_section1);
			case 1:
				return getString(R.string.title_section2);
			}
			return null;
		}

		/**
		 * Inflates the custom tab view for page 0 or 1. Any other position gives null here, and -1
		 * from getIcon.
		 */
		public View getTabView(int pos) {

			View view = null;
			LayoutInflater inflater;

			switch (pos) {
			case 0:

				// Indicate upload is first tab
				inflater = LayoutInflater.from(Connector.this);
				view = inflater.inflate(
						R.layout.tab_indicator_upload, null, false);
				break;

			case 1:
				// Indicate download is second
				inflater = LayoutInflater.from(Connector.this);
				view = inflater.inflate(
						R.layout.tab_indicator_download, null, false);

				break;
			}
			return view;
		}

		public int getIcon(int position) {
			switch (position) {
			case 0:
				return R.drawable.upload_to_cloud;
			case 1:
				return R.drawable.download_from_cloud;
			}
			return -1;
		}

	}

}
