/*
 * Downloads a backup file by POST into the app cache directory, unpacks it when the name contains
 * "gz", and gives the resulting path to BackupRestoreActivity. doInBackground takes the URL and
 * the file name, refuses names containing "txt" and names that resolve outside the cache folder,
 * copies the stream to disk, then unzips if needed. onPostExecute reads the file field set during
 * the background step, so it relies on AsyncTask running the two steps in that order. Every
 * failure is only logged and returns "failed".
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.BackupRestoreActivity;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.FlutterArchivePlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FetchCloudBackupFileAsyncTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "FtchCldBckpFileAsyncTsk";
    private String fileName;
    private Context context;
    private File file;
    private String url;

    public FetchCloudBackupFileAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute(){

    }

    @Override
    protected String doInBackground(String... args) {
        // Both a URL and a file name are needed; with fewer arguments the task fails before any
        // network call.
        if (args == null || args.length <= 1)
            return "failed";

        url = args[0];
        Log.v(TAG, url);

        OutputStream out = null;
        InputStream is = null;

        fileName = args[1];

        try {
            // A name containing "txt" anywhere, not only as an extension, is rejected before
            // downloading.
            if (fileName.contains("txt")) {
                return "failed";
            }

            is = CommonUtils.downloadUrlPOST(url);

            if (is == null) {
                return "failed";
            }

            file = new File(context.getCacheDir(), fileName);
            // Canonical paths resolve ".." and links, so a name such as "../x.gz" resolves outside
            // the cache folder and is refused. The open stream is closed first because this branch
            // returns early.
            if (!isInsideFolder(context.getCacheDir(), file)) {
                closeQuietly(is);
                return "failed";
            }
            // An exception before this point has already closed the input and left no output file
            // open.
            out = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(is);
            return "failed";
        }

        // a failed copy or close is reported and the task fails
        try {
            try {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, and only the bytesRead actually filled are
                // written, so the last partial buffer is not padded.
                while ((bytesRead = is.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();
            } finally {
                // Both streams are closed whether the copy finished or threw. An exception from
                // out.close reaches the outer catch and fails the task.
                closeQuietly(is);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "failed";
        }

        try {
            // A file without "gz" in its name is kept as downloaded and still reports success.
            if (fileName.contains("gz")) {
                FlutterArchivePlugin backup = new FlutterArchivePlugin();
                try {
                    // Every "gz" substring is replaced, so "b.gz" becomes "b.sqlite". An unzip
                    // IOException is logged and the task fails.
                    backup.unzip(file.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), file.getName().replace("gz", "sqlite"));
                } catch (IOException e) {
                    Log.d("FetchCloudBackup", "" + e.getMessage());
                    return "failed";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "failed";
        }
        return "success";
    }

    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a sibling folder from matching. For example, /a/cache/b
        // passes against base /a/cache, but /a/cache2/b does not.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("success")) {
            Log.d("FetchCloudBackup", "onPostExecute - download succeeded " + fileName);

            // The path is delivered only when the restore screen's active flag is set and the
            // context is not null.
            if (BackupRestoreActivity.active && context != null) {
                ((BackupRestoreActivity)context).setCloudFilePath(file.getAbsolutePath().replace("gz", "sqlite"));
            }
        } else {
            Log.d("FetchCloudBackup", "onPostExecute - failed to download activity_backup " + fileName);
        }
    }
}
