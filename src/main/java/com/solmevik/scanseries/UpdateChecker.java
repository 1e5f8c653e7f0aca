/*
 * Checks the cloud for a newer build of the app and offers to download and install it.
 * getUpdateFileName looks up the user's stored token and, if one exists, starts
 * FetchUpdateListAsyncTask with a formatted list URL. setUpdateFileName takes a file name, parses
 * a version from it and compares that with the installed versionName; if newer, a dialog can start
 * FetchUpdateFileAsyncTask with size and file URLs, otherwise it reports that the latest version
 * is installed. installUpdateFileFromDownloadDirectory hands a downloaded package to the system
 * installer. The download reuses the token set by getUpdateFileName, so that call must come first
 * on the same instance.
 */
package com.solmevik.scanseries;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.solmevik.scanseries.api.FetchUpdateFileAsyncTask;
import com.solmevik.scanseries.api.FetchUpdateListAsyncTask;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.UserToken;
import com.solmevik.scanseries.util.CommonUtils;

public class UpdateChecker {

    private Context context;
    private String userid;
    /**
     * Assigned only by getUpdateFileName, and read by the download button in setUpdateFileName.
     */
    private UserToken userToken;

    private static final String TAG = "UpdateChecker";


    public UpdateChecker(Context context, String userid) {
        this.context = context;
        this.userid = userid;

    }

    // extracts the version digits from the update file name
    private String getUpdateVersion(String fileName) {
        // Names shorter than 11 characters give 0.0.0. Otherwise the characters at index 8 and 9
        // become major and minor, and the text from index 10 up to the first dot is the patch. A
        // name whose characters from index 8 read 123.apk gives 1.2.3.
        if (fileName.isEmpty() || fileName.length() < 11)
            return "0.0.0";
        return fileName.substring(8, 9) + "." + fileName.substring(9, 10) + "." + fileName.substring(10, fileName.indexOf("."));
    }

    public static String getVersion(Context context) {
        try {
            // Returns the installed versionName, or an empty string if the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UpdateChecker", "" + e.getMessage());
            return "";
        }
    }

    private boolean isNewer(String currentVersion, String updateVersion) {
        Log.d("ScanSeriesAboutActivity", String.format("comparing %s to %s", currentVersion, updateVersion));
        // Each version is split into major up to the first dot, one minor character after it, and
        // a patch taken from two characters past that dot to the end, skipping the minor digit and
        // the second dot; 1.2.3 gives 1, 2 and 3.
        String currentMajor = currentVersion.substring(0, currentVersion.indexOf("."));
        String currentMinor = currentVersion.substring(currentVersion.indexOf(".") + 1 , currentVersion.indexOf(".") + 2);
        String currentPatch = currentVersion.substring(currentVersion.indexOf(".") + 3);

        String updateMajor = updateVersion.substring(0, updateVersion.indexOf("."));
        String updateMinor = updateVersion.substring(updateVersion.indexOf(".") + 1 , updateVersion.indexOf(".") + 2);
        String updatePatch = updateVersion.substring(updateVersion.indexOf(".") + 3);

        // Compares major, then minor, then patch, and returns true only when the update is
        // strictly greater at the first level that differs; equal versions give false. Current
        // 1.2.3 against update 1.3.0 returns true at the minor step.
        if ((Integer.parseInt(updateMajor) > Integer.parseInt(currentMajor))) return true;
        if (Integer.parseInt(updateMajor) == Integer.parseInt(currentMajor)) {
            if ((Integer.parseInt(updateMinor) > Integer.parseInt(currentMinor))) return true;
            if (Integer.parseInt(updateMinor) == Integer.parseInt(currentMinor)) {
                if ((Integer.parseInt(updatePatch) > Integer.parseInt(currentPatch))) return true;
            }
        }
        return false;
    }

    public boolean checkForUpdate() {
            return true;
    }

    public void getUpdateFileName(boolean showMessage) {

        // Reads the stored token. Without one, the list request is skipped, and when showMessage
        // is set the login flow is started with updatechecker as its argument.
        userToken = CommonDBUtils.getTokenfromDB(context, userid);
        if (userToken != null) {
            String URLstring = SSConstants.CLOUD_BASE_URL + SSConstants.GET_UPDATE_LIST;
            // Fills the URL template with the cloud token, the user id and the fixed string
            // FireScan, in that order.
            String getupdatelist = String.format(URLstring, userToken.cloudtoken, userToken.userid, "FireScan");
            Log.v(TAG,getupdatelist);
            new FetchUpdateListAsyncTask(context).execute(getupdatelist);
        }
        else if (showMessage) {
            CommonUtils.login(context, "updatechecker");
        }
    }

    public void installUpdateFileFromDownloadDirectory(String filename) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The downloaded file is exposed through FileProvider under the authority built from the
        // package name plus .provider, which must match a provider declared for this app or
        // getUriForFile throws.
        Uri fileuri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", LocalDatabaseBackup.getExternalFile(context, Environment.DIRECTORY_DOWNLOADS, filename));
        install.setDataAndType(fileuri,"application/vnd.android.package-archive");
        // Read permission lets the installer open the content URI; NEW_TASK is needed because
        // context may not be an Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
    }


    public void setUpdateFileName(final String filename) {

    String versionname = getVersion(context); // get version
    // An empty name or the nofilefound marker ends the method here, with no dialog shown.
    if(filename.isEmpty() || filename.equals("nofilefound")) return;
    String versiontodownload = getUpdateVersion(filename); //getversionnumber

        // The installed version is the current side of the comparison, so only a strictly newer
        // file offers the download.
        if ((isNewer(versionname, versiontodownload))) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override

                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:
                            FetchUpdateFileAsyncTask task = new FetchUpdateFileAsyncTask(context);

                            // The file request carries the token, user id, file name, the fixed
                            // string FireScan, and Android followed by the about screen's version
                            // string.
                            String getupdatefile = String.format(SSConstants.CLOUD_BASE_URL + SSConstants.GET_UPDATE_FILE, userToken.cloudtoken, userToken.userid, filename, "FireScan", String.format("Android%s", ScanSeriesAboutActivity.Companion.getVersion(context, false)));
                            String getupdatefilesize =  SSConstants.CLOUD_BASE_URL + String.format("/brcbackup/aupd.php?a=getUpdateSize&usertoken=%s&userID=%s&filename=%s", userToken.cloudtoken, userToken.userid, filename);

                            // Arguments reach the task in this order: size URL, file URL, then
                            // file name.
                            task.execute(getupdatefilesize, getupdatefile, filename);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked

                            break;

                    }

                }

            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String yes = context.getResources().getText(R.string.yes).toString();
            String no = context.getResources().getText(R.string.no).toString();

                builder.setMessage("Update from " + getVersion(context) + " to " + versiontodownload +"?")

                        .setPositiveButton(yes, dialogClickListener)

                        .setNegativeButton(no, dialogClickListener).show();


        }
            else {

                // This branch offers only an OK button whose listener does nothing, so pressing it
                // just closes the dialog.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:

                                break;

                        }

                    }

                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String yes = context.getResources().getText(android.R.string.ok).toString();


                builder.setMessage(context.getString(R.string.latest_version_already_installed))

                        .setPositiveButton(yes, dialogClickListener).show();
            }

    }
}
