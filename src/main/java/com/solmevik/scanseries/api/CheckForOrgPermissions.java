/*
 * Fetches a URL in the background with the session ID sent as a JSESSIONID cookie, and hands the
 * result to a callback on the main thread. doInBackground joins the response lines into one
 * string. onPostExecute turns that string into a Message: arg1 is -1 for an invalid session, and
 * otherwise arg1 is 1 with the body in obj.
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

public class CheckForOrgPermissions extends AsyncTask<String, Void, String> {

    private String jsessionid;
    private Handler.Callback callback;

    public CheckForOrgPermissions(String jsessionid, Handler.Callback callback) {
        this.jsessionid = jsessionid;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {
        String response = "";

        try {
            String url = urls[0];

            // A null stream from downloadUrl is treated as an expired session and reported with
            // the same marker text the server response is checked for.
            InputStream is = CommonUtils.downloadUrl(url, "Cookie", "JSESSIONID=" + jsessionid);
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                try {
                    StringBuilder sb = new StringBuilder();

                    String line;
                    // readLine strips line breaks, so a multi-line body arrives as one joined
                    // string.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    return sb.toString();
                } finally {
                    try {
                        reader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
            else {
                return "402 Invalid Session";
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException. The empty string then goes to the callback with arg1
        // 1 and an empty obj.
        return response;
    }

    @Override
    protected void onPostExecute(String result) {

        if (result != null) {
            if (callback != null) {
                Message m = new Message();

                if (result.contains("402 Invalid Session")) {
                    m.arg1 = -1;
                }
                else {
                    m.arg1 = 1;
                    m.obj = result;
                }

                callback.handleMessage(m);
            }
        }
    }
}
