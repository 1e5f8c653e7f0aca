/*
 * Asks the server whether the current session may use a given application. doInBackground builds
 * the privilege URL from the host's API URL preference and downloads it with the session cookie.
 * parseAndCheckPrivilegeXml then pull-parses the response, looking for the name inside an
 * application element. The result is PRIVILEGE_OK, PRIVILEGE_DENIED, the server's error text, or
 * "failed" when offline or on an exception. The error field carries the server error from the
 * parser back to doInBackground.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.brforms.BRConnectActivity;
import com.solmevik.scanseries.Connectivity;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.webconnector.Connector;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPrivilegeCheckTask extends AsyncTask<String, Void, String> {

    /**
     * Returned when the requested app name is found in the response.
     */
    public static String PRIVILEGE_OK = "privilegeOk";
    /**
     * Returned when the name is not found and the response carried no error text.
     */
    public static String PRIVILEGE_DENIED = "privilegeNotOk";
    private static final String TAG = "XmlPrivilegeCheckTask";
    protected Context context;
    private InputStream privilegeXml;
    /**
     * Filled by parseAndCheckPrivilegeXml with error element text other than "200 OK"; when
     * present it is returned in place of PRIVILEGE_DENIED.
     */
    private String error="";
    private String userID="";

    public XmlPrivilegeCheckTask() {
        // default constructor
    }

    public XmlPrivilegeCheckTask(Context context, String userID) {
        this.context = context;
        this.userID = userID;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String appName="";
            String downloadURL = "";

            // The app name is required; calling without arguments throws, and the catch below
            // returns "failed".
            appName = args[0];

            // The base API URL comes from the preference_apiurlconfiguration setting, with
            // SSConstants.API_URL as default; a non-Connector host must be a BRConnectActivity or
            // the cast throws.
            if(context instanceof Connector)
                downloadURL = ((Connector)context).getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL) + SSConstants.PRIVILEGE_URL_APP;
            else
                downloadURL = ((BRConnectActivity)context).getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL) + SSConstants.PRIVILEGE_URL_APP;


            Log.d(TAG,downloadURL);
            String sessionId = CommonDBUtils.getSessionfromDB(context,userID);

            // With no connection the check is not attempted and "failed" is returned.
            if(Connectivity.isConnected(context)){
                InputStream privilegeXmlIn = CommonUtils.downloadUrl(downloadURL, "Cookie", "JSESSIONID=" + sessionId);
                privilegeXml = privilegeXmlIn;
                try {
                    // Example: a response with error "403 Forbidden" and no matching name returns
                    // "403 Forbidden"; one with no error text returns PRIVILEGE_DENIED.
                    return (parseAndCheckPrivilegeXml(privilegeXml,appName))?PRIVILEGE_OK: ((error == null || error.isEmpty()) ? PRIVILEGE_DENIED : error);
                } finally {
                    // A close failure is only logged, so it cannot replace the privilege result
                    // already being returned.
                    if (privilegeXmlIn != null) {
                        try {
                            privilegeXmlIn.close();
                        } catch (IOException e) {
                            Log.e(TAG, "" + e.getMessage());
                        }
                    }
                }
            }
            else {
                return "failed";
            }

        } catch (Exception ex) {
            String errorInfo = "" + ex.getMessage();
            if (errorInfo == null)
                errorInfo = "not found";
            Log.e("Error: ", errorInfo);
            Log.e(TAG, "" + errorInfo);
            return "failed";
        }

    }

    /**
     * Walks the pull events, remembering the last start tag and whether the parser is inside an
     * application element. It returns true at the first text under name there that equals appName
     * exactly, case-sensitively. Otherwise it records error text and returns false after the
     * document ends or a parse or IO error is logged.
     */
    public boolean parseAndCheckPrivilegeXml(InputStream in, String appName) {
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();

            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput( in, null );
            int eventType = xpp.getEventType();
            String currentTagname="";
            boolean inApplicationNode = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    if (currentTagname.equals(xpp.getName())) {
                    }
                    // currentTagname keeps the last opened tag even after that tag closes, so text
                    // events are attributed to it until the next start tag.
                    currentTagname = xpp.getName();

                    if (currentTagname.equals("application"))
                        inApplicationNode = true;


                } else if(eventType == XmlPullParser.END_TAG) {
                    // Leaving application stops name matching, so a name element elsewhere cannot
                    // grant the privilege.
                    if (xpp.getName().equals("application"))
                        inApplicationNode = false;
                } else if(eventType == XmlPullParser.TEXT) {
                    // the app is permitted when its name appears inside an <application> node
                    if(inApplicationNode && currentTagname.equals("name")){
                        if(appName.equals(xpp.getText())){
                            return true;
                            }
                    }
                    // The whitespace check matters because text after a closing error tag is still
                    // attributed to "error"; a later error element overwrites an earlier one.
                    if(currentTagname.equals("error") && !xpp.isWhitespace() && !xpp.getText().contains("200 OK")){
                        error = xpp.getText();
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, ""+e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, ""+e.getMessage());
        }
        return false;
    }

}
