package com.solmevik.scanseries.webconnector;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.SearchView;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.SchemaManager;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.api.InspectionXmlHandler;
import com.solmevik.scanseries.api.XmlBuildingHandler;
import com.solmevik.scanseries.api.XmlBuildingInfoParseTask;
import com.solmevik.scanseries.api.XmlDownloadManifestTask;
import com.solmevik.scanseries.api.XmlParseApplicationConfigTask;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.ScanSeriesConfig;
import com.solmevik.scanseries.util.BRTimer;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.DoubleProgressDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Connector extends BRActivity implements ActionBar.TabListener,
		SearchView.OnQueryTextListener {

	private boolean isUpdatingXml = false;
	private boolean modelDBUpdateAvailable = false;
	public static String searchText;
	public static List<Building> buildings = new ArrayList<Building>();
	/**
	 * Shared across threads. Code that clears it together with checkCount does so while holding
	 * the list's own lock, so the list and checkCount are reset as one step.
	 */
	public static List<BuildingIDData> listBuildingsToSend = Collections.synchronizedList(new ArrayList<BuildingIDData>());
	public static int checkCount = 0;
	private boolean isScheduleSearch = false;

	private class DownloadManifestUpdateTask extends XmlDownloadManifestTask {

		public DownloadManifestUpdateTask(Context context,
				String applicationType, boolean isBuildingUpgrade) {
			super(context, applicationType, isBuildingUpgrade);
			this.context = context;
		}

		private ProgressDialog mDialog;

		protected void showProgressDialog(boolean bShow) {

			// Built once and reused. Later calls only show it again.
			if (mDialog == null) {
				mDialog = new ProgressDialog(Connector.this);
				mDialog.setMessage(getResources().getText(R.string.checking_for_manifest_update));
				mDialog.setIndeterminate(true);
				mDialog.setCancelable(false);
			}

			if (bShow)
				mDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {
			BRTimer t = new BRTimer("DownloadManifestUpdate:onPostExecute: " + result);
			if (mDialog != null) {
                mDialog.dismiss();
            }
			t.getElapsedSeconds(); // log it

			// Exact, case-sensitive match. Any other result, including an error text, sends the
			// user to login.
			if (result.equals("success")) {
				//reopen and re-find max version
				String version = SchemaManager.Companion.getInstance(context).getMaxManifestVersion(context, language);
				ScanSeriesConfig cfg = SchemaManager.Companion.getInstance(context).getAppManifest(context, applicationType, version);
				LogEvent.Event(dbInspectHelper, LogEvent.BREventType.Workflow
						, String.format("Successfully updated schema version. App:%s Version:%d", applicationType, cfg.getApplicationVersion()));
				// When a model database update is pending, that step runs instead of re-running
				// the last search.
				if (modelDBUpdateAvailable)
					confirmAndDownloadModelDBUpdate(context, dbHelper);
				else
					((Connector) context).onQueryTextSubmit(searchText);
			} else {
				CommonUtils.login(context, applicationType);
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(true);
		}

	};


	private class ParseApplicationConfigTask extends XmlParseApplicationConfigTask {
		private ProgressDialog mDialog;

		public ParseApplicationConfigTask(Context context, String applicationType) {
			this.context = context;
			this.applicationType = applicationType;
		}

		protected void showProgressDialog(boolean bShow) {

			if (mDialog == null) {
				mDialog = new ProgressDialog(Connector.this);
				mDialog.setTitle(getResources().getText(R.string.processing));
				mDialog.setMessage(getResources().getText(R.string.downloading_manifest_message));
				mDialog.setIndeterminate(true);
				mDialog.setCancelable(false);
			}

			if (bShow)
				mDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			BRTimer t = new BRTimer("ParseApplicationConfigTask:onPostExecute");
			if (mDialog != null) {
                mDialog.dismiss();
            }
			t.getElapsedSeconds(); // log it

			if (result.equals("success")) {
                // The flag is cleared only on success. A failed parse leaves it set.
                Connector.this.isUpdatingXml = false;
				String user = getBRSharedPreference("preference_username", "");
				// An empty stored username goes straight to login and skips the manifest check.
				if (user.length() > 0)
					new DownloadManifestUpdateTask(context, ((Connector)context).applicationType, false).execute(user);
				else
					CommonUtils.login(context, applicationType);
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(true);
		}

	}


	private class GetBuildingInformation extends XmlBuildingInfoParseTask {
		private boolean isClearOnNewInspection = false;

		public GetBuildingInformation(Context context, boolean isClearOnNewInspection) {
			super(context);
			this.isClearOnNewInspection = isClearOnNewInspection;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The comparison here uses "Success" with a capital S, matched exactly. Other results
			// are tested for "Failed" first, then for the exact "402 Invalid Session".
			if (result.equals("Success")) {
				GenericDBHelper dbIn = GenericDBHelper.createInspectInstance(getBaseContext(), Connector.this.applicationType);
				HashMap<String, Object> filters = new HashMap<String, Object>();
				filters.put("buildingid", buildingid);
				filters.put("sent", false);
				filters.put("deleted", false);
				// The filters are ANDed together. Only the first unsent, undeleted row for this
				// building is updated, and nothing happens when there is none.
				List<BuildingIDData> dbData = dbIn.getDatabaseListMultiFilteredAnd(BuildingIDData.class, filters);
				if (dbData != null && dbData.size() > 0) {
					BuildingIDData bd = dbData.get(0);
					bd.setApplicationId(applicationId);
					bd.accountmanager = accountManager;
					bd.accountmanageruserid = accountManagerUserId;
					bd.accountmanageremail = accountManagerEmail;
					bd.accountmanagerphone = accountManagerPhone;
					bd.monitoringaccount = monitoringaccountnumber;
					bd.monitoringcompany = monitoringname;
					bd.monitoringpasscode = monitoringpasscode;
					bd.monitoringphone = monitoringphone;
					bd.contactphoneextension = contactextension;
					// The frequency type is reset to 0 only when the task was created for a new
					// inspection.
					if(isClearOnNewInspection) {
						bd.setFrequencytype(0);
					}
					dbIn.updateSingleDatabaseRow(BuildingIDData.class, bd);
				}
			} else if (result.contains("Failed")) {
				CommonUtils.makeLongToast(Connector.this, getResources().getText(
						R.string.building_information_download_failed).toString());
			} else if(result.equals("402 Invalid Session")) {
				CommonUtils.login(Connector.this, Connector.this.applicationType);
			}
		}
	}

	private class GetBuildingList extends AsyncTask<String, Void, String> {
		private static final String TAG = "GetBuildingList";
		private XmlBuildingHandler buildingParser;
		private ProgressDialog pd;
		private Context context;
		private String jsessionid;

		public GetBuildingList(Context context) {
			this.context = context;
		}

		protected void onPreExecute() {
			String searching = context.getResources().getText(R.string.searching).toString();
			pd = ProgressDialog.show(Connector.this,
					searching, context.getResources().getText(
							R.string.searching_for_buildings).toString(),
					true, false);

			// Locks the list so that the clear and the checkCount reset are seen together by any
			// other code that syncs on the same list.
			synchronized (listBuildingsToSend) {
				listBuildingsToSend.clear();
				checkCount = 0;
			}

			// Rebuilds the options menu now that the selection list has been emptied.
			invalidateOptionsMenu();
		}

		protected String doInBackground(String... url) {
			String apiurl = url[0];
			Log.v(TAG, String.format("Calling api with: %s", apiurl));
			try {
				buildingParser = new XmlBuildingHandler(context);
				SAXParserFactory fabrique = SAXParserFactory.newInstance();
				SAXParser parser = fabrique.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				// downloaded documents must not resolve external entities
				try {
					// If the parser rejects these features, the failure is only logged and parsing
					// goes on with the parser's defaults.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					Log.w(TAG, "Unable to disable external entities", e);
				}
				xmlReader.setContentHandler(buildingParser);
				InputStream is = CommonUtils.downloadUrl(apiurl,
						"Cookie","JSESSIONID="+jsessionid);
				InputSource inSource = new InputSource(is);
				xmlReader.parse(inSource);
			} catch (SAXException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				// Prefixing "" turns a null message into the text "null", so onPostExecute always
				// gets a non-null result to compare.
				return "" + e.getMessage();
			} catch (ParserConfigurationException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			}

			// onPostExecute treats only this exact lower-case string as success. Any other value
			// is an error message.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("success")) {
				// The static list is cleared in place, so anything holding a reference to it sees
				// the new results.
				if (buildings == null) {
					buildings = new ArrayList<Building>();
				} else {
					buildings.clear();
				}
				if (buildingParser.listBuildings.size() > 0) {

					for (Building b : buildingParser.listBuildings) {
						// Entries with a null or empty building id are skipped. Duplicates, as
						// judged by Building.equals, are kept only once, in first-seen order.
						if (b.buildingid != null && b.buildingid.length() > 0) {
							// A building is marked as existing when it is already in the local
							// database.
							b.setExists(!isNewBuilding(b));
							if (!buildings.contains(b)) {
								// A schedule search preselects every building it adds.
								if (isScheduleSearch)
									b.setSelected(true);
								buildings.add(b);
							}
						}
					}
				}


				if (buildings.size() == 0) {
					CommonUtils.makeLongToast(getBaseContext(),
							getResources().getText(
									R.string.no_results_from_search).toString());
				}

				refreshGetBuildingFragment(false);

			} else {
				// Order matters. "401 Unauthorized" is checked first, then any message containing
				// "402" goes to login, and anything else is shown as raw text.
				if (result.contains("401 Unauthorized")){
					CommonUtils.makeLongToast(Connector.this, getString(R.string.unauthorized_download));
				}else if (result.contains("402")) {
					CommonUtils.login(Connector.this, applicationType);
				} else {
					CommonUtils.makeLongToast(Connector.this, result);
				}
			}

			// Dismissed after every branch, both success and failure.
			if (pd != null) {
                pd.dismiss();
            }
		}

		public void setJsessionid(String jsessionid) {
			this.jsessionid = jsessionid;
		}

	}

	/**
	 * Unlike GetBuildingList, this task neither clears the selection list nor warns when no
	 * results come back. On success it goes on to download the inspections.
	 */
	private class GetScheduleBuildingList extends AsyncTask<String, Void, String> {
		private static final String TAG = "GetSchedBuildingList";
		private XmlBuildingHandler buildingParser;
		private ProgressDialog pd;
		private Context context;
		private String jsessionid;

		public GetScheduleBuildingList(Context context) {
			this.context = context;
		}

		protected void onPreExecute() {
			String searching = context.getResources().getText(R.string.searching).toString();
			pd = ProgressDialog.show(Connector.this,
					searching, context.getResources().getText(
							R.string.retrieving_location).toString(),
					true, false);

		}

		protected String doInBackground(String... url) {
			String apiurl = url[0];
			Log.v("GetBuildingList", String.format("Calling api with: %s", apiurl));
			try {
				buildingParser = new XmlBuildingHandler(context);
				SAXParserFactory fabrique = SAXParserFactory.newInstance();
				SAXParser parser = fabrique.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				// downloaded documents must not resolve external entities
				try {
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					Log.w(TAG, "Unable to disable external entities", e);
				}
				xmlReader.setContentHandler(buildingParser);
				InputStream is = CommonUtils.downloadUrl(apiurl,
						"Cookie","JSESSIONID="+jsessionid);
				InputSource inSource = new InputSource(is);
				xmlReader.parse(inSource);
			} catch (SAXException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (ParserConfigurationException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				e.printStackTrace();
				return "" + e.getMessage();
			}

			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("success")) {
				if (buildings == null) {
					buildings = new ArrayList<Building>();
				} else {
					buildings.clear();
				}
				if (buildingParser.listBuildings.size() > 0) {

					for (Building b : buildingParser.listBuildings) {
						if (b.buildingid != null && b.buildingid.length() > 0) {
							b.setExists(!isNewBuilding(b));
							if (!buildings.contains(b)) {
								if (isScheduleSearch)
									b.setSelected(true);
								buildings.add(b);
							}
						}
					}
				}

				refreshGetBuildingFragment(false);

				// Runs only after the list has been rebuilt and the fragment refreshed, so the
				// download sees the current buildings.
				downloadInspectionWithOptions();

			} else {
				if (result.contains("401 Unauthorized")){
					CommonUtils.makeLongToast(Connector.this, getString(R.string.unauthorized_download));
				}else if (result.contains("402")) {
					CommonUtils.login(Connector.this, applicationType);
				} else {
					CommonUtils.makeLongToast(Connector.this, result);
				}
			}

			if (pd != null) {
                pd.dismiss();
            }
		}

		public void setJsessionid(String jsessionid) {
			this.jsessionid = jsessionid;
		}

	}

	private class XmlGetInspectionTask extends
			AsyncTask<String, Integer, String> {

		private String TAG = "XmlGetTask";
		
		boolean downloadedAtLeast1 = false;
		private InspectionXmlHandler inspection;
		private BuildingIDData currentBuilding;
		private List<Building> listBuilding;
		private String jsessionid;
		private String userID;
		private Context context;
		private DoubleProgressDialog progressDialog;
		private boolean isCanceled;
		private boolean isClearOnNewInspection = false;
		private String applicationType;
		private int applicationId;
		private String dialogMessage;
		private String downloadString = "";
		private List<BuildingIDData> erroredBuildings = new ArrayList<BuildingIDData>();
		private BRTimer timeit;
		private List<BuildingIDData> listDownloadedBuildings = new ArrayList<BuildingIDData>();

		public XmlGetInspectionTask(Context context, String userID,
				String applicationType, int applicationId,
				List<Building> listBuilding) {
			this.context = context;
			this.applicationType = applicationType;
			this.applicationId = applicationId;
			this.listBuilding = listBuilding;
			this.userID = userID;
		}

		@SuppressLint("SimpleDateFormat")
		private long formatDate(String mDate) {
			// A new formatter is made on each call because SimpleDateFormat keeps parse state. It
			// parses in the device's default time zone.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A null or unparsable date yields 0.
			long date = 0;
			try {
				if (mDate != null)
					date = df.parse(mDate).getTime();
			} catch (ParseException e) {
				Log.e("formatDate", "Unable to parse date...");
			}
			return date;
		}

		private byte[] getImageXml(String xmlimagesegment) {
			String base64Encoded = "";

			String apiInnerTag;
			apiInnerTag = "imagedata";

			base64Encoded = parseSimpleXmlTag(xmlimagesegment, apiInnerTag);
			byte[] doc = convertToByteArray(base64Encoded);
			return doc;
		}

		private String parseSimpleXmlTag(String xmlimagesegment, String tagName) {

			String innerTag;
			innerTag = String.format("<%s>", tagName);
			String innerTagClose;
			innerTagClose = String.format("</%s>", tagName);
			int startPos, endPos;
			// Only the first occurrence of each tag is used. For "imagedata", the opening tag
			// "<imagedata>" is 11 characters long, so startPos becomes the index of the first
			// character after that tag.
			startPos = xmlimagesegment.indexOf(innerTag);
			startPos = startPos + innerTag.length();
			endPos = xmlimagesegment.indexOf(innerTagClose);
			if (startPos > -1 && endPos > -1) {
				return xmlimagesegment.substring(startPos, endPos);
			} else {
				return "";
			}
		}

		/**
		 * readLine drops line terminators, so lines are joined with no separator. A read error is
		 * logged, and the text read so far is returned.
		 */
		public String convert(InputStream inputStream, Charset charset)
				throws IOException {

			StringBuilder stringbuilder = new StringBuilder();

			String string;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						inputStream, charset));
				while ((string = reader.readLine()) != null) {
					stringbuilder.append(string);
				}
			} catch (Exception ex) {
				Log.e("Connector.convert", "" + ex.getMessage());
				ex.printStackTrace();
			} 
			
			return stringbuilder.toString();

		}

		protected byte[] getDocumentImage(String applicationType,
				String buildingid, String fieldname, String user,
				String jsessionid) {
			// The base URL comes from the stored preference, falling back to SSConstants.API_URL.
			// The format arguments fill the image path in the order applicationType, buildingid,
			// fieldname, user.
			String apiurl = String.format(
					getBRSharedPreference("preference_apiurlconfiguration",
					SSConstants.API_URL) + SSConstants.GET_INSPECTION_IMAGE_URL,
					applicationType, buildingid, fieldname, user);

			try {
				InputStream is = CommonUtils.downloadUrl(apiurl, "Cookie","JSESSIONID="+jsessionid);
				Log.d("getDocumentImage", String.format("onPostExecute - %s", apiurl));
				byte[] tmpDocument = Connector.this.getImageXml(is);
				return tmpDocument;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {

			timeit = new BRTimer("getInspection:");

			progressDialog = new DoubleProgressDialog(context);
			progressDialog.setMessage(context.getResources().getText(
					R.string.downloading).toString());
			// Both cancel paths first stop the inspection handler, then mark the current building
			// deleted and remove its row, then set isCanceled and cancel the task.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (inspection != null)
								inspection.setCanceled(true);
							currentBuilding.setDeleted(true);
							dbInspectHelper.deleteItemNoAppId(
									BuildingIDData.class, currentBuilding);
							isCanceled = true;
							cancel(true);

							CommonUtils.makeShortToast(context,
									getResources()
											.getText(R.string.download_cancelled)
											.toString());

							dialog.dismiss();

						}
					});

			progressDialog.setButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (inspection != null)
								inspection.setCanceled(true);
							currentBuilding.setDeleted(true);
							dbInspectHelper.deleteItemNoAppId(
									BuildingIDData.class, currentBuilding);
							isCanceled = true;
							cancel(true);

							CommonUtils.makeShortToast(context,
									getResources()
											.getText(R.string.download_cancelled)
											.toString());

							// Dialog.cancel also calls the OnCancelListener set above.
							dialog.cancel();

						}
					});

			progressDialog.show();

		}

	}

}
