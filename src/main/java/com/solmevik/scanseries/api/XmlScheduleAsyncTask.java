/*
 * Runs a schedule download off the UI thread and hands the result to the screen that started it.
 * onPreExecute shows a progress dialog. doInBackground builds the schedule URL from the stored API
 * base URL and the two dates, downloads it with the user's session cookie and parses it through
 * XmlScheduleHandler. onPostExecute then acts on the status string it returned: "success",
 * "invalid session", "failed" or "dates are required". The parsed events and the dates are kept in
 * fields, so the UI thread reads them only after the background work has finished.
 */
package com.solmevik.scanseries.api;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.BRTimer;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.webconnector.ScheduleSearchActivity;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * downloads the schedule events between a start and an end date and hands them to the ScheduleSearchActivity
 */
public class XmlScheduleAsyncTask  extends AsyncTask<String, Void, String>
{
	private List<ScheduleEvent> listSchedule;
	private ProgressDialog     pd;
	protected Context   	   context;
	protected String		   userID;
	private String			   startDate = "";
	private String 			   endDate   = "";
	private static final String TAG = "XmlScheduleAsyncTask"; 
	/**
	 * Private, so callers must use the (Context, String) constructor, which sets the context and
	 * user ID that every later step reads.
	 */
	private XmlScheduleAsyncTask()
	{
		
	}

	/**
	 * Reads from the default shared preferences of the context, so the context must be set before
	 * the background work starts.
	 */
	private String getBRSharedPreference(String key, String defaultstr){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultstr);
	}

	@Override
	protected String doInBackground(String... dates) 
	{
		try
		{
			// The first argument is the start date and the second is the end date; any further
			// arguments are ignored. With fewer than two, onPostExecute matches neither handled
			// status and only dismisses the dialog.
			if (dates.length > 1 ) {
				this.startDate = dates[0];	
				this.endDate   = dates[1];
			} else
				return "dates are required";
			
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    SAXParser sp = spf.newSAXParser();
		    XMLReader xmlReader = sp.getXMLReader();
		    /* never load external entities referenced by the downloaded document */
		    xmlReader.setEntityResolver(new EntityResolver() {
		    	@Override
		    	public InputSource resolveEntity(String publicId, String systemId) {
		    		return new InputSource(new StringReader(""));
		    	}
		    });
		    // Created on the first run; parsed events are appended to it, not swapped in.
		    if (null == listSchedule)
		    		listSchedule = new ArrayList<>();
		    
	        Random rnd = new Random();
	        int rndNumber = rnd.nextInt();
	        
	        // A saved base URL takes the place of SSConstants.API_URL. SCHEDULE_URL is appended to
	        // it, and its placeholders are filled in order with the random int, the encoded start
	        // date and the encoded end date.
	        String saved_API_URL = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
	        
	    	// URL encoding turns characters such as spaces into "+", so dates that contain a time
	    	// still form a valid query.
	    	String serviceURL =	String.format(saved_API_URL + SSConstants.SCHEDULE_URL, rndNumber, URLEncoder.encode(this.startDate, "UTF-8"), URLEncoder.encode(this.endDate, "UTF-8"));
	    	
			Log.v("parsingAppConfig:", String.format("schedule url %s", serviceURL));
			
		    XmlScheduleHandler scheduleHandler = new XmlScheduleHandler(this.context); 
		    xmlReader.setContentHandler(scheduleHandler);
		    
	    	// The session stored for this user is sent as the JSESSIONID cookie on the download.
	    	String sessionID = CommonDBUtils.getSessionfromDB(context,userID);	
		    InputSource source = new InputSource (CommonUtils.downloadUrl(serviceURL, "Cookie", "JSESSIONID="+sessionID));
		    // The finally block closes the byte or character stream of the source, whichever is
		    // set, even when parsing throws.
		    try {
		    	xmlReader.parse(source);
		    } finally {
		    	if (null != source.getByteStream())
		    		source.getByteStream().close();
		    	if (null != source.getCharacterStream())
		    		source.getCharacterStream().close();
		    }
		    
			/* check if this an invalid session*/
			if (scheduleHandler.getError().toLowerCase().contains("invalid session"))
				return "invalid session";
			
		    // Events are added only after the error text has been checked for an invalid session.
		    this.listSchedule.addAll(scheduleHandler.getScheduleEvents());
	        return "success";
		} catch(Exception ex)
		{
			// Any exception from the download, the database lookup or the parse ends here, and the
			// task reports "failed".
			String message = "" + ex.getMessage();
			Log.e("Error: ", message == null ? "not found" : message);
			Log.e(TAG, message);
			return "failed";
		}
	}
	
	@Override
    protected void onPostExecute(String result) 
	{
		BRTimer timer = new BRTimer("scheduleEvent result:");
		/* if success then pass the events to the activity */		
		if (result.equals("success")){
			if (this.context instanceof ScheduleSearchActivity)
				((ScheduleSearchActivity)(this.context)).refreshSchedulelist(this.listSchedule,this.startDate,this.endDate);
		}	else if (result.toLowerCase().equals("invalid session")){
			if (this.context instanceof ScheduleSearchActivity)
				((ScheduleSearchActivity)(this.context)).login();
		}
		timer.getElapsedSeconds();
		// The dialog is dismissed after every outcome, including failures and missing dates.
		Dialog dialog = this.pd;
		if (null != dialog)
	    	dialog.dismiss();
	}
	
	public XmlScheduleAsyncTask(Context context,String userID)
	{
		this.context = context;
		this.userID = userID;
	}
	
	@Override
	protected void onPreExecute()
	{
		// The dialog is indeterminate and cannot be cancelled, so the user waits until
		// onPostExecute dismisses it.
		this.pd = ProgressDialog.show(this.context,
	            this.context.getResources().getText(R.string.updating),
	            this.context.getResources().getText(R.string.downloading_schedule_updates), true,false);	
	}
}
