/*
 * Downloads an update file into the Download folder of external storage while showing a
 * determinate, cancellable progress dialog. doInBackground takes three strings in order: a URL
 * whose response is the file size, the file URL, and the file name. The size text turns the
 * running byte count into a percentage. Cancelling the dialog sets a flag the copy loop checks
 * after each chunk and deletes the partial file. onPostExecute dismisses the dialog and passes the
 * saved path to the calling activity for installation, or reports a failure unless the download
 * was cancelled.
 */
package com.solmevik.brforms.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRConnectActivity;
import android.os.Environment;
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
    private Context context;
    /**
     * Written by the dialog's cancel listener on the UI thread and read by the copy loop on the
     * background thread, hence volatile.
     */
    private volatile boolean isCancelled = false;
    private ProgressDialog pd;
    private String url;
    private String filePath;
    private String fileName;
    /**
     * Stays 0 when the size response is empty or not a number; reset in onPreExecute for each run.
     */
    private int fileSize;

    public FetchUpdateFileAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks and always closes the stream; a null
     * stream yields an empty string.
     */
    public String convertStreamToString(InputStream stream) throws IOException {
        String ret = "";
        if (stream != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                stream.close();
            }
            ret = writer.toString();
        }
        return ret;
    }

    @Override
    protected void onPreExecute() {

        pd = new ProgressDialog(context);

        pd.setTitle(context.getResources().getText(R.string.downloading).toString());

        String msg = context.getResources().getText(R.string.downloading_update_file).toString();
        pd.setMessage(msg);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgress(0);
        // The bar runs 0 to 100 and is fed a whole-number percentage by the copy loop.
        pd.setMax(100);
        pd.setIndeterminate(false);
        pd.setCancelable(true);

        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                   @Override
                                   public void onCancel(DialogInterface dialog) {
                                       isCancelled = true;

                                       // Builds the same Download path doInBackground writes to,
                                       // so the partially written file is removed on cancel.
                                       File root = Environment.getExternalStorageDirectory();
                                       File file = new File(root.getPath() + "/Download/", fileName);
                                       if (file.exists()) {
                                           file.delete();
                                       }
                                   }
                               }
        );

        pd.show();
        fileSize = 0;
    }

    @Override
    protected String doInBackground(String... aUrl) {

        // Arguments are the size URL, the file URL and the file name, in that order.
        if (aUrl != null && aUrl.length > 1) {
            String filesize_url = aUrl[0];
            url = aUrl[1];
            fileName = aUrl[2];
            try {

                long total = 0;
                // The size response is expected to be a plain number of bytes; surrounding
                // whitespace is trimmed before parsing.
                String filesize = convertStreamToString(CommonUtils.downloadUrl(filesize_url));
                if (filesize != null && filesize.trim().length() > 0) {
                    try {
                        fileSize = Integer.parseInt(filesize.trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                InputStream is = CommonUtils.downloadUrl(url);
                if (is != null) {
                    File root = Environment.getExternalStorageDirectory();
                    // Kept in a field so onPostExecute can hand the full path to the installer.
                    filePath = root.getPath() + "/Download/" + fileName;
                    File file = new File(root.getPath() + "/Download/", fileName);
                    OutputStream output = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];
                        int bytesRead = 0;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            output.write(buffer, 0, bytesRead);
                            total += bytesRead;

                            // Checked after each chunk is written; returning here still runs the
                            // finally block, which closes both streams.
                            if (isCancelled) {
                                return "canceled";
                            }

                            // Example: after 512000 of 1024000 bytes, 512000/1024000 is 0.5, times
                            // 100 gives 50.
                            int progress= Math.round(((float) total / fileSize) * 100);
                            pd.setProgress(Math.round(progress));
                        }
                        output.flush();
                    } finally {
                        try {
                            output.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            is.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Returned only after the loop reached end of stream and the output was
                    // flushed and closed.
                    return "success";
                } else {
                    return "failed";
                }

            } catch (IOException e) {
                // An IOException from either download or the file write ends at the final "failed"
                // return.
                e.printStackTrace();
            }
        } else {
            return "failed";
        }
        return "failed";
    }

    @Override
    protected void onPostExecute(String result) {
        if (pd != null) {
            pd.dismiss();
        }
        // Each return in doInBackground is "success", "canceled" or "failed".
        if (result.equals("success")) {
            Log.d("UpdFileAsyncTask", "onPostExecute - update download succeeded " + fileName);

            // Only the two activity types receive the path; any other context gets no follow-up.
            if (context instanceof BRConnectActivity) {
                ((BRConnectActivity)context).installUpdateFileFromDownloadDirectory(filePath);
            } else if (context instanceof com.solmevik.brforms.BRFormListActivity) {
                ((com.solmevik.brforms.BRFormListActivity)context).installUpdateFileFromDownloadDirectory(filePath);
            }
        } else if (!result.equals("canceled")) {
            // A "canceled" result skips this branch, so a user cancel gets no failure callback.
            Log.d("UpdFileAsyncTask", "onPostExecute - failed to download update file " + fileName);

            if (context instanceof BRConnectActivity) {
                ((BRConnectActivity) context).updateDownloadFailed();
            } else if (context instanceof com.solmevik.brforms.BRFormListActivity) {
                ((com.solmevik.brforms.BRFormListActivity) context).updateDownloadFailed();
            }
        }
    }
}
