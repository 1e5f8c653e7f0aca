/*
 * Downloads one backup file into the app cache in the background and reports the outcome to the
 * owning BackupRestoreActivity. doInBackground checks the file name and streams the POST response
 * into the cache. It then unpacks names containing "gz" under a name with "gz" replaced by
 * "sqlite". onPostExecute passes that derived path to the activity or signals failure, and the
 * fileName field carries the name from the background step to the callback.
 */
package com.solmevik.brforms.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.brforms.BackupRestoreActivity;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.FlutterArchivePlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FetchCloudBackupFileAsyncTask extends AsyncTask<String, Void, String> {


    /**
     * Must be a BackupRestoreActivity, because onPostExecute casts it to call back.
     */
    private Context context;
    private static final String TAG = "FetchCloudBackupFile";
    private File file;
    private String fileName;
    private String url;

    public FetchCloudBackupFileAsyncTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        // Expects the URL at index 0 and the file name at index 1; fewer than two parameters fall
        // through to "failed".
        if (params != null && params.length > 1) {
            url = params[0];

            Log.v(TAG, url);
            fileName = params[1];

            try {

                // Any name that contains "txt" anywhere is refused outright.
                if (fileName.contains("txt"))
                {
                    return "failed";
                }

                File cacheDir = context.getCacheDir();
                File target = new File(cacheDir, fileName);
                // Resolves the target against the cache directory and refuses names whose
                // canonical path leaves it, such as one starting with "../". The appended
                // separator also rejects a sibling folder whose path merely begins with the cache
                // path.
                if (!target.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator))
                {
                    return "failed";
                }

                InputStream is = CommonUtils.downloadUrlPOST(url);

                if (is == null) return "failed";

                // Copies the response in 1 KB chunks; read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int bytesRead;

                file = target;

                try {
                    OutputStream outputStream = new FileOutputStream(file);
                    try {

                        while ((bytesRead = is.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }

                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "failed";
                } finally {
                    // Closes the download stream whether the copy succeeded or failed.
                    is.close();
                }

                // For example, "site.gz" is unpacked into the cache with the output name
                // "site.sqlite". String.replace swaps every "gz" in the name, not only the
                // extension.
                if (fileName.contains("gz")) {
                    FlutterArchivePlugin gunzipClass = new FlutterArchivePlugin();
                    try {
                        gunzipClass.unzip(file.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), file.getName().replace("gz", "sqlite"));
                    } catch (IOException ex) {

                        Log.d("FetchCloudBackup",  ""+ ex.getMessage());
                        return "failed";
                    }
                }

                return "success";


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Reached when the parameters are missing or an exception escaped the outer try block.
        return "failed";
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("success")) {
            Log.d("FetchCloudFile",  "onPostExecute - download succeeded " +  fileName);
            // Builds the same sqlite-named path that the unpack step produced; a name without "gz"
            // is passed on unchanged.
            try
            {
                ((BackupRestoreActivity) context).setCloudFilePath(context.getCacheDir() + "/" + fileName.replace("gz", "sqlite"));
            } catch (IllegalStateException e) {e.printStackTrace();}


        }
        else {

            Log.d("FetchCloudFile",  "onPostExecute - failed to download activity_backup " + fileName);

            try {
                ((BackupRestoreActivity) context).cloudFetchFailed();
            } catch (IllegalStateException e) {e.printStackTrace();}
        }

    }
}
