/*
 * Downloads an update file in two requests and hands the saved path to the calling activity for
 * installation. doInBackground first reads the first URL as a plain-text byte count. It then
 * streams the second URL into a file named by the third argument, updating the horizontal progress
 * dialog shown in onPreExecute. Cancelling the dialog sets a flag that the copy loop checks after
 * each chunk, and deletes the file. onPostExecute sends "success" to installation, ignores
 * "canceled", and reports anything else as a failure, to a ScanSeriesAboutActivity or otherwise a
 * ScanSeriesActivity.
 */
package com.solmevik.scanseries.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ScanSeriesAboutActivity;
import com.solmevik.scanseries.ScanSeriesActivity;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FetchUpdateFileAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Written on the UI thread by the cancel listener and read by the background loop; volatile
     * makes the change visible across the two threads.
     */
    private volatile boolean isCancelled = false;

    private String fileName;
    private String filePath;
    private String url;
    private Context context;
    private ProgressDialog pd;
    private int fileSize;

    public FetchUpdateFileAsyncTask(Context _context){
        context = _context;
    }

    /**
     * Decodes the whole stream as UTF-8 in 1024-char chunks and closes it even if reading throws;
     * a null stream gives an empty string instead of an exception.
     */
    public String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is,  StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    @Override
    protected void onPreExecute() {

        pd = new ProgressDialog(context);
        pd.setTitle(context.getResources().getText(R.string.downloading).toString());
        pd.setMessage(context.getResources().getText(R.string.downloading_update_file).toString());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgress(0);
        pd.setMax(100);
        pd.setIndeterminate(false);
        pd.setCancelable(true);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
                // Deletes the file with this name, if it exists, from the folder returned for
                // "Download".
                File updateFile = new File(LocalDatabaseBackup.getExternalBackupFolder(context, "Download"), fileName);
                if (updateFile.exists()){
                    updateFile.delete();
                }
            }
        });
        pd.show();
        fileSize=0;
    }

    @Override
    protected String doInBackground(String... params) {
        String messageString = "failed";

        // Three arguments are needed: the size URL, the file URL and the file name; with fewer,
        // the task returns "failed" without making any request.
        if (params == null || params.length < 3) {
            return messageString;
        }

        String sizeurl = params[0];
        url = params[1];
        fileName = params[2];

        try {
            OutputStream output;
            byte[] data = new byte[1024];

            // Get file size from server
            int totalSize=0;
            InputStream sizeinputStream = CommonUtils.downloadUrl(sizeurl);
            String sizeStr = convertStreamToString(sizeinputStream);
            if (sizeStr != null && sizeStr.trim().length()>0) {
                try {
                    totalSize = Integer.parseInt(sizeStr.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Fetch the update file
            InputStream inputStream = CommonUtils.downloadUrl(url);
            if (inputStream == null){
                return messageString;
            }

            // Save the file to the Download folder
            File apkFile = LocalDatabaseBackup.getExternalFile(context, "Download", fileName);
            // Kept in a field for onPostExecute, which passes it to the install method.
            filePath = apkFile.getAbsolutePath();

            int downloadedSize=0;

            // Errors while writing or closing the file are logged and reported as a failure
            try {
                output = new FileOutputStream(apkFile);
                try {
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        output.write(data, 0, count);
                        downloadedSize += count;

                        if (isCancelled == false) {
                            // Percentage of bytes read so far against the reported size; for
                            // example, 512000 of 1024000 bytes gives round(0.5 * 100) = 50.
                            pd.setProgress(Math.round(((float) downloadedSize / totalSize) * 100));
                        } else {
                            // Returning here still runs both finally blocks, which close the
                            // output file and then the download stream.
                            messageString = "canceled";
                            return messageString;
                        }
                    }
                    output.flush();
                } finally {
                    output.close();
                }
            } catch (Exception ex) {
                // Any failure while writing, including a runtime exception, returns "failed"; the
                // outer finally still closes the input stream.
                ex.printStackTrace();
                return messageString;
            } finally {
                inputStream.close();
            }
            // Reached only after the loop ran to the end of the stream without a cancel and the
            // file was flushed and closed.
            messageString = "success";

        } catch (IOException e) {
            // An IOException from the size request or from closing the input stream leaves the
            // result as "failed".
            e.printStackTrace();
        }
        return messageString;
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismiss the progress dialog
        if (pd != null) {
            pd.dismiss();
        }
        if (result.equals("success")) {
            Log.d("UpdFileAsyncTask", "onPostExecute - update download succeeded " + fileName);
            // Anything that is not a ScanSeriesAboutActivity is cast to ScanSeriesActivity, so the
            // context must be one of the two.
            if (context instanceof ScanSeriesAboutActivity) {
                ((ScanSeriesAboutActivity) context).installUpdateFileFromDownloadDirectory(filePath);
            } else {
                ((ScanSeriesActivity) context).installUpdateFileFromDownloadDirectory(filePath);
            }
        } else if (result.equals("canceled")){
            // Canceled, do not do anything
        } else {
            Log.d("UpdFileAsyncTask", "onPostExecute - failed to download update file " + fileName);
            // Alert User
            if (context instanceof ScanSeriesAboutActivity) {
                ((ScanSeriesAboutActivity) context).updateDownloadFailed();
            } else {
                ((ScanSeriesActivity) context).updateDownloadFailed();
            }
        }
    }
}
