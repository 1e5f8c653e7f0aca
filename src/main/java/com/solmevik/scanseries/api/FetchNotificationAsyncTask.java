/*
 * Downloads an XML document from the URL given as the first execute argument and reads three
 * values from its alert element: the message id, the message text and the type. It also keeps any
 * error text that does not report "200 OK". doInBackground opens the stream and runs
 * parseNotificationXml, which stores what it finds in instance fields instead of returning it.
 * onPostExecute then reads those fields on the UI thread and passes them to the activity. The
 * context must be a ScanSeriesActivity, because it is cast to one after a successful download.
 */
package com.solmevik.scanseries.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.ScanSeriesActivity;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * FetchNotificationAsyncTask is responsible for contacting Server to fetch a Notification
 */
public class FetchNotificationAsyncTask extends AsyncTask<String, Void, String> {
    private static String TAG = "FetchNotificationAsyncTask";

    @SuppressLint("StaticFieldLeak")
    protected Context context;
    /**
     * Set by parseNotificationXml, like message and type; stays null when the document has no
     * matching element and is passed on unchanged.
     */
    private String messageId;
    private String message;
    private String type;
    /**
     * Holds the raw text of an error element unless that text contains "200 OK"; it is only
     * exposed through getError and is not passed to the activity.
     */
    private String error;

    public FetchNotificationAsyncTask(Context _context){
        context = _context;
    }

    // XML Node Names
    private static final String kName_Notification    = "alert";
    private static final String kName_Message   = "message";
    private static final String kName_Type      = "type";
    private static final String kName_MessageId = "messageid";
    private static final String kName_Error     = "error";

    /**
     * Walks the pull events with two flags: inNotification is true between the start and end of an
     * alert tag, and currentElement is true from a start tag to the next end tag. Text is stored
     * only when both are set, so whitespace after a closing child tag is ignored. Example:
     * <alert><messageid> 42 </messageid></alert> sets messageId to "42". Parse and IO errors are
     * logged and stop the walk. The method returns false in every case, so callers read the fields
     * instead.
     */
    public boolean parseNotificationXml(InputStream is){
        XmlPullParserFactory pullParserFactory;
        String currentTagName = "";
        Boolean currentElement = false;
        Boolean inNotification = false;

        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(is, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    String tag = "" + currentTagName;
                    if (tag.equals(parser.getName())==false){
                    }
                    currentTagName = parser.getName();
                    if (currentTagName.equals(kName_Notification)){
                        inNotification = true;
                    }
                    currentElement = true;

                }else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals(kName_Notification)){
                        inNotification = false;
                    }
                    currentElement = false;

                }else if (eventType == XmlPullParser.TEXT) {
                    if (inNotification && currentElement){
                        if (currentTagName.equals(kName_MessageId)){
                            messageId = parser.getText().trim();
                        }
                        if (currentTagName.equals(kName_Message)){
                            message = parser.getText().trim();
                        }
                        if (currentTagName.equals(kName_Type)){
                            type = parser.getText().trim();
                        }
                    }
                    // This check sits outside the alert flags, so an error element anywhere in the
                    // document counts; whitespace-only text is skipped.
                    if (currentTagName.equals(kName_Error) && !parser.isWhitespace()) {
                        if (parser.getText().contains("200 OK")==false) {
                            error = parser.getText();
                        }
                    }
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e( TAG, "" + e.getMessage());
        } catch (IOException e) {
            Log.e( TAG, "" + e.getMessage());
        }
        return false;
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream is;
        // Stays "success" whenever a stream was opened, even if parsing failed; only a null stream
        // gives a different result.
        String messageString = "success";
        String urlString = params[0];

        try { // IOException
            is = CommonUtils.downloadUrl(urlString);
            if (is != null) {
                parseNotificationXml(is);
                is.close();
            } else {
                messageString = "failed to create inputStream";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return messageString;
    }

    @Override
    protected void onPostExecute(String result) {

        // The two values doInBackground can return are "success" and "failed to create
        // inputStream".
        if (result.contains("success")==true) {
            if (context != null) {
                ((ScanSeriesActivity) context).foundNotification(messageId, message, type);
            }
        }
    }

    public String getError(){
        return error;
    }

    public String getMessage(){
        return message;
    }

    public String getMessageId(){
        return messageId;
    }
    public String getType(){
        return type;
    }

}
