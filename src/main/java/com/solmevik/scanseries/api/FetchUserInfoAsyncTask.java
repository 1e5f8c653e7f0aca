/*
 * Fetches the current user's organisation details using the session stored for that user and
 * reports them through a Handler.Callback. doInBackground takes the URL and the user id and looks
 * up the session id in the local database. It requests the URL with that id as a JSESSIONID cookie
 * and feeds the XML to an XmlUserInfoHandler. The result string is "success", "invalid session",
 * "ioerror" or "error". onPostExecute turns it into a Message whose Bundle holds either orgID,
 * orgName and userID or a single "error" entry.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * FetchUserInfoAsyncTask is responsible for contacting Server to fetch user info
 */
public class FetchUserInfoAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Created in doInBackground and read in onPostExecute; it is still null if an exception is
     * thrown before it is created.
     */
    private XmlUserInfoHandler xmlUserInfo;

    private Context context;
    private Handler.Callback handlerCallback;

    public FetchUserInfoAsyncTask(Context _context, Handler.Callback _handlerCallback) {
        context = _context;
        handlerCallback = _handlerCallback;
    }

    @Override
    protected String doInBackground(String... params) {

        String urlString = params[0];
        String userID = params[1];

        InputStream is;
        BufferedReader br;

        String messageString = "success";

        try { // Exception
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xmlReader = sp.getXMLReader();
            // Never load external entities referenced by the response
            xmlReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            is = CommonUtils.downloadUrl(urlString);
            br = new BufferedReader(new InputStreamReader(is));
            br.close();

            xmlUserInfo = new XmlUserInfoHandler(context);
            xmlReader.setContentHandler(xmlUserInfo);

            // Get session id
            String sessionId = CommonDBUtils.getSessionfromDB(context, userID);
            // Without a stored session no request with a cookie is made, and the result is
            // "invalid session".
            if (sessionId != null) {
                is = CommonUtils.downloadUrl(urlString, "Cookie", ("JSESSIONID=" + sessionId));
                try {
                    xmlReader.parse(new InputSource(is));
                } finally {
                    is.close();
                }
                // The handler's error text, compared case-insensitively, decides between success
                // and an invalid or unauthorised session.
                if (xmlUserInfo.error.toLowerCase().contains("invalid session") || xmlUserInfo.error.toLowerCase().contains("401 unauthorized")) {
                    messageString = "invalid session";
                }
            } else {
                messageString = "invalid session";
            }

        } catch (IOException e) {
            messageString = "ioerror";
            e.printStackTrace();
        } catch (Exception e){
            messageString = "error";
            e.printStackTrace();
        }
        return messageString;
    }

    @Override
    protected void onPostExecute(String result) {

        Message message = new Message();
        Bundle b = new Bundle();
        // A Message is sent even on failure, carrying the result string under "error", so the
        // callback can tell the cases apart by key.
        if (result.contains("success")==true) {
            if (handlerCallback!=null) {
                b.putCharSequence("orgID", xmlUserInfo.getOrgID());
                b.putCharSequence("orgName", xmlUserInfo.getOrgName());
                b.putCharSequence("userID", xmlUserInfo.getUserID());
                message.setData(b);
            }
        } else {
            b.putCharSequence("error", result);
            message.setData(b);
        }
        if (handlerCallback != null) {
            handlerCallback.handleMessage(message);
        }
    }
}
