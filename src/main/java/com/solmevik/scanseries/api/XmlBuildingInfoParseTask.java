/*
 * Runs in the background to download the XML for one building, using the session cookie stored for
 * a user, and pull-parses it into the protected fields. doInBackground builds the request URL from
 * the configured API base and the building id, checks connectivity, downloads, and hands the
 * stream to parseBuildingInformation. While parsing, flags record which section element
 * (accountmanager, monitoring or contact) is open, so a child tag such as voicephone fills the
 * field for that section. The returned string is "Success", the stored error text, "Failed",
 * "Failed2" when offline, or "Failed3" after any exception.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.Connectivity;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlBuildingInfoParseTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "BuildingInfoParse";
    
    /**
     * Set from the first parameter and substituted into the building info URL.
     */
    protected String buildingid;
   
    /**
     * Filled only from text inside an accountmanager element.
     */
    protected String accountManagerUserId;
    /**
     * Joins the firstname and lastname text with no separator; "Ann" then "Lee" gives "AnnLee".
     */
    protected String accountManager;
    protected String accountManagerEmail;
    protected String accountManagerPhone;
       
    /**
     * Monitoring values are filled only from text inside a monitoring element.
     */
    protected String monitoringaccountnumber;
    protected String monitoringname;
    protected String monitoringphone;
    protected String monitoringpasscode;
    
    /**
     * Filled from extension text inside a contact element.
     */
    protected String contactextension;
    
    /**
     * Parsed from the third parameter; a non-numeric value throws, and doInBackground returns
     * "Failed3".
     */
    protected Integer applicationId;
    
    protected Context context;
    /**
     * Starts empty, and parseBuildingInformation only ever sets it, so an empty value means no
     * error element was stored.
     */
    private String error = "";
        
    private InputStream buildingInfoXml;

    public XmlBuildingInfoParseTask() {
    }

    public XmlBuildingInfoParseTask(Context con) {
        context = con;               
    }

    /**
     * Pull-parses the building XML into the protected fields. Parse and I/O exceptions are logged
     * and give false; fields set before the failure keep their values. The result is false when
     * an error element was stored.
     */
    public boolean parseBuildingInformation(InputStream _xml) {
        int event;
        // tagName holds the most recent start tag and is cleared on end tags.
        String tagName = "";
        XmlPullParser parser;
        // If sections nest, contact is checked first, then accountmanager, then monitoring, and
        // only the first open one takes the text.
        boolean manager_info = false;
        boolean monitor_info = false;
        boolean contact_info = false;
        
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            parser = pullParserFactory.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(_xml, null);
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if (tagName.equals("accountmanager")) {
                        manager_info = true;
                    }
                    if (tagName.equals("monitoring")) {
                        monitor_info = true;
                    }
                    if (tagName.equals("contact")) {
                        contact_info = true;
                    }
                } else {
                    if (event == XmlPullParser.END_TAG) {
                        if (parser.getName().equals("accountmanager")) {
                            manager_info = false;
                        }
                        if (parser.getName().equals("monitoring")) {
                            monitor_info = false;
                        }
                        if (parser.getName().equals("contact")) {
                            contact_info = false;
                        }
                        // Clearing the tag means whitespace text after a closing tag is not
                        // assigned to that tag's field.
                        tagName = "";
                    } else if (event == XmlPullParser.TEXT) {
                        if (contact_info) {
                            if (tagName.equals("extension")) {
                                contactextension = parser.getText();
                            }
                        } else {
                            if (manager_info) {
                                if (tagName.equals("userid")) {
                                    accountManagerUserId = parser.getText();
                                }
                                if (tagName.equals("firstname")) {
                                    accountManager = parser.getText();
                                }
                                if (tagName.equals("lastname")) {
                                    // Appends to the value set by firstname, so the result depends
                                    // on firstname coming first.
                                    accountManager += parser.getText();
                                }
                                if (tagName.equals("email")) {
                                    accountManagerEmail = parser.getText();
                                }
                                if (tagName.equals("voicephone")) {
                                    accountManagerPhone = parser.getText();
                                }
                            } else {
                                if (monitor_info) {
                                    if (tagName.equals("accountnumber")) {
                                        monitoringaccountnumber = parser.getText();
                                    }
                                    if (tagName.equals("name")) {
                                        monitoringname = parser.getText();
                                    }
                                    if (tagName.equals("passcode")) {
                                        monitoringpasscode = parser.getText();
                                    }
                                    // The same voicephone tag fills accountManagerPhone inside
                                    // accountmanager and monitoringphone here.
                                    if (tagName.equals("voicephone")) {
                                        monitoringphone = parser.getText();
                                    }
                                }
                            }
                        }
                        // Checked whatever section is open; "<error>200 OK</error>" is ignored,
                        // while "<error>Invalid Session</error>" is stored and makes the parse
                        // return false.
                        if (tagName.equals("error")) {
                            String text = parser.getText();
                            if (!text.contains("200 OK")) {
                                error = parser.getText();
                            }
                        }
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, "" + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            return false;
        }


        // True only when no error element was stored during this parse.
        return error.isEmpty();
    }

    @Override
    protected String doInBackground(String... params) {
        String msg = "";
        try {
            // Parameters are building id, user id and application id, in that order.
            buildingid = params[0]; // save buildingid

            String userid = params[1];
            applicationId = Integer.parseInt(params[2]);
            String url = CommonUtils.getBRSharedPreference(context, "preference_apiurlconfiguration", SSConstants.API_URL);
            String BUILDING_INFO_URL = String.format(url + SSConstants.BUILDING_INFO_URL, buildingid);
            Log.d(TAG, BUILDING_INFO_URL);
            // The stored session of the passed user id is sent as the
            // JSESSIONID cookie.
            String sessionid = CommonDBUtils.getSessionfromDB(context, userid); // get sessionid


            // An offline device returns "Failed2" before any download is attempted.
            if (!Connectivity.isConnected(context)) {
                return "Failed2";
            }
            buildingInfoXml = CommonUtils.downloadUrl(BUILDING_INFO_URL, "Cookie", "JSESSIONID=" + sessionid);


            // A failed parse with no stored error text, such as an XML exception, gives "Failed".
            if (parseBuildingInformation(buildingInfoXml)) {
                msg = "Success";
            } else if (error != null && !error.isEmpty()) {
                msg = error;
            } else {
                msg = "Failed";
            }

        } catch (Exception e) {
            // Any exception, including missing parameters or a bad application id, is logged and
            // reported as "Failed3".
            msg = "" + e.getMessage();

            if (msg == null) msg = "not found";
            Log.e("Error: ", msg);
            return "Failed3";
        }
        return msg;
    }

}
