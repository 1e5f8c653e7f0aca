/*
 * Uploads a backup file to a cloud endpoint in the background and reacts to the outcome on the UI
 * thread. The constructor stores the context, application type, a background flag and a backup
 * type, and execute() supplies the URL, file name, file path, application name and up to three
 * optional values. doInBackground builds form parameters from the stored user token and device
 * details. It posts the file with OkHttp on API 21 and above, or with CommonUtils.sendPostWithFile
 * below that, and reduces the outcome to a string. onPostExecute branches on that string:
 * "success" logs and may delete the file, "filetoolarge" records a failure and may show a toast,
 * and anything else may start a login.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ScanSeriesAboutActivity;
import com.solmevik.scanseries.db.BRBackupLog;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.UserToken;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.Response;

public class UploadBackupAsyncTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "UploadBackupAsyncTask";

    private String url;
    private String filePath;
    private Context context;
    private String applicationType;

    /**
     * When true, onPostExecute shows no toast and starts no login; logging and the failure record
     * still happen.
     */
    private boolean isBackground;
    /**
     * Only used to label a too-large failure in BRBackupLog.logBackupFailure.
     */
    private String backupType;


    public UploadBackupAsyncTask(Context context, String applicationType, boolean isBackground, String backupType) {
        this.context = context;
        this.applicationType = applicationType;
        this.isBackground = isBackground;
        this.backupType = backupType;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... args) {

        // A null array or fewer than four arguments skips all work and ends with "failed".
        if(args != null){

            if(args.length > 3){// url, filename, filepath, applicationName, optional storagefolder, optional rootfolderID, optional development

                // Optional values are read by position, so a root folder ID can only be given
                // together with a storage folder, and the development flag needs both before it.
                this.url = args[0];
                final String fileName = args[1];
                this.filePath = args[2];
                String applicationName = args[3];


                String destinationFolder = "";
                if(args.length > 4){
                    destinationFolder = args[4];
                }

                String rootFolderId = "";
                if(args.length > 5){
                    rootFolderId = args[5];
                }

                boolean development = false;
                if(args.length > 6){
                    // equals is case-sensitive, so only the exact string "true" adds the dev
                    // field; "TRUE" or "1" leave it out.
                    development = args[6].equals("true");
                }


                // These entries become the form fields passed to the upload helper with the file;
                // the "a" entry names the server action.
                final HashMap<String, String> params = new HashMap<>();

                params.put("a", "uploadBackup");
                params.put("appID", applicationName);
                params.put("userfile", fileName);

                if (!destinationFolder.isEmpty()) {
                    params.put("storagefolder", destinationFolder);
                }

                if(!rootFolderId.isEmpty()){
                    params.put("content", rootFolderId);
                 }

                 if(development) {
                     params.put("dev", "1");
                }

                // The token is looked up by the username saved in default preferences; when the
                // lookup yields null, no request is made and the task returns "failed".
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                final String username = preferences.getString("preference_username", "");
                final UserToken userToken = CommonDBUtils.getTokenfromDB(context, username);


                if (userToken != null) {

                    params.put("usertoken", userToken.cloudtoken);
                    params.put("userID", userToken.userid);

                    // These defaults are sent only when context is null; otherwise the device's
                    // ANDROID_ID and the app version replace them.
                    String androidID = "123456789";
                    String buildVersion = "987654321";
                    if (context != null) {
                        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        buildVersion = ScanSeriesAboutActivity.Companion.getVersion(context, false);

                        if (applicationType != null) {
                            // The start of the backup is logged to the application's database
                            // before the upload, and only when an application type was given.
                            LogEvent.APIEvent(GenericDBHelper.createInspectInstance(context, applicationType), String.format("Backup started: App: %s buildVersion: %s", applicationType, buildVersion));
                        }
                    }

                    params.put("deviceID", androidID);
                    params.put("os", "Android");
                    params.put("buildVersion", buildVersion);

                    // On API 21 and above the HTTP status decides the result; on older devices the
                    // raw response body becomes the result.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Response response = CommonUtils.postOkFile(url, fileName, new File(filePath), params);

                        // A null response skips both returns and falls through to "failed".
                        if(response != null) {

                            int status = response.code();
                            // Only HTTP 200 counts as success; any other status returns the HTTP
                            // reason phrase, which onPostExecute compares with "filetoolarge" and
                            // otherwise treats as a login failure.
                            if (status == HttpURLConnection.HTTP_OK) {

                                if(response.body() != null){
                                    response.body().close();
                                }
                                // Body and response are closed on both branches, so the connection
                                // is released before the string is returned.
                                response.close();

                                return "success";
                            } else {
                                String result = response.message();

                                if(response.body() != null){
                                    response.body().close();
                                }
                                response.close();

                                return result;
                            }
                        }
                    }else {

                        StringBuilder response = new StringBuilder();
                        InputStream is = null;
                        try {

                            is = CommonUtils.sendPostWithFile(url, params, fileName, filePath);

                            if(is != null){

                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                                String line;

                                // Lines are joined without separators, so a body reading "success"
                                // or "filetoolarge" maps straight onto the branches of
                                // onPostExecute.
                                while ((line = reader.readLine()) != null) {

                                    response.append(line);
                                }

                                // The finally block still closes the stream after this return.
                                return response.toString();
                            }

                        } catch (IOException e) {
                            // Connection and read errors are only logged; control falls through to
                            // the final "failed".
                            Log.e("UploadBackup", "" + e.getLocalizedMessage());
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    Log.e("UploadBackup", "" + e.getLocalizedMessage());
                                }
                            }
                        }



                    }
                }
            }
        }

        // Reached for too few arguments, a missing token, a null OkHttp response, a null stream or
        // an IOException.
        return "failed";
    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals("success")) {
            Log.v(TAG, "onPostExecute - activity_backup succeeded " + filePath);

            LogEvent.WorkFlowEvent(GenericDBHelper.createInspectInstance(context, applicationType), String.format("Backup succeeded for %s", applicationType));

            // Only a file whose path contains "smart", in any letter case, is removed after a
            // successful upload; other backups stay on disk.
            if(filePath.toLowerCase().contains("smart")){
                File file = new File(filePath);
                if(file.exists()){
                    file.delete();
                }
            }

        }else if(result.equals("filetoolarge")){
            // The failure is recorded before any UI step, so it is kept for background runs as
            // well.
            BRBackupLog.logBackupFailure(this.context, this.applicationType, this.backupType);
            Log.v(TAG, "onPostExecute - activity_backup failed " + filePath);
            LogEvent.WorkFlowEvent(GenericDBHelper.createInspectInstance(context, applicationType), String.format("Backup failed for %s, too large.", applicationType));

            if(!isBackground){
                // Foreground runs tell the user the date of the last good backup; with no such
                // backup, a short toast names the application type instead.
                BRBackupLog lastSuccessBackup = BRBackupLog.getLastSuccessfulBackup(this.context, this.applicationType);
                if(lastSuccessBackup != null){
                    String message = String.format(context.getString(R.string.uploadbackup_database_too_large), lastSuccessBackup.applicationName, lastSuccessBackup.backupDate);
                    CommonUtils.makeLongToast(context, message);
                } else {
                    CommonUtils.makeShortToast(context, String.format(context.getString(R.string.uploadbackup_backup_failed_too_large), this.applicationType));
                }
            }
        }
        else {
            // Any other result, including "failed" and HTTP reason phrases, sends a foreground
            // user to the login flow; background runs only log.
            if(!isBackground) {
                CommonUtils.login(context, applicationType);
            }
            Log.d("UploadBackupAsyncTask", "Login - failed to upload: " + result);
        }
    }
}
