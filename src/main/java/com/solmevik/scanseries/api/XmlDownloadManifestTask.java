/*
 * Downloads the application manifest XML in the user's preferred language, parses each application
 * element into a ScanSeriesConfig and stores the new ones in the ScanSeries database.
 * doInBackground fetches with the stored session cookie, calls parseManifestXml, then
 * saveManifestConfiguration, and maps parse errors to a result string. A parse error reaches
 * doInBackground through this task's error field. Each icon is downloaded when online, or taken
 * from a bundled drawable when offline. onPostExecute clears
 * ScanSeriesActivity.downloadInProgress, then shows a toast, starts a login, or refreshes the list
 * or chains another download. The context is cast to ScanSeriesActivity or Connector, so it must
 * be one of them.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.solmevik.scanseries.Connectivity;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.ScanSeriesActivity;
import com.solmevik.scanseries.SchemaManager;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.ScanSeriesConfig;
import com.solmevik.scanseries.scan.Scanner;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.webconnector.Connector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlDownloadManifestTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "XmlDownloadManifestTask";

    protected Context context;
    private InputStream manifestXml;
    protected String applicationType;
    /**
     * When true, a config whose version matches the stored maximum is inserted rather than
     * updated, and onPostExecute may start another manifest download.
     */
    boolean newConfig;
    /**
     * Optional second parameter, read in onPostExecute to decide whether to chain a download.
     */
    private String newUrl;
    /**
     * Reset to empty in doInBackground; parseManifestXml sets it to the XmlPullParserException
     * message.
     */
    String error;

    public XmlDownloadManifestTask() {

    }

    public XmlDownloadManifestTask(Context con, String type, boolean isNewConfig) {
        context = con;
        applicationType = type;
        newConfig = isNewConfig;
    }

    /**
     * Returns null when no application element closes, and the configs built so far when parsing
     * fails later. The values are locals kept across application elements, so a field missing from
     * a later application keeps the earlier value: if the first has language "en" and the second
     * has none, both get "en". The task argument must be non-null if an XmlPullParserException
     * occurs.
     */
    public static List<ScanSeriesConfig> parseManifestXml(InputStream _xml, boolean saveModelDbVersion, String url, XmlDownloadManifestTask task) {
        List<ScanSeriesConfig> manifestList = null;
        ScanSeriesConfig appManifest = null;

        int event;
        String applicationUrl = "";
        String applicationName = "";
        String scanSeriesVersion = "";
        String applicationVersion = "";
        String engineMinimumVersion = "";
        String tagName = "";
        String parentTagName = "";
        String applicationIconUrl = "";
        String parserText = "";
        String modeldbversion = "";
        String language = "";
        XmlPullParser parser;
        boolean application = false;
        boolean icon = false;

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            parser = pullParserFactory.newPullParser();
            parser.setInput(_xml, null);
            event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // When a start tag repeats the name still held in tagName, with no end tag
                    // between them, tagName falls back to the saved parent before the checks
                    // below.
                    if (tagName.equals(parser.getName())) {
                        tagName = parentTagName;
                    }
                    String name = parser.getName();
                    // the tag directly following <application> carries the application name
                    if (tagName.equals("application")) {
                        applicationName = name;
                    }
                    // The application flag tells version text inside an application from the
                    // top-level version.
                    if (parser.getName().equals("application")) {
                        application = true;
                    }
                    boolean isIcon = parser.getName().equals("icon");
                    // Remembers the enclosing tag before tagName moves to the new element.
                    parentTagName = tagName;
                    if (isIcon) {
                        icon = true;
                    }
                    tagName = name;
                } else {
                    if (event == XmlPullParser.END_TAG) {
                        // Each closing application tag emits one config built from the current
                        // values.
                        if (parser.getName().equals("application")) {
                            appManifest = new ScanSeriesConfig();
                            appManifest.setApplicationName(applicationName);
                            appManifest.setScanSeriesVersion(scanSeriesVersion);
                            appManifest.setApplicationUrl(applicationUrl);
                            appManifest.setApplicationVersion(applicationVersion);
                            appManifest.setApplicationIconUrl(applicationIconUrl);
                            appManifest.setEngineMinimumVersion(engineMinimumVersion);
                            appManifest.setLanguage(language);
                            // The model database version is stored only when the caller asks for
                            // it.
                            if (saveModelDbVersion)
                                appManifest.setModeldbversion(modeldbversion);
                            if (manifestList == null) {
                                manifestList = new ArrayList<ScanSeriesConfig>();
                            }
                            manifestList.add(appManifest);
                            application = false;
                        }
                        if (parser.getName().equals("icon")) {
                            icon = false;
                        }
                        // Clearing the tag makes whitespace text between elements fall through
                        // every branch below.
                        tagName = "";
                    } else if (event == XmlPullParser.TEXT) {
                        if (tagName.equals("url")) {
                            parserText = parser.getText();
                            // On XM5 or TC55 scanners, both fixed host prefixes are replaced by
                            // the configured API base, so "<host>/app.xml" becomes url +
                            // "/app.xml".
                            if (Scanner.isXM5() || Scanner.isTC55())
                                parserText = parserText.replace("https://m.vendor.example", url).replace("https://www.vendor.example", url);
                            // A url inside an icon element becomes the icon URL; any other url
                            // becomes the application URL.
                            if (icon) {
                                applicationIconUrl = parserText;
                            } else {
                                applicationUrl = parserText;
                            }
                        } else if (tagName.equals("version")) {
                            // Version text inside an application is the application version;
                            // outside one it is the shared ScanSeries version.
                            if (application) {
                                applicationVersion = parser.getText();
                            } else {
                                scanSeriesVersion = parser.getText();
                            }
                        } else if (tagName.equals("engineMinimumVersion")) {
                            engineMinimumVersion = parser.getText();
                        } else if (tagName.equals("modeldbversion")) {
                            modeldbversion = parser.getText();
                        } else if (tagName.equals("language")) {
                            language = parser.getText();
                        }
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            // The message is handed back to doInBackground for mapping; an IOException below is
            // only logged and leaves error unchanged.
            Log.e(TAG, "" + e.getMessage());
            task.error = e.getMessage();
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return manifestList;
    }

    /**
     * Matches on name, ScanSeries version, application version and the passed language rather than
     * the config's own; true when at least one row is found.
     */
    protected boolean configurationExists(ScanDBHelper helper, ScanSeriesConfig config, String language) {
        HashMap<String, Object> whereFields = new HashMap<String, Object>();
        whereFields.put("applicationName", config.getApplicationName());
        whereFields.put("scanSeriesVersion", config.getScanSeriesVersion());
        whereFields.put("applicationVersion", config.getApplicationVersion());
        whereFields.put("language", language);

        List<ScanSeriesConfig> resultsList = helper.getDatabaseListMultiFilteredNoAppId(
                ScanSeriesConfig.class, whereFields);
        if (resultsList != null && resultsList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the whole URL content into memory in 8192-byte chunks; a malformed URL or I/O failure
     * returns null, which is then stored as the icon bytes.
     */
    protected byte[] imageByter(String imgURL) {
        URL url = null;
        try {

            url = new URL(imgURL);

            InputStream is = (InputStream) url.getContent();
            try {
                byte[] buffer = new byte[8192];
                int bytesRead;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                while ((bytesRead = is.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }

                return output.toByteArray();
            } finally {
                // Closes the stream even when a read fails.
                is.close();
            }
        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    protected void saveManifestConfiguration(List<ScanSeriesConfig> manifestList, String language) {
        // No helper means nothing is saved and no error is reported.
        ScanDBHelper helper = GenericDBHelper.createInstance(context, "ScanSeries");
        if (helper == null)
            return;

        String preferredLanguage;
        if (context instanceof Connector) {
            preferredLanguage = ((Connector) context).getBRSharedPreference("preference_selected_language", "en");
        } else {
            preferredLanguage = ((ScanSeriesActivity) context).getBRSharedPreference("preference_selected_language", "en");
        }

        // The highest manifest version stored for the preferred language decides below whether to
        // update or insert.
        String version = SchemaManager.Companion.getInstance(context).getMaxManifestVersion(context,preferredLanguage);
        if (manifestList != null) {
            for (ScanSeriesConfig config : manifestList) {
                // check if the configuration exists already
                boolean exist = configurationExists(helper, config, language);
                // Configs already stored for this language are skipped, so re-running the task
                // adds no copies.
                if (exist)
                    continue;
                if (Connectivity.isConnected(context))
                    config.setApplicationIconBytes(imageByter(config.getApplicationIconUrl()));
                else {
                    // Offline, the icon comes from a drawable named from the lowercased
                    // application name plus "icon", so "Inventory" looks up "inventoryicon" and is
                    // stored as a PNG at quality 100.
                    @SuppressWarnings("deprecation")
                    int drawableId = context.getResources()
                            .getIdentifier(String.format("%sicon", config.getApplicationName().toLowerCase())
                                    , "drawable", "com.solmevik.ScanSeries");
                    Bitmap icon = ((BitmapDrawable) ContextCompat.getDrawable(context, drawableId))
                            .getBitmap();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    //  store in db as byteArray.
                    config.setApplicationIconBytes(byteArray);
                }

                // The stored language is always the preferred one, whatever the manifest said.
                config.setLanguage(preferredLanguage);
                ScanSeriesConfig appManifest = SchemaManager.Companion.getInstance(context).getAppManifest(context, config.getApplicationName(), version);
                if (appManifest != null) {
                    // For the requested application, or for every application when no type was
                    // given, a matching version updates the existing row in place unless newConfig
                    // is set, in which case a new row is inserted.
                    if (config.getApplicationName().equals(applicationType) || applicationType.isEmpty()) {
                        if (config.getScanSeriesVersion().equals(version) && !newConfig) {// we don't want to create duplicate row
                            config.setId(appManifest.getId());
                            helper.updateSingleDatabaseRow(ScanSeriesConfig.class, config);
                        } else {
                            helper.insertSingleDatabaseRow(ScanSeriesConfig.class, config, 0);
                        }
                    } else {
                        // Other applications get a new row only when their version differs from
                        // the stored maximum, and the row keeps the stored application version.
                        if (!config.getScanSeriesVersion().equals(version)) {// we don't want to create duplicate row
                            config.setApplicationVersion(appManifest.getApplicationVersion());
                            helper.insertSingleDatabaseRow(ScanSeriesConfig.class, config, 0);
                        }
                    }
                } else {
                    // With no stored manifest for this name and version, the config is always
                    // inserted.
                    helper.insertSingleDatabaseRow(ScanSeriesConfig.class, config, 0);
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String msg = "";
        List<ScanSeriesConfig> manifestList = null;
        try {
            // Parameters are the user id and an optional new URL.
            if (params.length > 1)
                newUrl = params[1];
            // Cleared before parsing so that only this run's parse error affects the result.
            error = "";
            String userid = params[0];
            String sessionid = CommonDBUtils.getSessionfromDB(context, userid); // get
            // sessionid
            String url;
            if (context instanceof ScanSeriesActivity) {
                url = ((ScanSeriesActivity) context).getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
            } else {
                url = ((Connector) context).getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
            }

            String MANIFEST_URL = url + SSConstants.MANIFEST_URL;
            String preferredLanguage;
            if (context instanceof ScanSeriesActivity) {
                preferredLanguage = ((ScanSeriesActivity) context).getBRSharedPreference("preference_selected_language", "en");
            } else {
                preferredLanguage = ((Connector) context).getBRSharedPreference("preference_selected_language", "en");
            }

            // English uses the plain manifest URL; any other code is formatted into the
            // language-specific URL.
            if (preferredLanguage.equals("en"))
                MANIFEST_URL = url + SSConstants.MANIFEST_URL;
            else MANIFEST_URL = url + String.format(SSConstants.MANIFEST_URL_LANG, preferredLanguage);

            Log.d("DownloadManifest", MANIFEST_URL);
            manifestXml = CommonUtils.downloadUrl(MANIFEST_URL, "Cookie",
                    "JSESSIONID=" + sessionid);
            // The downloaded stream is closed even if parsing throws.
            try {
                manifestList = parseManifestXml(manifestXml, true, url, this);
            } finally {
                if (manifestXml != null)
                    manifestXml.close();
            }

            // A null list is mapped by error text: "unterminated entity" gives "no configs", an
            // unexpected token or invalid session gives "failed", and anything else, including no
            // error, falls through to "success".
            if (manifestList != null)
                saveManifestConfiguration(manifestList, preferredLanguage);
            else if (!error.isEmpty()) {
                if (error.contains("unterminated entity"))
                    return "no configs";
                else if (error.contains("Unexpected token (position:TEXT"))
                    return "failed";
                else if (error.contains("Invalid Session"))
                    return "failed";
            }
        } catch (Exception e) {
            msg = "" + e.getMessage();
            if (msg == null) msg = "not found";
            Log.e("Error: ", msg);
            Log.e(TAG, "" + e.getMessage());
            // Any exception, including one from saving, is logged and reported as "failed".
            return "failed";
        }
        return "success";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread after the background work, so the flag is cleared whatever the
        // result.
        ScanSeriesActivity.downloadInProgress = false;
        // "no configs" shows a toast, "failed" starts a login for the manifest step, and any other
        // result refreshes or continues only when the context is a ScanSeriesActivity.
        if (result.contains("no configs"))
            CommonUtils.makeLongToast(context, context.getString(R.string.check_url_configuration));
        else if (result.equals("failed")) {
            CommonUtils.login(context, "", "get_manifest_configuration");
        } else {
            if (context instanceof ScanSeriesActivity) {
                if (newConfig) {
                    // A non-empty new URL chains a download for the same application type instead
                    // of refreshing the list.
                    if (newUrl.length() > 0)
                        ((ScanSeriesActivity) context).downloadAppManifest(applicationType, newUrl);
                    else
                        ((ScanSeriesActivity) context).refreshAppList();
                } else {
                    ((ScanSeriesActivity) context).refreshAppList();
                }
            }
        }
    }

}
