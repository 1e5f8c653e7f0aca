/*
 * Fetches a plain-text update list from the given URL and reports a chosen file name to the
 * calling activity. doInBackground joins the response lines with no separator and returns the
 * text, or a fixed failure message when no stream could be opened. onPostExecute decides from that
 * text: an "updatelist:" response yields a file name, an "invalid token" response triggers the
 * activity's token handling, and anything else reports "nofilefound". A blocking progress dialog
 * is shown only when the caller is a ScanSeriesAboutActivity.
 */
package com.solmevik.scanseries.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ScanSeriesAboutActivity;
import com.solmevik.scanseries.ScanSeriesActivity;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * FetchUpdateListAsyncTask is responsible for contacting Server to fetch the name of the latest update file
 */
public class FetchUpdateListAsyncTask extends AsyncTask<String, Void, String> {

    private ProgressDialog pd;
    private Context context;

    public FetchUpdateListAsyncTask(Context _context){
        context = _context;
    }

    @Override
    protected void onPreExecute() {
        if (context instanceof ScanSeriesAboutActivity) {
            // The dialog is indeterminate and cannot be cancelled; onPostExecute dismisses it
            // first.
            pd = ProgressDialog.show(context, context.getString(R.string.searching), context.getString(R.string.looking_for_update), true, false);
        }
    }

    @Override
    protected String doInBackground(String... params) {

        String urlString = params[0];
        InputStream is = null;
        StringBuilder sb;
        BufferedReader br = null;
        // Stays empty if reading throws, which onPostExecute treats as no file found.
        String messageString = "";

        try { // IOException
            is = CommonUtils.downloadUrl(urlString);
            if (is != null) {

                br = new BufferedReader(new InputStreamReader(is));
                sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                messageString = sb.toString();

            } else {
                messageString = "failed to create inputStream";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the stream it wraps, so the stream is closed
                // directly only when no reader was built.
                if (br != null) {
                    br.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return messageString;
    }

    @Override
    protected void onPostExecute(String result) {

        if (pd != null) {
            pd.dismiss();
        }

        // Find filename to download
        if (result.contains("updatelist:")) {
            // Keeps the text after the first colon. With "updatelist:base.apk,ssUpdate7.apk" the
            // list is split on commas and the last entry containing "ssUpdate" wins, giving
            // "ssUpdate7.apk". If no entry matches, the whole comma-separated text is passed on.
            result = result.substring(result.indexOf(":") + 1);
            if (context instanceof ScanSeriesAboutActivity) {
                if (result.contains(",")) {
                    String[] updateFiles = result.split(",");
                    for (String updateFile : updateFiles) {
                        if (updateFile.contains("ssUpdate")) {
                            result = updateFile;
                        }
                    }
                }
                ((ScanSeriesAboutActivity) context).setUpdateFileName(result);
            } else {
                // Same selection as above, for a ScanSeriesActivity caller.
                if (result.contains(",")) {
                    String[] updateFiles = result.split(",");
                    for (String updateFile : updateFiles) {
                        if (updateFile.contains("ssUpdate")) {
                            result = updateFile;
                        }
                    }
                }
                ((ScanSeriesActivity) context).setUpdateFileName(result);
            }

        } else if (result.contains("invalid token")) {
            if (context instanceof ScanSeriesAboutActivity) {
                ((ScanSeriesAboutActivity) context).invalidToken(context);
            } else {
                ((ScanSeriesActivity) context).invalidToken(context);
            }
        } else {
            if (context instanceof ScanSeriesAboutActivity) {
                ((ScanSeriesAboutActivity) context).setUpdateFileName("nofilefound");
            } else {
                ((ScanSeriesActivity) context).setUpdateFileName("nofilefound");
            }
        }
    }
}
