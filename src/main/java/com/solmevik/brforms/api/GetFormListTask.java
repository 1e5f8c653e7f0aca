/*
 * Downloads the list of available forms as XML with the user's session cookie and parses it into
 * XmlFormListParser's element list, behind an indeterminate progress dialog with a Cancel button.
 * On success the list goes to whichever of the two activities launched the task, or a toast says
 * no forms are available. A "402 Invalid Session" result starts a login, and any other result has
 * its errormessage tag extracted and shown.
 */
package com.solmevik.brforms.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRConnectActivity;
import com.solmevik.brforms.BRFormListActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GetFormListTask extends AsyncTask<String, Void, String> {
    private ProgressDialog pd;
    private String TAG = "GetFormListTask";
    /**
     * Created in doInBackground and read in onPostExecute.
     */
    XmlFormListParser xmlFormListParser;

    // context of calling activity
    private Context context;
    private String userid;

    public GetFormListTask(Context context, String uid) {
        this.context = context;
        this.userid = uid;
    }

    @Override
    protected void onPreExecute() {

        pd = new ProgressDialog(context);
        pd.setTitle(context.getString(R.string.form_list));
        String downloadMsg = context.getResources().getText(R.string.downloading).toString();
        downloadMsg += " form list";
        pd.setMessage(downloadMsg);
        pd.setCancelable(true);
        pd.setIndeterminate(true);
        // cancel(true) interrupts the background thread, and AsyncTask then skips onPostExecute,
        // so the dialog is closed here instead.
        pd.setButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel(true);
                CommonUtils.makeShortToast(context,
                        context.getResources().getText(R.string.download_cancelled).toString());
                dialog.cancel();
            }
        });
        pd.show();
    }

    @Override
    protected String doInBackground(String... api_url) {

        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            String sess = CommonDBUtils.getSessionfromDB(context, userid);
            javax.xml.parsers.SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();

            xmlFormListParser = new XmlFormListParser();

            xr.setContentHandler(xmlFormListParser);
            // Cleared before parsing so the list holds only this response's entries.
            xmlFormListParser.getElementList().clear();
            String formListUrl = api_url[0];
            Log.v(TAG, String.format("Calling api with: %s", formListUrl));
            xr.parse(new InputSource(CommonUtils.downloadUrl(formListUrl, "Cookie", "JSESSIONID="+ sess)));

        } catch (ParserConfigurationException e) {
            // This and the IOException case only log and continue to the final "success" return,
            // which then reaches onPostExecute with whatever the list holds.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
            // The parser's error string is what onPostExecute checks for "402 Invalid Session" or
            // error tags.
            return xmlFormListParser.getErrorString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            String errorstr = "" + e.getMessage();
            if (errorstr == null)
                    errorstr = "not found";
            Log.e(TAG, "" + e.getMessage());
            return errorstr;
        }
        return "success";

    }

    @Override
    protected void onPostExecute(String result) {
        if (pd != null) {
            pd.dismiss();
        }

        if (result != null && !result.isEmpty()) {
            if (result.equals("success")) {
                Log.d(TAG, String.format("Found %d records", xmlFormListParser.getElementList().size()));

                // An empty list, for example after a failed download, leads to the "No new forms
                // available." toast.
                if (xmlFormListParser.getElementList().size() > 0) {
                    if (context instanceof BRFormListActivity) {
                        ((BRFormListActivity)context).getAllForms(xmlFormListParser.getElementList());
                    } else if (context instanceof BRConnectActivity) {
                        ((BRConnectActivity)context).getAllForms(xmlFormListParser.getElementList());
                    }
                } else {
                    // No forms available
                    CommonUtils.makeShortToast(context, "No new forms available.");
                }

            } else if (result.equals("402 Invalid Session")) {
                // need to get a session
                if (pd != null)
                    pd.dismiss();

                if (context instanceof BRFormListActivity) {
                    // Static flag set on the activity class before the login starts.
                    BRFormListActivity.isNeedingForms = true;

                }

                CommonUtils.login(context, "BRI");
            } else {
                // This first result is discarded; only the errormessage tag's text is shown.
                CommonUtils.parseSimpleXmlTag(result, "error");
                String msg = CommonUtils.parseSimpleXmlTag(result, "errormessage");

                CommonUtils.makeLongToast(context, msg);
            }
        }
    }
}
