/*
 * Compares the device clock with a time string downloaded from SSConstants.TIMECHECK_URL and
 * returns TIME_OK, TIME_OFF or "failed" as the background result. The class defines no main-thread
 * handling of that result.
 */
package com.solmevik.scanseries.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.Connectivity;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrentTimeCheckTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "XmlPrivilegeCheckTask";

	public static String TIME_OK = "timeOk";
	public static String TIME_OFF = "timeNotOk";

	protected Context context;

	private String error = "";

	private InputStream serverTimeStream;

	public CurrentTimeCheckTask(Context context) {
		this.context = context;
	}

	public CurrentTimeCheckTask() {
	}

	@SuppressLint("SimpleDateFormat")
	private Date parseDateFromAPIxml(String dateString) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date result = null;
		try {
			result = df.parse(dateString);
		} catch (ParseException e) {
			Log.e(TAG, "" + e.getMessage());
			result = new Date();
		}

		return result;
	}

	@Override
	protected String doInBackground(String... urls) {

		try {
			String url = urls[0];
			String baseurl = SSConstants.TIMECHECK_URL;

			// Without a connection no request is made and "failed" is returned, the same result as
			// any exception.
			if (Connectivity.isConnected(context)) {

				serverTimeStream = CommonUtils.downloadUrl(baseurl);

				String serverTimeString = CommonUtils.convertStreamToString(serverTimeStream);
				// The server text is parsed as yy-MM-dd:HH:mm:ss in GMT, which makes its epoch
				// milliseconds comparable with the device's.
				Date dateFromServer = CommonUtils.parseDateFromString(serverTimeString,
						"yy-MM-dd:HH:mm:ss", "GMT");
				Date dateCurrent = new Date();
				// check that the time is not more than 30 minutes off

				if (Math.abs(dateFromServer.getTime() - dateCurrent.getTime()) > 1800000) {
					// 1800000 ms is 30 minutes in either direction. For example, a 31-minute gap
					// of 1860000 ms gives TIME_OFF, while exactly 1800000 ms still counts as OK.
					return TIME_OFF;
				} else {
					return TIME_OK;
				}
			} else {
				return "failed";
			}

		} catch (Exception e) {
			String msg = "" + e.getMessage();
			Log.e("Error: ", (msg == null) ? "not found" : msg);
			Log.e(TAG, "" + e.getMessage());
			return "failed";
		}

	}
}
