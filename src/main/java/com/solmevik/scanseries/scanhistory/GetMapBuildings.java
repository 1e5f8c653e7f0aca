/*
 * Downloads building data for the scan-history map on a background thread and reports the outcome
 * on the UI thread. onPreExecute raises isParsing. doInBackground fetches the first argument as a
 * URL with the stored session id as a JSESSIONID cookie, then streams the response through a SAX
 * reader into an XmlBuildingHandler. The background step reduces the outcome to one string, which
 * onPostExecute matches to choose a map callback, toast or login. setJsessionid should run before
 * execute, or the cookie reads JSESSIONID=null.
 */
package com.solmevik.scanseries.scanhistory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.api.XmlBuildingHandler;
import com.solmevik.scanseries.api.XmlBuildingSaxException;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class GetMapBuildings extends AsyncTask<String, Void, String> {

    private static final String TAG = "GetBuildingList";
    private Context context;
    private ProgressDialog pd;
    /**
     * Set true in onPreExecute and false in onPostExecute, so callers can check whether a fetch is
     * in flight.
     */
    public Boolean isParsing = false;
    /**
     * Created anew in each doInBackground run and read by abortParse and onPostExecute, so it is
     * null until the background step starts.
     */
    private XmlBuildingHandler buildingParser;
    private ArrayList<Building> buildings = null;
    private String jsessionid;

    public GetMapBuildings(Context c) {
        context = c;
    }

    /**
     * Does nothing until the handler exists. Otherwise it tells the handler to stop and cancels
     * the task with interruption, so AsyncTask skips onPostExecute.
     */
    public void abortParse() throws SAXException {
        if (buildingParser != null) {
            buildingParser.abortParse();
            cancel(true);
            if (buildings != null)
                buildings.clear();
        }
    }

    @Override
    protected String doInBackground(String... arguments) {
        XMLReader xmlReader;
        InputStream is;
        // Only the first argument is used; calling execute with none throws before the try block.
        String urlString = arguments[0];
        String errorString = "";
        Log.v(TAG, String.format("Calling api with: %s", urlString));

        try {
            buildingParser = new XmlBuildingHandler(context);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            xmlReader = sp.getXMLReader();
            xmlReader.setContentHandler(buildingParser);
            is = CommonUtils.downloadUrl(urlString, "Cookie", "JSESSIONID=" + jsessionid);

            // The inner finally closes the stream whether parsing succeeds or throws, and any
            // exception still reaches the outer catches.
            try {
                xmlReader.parse(new InputSource(is));
            } finally {
                is.close();
            }
        } catch (XmlBuildingSaxException e) {
            return "limit";
        } catch (SAXException e) {
            // Each remaining failure returns its exception message, which onPostExecute shows as a
            // toast unless it matches a status check.
            Log.e(TAG, e.getLocalizedMessage(), e);
            e.printStackTrace();
            errorString += e.getMessage();
            return errorString;
        } catch (ParserConfigurationException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            e.printStackTrace();
            errorString += e.getMessage();
            return errorString;
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            e.printStackTrace();
            errorString += e.getMessage();
            return errorString;
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            e.printStackTrace();
            errorString += e.getMessage();
            return errorString;
        }
        // Handler error text containing 200 counts as success; any other text is returned for
        // onPostExecute to handle.
        if (buildingParser.getError().contains("200")) {
            // all is good!
            return "success";
        }

        return buildingParser.getError();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        isParsing = false;
        // Exact matches are tested before substring checks, so a message containing both "401
        // Unauthorized" and "402" gets the 401 toast.
        if (result.equals("success")) {
            // A successful fetch with an empty list goes to noBuildingsFound instead of
            // processMarkers.
            if (buildingParser.listBuildings.size() > 0) {
                // Map callbacks fire only when the context is a ScanHistoryMapActivity; any other
                // context gets nothing for success or limit.
                if (context instanceof ScanHistoryMapActivity) {  // Check if context is from correct instance
                    ScanHistoryMapActivity activity = (ScanHistoryMapActivity) context;
                    activity.processMarkers(buildingParser.listBuildings, buildingParser.totalCount);
                }
            } else {
                if (context instanceof ScanHistoryMapActivity) {  // Check if context is from correct instance
                    ScanHistoryMapActivity activity = (ScanHistoryMapActivity) context;
                    activity.noBuildingsFound();
                }
            }
        } else if (result.equals("limit")) {
            if (context instanceof ScanHistoryMapActivity) {  // Check if context is from correct instance
                ScanHistoryMapActivity activity = (ScanHistoryMapActivity) context;
                activity.buildingLimitReached(buildingParser.listBuildings, buildingParser.totalCount);
            }
        } else if (result.equals("cancelled")) {
            Log.d("onPostExecute", "GetMapBuildings cancelled");
        } else if (result.contains("401 Unauthorized")) {
            CommonUtils.makeLongToast(context, context.getString(R.string.unauthorized_download));
        } else if (result.contains("402")) {
            // A result containing 402 starts a login with an empty second argument.
            CommonUtils.login(context, "");
        } else {
            CommonUtils.makeLongToast(context, result);
        }
        // The progress dialog is dismissed last, after any callback, and only if one is set.
        Dialog dialog = pd;
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        isParsing = true;
    }

    public void setJsessionid(String jsessionid) {
        this.jsessionid = jsessionid;
    }

}
