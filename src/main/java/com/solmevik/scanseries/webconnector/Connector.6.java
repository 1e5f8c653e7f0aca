package com.solmevik.scanseries.webconnector;

import a1.ExifReader;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.SearchView;

import com.solmevik.brforms.api.InspectionLink;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.SchemaManager;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.api.ModelXmlHandler;
import com.solmevik.scanseries.api.XmlGetModelDBTask;
import com.solmevik.scanseries.api.XmlPrivilegeCheckTask;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommentRecord;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.PanelSpyRecord;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.model;
import com.solmevik.scanseries.floorplan.FloorPlanRecord;
import com.solmevik.scanseries.language.TranslationAttributeType;
import com.solmevik.scanseries.ui.FailOtherInspectionActivity;
import com.solmevik.scanseries.util.CommonUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Connector extends BRActivity  implements 
	ActionBar.TabListener,
	SearchView.OnQueryTextListener
{
	/**
	 * Static, so the list is shared by every Connector instance and survives recreation of the
	 * activity.
	 */
	public static List<Building> buildings = new ArrayList<Building>();
	public static String searchText;

	private class GetModelDBTask extends XmlGetModelDBTask
	{
		private final String TAG = "ModelDBGet";

		public GetModelDBTask(Context _context, ScanDBHelper _dbHelper,
				String _language, String _applicationId, String _userID)
		{
			super(_context,_dbHelper,_language,_applicationId,_userID);
		}
		
		@Override
		protected void onPreExecute() 
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getText(R.string.updating_modeldb).toString());
			progressDialog.setCancelable(true);
			progressDialog.setButton("Cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface _dialog, int _which)
				{
					// The flag makes onPostExecute return early even if it still runs after the
					// cancel.
					isCanceled = true;
					GetModelDBTask.this.cancel(true);
					CommonUtils.makeShortToast(context, 
							Connector.this.getResources().getText(R.string.download_cancelled).toString());
					_dialog.cancel();
				}
			});
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... urls) 
		{
			String sessionID;
			try
			{
				newModelDBVersion = urls[0];
				sessionID = CommonDBUtils.getSessionfromDB(context, userID);
				// The model table is emptied before the download, so ModelXmlHandler fills a fresh
				// table on each run.
				if (dbHelper.tableExists(model.class)) 
					dbHelper.dropTable(model.class);
				dbHelper.createTable(model.class);
		
				SAXParserFactory sp = SAXParserFactory.newInstance();
				SAXParser parser = sp.newSAXParser();
				XMLReader xmlr = parser.getXMLReader();
				// external entities are never resolved
				xmlr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// applicationType is substituted into the configured API base URL joined with
				// MODELDB_URL.
				String url = String.format(
						getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL)
						+SSConstants.MODELDB_URL,applicationType);
				xmlr.setContentHandler(new ModelXmlHandler(context,dbHelper));
				Log.v("ModelXmlHandler url:", url);
				InputSource is = new InputSource(CommonUtils.downloadUrl(url, "Cookie", "JSESSIONID="+sessionID));
				xmlr.parse(is);
			} 
			catch (Exception e) 
			{
				Log.e(TAG, e.getMessage()+"");
				// The exception message may be null. onPostExecute checks for null before
				// comparing.
				return e.getMessage();
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// The dialog is dismissed before the cancel check, so it closes in both cases.
			if (progressDialog != null)
				progressDialog.dismiss();
			if (isCanceled)
				return;
			if (result!=null && result.equals("success"))
			{
			    // after the model is downloaded, save the version info
				if (!newModelDBVersion.isEmpty())
				{
					String newManifestVersion = SchemaManager.Companion.getInstance(context)
														.getMaxManifestVersion(context, language);
					SchemaManager.Companion.getInstance(context)
							.updateAppModelDBVersion(context, applicationType, newManifestVersion, newModelDBVersion);
				}
	
				String userName = getBRSharedPreference("preference_username","");
				// With a stored user name the privilege check runs next. Without one, the user is
				// sent to login.
				if (userName.length() > 0)
					new PrivilegeCheck(Connector.this,userName).execute(applicationType);
				else // userName is empty so try to login
					CommonUtils.login(Connector.this, applicationType);
			}
		}
	}	
	
	public class PrivilegeCheck extends XmlPrivilegeCheckTask
	{
		public PrivilegeCheck(Context _context, String _userName) 
		{
			super(_context, _userName);
		} 

	    @Override
	    protected void onPostExecute(String result) 
	    {
	    	super.onPostExecute(result);
            if (result.equals(XmlPrivilegeCheckTask.PRIVILEGE_OK))
            {
            	String userName = getBRSharedPreference("preference_username","");
            	if (userName.length() > 0)
            	{
            		String jsessionid = CommonDBUtils.getSessionfromDB(Connector.this.getBaseContext(),userName);
					Log.v("(PrivilegeCheck)",String.format("Connector.getSessionId returned: %s", jsessionid != null ? "a session" : "null"));
					// A missing session is sent as an empty JSESSIONID rather than null.
					if (jsessionid == null) jsessionid = "";
					Log.v("(PrivilegeCheck)","Making api call with the stored session");
					// Schedule search takes priority over map search. Both use the same lookup
					// with their own building id. Only when neither is set does a building list
					// search run.
					if (isScheduleSearch)
						scheduleSearchForBuilding(scheduleSearchbuildingId);
					else if (isMapSearch)
						scheduleSearchForBuilding(mapSearchbuildingId);
					else
					{
						GetBuildingList list = new GetBuildingList(Connector.this.getBaseContext());
						list.setJsessionid(jsessionid);
						list.execute(
								getSearchUrl(getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL) +
										SSConstants.BUILDING_URL, searchText));
					}
            	}
            	else // userName is empty so try to login
            		CommonUtils.login(Connector.this, applicationType);
            }
            else if (result.equals(XmlPrivilegeCheckTask.PRIVILEGE_DENIED))
            {
            	String msg = Connector.this.getString(R.string.user_doesnt_have_access_to_building_or_application);
            	String userName = getBRSharedPreference("preference_username","");
            	if (userName.length() > 0)
            		msg = String.format(Connector.this.getString(R.string.userid_doesnt_have_access_to_bldg_or_app), userName);
                AlertDialog.Builder builder = new AlertDialog.Builder(Connector.this);
                builder.setMessage(msg)
                		.setTitle("User Privilege Error")
                		.setCancelable(false)
                       .setPositiveButton("OK", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
            else if (result.equals("402 Invalid Session"))
            	CommonUtils.login(Connector.this,applicationType);
            else
            {
    	    	// Any unrecognised result empties the shared list and refreshes the fragment, so
    	    	// no stale buildings stay on screen.
    	    	buildings.clear();
            	refreshGetBuildingFragment(false);
            }
	    }
	}
	
	private String mapSearchbuildingId = "";
	private boolean isMapSearch = false;
	private String scheduleSearchbuildingId = "";
	private boolean isScheduleSearch = false;
    private boolean hasBRForms = false;
	private class PrivilegeBRCheck extends XmlPrivilegeCheckTask
	{
		private BuildingIDData buildingIDData;
        private String jsessionid;

		public PrivilegeBRCheck(Context _context, String _userName, BuildingIDData _buildingIDData, String _jsessionid)
		{
			super(_context, _userName);
			buildingIDData = _buildingIDData;
            jsessionid = _jsessionid;
        }
		    @Override
		    protected void onPostExecute(String result)
            {
		    	super.onPostExecute(result);
	            if (result.equals(XmlPrivilegeCheckTask.PRIVILEGE_OK))
	            {
	                // hasBRForms is set before sendBuilding and showBRFormsWarning run, so they
	                // see the result of this check.
	                hasBRForms = true;
                    sendBuilding(jsessionid);
	            }
	            else if (result.equals(XmlPrivilegeCheckTask.PRIVILEGE_DENIED))
	            {
	            	hasBRForms = false;
                    showBRFormsWarning(jsessionid, buildingIDData);
	            }
	            else if (result.equals("402 Invalid Session"))
	            	CommonUtils.login(Connector.this,applicationType);
	            else
	            {
                    Connector.buildings.clear();
	            	refreshGetBuildingFragment(false);
	            }
		    }
		}

    private class SendXmlAsyncTask extends AsyncTask<String, Void, String>
	{
		private String jsessionid;
		private String sendBuildingsUrl;
		private BuildingIDData building;
		private int progressIndicator;
		private Context context;
		private long inspectionSize;
		private TranslationAttributeType attributeTranslation;
		private ProgressDialog pd;

		public SendXmlAsyncTask(Context _context, String _jsessionid, String _sendBuildingsUrl, BuildingIDData _building, 
				long _inspectionSize, TranslationAttributeType _attributeTranslation)
		{
			jsessionid = _jsessionid;
			sendBuildingsUrl = _sendBuildingsUrl;
			building = _building;
			// The progress counter starts at 1, not 0.
			progressIndicator = 1;
			context = _context;
			inspectionSize = _inspectionSize;
			attributeTranslation = _attributeTranslation;
		}

		private String createCommentXml(CommentRecord _comment)
		{
			StringBuilder b = new StringBuilder();
			String commentId = _comment.getCommentid();
			// A comment with a positive server id is sent as a reference by id only. New comments,
			// with no id, empty id or id 0, send their created date and text instead.
			if (commentId != null && !commentId.isEmpty() && Integer.parseInt(commentId) > 0)
				b.append(createXmlOpenTag("comment"))
					.append(createXmlTag("id", commentId))
					.append(createXmlCloseTag("comment"));
			else
					b.append(createXmlOpenTag("comment"))
							.append(createXmlTag("created", _comment.getCreateddate()))
							.append(createXmlTag("text", _comment.getComment()))
							.append(createXmlCloseTag("comment"));
      		return b.toString();			
		}
		
		private String getCommentsXml(BuildingIDData inspection)
		{
			StringBuilder b = new StringBuilder();
			String sql = String.format(
					"SELECT count(*) FROM [CommentRecord] WHERE buildingid = %s;",
					DatabaseUtils.sqlEscapeString(String.valueOf(inspection.buildingid)));
			// The count query runs before the row list is loaded, so inspections without comments
			// skip it. The id is escaped as an SQL string literal.
			if (Connector.this.dbInspectHelper.getLongForRawQuery(sql) > 0) // look for comments
			{
				List<CommentRecord> comments = Connector.this.dbInspectHelper.getDatabaseListFilteredNoAppId(
						CommentRecord.class, "buildingid", inspection.buildingid);
				if (comments != null && !comments.isEmpty())
				{
					b.append(createXmlOpenTag("commentlist"));
					for (CommentRecord record : comments) 
						b.append(createCommentXml(record));
					b.append(createXmlCloseTag("commentlist"));
				}
			}
			// Empty string when there are no comments, so no empty commentlist element is sent.
			return b.toString();
		}
		
		private String getFloorPlanList(String buildingid)
		{
            Log.d("Connector", "getFloorPlanList");
			StringBuilder b = new StringBuilder();
			List<FloorPlanRecord> floorPlanList = getOnlyFloorPlanData(buildingid);
			// A null list produces nothing. An empty list still produces an empty floorplanlist
			// element.
			if (floorPlanList == null)
				return "";
			b.append(createXmlOpenTag("floorplanlist"));
			
			for(FloorPlanRecord floorplan : floorPlanList)
			{
				b.append(createXmlOpenTag("floorplan"));
				// Null fields are left out of the element, not sent as empty tags.
				if(floorplan.getFloorplanid() != null)
				    b.append(createXmlTag("floorplanid", floorplan.getFloorplanid()));
				if(floorplan.getFloorplanversionid() != null)
				    b.append(createXmlTag("floorplanversionid", floorplan.getFloorplanversionid()));
				if(floorplan.getFilename() != null)
				    b.append(createXmlTag("filename", floorplan.getFilename()));
				if(floorplan.getName() != null)
    			    b.append(createXmlTag("name", floorplan.getName()));
				if(floorplan.getWidth() != null)
				    b.append(createXmlTag("width", floorplan.getWidth()));
				if(floorplan.getHeight() != null)
				    b.append(createXmlTag("height", floorplan.getHeight()));
				b.append(createXmlCloseTag("floorplan"));
			}
			b.append(createXmlCloseTag("floorplanlist"));
	
			return b.toString();
		}
		
		private String getImageFromStorage(String filename)
		{
			File file=new File(getFilesDir(),filename);
			String imageEncoded = null;
			
		    BitmapFactory.Options o = new BitmapFactory.Options(); 
		    // The first decode only fills outWidth and outHeight and allocates no pixels, so the
		    // size is known before the real decode.
		    o.inJustDecodeBounds = true; 

	        BitmapFactory.decodeFile(file.getAbsolutePath(), o); 
	        int width_tmp = o.outWidth; 
	        int height_tmp = o.outHeight; 
	        int scale; 

	        // Sample size is the smaller of the two 400-pixel ratios. For example, 1600x1200 gives
	        // min(4, 3) = 3, which BitmapFactory rounds down to a power of two (2). Images under
	        // 400 pixels on either side give 0, which BitmapFactory treats as 1, so they decode at
	        // full size.
	        scale = Math.min(width_tmp/400, height_tmp/400); 
	 
	        o.inJustDecodeBounds = false; 
	        o.inSampleSize = scale; 
	        o.inPurgeable = true; 
	        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
	        try {
	            ExifReader exif = new ExifReader(file.getAbsolutePath());
	            int orientation = exif.getAttributeInt("Orientation", 0);
	            // EXIF orientation values 3, 6 and 8 mean the camera stored the image rotated 180,
	            // 90 and 270 degrees. Every other value, including the default 0, still goes
	            // through cropIt with angle 0, so all images take the same path.
	            switch (orientation) {
	                case 3:
						image = FailOtherInspectionActivity.cropIt(image, 180);
						break;
	                case 6:
						image = FailOtherInspectionActivity.cropIt(image, 90);
						break;
	                case 8:
						image = FailOtherInspectionActivity.cropIt(image, 270);
						break;
	                default:
						image = FailOtherInspectionActivity.cropIt(image, 0);
						break;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            // If the EXIF block cannot be read, the image is still sent, unrotated.
	            image = FailOtherInspectionActivity.cropIt(image, 0);
	        }

	        if (image != null)
	        {
				try
				{
				    ByteArrayOutputStream baos=new  ByteArrayOutputStream();
				    image.compress(Bitmap.CompressFormat.PNG,80, baos);
				    
				    byte [] b=baos.toByteArray();
				    // URL_SAFE uses '-' and '_' instead of '+' and '/'. Without NO_WRAP the output
				    // also contains line breaks.
				    imageEncoded=Base64.encodeToString(b, Base64.URL_SAFE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					imageEncoded="";
				}
	        }
	        else
	        	imageEncoded = "";
	        return imageEncoded;
		}
		
		private String getInspectionDetail(int _inspectionID)
		{
			StringBuilder b = new StringBuilder();

			List<BuildingIDData> buildings = Connector.this.dbInspectHelper.
			getDatabaseListFilteredNoAppId(BuildingIDData.class,"Id", String.format("%d", _inspectionID));
			// Returns null only when the query gives no list. Callers must handle that separately
			// from an empty string.
			if (buildings != null)
			{
				BuildingIDData inspection = buildings.get(0);
				// The inspection id is always sent empty.
				b.append(createXmlTag("inspectionid", ""));
				b.append(createXmlTag("reporttypeid",inspection.inspectionType));
				b.append(createXmlTag("frequencytypeid",inspection.frequencytype));
				b.append(createXmlTag("inspectionnote", inspection.inspectionnote));
				b.append(createXmlTag("buildingid", inspection.buildingid));
				b.append(createXmlTag("buildingname", inspection.buildingname));
				b.append(createXmlTag("buildingnote", inspection.note));
				b.append(createXmlTag("panelinstructions", inspection.panelinstructions));
		        // A signature is sent only when it has more than 2 bytes. signaturesize is the raw
		        // byte count before Base64 encoding.
		        if (inspection.inspectorsignature != null && inspection.inspectorsignature.length > 2)
				{
					String innerXml =
							createXmlTag("signaturedate", formatSignatureDate(new Date(inspection.inspectorsigndate))) +
								createXmlTag("signaturesize", inspection.inspectorsignature.length) +
								createXmlTag("signature", Base64.encodeToString(inspection.inspectorsignature,Base64.URL_SAFE));
					// The inner tags are already encoded, so the wrapper uses the no-encode
					// variant to avoid encoding them twice.
					b.append(createXmlTagNoEncode("inspectorsignature", innerXml));
				}
		        if (inspection.buildingownersignature != null && inspection.buildingownersignature.length > 2)
				{
					String innerXml =
							createXmlTag("signaturedate", formatSignatureDate(new Date(inspection.buildingownersigndate))) +
							createXmlTag("signaturesize", inspection.buildingownersignature.length) +
							createXmlTag("signature", Base64.encodeToString(inspection.buildingownersignature, Base64.URL_SAFE));
					b.append(createXmlTagNoEncode("bownersignature", innerXml));
				}
				return b.toString();
			}
			return null;
		}
		
		private String getPanelScanLog(int _inspectionID)
		{
			Log.d("Connector", "getPanelScanLog");
			if (Connector.this.dbInspectHelper.tableExists(PanelSpyRecord.class))
			{
				StringBuilder b = new StringBuilder();
				List<PanelSpyRecord> panelRecords = Connector.this.dbInspectHelper.getDatabaseListFilteredNoAppId(
						PanelSpyRecord.class, "inspectionid", String.format("%d", _inspectionID));
				if (panelRecords != null)
				{
					// Stored scan dates are in yyyyMMddHHmmss form and are sent as yyyy-MM-dd
					// HH:mm:ss.
					DateFormat curFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					DateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					b.append(createXmlOpenTag("panelscanlog"));
					for (PanelSpyRecord panel : panelRecords) 
					{
						b.append(createXmlOpenTag("entry"));
						try{b.append(createXmlTag("date", newFormat.format(curFormat.parse(panel.getDateString()))));}
						catch (ParseException e) {e.printStackTrace();}
						if (panel.getPaneldata() != null)
							b.append(createXmlTag("text", Base64.encodeToString(panel.getPaneldata().getBytes(),Base64.URL_SAFE)));
						if (panel.getScannumber() != null)
							b.append(createXmlTag("scannumber", panel.getScannumber()));
						b.append(createXmlCloseTag("entry"));
					}
					b.append(createXmlCloseTag("panelscanlog"));
					return b.toString();
				}
			}
			// Empty string when the table is missing or the query gives no list.
			return "";
		} 		
		
		private String getLinkedInspectionXml(BuildingIDData inspection)
		{
			StringBuilder b = new StringBuilder();
			if (inspection != null)
			{
				com.solmevik.brforms.db.GenericDBHelper dbHelper = SharedDBHelper.createInstance(context);
				// The link table is created if missing so that the query below runs on a fresh
				// install.
				if (!dbHelper.tableExists(InspectionLink.class)) 
					dbHelper.createTable(InspectionLink.class);
				List<InspectionLink> links = dbHelper.getDatabaseCustomLinkedInspection(InspectionLink.class,
						"formsinspectionidUploaded", Connector.this.appId,String.format("%s", inspection.Id));
				if (links != null && !links.isEmpty())
				{
					b.append(createXmlOpenTag("linkedinspections"));
					for (InspectionLink link : links) 
					{
						b.append(createXmlOpenTag("linkedinspection"));
						b.append(createXmlTag("inspectionid", link.formsinspectionidUploaded));
						b.append(createXmlTag("appid","I1"));
						b.append(createXmlCloseTag("linkedinspection"));
					}
					b.append(createXmlCloseTag("linkedinspections"));
				}
			}
			return b.toString();
		} 
		
		private String parseSimpleXmlTag(String xml, String tagName)
		{
			int toffset, foffset;
			// Returns the text between the first open tag and the first close tag. For example,
			// "<id>42</id>" with tag "id" gives toffset 0+4 = 4 and foffset 6, so the result is
			// "42".
			toffset = xml.indexOf(String.format("<%s>", tagName))+String.format("<%s>", tagName).length();
			foffset = xml.indexOf(String.format("</%s>", tagName));
			if (toffset > 0 && foffset > 0)
				return xml.substring(toffset,foffset);	
			// The input is returned with a prefix rather than throwing, so callers must check for
			// this prefix.
			return "error parsing xml:"+xml;
		}
	}

}
