/*
 * Loads application configuration XML, either from a cached file or by download, and parses it
 * with UltraScanXMLHandler. Each parsed configuration is saved and checked with verify. If the
 * check fails, the saved updates are removed and "failed" is returned. doInBackground returns
 * "success", "invalid session", "no valid xml file" or "failed". onPostExecute matches on these
 * strings to refresh the app list, log in again, report a missing file or show an error toast. The
 * parsed list and newApplicationId are shared between the two steps.
 */
package com.solmevik.scanseries.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ScanSeriesActivity;
import com.solmevik.scanseries.SchemaManager;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.UltraScanXMLHandler;
import com.solmevik.scanseries.db.UltraScanXml;
import com.solmevik.scanseries.scan.Scanner;
import com.solmevik.scanseries.util.BRTimer;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.webconnector.Connector;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlParseApplicationConfigTask  extends AsyncTask<String, Void, String> {
	private static final String TAG = "XmlParseAppCfgTask";
    protected Context context;
	/**
	 * Defaults to "1" and is refreshed from the host's preference_scanseriesversion setting in
	 * doInBackground.
	 */
	private String manifestVersion ="1";
	/**
	 * Stays 0 unless a verified configuration for the task's applicationType yields a positive id;
	 * onPostExecute passes it to a Connector host only when above 0.
	 */
	private int newApplicationId =0;
	private List<UltraScanXml> listApps;
	/**
	 * Size threshold in bytes; a cached file of 1000 bytes or less is not parsed.
	 */
	private int MINIMUM_XML_FILE_LENGTH =1000;
	protected String userID;
	private ProgressDialog pd;
    protected String applicationType;

	public XmlParseApplicationConfigTask() {
		// default constructor
	}

	@Override
	protected void onPreExecute() {
		 // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
		 pd = ProgressDialog.show(context, context.getResources().getText(R.string.processing), context.getResources().getText(R.string.downloading_data_updates),true, false);
    }


	public XmlParseApplicationConfigTask(Context context, String userID, String applicationType) {
		this.context = context;
        this.userID = userID;
        this.applicationType = applicationType;
    }

	@Override
	protected String doInBackground(String... args) {

        GenericDBHelper.createInstance(context, "ScanSeries");
		
		try {

			String appName="";
			String downloadURL = "";
			String fileName="";

			// Arguments are appName, then an optional cache file name; when a file name is given
			// it takes precedence and appName is not used for a download.
			if (args != null) {
				if (args.length > 1) {
					appName = args[0];
					fileName = args[1];
				} else if (args.length > 0) {
					appName = args[0];
				}
			}
			
			// A host that is not a Connector is cast to ScanSeriesActivity; any other context
			// throws, which the catch turns into "failed".
			if(context instanceof Connector){
				manifestVersion = ((Connector)context).getBRSharedPreference("preference_scanseriesversion", "1");
			}
			else{
			     manifestVersion = ((ScanSeriesActivity)this.context).getBRSharedPreference("preference_scanseriesversion", "1");
			}

			final SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parserOnline;
			parserOnline = factory.newSAXParser();
			XMLReader xmlReader = parserOnline.getXMLReader();

			if (listApps == null)
				listApps = new ArrayList<UltraScanXml>();


			if (fileName.length()>0)
			{
				UltraScanXMLHandler xmlHandler = new UltraScanXMLHandler();
				xmlReader.setContentHandler(xmlHandler);

				File xmlApplicationConfigFile = new File(context.getCacheDir()+ "/", fileName);

				// Example: a 1500-byte cached file is parsed, while an 800-byte one is deleted and
				// reported as an invalid session.
				if (xmlApplicationConfigFile.exists()&& xmlApplicationConfigFile.length()>MINIMUM_XML_FILE_LENGTH) {
					FileInputStream fIn = new FileInputStream(xmlApplicationConfigFile);
					try {
						InputSource inputSource = new InputSource(fIn);
						xmlReader.parse(inputSource);
					} finally {
						fIn.close();
					}
					listApps.add(xmlHandler.getUltraScanXMLData());
				}
				else {
					// a too short cached file is taken as an expired session
					if (xmlApplicationConfigFile.exists()){
						xmlApplicationConfigFile.delete();
						return "invalid session";
					}else{
						return "no valid xml file";
					}
				}
			}
			else if (!appName.isEmpty()) {
				downloadURL = SchemaManager.Companion.getInstance(context).getAppManifestUrl(context, appName);
                Log.v("parsingAppConfig:", String.format("Parsing %s from %s", appName, downloadURL));
				UltraScanXMLHandler xmlHandler = new UltraScanXMLHandler();
				xmlReader.setContentHandler(xmlHandler);

                String sessionId = CommonDBUtils.getSessionfromDB(context, userID);
				if(!Scanner.isXM5() && !Scanner.isTC55() && downloadURL.contains("http://www.")){
					downloadURL = downloadURL.replace("http://www.", "http://m.");
				}
				// The session cookie authenticates the manifest download; the stream is closed
				// whether or not parsing succeeds.
				InputStream xmlInputStream = CommonUtils.downloadUrl(downloadURL, "Cookie", "JSESSIONID=" + sessionId);
				try {
					InputSource inputSource = new InputSource(xmlInputStream);
					xmlReader.parse(inputSource);
				} finally {
					if (xmlInputStream != null)
						xmlInputStream.close();
				}

				listApps.add(xmlHandler.getUltraScanXMLData());
			}

			// Each configuration is saved before it is verified, so a failed check must undo the
			// saved updates; the first failure returns at once and skips any remaining entries.
			for (UltraScanXml xmlapp : listApps) {
				Log.v(TAG, xmlapp.getAppName());
				xmlapp.save(context);
				int applicationId = xmlapp.getMaxApplicationIdFromDB(context, xmlapp.getAppName());		
				if (!xmlapp.verify(context, applicationId, xmlapp.getAppName())){					
					xmlapp.removeXmlUpdates(context, applicationId, xmlapp.getAppName(), xmlapp.getAppVersion());				
					return "failed";
				}								
				else{
					// Only the configuration whose name equals the task's application type
					// supplies the id handed to a Connector host.
					if (applicationId>0 && xmlapp.getAppName().equals(applicationType)) {
						newApplicationId = applicationId;
					}
				}
			}

			// Emptied so a later run of this instance starts with no leftover configurations.
			listApps.clear();
			return "success";

		} catch (Exception exception) { 
			String errorInfo = "" + exception.getMessage();
			if (errorInfo == null)
				errorInfo = "not found";
			Log.e("Error: ", errorInfo);
			Log.e(TAG, ""+ errorInfo);
			return "failed";
		}

	}

	@Override
	protected void onPostExecute(String result) {
		// Measures how long the result handling takes; the elapsed time is read at the end.
		BRTimer timerapp = new BRTimer("saveConfig:");

		
		if(pd!=null)
			pd.dismiss();
		
		if (result.equals("success")) {
			if(context instanceof ScanSeriesActivity){
				((ScanSeriesActivity) context).refreshAppList();
			}else if (context instanceof Connector){

				if(newApplicationId>0){
					((com.solmevik.scanseries.webconnector.Connector)context).applicationId = newApplicationId;
				} else {
					Log.d("XmlParse", "Failed to update applicationId!");
				}
				((Connector)context).onQueryTextSubmit(Connector.searchText);
			}
		}else if(result.contains("invalid session")){
			CommonUtils.login(context,applicationType);
		}
		else if(result.equals("no valid xml file")){
			if(context instanceof ScanSeriesActivity)
				((ScanSeriesActivity) context).noValidXMLFileFound();
		} else {
			// Any other result, including "failed", ends with a long toast saying the download
			// failed.
			CommonUtils.makeLongToast(context, context.getString(R.string.xmlparse_download_failed));
		}

		timerapp.getElapsedSeconds();
	}

}
