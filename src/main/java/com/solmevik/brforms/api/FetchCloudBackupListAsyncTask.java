/*
 * Fetches the list of cloud backups for a BackupActivity and turns each listed file name into a
 * RestoreFile dated from that name. doInBackground reads the whole response, expects a "filelist:"
 * reply of comma-separated names, and fills restoreFiles. onPostExecute hands that list to the
 * activity, or starts a login when the server reports an invalid token. The status string returned
 * by the background step decides which branch runs.
 */
package com.solmevik.brforms.api;

import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.brforms.BackupActivity;
import com.solmevik.brforms.util.RestoreFile;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FetchCloudBackupListAsyncTask extends AsyncTask<String, Void, String>{

    /**
     * Filled only on the background thread and read in onPostExecute after doInBackground has
     * finished.
     */
    public List<RestoreFile> restoreFiles = new ArrayList<>();
    private BackupActivity backupActivity;
    private String backupType;

    public FetchCloudBackupListAsyncTask(BackupActivity backupActivity, String backupType)
    {
        this.backupActivity = backupActivity;
        this.backupType = backupType;
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * Takes the text between the first underscore and ".gz", or ".sqlite" when the name has no
     * "gz", and parses it as 14 digits: month, day, year, hour, minute and second. A name such as
     * "x_ab.gz" fails to parse. A name with neither extension makes indexOf return -1. Both cases
     * return null, and the caller skips that file.
     */
    private RestoreFile createCloudRestoreFile(String file)
    {

        RestoreFile restoreFile = null;
        DateFormat inputFormat = new SimpleDateFormat("MMddyyyyHHmmss");
        try {
            String asOfDate = file.contains("gz") ? file.substring(file.indexOf("_") + 1, file.indexOf(".gz"))
                    :  file.substring(file.indexOf("_") + 1, file.indexOf(".sqlite"));
            Date date = inputFormat.parse(asOfDate); // String input
            restoreFile = new RestoreFile(backupType, date, file);
        } catch (ParseException | IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return restoreFile;

    }

    @Override
    protected String doInBackground(String... params) {

        // Only the first parameter is used.
        String backupListUrl = params[0];        // get_cloud_backup_url

        String result = "";

        try (InputStream stream = CommonUtils.downloadUrl(backupListUrl)) {
            Log.d("FetchCloudBackupList", String.format("onPostExecute - %s", backupListUrl));
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder total = new StringBuilder();
            String line;
            // Lines are joined without separators, so the markers below are matched against one
            // continuous string.
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            result = total.toString();

            if (result.contains("filelist:"))
            {
                // Keeps everything after the first colon in the reply, which is the colon in
                // "filelist:" when nothing earlier contains one. Each comma-separated piece is
                // then parsed on its own.
                String files = result.substring(result.indexOf(":") + 1);
                String[] filesarray = files.split(",");
                for (String file : filesarray)
                {
                    RestoreFile restoreFile = createCloudRestoreFile(file);

                    if (restoreFile != null) {
                        restoreFiles.add(restoreFile);
                    }
                }
                return "success";
            }
            else if (result.contains("invalid token"))
            {
               // Returns the whole reply so that onPostExecute can match "invalid token" again.
               return result;
            }
            else
                return "no backups found";

        } catch (IOException e) {

            e.printStackTrace();
            return "failed";
        }
    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals("success"))
        {
            if (backupActivity != null) {
                try {
                    backupActivity.refreshBackupListWithCloudBackups(restoreFiles);

                } catch (Exception ex) {
                    Log.e("FetchCloudBackupList", "Failed to refresh", ex);
                }
            }
        }
        else if (result.contains("invalid token"))
        {
            // Starts the login flow through the activity's launcher so the user can obtain a new
            // token.
            CommonUtils.login(backupActivity.loginLaunchForResult, backupActivity, backupActivity.applicationType);
        }
        else {
            // Covers both "no backups found" and "failed"; the user is shown nothing.
            Log.d("FetchCloudBackupList", "onPostExecute - failed to get cloud list");
        }


    }
}
