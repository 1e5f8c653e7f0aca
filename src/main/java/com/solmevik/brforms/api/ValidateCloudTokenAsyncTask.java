/*
 * Downloads a URL's response as text in the background and reports the outcome through a
 * Handler.Callback. The response lines are joined without line breaks, and onPostExecute calls the
 * callback with arg1 set to 1 when the text starts with "valid token" and 0 otherwise. An
 * IOException yields an empty string and therefore 0.
 */
package com.solmevik.brforms.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ValidateCloudTokenAsyncTask  extends AsyncTask<String, Void, String> {

    private Context context;
    private String userid;
    private Handler.Callback callback;
    private String cloudToken;
    /**
     * Only the callback is used by the shown methods; context, userid and cloudToken are just
     * stored.
     */
    public ValidateCloudTokenAsyncTask(Context context, String userid, String cloudToken, Handler.Callback callback) {
        this.context = context;
        this.userid = userid;
        this.cloudToken = cloudToken;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream is = null;
        String url = params[0];
        String line = "";
        try {
            is = CommonUtils.downloadUrl(url);
            // No charset is given, so the platform default is used.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators, so a two-line response "a" and "b" becomes "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            line = sb.toString();


        } catch (IOException e) {
            e.printStackTrace();
            // An empty string leads to arg1 0 in onPostExecute.
            line = "";
        } finally {
            // Closed in finally so the stream is released whether reading succeeded or failed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            if (callback != null) {

                // The callback is invoked directly on the UI thread rather than posted through a
                // Handler queue.
                Message callbackMsg = new Message();
                callbackMsg.arg1 = result.startsWith("valid token") ? 1 : 0;

                callback.handleMessage(callbackMsg);
            }
        }

    }
}
