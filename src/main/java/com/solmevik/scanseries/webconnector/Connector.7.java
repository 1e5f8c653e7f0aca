package com.solmevik.scanseries.webconnector;

import a9.h_2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.SearchView;

import ba.g_2;

import com.solmevik.brforms.api.InspectionLink;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.floorplan.FloorPlanRecord;
import com.solmevik.scanseries.language.TranslationAttributeType;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.GenericRawResults;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import n9.f_2;

public class Connector extends BRActivity implements ActionBar.TabListener, SearchView.OnQueryTextListener
{
	public static List<BuildingIDData> listBuildingsToSend = Collections.synchronizedList(new ArrayList<BuildingIDData>());

	private int recordCount = 0;

	private static boolean isSendingInspection = false;


	
	private class SendXmlAsyncTask extends AsyncTask<String,Void,String>
	{
		private Context context;
		private TranslationAttributeType attributeTranslation ;
		private ProgressDialog pd;
		private BuildingIDData building;
		private String sendBuildingsUrl;
		private String jsessionid;
		private int progressIndicator;
		private long inspectionSize;

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
			Connector.isSendingInspection = false;
		}

		@Override
		protected void onPreExecute() 
		{
			pd = new ProgressDialog(context);
			pd.setTitle(context.getResources().getText(R.string.uploading).toString());
			pd.setMessage(String.format(getString(R.string.uploading_building_x), building.buildingid));
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setProgress(0);
			pd.setMax(100);
			pd.setIndeterminate(false);
			pd.setCancelable(true);
			// Cancelling the dialog cancels the task, which then runs onCancelled instead of
			// onPostExecute.
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					SendXmlAsyncTask.this.cancel(true);
				}
			});
			pd.show();
		}

		@Override
		protected String doInBackground(String... values) 
		{
			String result;

			Date dateTime = new Date();
			// Second resolution keeps file names distinct between uploads. If a file with the same
			// name already exists, it is posted as it stands and is not rewritten.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateForPrint = sdf.format(dateTime);
	      
			//potential exception on filename	      
			String filename = String.format("%s_%s_%s", building.buildingid,applicationType,dateForPrint);
			File publicdir = context.getCacheDir();
			File file = new File(publicdir,filename);

			if (!file.exists())
			{
				Log.d("background","file doesn't exist! " + file.getName());
				try
				{
					FileOutputStream os = new FileOutputStream(file);
					PrintWriter dos = new PrintWriter(os);


					// The body is a single form field named xml whose value is the whole
					// inspection document.
					dos.print("xml=");

					boolean translation = (attributeTranslation != null);
					printInspectionXml(dos,pd,building,progressIndicator,translation);

					dos.println("");
					dos.flush();
					dos.close();
					os.close();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
					Log.i("writeTempFile",
						"******* File not found. Did you add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.d("background","file exists!");
			}
			// Writing the document fills up to 95; onPostExecute moves the bar to 99 once the
			// server has answered.
			pd.setProgress(95);

			result = postUsingFileEntity(file);

			return result;
		}

		
	    /**
	     * On IOException this returns the empty string, which onPostExecute routes to the
	     * failed-upload branch.
	     */
	    private String postUsingFileEntity(File file)
		{
			String serverResponse = "";
	    	x8.j_2 httpclient = new r9.k_2();
	        
	        h_2 httppost = new h_2(sendBuildingsUrl);
	        httppost.k("Cookie", "JSESSIONID=" + jsessionid);
	        httppost.k("Connection","keep-alive");
	        httppost.k("Accept","*/*");
	        
	        httppost.r("User-Agent", System.getProperty("http.agent"));
	        try 
	        {
				f_2 fileEnt = new f_2(file,"UTF-8");
				fileEnt.d("text/xml");
	        	httppost.k("Content-Type", "application/x-www-form-urlencoded;");
	            httppost.u(fileEnt);
	            
	            // Execute HTTP Post Request
	            serverResponse = g_2.b(httpclient.a(httppost).c());
	        }
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	        return serverResponse;
	    }







	    /**
	     * Writes response/inspection, then the detail, link, comment, floor plan and scan log
	     * sections, then recordlist with recordcount first. If the raw query returns null, nothing
	     * is written.
	     */
	    private void printInspectionXml(PrintWriter out,ProgressDialog pd,
	    		BuildingIDData inspection,int percentProgress,boolean english)
	    {
	    	int inspectionid = inspection.Id;
			GenericRawResults<String []>  rawResults = dbInspectHelper.getInspectionByID(CommonDBUtils.BuildingTableName(inspection.buildingid, String.format("%d",inspectionid)));
			
			if (rawResults!=null) 
			{
		    	out.print(createXmlOpenTag("response"));
		    	out.print(createXmlOpenTag("inspection"));
		    	out.print(getInspectionDetail(inspectionid));
		    	out.print(getLinkedInspectionXml(inspection));
		    	out.print(getCommentsXml(inspection));
		    	out.print(getFloorPlanList(inspection.buildingid));
		    	out.print(getPanelScanLog(inspectionid));
		    	out.print(createXmlOpenTag("recordlist"));

				try
				{
					String[] columnHeaders = rawResults.getColumnNames();

					List<String[]> resultsList = rawResults.getResults();
					recordCount = resultsList.size();
					out.print(createXmlTag("recordcount", resultsList.size()));
					int wholeNumberRemoveMe = 0;
					int batch = 0;
					for (String[] row : resultsList)
					{
				    	out.print(createXmlOpenTag("record"));

						for (int i = 0; i < columnHeaders.length; i++)
						{
							String header = columnHeaders[i].toLowerCase();
							String data = row[i];
							
							// Excluded columns produce no tag at all, not even an empty one.
							if (!isNotExcluded(header))
							{
								continue;
							}
							
							if (data != null)
							{
								
								data = data.trim();
								// Translation runs before date and boolean formatting, so those
								// formatters see the translated value.
								if (english)
								{
									
									String translation = attributeTranslation.lookupAttributeTypeEnglish(Connector.this.applicationType,data);
									if (translation != null)
									{
										Log.d("Connector",String.format("Translated: %s to %s", data,translation));
										data = translation;
									}
								}
								// This matches any header that contains "date" anywhere, not only
								// one named date.
								if (header.contains("date"))
								{
									data = formatDate(data);
								}
								else if (isBooleanField(header))
								{
									data = formatBoolean(data);
								}
								else if (header.contains("strattribute1") && Connector.this.applicationType.equals("SprinklerScan"))
								{
									if (data.contains("|"))
									{
										data = data.replace("|"," ");
									}
								}
								else if (header.contains("imageattributedata") && Connector.this.applicationType.equals("HVACScan"))
								{
									// The column holds a reference whose contents are inlined. The
									// continue keeps the generic write below from adding a second
									// tag.
									String fileContents = getImageFromStorage(data);
									out.print(createXmlTag(header, fileContents));
									continue;
								}
							}
							else if (isBooleanField(header))
							{
								data = formatBoolean(data);
								out.print(createXmlTag(header, data));
								continue;
							}
							else if (header.contains("date"))
							{
								data = "1969-12-31 19:00:00";
								out.print(createXmlTag(header, data));
								continue;
							}
							
							//write this data and tag even if it is null.						
							
							if (data != null && data.length()>0)
							{
								out.print(createXmlTag(header, data));
								
							}
							else
							{
								out.print(createXmlEmptyTag(header));
							}
							
						}

						out.print(this.createXmlCloseTag("record"));
						wholeNumberRemoveMe++;
						
						// Flushing every 250 records limits how much output waits in the writer.
						if ((++batch) >= 250)
						{
							out.flush();
							batch = 0;
						}
						
						//update current dialog progress
						float temp = (float)percentProgress*wholeNumberRemoveMe;
						float inspectionCount = (float)inspection.recordCount;

						double fractionComplete = temp /  inspectionCount * 100.0F;
						float progressFloat = (float) (fractionComplete * .95);
						pd.setProgress(Math.round(progressFloat));
						if (isCancelled())
						{
							return;
						}
					}
				}
				catch (Exception e)
				{
					Log.e("getInspXml",""+e.getMessage());
				}
				out.print(createXmlCloseTag("recordlist"));
				out.print(createXmlCloseTag("inspection"));
				out.print(createXmlCloseTag("response"));
			}
	    }
	    
	    

	    
	    /**
	     * Returns false when the response has no recordcount tag. A non-numeric value throws
	     * NumberFormatException.
	     */
	    private boolean recordCountMatches( String httpResponse,int recordcount)
	    {
	    	boolean result = false;

	    	String recordCountStr = parseSimpleXmlTag( httpResponse,"recordcount");
	    	
	    	if (recordCountStr!=null)
	    	{
	    		int responseRecordCount = Integer.parseInt(recordCountStr);
	    		if (responseRecordCount == recordcount)
	    		{
		    		result = true;
	    		}
	    	}
	    	
	    	return result;
	    }

	    /** 
	     * Updates the InspectionLink table with the results from the server 
	     * @param inspectionId
	     * @param mobileUploadId
	     * @return true if the update was successful, false otherwise
	     */
		private boolean updateInspectionLinkUploadId (int inspectionId, String mobileUploadId)
		{
			boolean bResult = true;
			com.solmevik.brforms.db.GenericDBHelper dbhelper = SharedDBHelper.createInstance(context);
			if (!dbhelper.tableExists(InspectionLink.class))
			{
				dbhelper.createTable(InspectionLink.class);
			}
			try 
			{
				String SQL = String.format("UPDATE inspectionlink SET scanseriesinspectionidUploaded = '%s' WHERE appid = '%s' and scanseriesinspectionid = '%d';", escapeSqlLiteral(mobileUploadId),appId,inspectionId);
				dbhelper.queryRaw(queryraw.class, SQL);
				
			} 
			catch (java.sql.SQLException e) 
			{
				bResult = false;
				e.printStackTrace();
			}
			return bResult;
		}

		/**
		 * Doubles single quotes, so a'b becomes a''b. Null stays null and is formatted by %s as
		 * the text null.
		 */
		private String escapeSqlLiteral(String value)
		{
			return (value == null) ? null : value.replace("'", "''");
		}
		/**
		 * The value is trimmed and then percent-encoded. Any exception yields the empty string.
		 */
		protected String createXmlTag(String tag, String data)
		
		{
			String strReturn = "";
			try
			{
				if (data!=null)
				{
					strReturn = String.format("<%s>%s</%s>", tag, CommonUtils.percentEncode(data.trim()), tag);
				}
				else
				{
					strReturn = createXmlEmptyTag(tag);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return strReturn;
		}
		
		
		/**
		 * The data goes in as is, so the caller must pass text that is already fit for the
		 * document.
		 */
		protected String createXmlTagNoEncode(String tag, String data)
		
		{
			String strReturn;
			if (data!=null)
			{
				strReturn = String.format("<%s>%s</%s>", tag, data.trim(), tag);
			}
			else
			{
				strReturn = createXmlEmptyTag(tag);
			}
			return strReturn;

		}
		
		protected boolean isNotExcluded (String tag)
		{
			return ( !tag.equals("buildingid") && !tag.equals("Id") && !tag.equals("deleted") &&!tag.equals("billed") && !tag.equals("inspectionid"));	
		}
		/**
		 * Integers need no encoding.
		 */
		protected String createXmlTag(String tag, int data)
		{
			
			return String.format("<%s>%d</%s>", tag, data, tag);
		
		}
		

		/**
		 * Tries in order: the server format unchanged, empty input, epoch seconds, yyyy-MM-dd, and
		 * then an abbreviated month name. Input that none of these accept gets the fixed default.
		 */
		protected String formatDate(String dateTime)
		{
			String strReturn;
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			
			String server_format = "yyyy-MM-dd HH:mm:ss";
			
			//Check date if already from server
			if (isValidFormat(server_format,dateTime))
			{
				strReturn = dateTime;
				return strReturn;
			}
			if(dateTime.isEmpty())
			{
				strReturn = "1969-12-31 19:00:00";
				return strReturn;
			}
			
			boolean bSucceeded = false;
			String strformat = dateTime;
				//Long seconds to yyyy-MM-dd HH:mm:ss
			try
			{
				// The value is in seconds and Date takes milliseconds, so 90 becomes 90000 ms. The
				// result is formatted in the device time zone.
				long integer = Long.parseLong(dateTime);
				Date dateresult =  new Date(integer*1000);
				strformat = timeformat.format(dateresult);
				bSucceeded = true;
			}
			catch (NumberFormatException ex)
			{
				Log.e("FORMATDATE",""+ex.getMessage());
				bSucceeded = false;
			}	

			if (!bSucceeded)
			{
				try
				{
					// A date-only value gets 00:00:00 as its time.
					strformat =  timeformat.format(dateformat.parse(dateTime));
					bSucceeded = true;
				}
				catch (ParseException ex)
				{
					Log.e("FORMATDATE",""+ex.getMessage());
					
				}			
			}		

			if (!bSucceeded)
			{
				try
				{
					// Lenient parsing of dd also accepts a one-digit day. Month names are read in
					// the default locale.
					String oneDigitFormat = "MMM dd, yyyy";
					DateFormat oneDigitDayformat = new SimpleDateFormat(oneDigitFormat);
					strformat = timeformat.format(oneDigitDayformat.parse(dateTime));

						
					bSucceeded = true;
				}
				catch (ParseException ex)
				{
					Log.e("FORMATDATE",""+ex.getMessage());
				}
			}

			if(bSucceeded)
			{
				strReturn = strformat;
			}
			else
			{
				strReturn = "1969-12-31 19:00:00";
			}

			return strReturn;
		}
		

		@SuppressLint("SimpleDateFormat")
		protected String formatSignatureDate(Date dateTime)
		{
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			String strformat = timeformat.format(dateTime);
			return strformat;
		}

		
		
		@Override
		protected void onPostExecute(String result)
		{
			String errorMessage;

			// The flag is cleared first so that every return path below leaves it reset.
			// onCancelled clears it when the task is cancelled.
			isSendingInspection = false;
			if (result == null)
			{
				
				return;
			}
			pd.setProgress(99);
			
			Log.d("SendXmlAsync: " , ""+result);
			
			if (result.length()<9 && result.equals("canceled"))
			{
				(this.pd).dismiss();
				CommonUtils.makeShortToast(this.context, context.getResources().getText(R.string.upload_cancelled).toString());
				return;
			}
			else if (result.contains("success=\"true\""))
			{
				String engineVersion;
				try {
					engineVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					engineVersion = "not_found";
					e.printStackTrace();
				}

				String strMsg = String.format("Successful inspection upload: %s engine: %s",building.buildingid,engineVersion);
				LogEvent.APIEvent(dbInspectHelper, strMsg);
				//then you need to get the inspectionid from the server and update the inspectionlink table in the spot where you SendXmlASyncTask was
				String mobileUploadId = parseSimpleXmlTag(result, "inspectionid");
				building.setSent(true);
				building.archiveddatetime = CommonUtils.getTimeStamp();
				dbInspectHelper.updateSingleDatabaseRow(BuildingIDData.class, building);
				// The synchronized list locks on itself, so this block uses the same monitor as
				// the list's own methods.
				synchronized (listBuildingsToSend)
				{
					listBuildingsToSend.remove(building);
				}

				strMsg = String.format("Sending inspection images: %s",building.buildingid);
				LogEvent.APIEvent(dbInspectHelper, strMsg);
				Connector.this.sendImages(jsessionid,building.buildingid,mobileUploadId);
				updateInspectionLinkUploadId(building.Id, mobileUploadId);
				Dialog.OnClickListener dialogClickingListener = new Dialog.OnClickListener() 
				{

					public void onClick(DialogInterface dialog, int which) 
					{
						// The positive case calls sendBuildings with the same session and falls
						// through into the negative case's break.
						switch (which)
						{

						case DialogInterface.BUTTON_POSITIVE:
							SendXmlAsyncTask.this.getConnector().sendBuildings(SendXmlAsyncTask.this.jsessionid);
							//Positive button was clicked
						case DialogInterface.BUTTON_NEGATIVE:
							//Neg button clicked,do nothing
							break;
						} // end switch
					}
				};

				// The server's recordcount is compared against inspectionSize. A mismatch shows a
				// warning instead of the success toast.
				if (!recordCountMatches(result,(int)inspectionSize))
				{
					strMsg = String.format("Error record count mismatch: buildingid %s",building.buildingid);
					LogEvent.APIEvent(dbInspectHelper, strMsg);
					
					
					pd.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(Connector.this);
					String ok = Connector.this.getResources().getText(R.string.ok).toString();
					String cancel2 = Connector.this.getResources().getText(R.string.cancel).toString();
					builder.setMessage(R.string.inspection_uploaded_missing_devices_warning)
					.setPositiveButton(ok,dialogClickingListener).setNegativeButton(cancel2,dialogClickingListener).show();
				}
				else
				{
					CommonUtils.makeLongToast(context, context.getResources().getText(R.string.success_uploading_inspection).toString());
				}
			}//end result successful
			else if (result.equals("Cancelled"))
			{
				CommonUtils.makeShortToast(this.context, getResources().getText(R.string.upload_cancelled).toString());
			}
			else
			{
				String engineVersion;
				try {
					engineVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					engineVersion = "not_found";
					e.printStackTrace();
				}

				String strMsg = String.format("Failed inspection upload: %s engine: %s result: %s",building.buildingid,engineVersion,result);
				LogEvent.APIEvent(dbInspectHelper, strMsg);
	
				// An expired session sends the user back to login instead of showing the server's
				// error message.
				if (result.contains("402 Invalid Session"))
				{
					if (pd!=null)
					{
						pd.dismiss();
					}
					CommonUtils.login(this.context, Connector.this.applicationType);
				}
				else
				{
					Connector.this.parseSimpleXmlTag(result,"error");
					errorMessage = Connector.this.parseSimpleXmlTag(result,"errormessage");
					CommonUtils.makeLongToast(context, errorMessage);
				}
			}
			if (pd!=null)
			{
				pd.dismiss();
			}
		}

		/**
		 * Only the exact string "1" is true. Null, "0" and "true" all give "false".
		 */
		private  String formatBoolean(String data)
		{
			String result = "false";
			if (data!=null)
			{
				if (data.equals("1"))
				{
					result = "true";
				}
				else
				{
					result = "false";
				}
			}
			else
			{
				result = "false";
			}
			return result;
		}

		private boolean isBooleanField(String header)
		{
			boolean result = false;
			// Headers arrive lowercased from printInspectionXml, so these names are compared in
			// lowercase.
			if (header.equals("scanned") || header.equals("tested") || header.equals("passed") || header.equals("simulated") || header.equals("issoundtest") || header.equals("intelligible"))
			{
				result = true;
			}
			return result;
		}

		/**
		 * parse ignores trailing text and unpadded fields. The round trip accepts only strings
		 * that reformat to exactly the same text.
		 */
		protected boolean isValidFormat(String format, String value) {
		    Date date = null;
		    try {
		    	SimpleDateFormat sdf = new SimpleDateFormat(format);
		        date = sdf.parse(value);
		        if (!value.equals(sdf.format(date))) {
		            date = null;
		        }
		    } catch (ParseException ex) {
		    	ex.printStackTrace();
		    }
		    return date != null;
		}
		
		protected String createXmlOpenTag(String tag)
		{
			return String.format("<%s>",tag);
			
		}
		
		protected String createXmlCloseTag(String tag)
		{
			return String.format("</%s>",tag);
			
		}

		
		protected String createXmlEmptyTag(String tag)
		{
			return String.format("<%s />",tag);
			
		}

	
	    
	    final Connector getConnector()
	    {
	    	return Connector.this;
	    }

		/**
		 * Returns null if the query returns null or throws, and an empty list when there are no
		 * rows. The array indexes follow the SELECT column order.
		 */
		public List<FloorPlanRecord> getOnlyFloorPlanData(String buildingid)
		{
			List<FloorPlanRecord> result = null;
			try
			{
				String rawSql = String.format(
					"SELECT floorplanid, floorplanversionid, filename, name, width, height FROM FloorPlanRecord WHERE buildingid = '%s';",
					escapeSqlLiteral(buildingid));
					
				GenericRawResults<String[]> rawResults = dbInspectHelper.queryRaw(queryraw.class, rawSql);
				if (rawResults!=null)
				{
					result = new ArrayList<FloorPlanRecord>();
					List<String[]> resultsList = rawResults.getResults();
					if (resultsList != null && resultsList.size() > 0)
					{
						for (String[] fpArray : resultsList)
						{
							FloorPlanRecord record = new FloorPlanRecord();
							record.setFloorplanid(fpArray[0]);
							record.setFloorplanversionid(fpArray[1]);
							record.setFilename(fpArray[2]);
							record.setName(fpArray[3]);
							record.setWidth(fpArray[4]);
							record.setHeight(fpArray[5]);
							result.add(record);
						}
					}
				}
			}
			catch (java.sql.SQLException sqlEx)
			{
				Log.e("FloorPlans",""+sqlEx.getMessage());
			}
			catch (Exception ex)
			{
				Log.e("FloorPlans",""+ex.getMessage());
			}
			return result;
		}


	}

	



	
}
