/*
 * Downloads a cloud token for a user in the background, stores it in the database on the UI
 * thread, and then notifies the caller. doInBackground returns the raw reply joined into one line,
 * or an empty string after an I/O error. onPostExecute accepts only replies that contain "token:"
 * and calls the callback only after the token has been saved.
 */
package com.solmevik.brforms.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FetchCloudTokenAsyncTask extends AsyncTask<String, Void, String> {

    private Context context;
    private String userid;
    private Handler.Callback callback;

    public FetchCloudTokenAsyncTask(Context context, String userid, Handler.Callback callback)
    {
        this.context = context;
        this.userid = userid;
        this.callback = callback;

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {

        String urlGetTokenFile = params[0];
        // Declared outside the try so the finally block can close it whichever step fails.
        InputStream stream = null;

        try {

            String result = "";
            stream = CommonUtils.downloadUrl(urlGetTokenFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            result = total.toString();
            return result;

        } catch (IOException e) {

            e.printStackTrace();
            return "";
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {

        if (result.contains("token:"))
        {
            // The token is everything after the first colon; for example, "token:abc" gives "abc".
            String token = result.substring(result.indexOf(":") + 1);
            CommonDBUtils.saveCloudTokenToDB(context, userid, token);

            if (callback != null) {
                // The empty Message only signals completion. A reply without "token:" leaves the
                // callback uncalled.
                callback.handleMessage(new Message());
            }
        }


    }
}
