/*
 * Deletes any stored definition and form rows for one form's FormID and Version, then downloads
 * that form's XML with the user's session cookie and streams it through an XmlFormParser that is
 * given the database helper. All network, parsing and deletion work happens in doInBackground,
 * which reduces the outcome to one string. onPostExecute then branches on that string: "success"
 * notifies the listener and the connect activity, "402 Invalid Session" starts a login, and any
 * other text is shown as a toast. The listener is only consulted in onPreExecute and
 * onPostExecute, so it has to be set before execute() for the start callback to fire.
 */
package com.solmevik.brforms.api;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.brforms.BRConnectActivity;
import com.solmevik.brforms.BRSSConstants;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.FormListEntry;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.queryraw;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.IOException;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FetchFormTask extends AsyncTask<String, Integer, String> {
    private String TAG = "FetchFormTask";
    private int count = 0;
    private Context context;
    private BRFormsDBHelper dbHelper;
    private String userid;
    private XmlFormParser xmlFormParser;
    /**
     * Optional and possibly null; assigned only through setOnCompletedFormTaskListener.
     */
    private OnCompletedFormTask mListener;
    protected FormListEntry formListEntry;

    /**
     * Only stores references; nothing is read or fetched until the task is executed.
     */
    public FetchFormTask(Context context, String uid, BRFormsDBHelper db,  FormListEntry formListEntry) {
        this.context = context;
        this.formListEntry = formListEntry;
        this.dbHelper = db;
        this.userid = uid;
    };
    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before the background work, so the title can be shown as soon as
        // the download begins.
        if (mListener != null) {
            mListener.onStartedFormTask(formListEntry.Title);
        };
    };


    @Override
    protected String doInBackground(String... api_url) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        String sql = "";
        try {
            try {
                // sqlEscapeString wraps the value in single quotes and doubles any embedded quote,
                // so FormID 12 becomes '12' in the statement.
                String formIdLiteral = DatabaseUtils.sqlEscapeString(String.valueOf(formListEntry.FormID));
                String versionLiteral = DatabaseUtils.sqlEscapeString(String.valueOf(formListEntry.Version));
                // Old rows for this FormID and Version are removed first, so a re-download
                // replaces the stored copy instead of adding a second one.
                sql = String.format("DELETE FROM Form_Def WHERE FormID=%s AND Version=%s;", formIdLiteral, versionLiteral);
                dbHelper.queryRaw(queryraw.class, sql);
                String sqlForms = String.format("DELETE FROM Forms WHERE FormID=%s AND Version=%s;", formIdLiteral, versionLiteral);
                dbHelper.queryRaw(queryraw.class, sqlForms);
                Log.d(TAG, sql);

            } catch (SQLException e) {
                // A failed delete is handled by creating the Form_Def table and carrying on with
                // the download; the Forms table is not created here.
                dbHelper.createTable(Form_Def.class);
            }


            // The stored session for this user is sent as the JSESSIONID cookie on the download
            // request.
            String sess = CommonDBUtils.getSessionfromDB(context, this.userid);

            javax.xml.parsers.SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
 
            // A new parser is built on each run and kept in the field so onPostExecute can read
            // its error message.
            xmlFormParser = new XmlFormParser(context, dbHelper);

            xr.setContentHandler(xmlFormParser);
            String apiUrl = api_url[0];
            // The base URL joined with FORMGET_URL is the format pattern, so FormID and Version
            // fill its placeholders in that order, and any % in the base URL is also read as a
            // specifier.
            String urlFormatted = String.format(apiUrl + BRSSConstants.FORMGET_URL, formListEntry.FormID, formListEntry.Version);
           
            String mesg = String.format("Calling api with: %s", urlFormatted);
            Log.d("FetchFormTask", mesg);
            // Must be set before parse starts, because the parser reads the entry while handling
            // elements.
            xmlFormParser.currentFormListEntry = formListEntry;
            // parse blocks until the whole response stream has been read and handled.
            xr.parse(new InputSource(CommonUtils.downloadUrl(urlFormatted, "Cookie", "JSESSIONID="+ sess)));

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return e.toString();
        } catch (SAXException e) {
            e.printStackTrace();
            // The parser's own error string is returned instead of the exception text; this is the
            // value compared against "402 Invalid Session" later.
            return xmlFormParser.getErrorString();
        } catch (IOException e) {
            e.printStackTrace();
            return e.toString();
        } catch (Exception e) {
            String errorstr = "" + e.getMessage();
            if (errorstr == null)
                errorstr = "not found";
            Log.e(TAG, "" + e.getMessage());

            return errorstr;
        }
        // Reached only when every step above completed without throwing.
        return "success";

    }
    @Override
    protected void onPostExecute(String result) {

        // A null or empty result produces no callback, no login and no toast.
        if (result != null && !result.isEmpty()) {

            if (result.equals("success")) {

                if (mListener != null) {
                    mListener.onCompletedFormTask();
                }
                if (context instanceof BRConnectActivity) {
                    ((BRConnectActivity)context).getCompletedForm(formListEntry);
                }

            } else if (result.equals("402 Invalid Session")) {
                  //need to login in to get a session
                 CommonUtils.login(context, "BRI");

            } else {
                // The parser's error message is preferred; the raw result is shown when no parser
                // exists or it recorded no message.
                String msg = xmlFormParser != null && xmlFormParser.getErrorMessage() != null ? xmlFormParser.getErrorMessage() : result;
                 CommonUtils.makeLongToast(context, msg);
            }
        }
    }

    public void setOnCompletedFormTaskListener(OnCompletedFormTask listener) {
        mListener = listener;
    }
    /**
     * onStartedFormTask receives the entry's Title before download; onCompletedFormTask fires only
     * on a "success" result.
     */
    public interface OnCompletedFormTask {
        void onStartedFormTask(String formTitle);
        void onCompletedFormTask();
    }
}
