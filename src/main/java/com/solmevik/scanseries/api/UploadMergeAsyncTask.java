/*
 * Uploads a merge file for one building and, on success, passes the building ID back to the
 * CloudMergeActivity that started the task. execute() must receive six strings: URL, file name,
 * file path, application name, building ID and building name. doInBackground saves the file name,
 * application type and building ID in fields for onPostExecute and builds form parameters with the
 * user's cloud token. It then posts the file with OkHttp on API 21 and above, or with a stream
 * helper below that. onPostExecute calls the activity's prompt on "success" and starts a login for
 * any other result.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.solmevik.scanseries.ScanSeriesAboutActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.UserToken;
import com.solmevik.scanseries.merge.cloud.CloudMergeActivity;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Response;

public class UploadMergeAsyncTask extends AsyncTask<String, Void, String> {

    private Context context;
    private String fileName;
    private String applicationType;
    private String buildingId;

    /**
     * The context must be a CloudMergeActivity, because the success path of onPostExecute casts
     * it; any other context fails there with a ClassCastException.
     */
    public UploadMergeAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... args) {

        if (args != null) {

            // With fewer than six arguments nothing is sent and the result is "failed".
            if (args.length > 5) {

                String url = args[0];
                fileName = args[1];
                String filePath = args[2];
                final String applicationName = args[3];
                // The application name doubles as the type that CommonUtils.login receives, both
                // in the empty-username branch and in onPostExecute.
                applicationType = applicationName;
                final String buildingId = args[4];
                this.buildingId = buildingId;
                final String buildingName = args[5];

                final HashMap<String, String> params = new HashMap<>();

                params.put("a", "mergeUpload");
                params.put("appID", applicationName);
                params.put("userfile", fileName);
                try {
                    // The building name is URL-encoded as UTF-8 before it goes into the map; UTF-8
                    // is always supported, so the catch is not expected to run.
                    params.put("buildingName", URLEncoder.encode(buildingName, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                final String username = sharedPreferences.getString("preference_username", "");

                // With no saved username the task calls login at once and returns "failed", so
                // onPostExecute calls login a second time.
                if (username.length() > 0) {

                    UserToken token = CommonDBUtils.getTokenfromDB(context, username);

                    // A null token leaves no request sent and the task ends with "failed".
                    if (token != null) {

                        params.put("usertoken", token.cloudtoken);
                        params.put("userID", token.userid);
                        params.put("deviceID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                        params.put("buildingID", buildingId);

                        String buildVersion = ScanSeriesAboutActivity.Companion.getVersion(context, false);
                        // The version is sent with "Android" prepended and no separator.
                        params.put("buildVersion", String.format("Android%s", buildVersion));

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Response response = CommonUtils.postOkFile(url, fileName, new File(filePath), params);

                            if(response != null){
                                int status = response.code();
                                String message = response.message();
                                // Status and reason phrase are read before the body is closed, so
                                // both are still available for the return.
                                if (response.body() != null) {
                                    response.body().close();
                                }

                                // Only HTTP 200 is success; otherwise the reason phrase is
                                // returned, and onPostExecute treats it as a failure.
                                if (status == HttpURLConnection.HTTP_OK) {
                                    return "success";
                                } else {
                                    return message;
                                }
                            }

                        }else{

                            StringBuilder response = new StringBuilder();
                            try {

                                InputStream is = CommonUtils.sendPostWithFile(url, params, fileName, filePath);

                                if(is != null) {

                                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                                    try {
                                        String line;

                                        // Lines are joined without separators, and the finally
                                        // block closes the reader even after the return.
                                        while ((line = reader.readLine()) != null) {

                                            response.append(line);
                                        }

                                        // The raw body is the result, so only a body reading
                                        // exactly "success" leads to the merge prompt.
                                        return response.toString();
                                    } finally {
                                        reader.close();
                                    }
                                }

                            } catch (IOException e) {
                                Log.e("UploadBackup", "" + e.getLocalizedMessage());
                            }
                        }
                    }
                } else {
                    CommonUtils.login(context, applicationType);
                }
            }
        }

        // Reached for too few arguments, a missing username or token, a null response or stream,
        // or an IOException.
        return "failed";
    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals("success")) {

            Log.d("UploadMergeAsyncTask", "onPostExecute - merge succeeded " + fileName);

            ((CloudMergeActivity) context).postMergePrompt(buildingId);
        } else {
            Log.d("UploadMergeAsyncTask", "onPostExecute - failed to upload merge file " + fileName);
            // Every result other than "success" sends the user to login, whatever the cause.
            CommonUtils.login(context, applicationType);

        }
    }

}
