/*
 * Downloads a model database as XML and rebuilds the local model table from it, while a progress
 * dialog with a Cancel button is shown. onPreExecute shows the dialog. doInBackground drops and
 * recreates the table, then streams the download through ModelXmlHandler. onPostExecute records
 * the new model DB version and opens the building list, but only on success. The Cancel button and
 * onPostExecute share the isCanceled flag.
 */
package com.solmevik.scanseries.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ScanSeriesActivity;
import com.solmevik.scanseries.SchemaManager;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.model;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlGetModelDBTask extends AsyncTask<String, Void, String> {

	private String TAG = "ModelDBGet";

	protected Context context;
	protected String userID;

	protected String applicationType;
	
	protected ScanDBHelper dbHelper;
	protected String language;

	protected ProgressDialog progressDialog;

	/**
	 * Set only by the dialog's Cancel button; onPostExecute returns right after dismissing the
	 * dialog when it is true.
	 */
	protected boolean isCanceled = false;
	/**
	 * Taken from args[0] in doInBackground; an empty value makes onPostExecute skip the version
	 * update but still open the building list.
	 */
	protected String newModelDBVersion = "";

	public XmlGetModelDBTask(Context context, ScanDBHelper dbHelper, String userID, String applicationType, String language) {
		this.context = context;
		this.userID = userID;
		this.dbHelper = dbHelper;
		this.applicationType = applicationType;
		this.language = language;
	}

	@Override
	protected void onPreExecute() {

		progressDialog = new ProgressDialog(context);
		progressDialog
				.setMessage(context.getResources().getText(R.string.updating_modeldb).toString());
		progressDialog.setCancelable(true);
		// Besides closing the dialog, this requests interruption of the background work and marks
		// the task so no follow-up runs.
		progressDialog.setButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isCanceled=true;					
						cancel(true);
						CommonUtils.makeShortToast(context, context.getResources().getText(R.string.download_cancelled).toString());
						dialog.cancel();
					}
				});
		
		progressDialog.show();

	}

	@Override
	protected String doInBackground(String... args) {
		// Stays "failed" unless every step succeeds; on an exception it becomes the exception
		// message, which may be null.
		String result = "failed";
		SQLiteDatabase db = null;
		try {
			// Callers pass the version first and the download URL second; fewer than two args
			// throws, is caught below and ends the task without changes.
			newModelDBVersion = args[0];
			String downloadURL = args[1];

			// The stored session is sent as a JSESSIONID cookie so the server treats the download
			// as part of the logged-in session.
			String session = CommonDBUtils.getSessionfromDB(context, userID);
            
			// The table is dropped and recreated in a transaction that is committed only once the
			// download and parse succeed, so a failed one leaves the old models in place.
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			if (dbHelper.tableExists(model.class)){
				dbHelper.dropTable(model.class);
			}
			dbHelper.createTable(model.class);
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();

			Log.v("ModelXmlHandler url:", downloadURL);		
			ModelXmlHandler xmlHandler = new ModelXmlHandler(context, dbHelper);
			xmlReader.setContentHandler(xmlHandler);
			InputStream xmlInputStream = CommonUtils.downloadUrl(downloadURL, "Cookie", "JSESSIONID=" + session);
			try {
				InputSource inputSource = new InputSource(xmlInputStream);
				xmlReader.parse(inputSource);
			} finally {
				// A parse that stops inside the models tag leaves the handler's transaction open.
				if (xmlHandler.databaseInTransaction)
					xmlHandler.mDb.endTransaction();
				if (xmlInputStream != null)
					xmlInputStream.close();
			}

			// Reached only when the download and the parse completed without throwing, so only
			// then does the outer endTransaction commit the drop and recreate.
			db.setTransactionSuccessful();
			result="success";

		} catch (Exception ex) {
            Log.e(TAG,""+ex.getMessage());
			result=ex.getMessage();
		} finally {
			// Runs on success and failure alike; without setTransactionSuccessful it rolls the
			// table changes back.
			if (db != null)
				db.endTransaction();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog!=null)
			progressDialog.dismiss();

		if (isCanceled)
			return;

		// The null check matters because a failed run can return a null exception message.
		if (result != null && result.equals("success")) {			
			String manifestVersion = "";
			if (!newModelDBVersion.isEmpty()) {
				// The recorded version pairs the highest manifest version for the current language
				// with the downloaded model DB version for this application type.
				manifestVersion = SchemaManager.Companion.getInstance(context).getMaxManifestVersion(context, language);				
				SchemaManager.Companion.getInstance(context).updateAppModelDBVersion(context,applicationType, manifestVersion, newModelDBVersion);				          		
			}
			// Only an activity host can open the building list; other contexts just get the
			// database update.
			if (context instanceof ScanSeriesActivity)
				((ScanSeriesActivity)context).startBuildingListActivity(applicationType);
		}
	}

}
