/*
 * Downloads completed inspection forms and their images for one inspection and stores them through
 * BRFormsDBHelper. onPreExecute shows a cancellable progress dialog. doInBackground fetches each
 * entry's form XML using the stored session cookie and feeds it to a fresh XmlFormCompletedParser.
 * It collects the image entries those parsers report, then downloads each image and writes or
 * updates its database row. onPostExecute maps the returned status string to a toast, a login, or
 * an error message read from the last parser.
 */
package com.solmevik.brforms.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRConnectActivity;
import com.solmevik.brforms.BRSSConstants;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.FormListEntry;
import com.solmevik.brforms.db.ImageEntry;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FetchCompletedFormTask extends AsyncTask<String, Void, String> {

    private Context context;
    /**
     * Must hold at least one entry before execute is called, since onPreExecute reads index 0.
     */
    protected List<FormListEntry> formListEntries;
    /**
     * Always the first entry of the list, and the only one removed from it on success.
     */
    protected FormListEntry currentEntry;
    protected boolean formsDownloadedSuccessfully;
    /**
     * Passed to each form parser and used as the first part of generated image file names.
     */
    protected Integer InspectionID;
    private ProgressDialog progressDialog;
    private String TAG = "FetchCompletedForm";

    /**
     * Replaced for every form; the error branches read whichever parser was used for the last form
     * attempted.
     */
    private XmlFormCompletedParser xmlFormParser;

    /**
     * Number of forms processed so far, used to scale the progress bar.
     */
    private int count = 0;
    private String userid;

    public FetchCompletedFormTask(Context context, String userid, List<FormListEntry> formListEntries, int InspectionID)
    {
        this.context = context;
        this.formListEntries = formListEntries;
        this.InspectionID = InspectionID;
        this.userid = userid;

    }

    private byte[] getImageXml(String xml)
    {
        String imageblobdata = parseSimpleXmlTag(xml, "imagedata");
        return convertToByteArray(imageblobdata);

    }

    private String parseSimpleXmlTag(String xml, String tag) {

        String tagValue = "";

        int beginIndex = xml.indexOf(String.format("<%s>", tag)) + String.format("<%s>", tag).length();
        int endIndex =  xml.indexOf(String.format("</%s>", tag));
        tagValue = xml.substring(beginIndex, endIndex);
        return tagValue;
    }

    /**
     * Joins all lines in the given charset without separators. A read error is logged, and
     * whatever text was read so far is returned.
     */
    public String convert(InputStream inputStream, Charset charset) throws IOException {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            String line;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

        } catch (Exception e)
        {
            Log.e("Connector.convert", ""+e.getMessage());
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }



    /**
     * The context must be a BRConnectActivity, which supplies the API base URL from preferences
     * and falls back to SSConstants.API_URL. The image id is formatted into IMAGEGET_URL, and the
     * request sends the session as a JSESSIONID cookie. Returns null on an I/O error, and the
     * caller then stores null image data.
     */
    protected byte[] getDocumentImage(String id, String sessionid)
    {
        String apiurl = ((BRConnectActivity) context).getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);

        String url_get_doc_file = String.format(apiurl + BRSSConstants.IMAGEGET_URL, id);

        try {

            InputStream stream = CommonUtils.downloadUrl(url_get_doc_file, "Cookie", "JSESSIONID=" + sessionid);
            try {
                Log.d("getDocumentImage", String.format("onPostExecute - %s", url_get_doc_file));

                return getImageXml(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }


        } catch (IOException e) {

            e.printStackTrace();
            return null;

        }
    }

    // Returns the decoded text of the first <imagedata> element in the stream
    private byte[] getImageXml(InputStream stream)
    {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the document.
            parser.setInput(stream, null);

            int eventType = parser.getEventType();
            String currentTag = "";
            // Text is taken only while both markers agree, so text inside a nested tag or after a
            // closed imagedata element is ignored.
            boolean inImageData = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();
                    if (currentTag.equals("imagedata")) {
                        inImageData = true;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("imagedata")) {
                        inImageData = false;
                    }
                    currentTag = "";
                } else if (eventType == XmlPullParser.TEXT && currentTag.equals("imagedata") && inImageData) {
                    // Returns at the first text event, so only the first imagedata element is
                    // used. An empty element produces no text event, and the method falls through
                    // to null.
                    return convertToByteArray(parser.getText());
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            Log.e(TAG, "" + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }


    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        currentEntry = formListEntries.get(0);
        progressDialog.setMessage(context.getResources().getText(R.string.downloading) + " " + currentEntry.FormID);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        // Cancel passes true so the running download thread is interrupted; AsyncTask then skips
        // onPostExecute for the cancelled task.
        progressDialog.setButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                FetchCompletedFormTask.this.cancel(true);
                CommonUtils.makeShortToast(context, context.getResources().getText (R.string.download_cancelled).toString());
                dialog.cancel();
            }
        });
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {


        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        XMLReader xr;

        String result = "";

        try {

            String sessionid = CommonDBUtils.getSessionfromDB(context, userid);

            sp = spf.newSAXParser();
            xr = sp.getXMLReader();
            try {
                // Turns off external entity loading so that a form document cannot pull in outside
                // files or URLs. A reader that rejects these feature names is used unchanged.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the reader may not support these features
            }
            BRFormsDBHelper dbHelper = BRFormsDBHelper.createInstance(context);
            // INSPGET_URL is a format string; each entry's id is substituted into it below.
            String url_get_form_file = params[0] + BRSSConstants.INSPGET_URL;

            int formcount = formListEntries.size();
            formsDownloadedSuccessfully = false;
            List<ImageEntry> imageEntries = new ArrayList<ImageEntry>();

            for (FormListEntry entry : formListEntries) {

                // A new parser for each form keeps one form's parse state out of the next, while
                // all parsers share the helper and InspectionID.
                xmlFormParser = new XmlFormCompletedParser(context, dbHelper, InspectionID);
                xr.setContentHandler(xmlFormParser);

                String url_get_entry_form = String.format(url_get_form_file, entry.id);

                // Set before parsing so the handler knows which list entry it is filling.
                xmlFormParser.currentFormListEntry = entry;
                InputStream stream = CommonUtils.downloadUrl(url_get_entry_form, "Cookie", "JSESSIONID=" + sessionid);
                try {
                    InputSource source = new InputSource(stream);
                    xr.parse(source);
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }

                if (xmlFormParser.imageEntryList != null) {
                    for (ImageEntry image : xmlFormParser.imageEntryList) {
                        imageEntries.add(image);
                    }
                }

                count++;
                // Scales count to the dialog's maximum using integer arithmetic. For example, with
                // a maximum of 100 and 3 forms, the second form gives 2 * 100 / 3 = 66.
                int progressUpdateCount = count * progressDialog.getMax() / formcount;
                progressDialog.setProgress(progressUpdateCount);

                formsDownloadedSuccessfully = true;
            }

            // Images are fetched only after every form has been parsed, and the ImageEntry table
            // is created the first time it is needed.
            if (!imageEntries.isEmpty())
            {
                if (!dbHelper.tableExists(ImageEntry.class))
                {
                    dbHelper.createTable(ImageEntry.class);
                }

                for (ImageEntry entry :  imageEntries) {
                    byte[] image = getDocumentImage(entry.getDocdriveid(), sessionid);
                    entry.setImageData(image);

                    if (entry.getFilename().isEmpty()) {
                        // A missing name is built from the ids; for example, inspection 7, form 3,
                        // element 12 and subelement 0 give "7_3_12_0.png".
                        String name = String.format("%d_%d_%d_%d.png",  InspectionID, entry.getFormid(), entry.getElementid(), entry.getSubelementid());
                        entry.setFilename(name);
                    }

                    // Tries to update an existing row first and inserts only when the update
                    // reports failure.
                    boolean success = dbHelper.updateSingleDatabaseRow(ImageEntry.class, entry);
                    if (!success) {
                        dbHelper.insertSingleDatabaseRowNoAppId(ImageEntry.class, entry);
                    }
                }
            }

            // Reached only when every form and image step completed without an exception.
            result = "success";

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            result = "" + e.getMessage();
        } catch (SAXException e) {
            e.printStackTrace();
            // A parse error reports the parser's own error string instead of the exception
            // message.
            result = "" + xmlFormParser.getErrorString();
        } catch (IOException e) {
            e.printStackTrace();
            result = "" + e.getMessage();
        } catch (Exception e) {

            String stackTrace = CommonUtils.getStackTraceString(e );
            // Any other failure returns its stack trace. onPostExecute does not show this text;
            // its final branch displays the parser's error message instead.
            result = stackTrace != null ? stackTrace : "not found";
            Log.e(TAG, e.toString() + " " + e.getMessage());

        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }

        if (result == null || result.isEmpty())
        {
            // nothing to report

        } else if (result.equals("success")) {

            Log.d(TAG, String.format("Processed %s", currentEntry.FormID));
            // Removes only the first entry, even when several forms were downloaded.
            formListEntries.remove(currentEntry);
            CommonUtils.makeShortToast(context, context.getString(R.string.downloads_successful));

        } else if (result.equals("402 Invalid Session")) {

            // This exact reply string starts a fresh login with "BRI".
            CommonUtils.login(context, "BRI");

        }
        else
        {
            String errorString = xmlFormParser.getErrorMessage();
            CommonUtils.makeLongToast(context, errorString);
        }
    }


    /**
     * Decodes with the URL-safe alphabet, in which '-' and '_' replace '+' and '/'. Null input
     * gives null, and malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    private byte[] convertToByteArray(String value) {

        byte[] bytes = null;
        if (value != null)
            bytes = Base64.decode(value, Base64.URL_SAFE);
        return bytes;

    }
}
