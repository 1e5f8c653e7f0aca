/*
 * POSTs to a URL in the background and joins the response lines. On the main thread it passes
 * either the extracted token or the raw response to the callback in Message.obj. Network or read
 * errors produce an empty string, which reaches the callback unchanged.
 */
package com.solmevik.scanseries.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FetchCloudTokenAsyncTask extends AsyncTask<String, Void, String> {

    private String userid;
    private Handler.Callback callback;

    public FetchCloudTokenAsyncTask(String userid, Handler.Callback callback) {
        this.userid = userid;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute(){

    }

    @Override
    protected String doInBackground(String... args) {
        // Only args[0] is used; executing with no argument throws ArrayIndexOutOfBoundsException
        // on the background thread.
        String url = args[0];

        InputStream is = null;

        try {
            is = CommonUtils.downloadUrlPOST(url);

            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                return sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the underlying stream in finally covers both the return inside try and the
            // IOException path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached when the stream is null or reading failed.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // The token is everything after the first colon in the whole response, e.g. "token:abc123"
        // gives "abc123". Both branches set only obj and leave arg1 at 0, so the callback can tell
        // a token from other text only by its content.
        if (result.contains("token:")) {
            // We have a token
            String token = result.substring(result.indexOf(":")+1);

            if (callback != null) {
                Message m = new Message();
                m.obj = token;

                callback.handleMessage(m);
            }
        } else {
            if (callback != null) {
                Message m = new Message();
                m.obj = result;

                callback.handleMessage(m);
            }
        }
    }
}
