/*
 * Downloads an application update file, using the user's stored session cookie, into the app cache
 * directory under the given file name, with a progress dialog shown. onPreExecute shows the
 * dialog, doInBackground copies the response to the file, and onPostExecute dismisses the dialog.
 * On success the file name goes to the Connector or ScanSeriesActivity context for parsing; on
 * failure a login is started.
 */
package com.solmevik.scanseries.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ScanSeriesActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.scan.Scanner;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.webconnector.Connector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XmlFetchApplicationUpdateFileAsyncTask extends
        AsyncTask<String, Void, String> {

    private Context context;
    private String url;
    private String fileName;
    private ProgressDialog pd;
    private String applicationType;

    public XmlFetchApplicationUpdateFileAsyncTask(Context con, String type) {
        context = con;
        applicationType = type;
    }

    @Override
    protected String doInBackground(String... params) {
        // params are URL, file name and user id.
        if (params == null || params.length <= 1) {
            return "failed";
        }
        final int BUFFER_SIZE = 1024;
        url = params[0];
        fileName = params[1];
        String userid = params[2];

        InputStream in = null;
        OutputStream out = null;
        try {
            String sessionid = CommonDBUtils.getSessionfromDB(context, userid); // get sessionid

            if (!Scanner.isXM5() && !Scanner.isTC55())
                if (url.contains("http://www."))
                    url = url.replace("http://www.", "http://m.");

            in = CommonUtils.downloadUrl(url, "Cookie", "JSESSIONID="
                    + sessionid);
            // A null download returns before the output file is created, so no empty file is left.
            if (in == null) return "failed";
            // Writes to cacheDir/fileName, replacing any file already there.
            out = new FileOutputStream(new File(context.getCacheDir() + "/",
                    fileName));
        } catch (IOException ex) {
            // An I/O failure while fetching or opening the file closes the input and reports
            // "failed".
            ex.printStackTrace();
            closeQuietly(in);
            return "failed";
        }
        // a failure while writing the file is logged and reported as failed
        try {
            // The copy uses a 1024-byte buffer, and both streams are closed in finally even when a
            // write fails.
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead = -1;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();
            } finally {
                closeQuietly(in);
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "failed";
        }
        return "success";
    }

    /**
     * Accepts null and only logs a failure to close, so cleanup never throws.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is created in onPreExecute, which runs before doInBackground.
        if (pd != null) {
            pd.dismiss();
        }

        // Any result other than "success" is handled as a failure.
        if (result.equals("success")) {// else failed
            Log.d("XmlFetchAppTask",
                    "onPostExecute - update download succeeded " + fileName);

            if (context instanceof Connector) {
                ((Connector) context).parseDownloadedXmlUpdateFile(fileName);
            } else {
                ((ScanSeriesActivity) context).parseDownloadedXmlUpdateFile(fileName, applicationType);
            }
        } else {
            Log.d("XmlFetchAppTask",
                    "onPostExecute - failed to download update file " + fileName);
            CommonUtils.login(context, "XmlFetchApp");
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and cannot be cancelled by the user.
        pd = ProgressDialog.show(context, context.getResources().getText(R.string.downloading), context
                .getResources().getText(R.string.downloading_app_update_file), true, false);
    }

}
