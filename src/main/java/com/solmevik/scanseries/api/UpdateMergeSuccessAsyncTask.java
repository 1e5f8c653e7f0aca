/*
 * Calls the URL given as the first argument and tells a MergeInspectionActivity whether the server
 * answered with exactly "success". doInBackground joins all response lines with no separators, so
 * a body of "success" followed by a newline still matches. Any other body, including the empty
 * string left by a read failure, shows a failure toast.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.os.AsyncTask;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.merge.MergeInspectionActivity;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateMergeSuccessAsyncTask extends AsyncTask<String, Void, String> {

    private Context context;

    public UpdateMergeSuccessAsyncTask(Context _context){
        context = _context;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {

        String urlString = params[0];
        InputStream is = null;
        StringBuilder sb;
        BufferedReader br = null;
        // Stays empty when reading throws, which onPostExecute treats as a failure.
        String messageString = "";

        try { // IOException
            is = CommonUtils.downloadUrl(urlString);
            br = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            messageString = sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the stream under it; the stream is closed
                // directly only when the reader was never built.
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

        // Exact, case-sensitive match, so a body such as "Success" or "success: 1" counts as a
        // failure.
        if (result.equals("success")) {
            ((MergeInspectionActivity) context).mergeUpdateSuccess();
        } else {
            CommonUtils.makeLongToast(context, context.getString(R.string.update_merge_failure_toast));
        }
    }
}
