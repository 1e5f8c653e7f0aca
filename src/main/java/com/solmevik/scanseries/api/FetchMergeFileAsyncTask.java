/*
 * Streams a URL's body into a file, named by the caller, under the external SolmeVik/merge folder,
 * and refuses names that resolve outside that folder. doInBackground sets mergeFilePath and
 * fileName, and onPostExecute reads them to build the path it gives the activity. The context must
 * be a MergeInspectionActivity, because the success branch casts it.
 */
package com.solmevik.scanseries.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.merge.MergeInspectionActivity;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a merge file into the external SolmeVik/merge folder. On success it hands the
 * path to MergeInspectionActivity; on failure it shows a toast.
 */
public class FetchMergeFileAsyncTask extends AsyncTask<String, Void, String> {

    private Context context;
    private String url;
    private String fileName;
    private File mergeFilePath;

    public FetchMergeFileAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute(){

    }

    @Override
    protected String doInBackground(String... args) {
        // A URL and a file name are both required; fewer arguments give "failed", which leads to
        // the toast.
        if (args == null || args.length <= 1)
            return "failed";

        url = args[0];
        fileName = args[1];

        OutputStream out = null;
        InputStream is = null;

        try {
            is = CommonUtils.downloadUrl(url);
            if (is == null) {
                return "failed";
            }

            // The returned folder serves both as the target parent and as the containment base for
            // the check below.
            mergeFilePath = LocalDatabaseBackup.getExternalBackupFolder(context, "SolmeVik/merge");

            File file = new File(mergeFilePath, fileName);
            // The canonical comparison rejects names such as "../x" that escape the merge folder.
            // The stream is closed because this branch returns before the copy.
            if (!isInsideFolder(mergeFilePath, file)) {
                closeQuietly(is);
                return "failed";
            }
            out = new FileOutputStream(file);
        } catch(IOException e) {
            e.printStackTrace();
            closeQuietly(is);
            return "failed";
        }

        // a failed copy or close is reported and the download counts as failed
        try {
            try {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // Copies in 1024-byte chunks and writes only the count actually read each time.
                while ((bytesRead = is.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();
            } finally {
                closeQuietly(is);
                // out.close can throw. That exception reaches the outer catch and turns the result
                // into "failed", even after a full copy.
                out.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
            return "failed";
        }

        return "success";
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Adding a separator to the base stops a sibling such as "merge2" from passing as inside
        // "merge".
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("success")) {
            Log.d("FetchMergeFile", "onPostExecute - download succeeded "+fileName);

            ((MergeInspectionActivity)context).setMergeFilePath(mergeFilePath.getAbsolutePath() + "/" + fileName);
        } else {
            Log.d("FetchMergeFile", "onPostExecute - failed to download activity_backup "+fileName);

            // Every non-success result shows this same toast, including early failures from
            // missing arguments or a rejected path.
            CommonUtils.makeShortToast(context, context.getString(R.string.unable_to_retrieve_merge_file));
        }
    }
}
