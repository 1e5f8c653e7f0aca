/*
 * Fetches a token-check URL in the background and reports the outcome to a Handler.Callback as a
 * Message. The Message's arg1 is 1 when the response body starts with "valid token" and 0
 * otherwise. doInBackground reads the whole body into one string, and onPostExecute builds and
 * delivers the message on the UI thread.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ValidateCloudTokenAsyncTask extends AsyncTask<String, Void, String> {
    private Context context;
    private String userid;
    private String cloudToken;
    private Handler.Callback callback;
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
    protected String doInBackground(String... urls) {

        String data = "";

        // Only the first URL is used; an empty argument array throws here.
        String url = urls[0];

        try {

            InputStream inputStream = CommonUtils.downloadUrl(url);
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    data = sb.toString();
                } finally {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            } else {
                // A null stream yields text that is not a valid-token reply, so the callback gets
                // 0.
                data = "failed to create inputStream";
            }

        } catch (IOException e) {
            e.printStackTrace();
            // An IOException gives an empty string, which also reports 0.
            data = "";
        }

        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {

            if (callback != null) {
                Message msg = new Message();

                // The check is a prefix match, so any text after "valid token" is accepted.
                if (result.startsWith("valid token")) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }

                callback.handleMessage(msg);
            }

        }
    }


}
