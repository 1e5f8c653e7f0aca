/*
 * Works as a SAX content handler that turns the schedule XML into ScheduleEvent objects.
 * startElement clears the text buffer and opens a new event whenever an event element begins.
 * characters collects the text. endElement then stores the buffered text, chosen by element name,
 * into the current event or into the error fields, and clears the buffer again. Finished events
 * are collected in document order and are read through getScheduleEvents once parsing ends.
 * getError returns the text of the last error element.
 */
package com.solmevik.scanseries.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("DefaultLocale")
public class XmlScheduleHandler extends DefaultHandler
{
	private static final String TAG = "XmlScheduleHandler";
	private String error;
	private String errorMessage;
	/**
	 * Cleared at every start and end tag, so it holds only the text since the last tag boundary.
	 * For example, in <event><title>A</title></event> it holds "A" when </title> closes and is
	 * empty when </event> closes.
	 */
	private StringBuilder nodeValue = new StringBuilder();
    /**
     * True between an event's start and end tags; element names other than error and errormessage
     * are stored only while it is set.
     */
    private boolean parsingAnEvent = false;
    private ScheduleEvent currentEvent;
    private List   <ScheduleEvent> listEvent = new ArrayList<>();
    private Context context;

	private static final String kName_BuildingID    = "buildingid";
	private static final String kName_BuildingName  = "buildingname";
	private static final String kName_EventID  	    = "eventid";
	private static final String kName_GenericID  	= "genericid";
	private static final String kName_InstanceID  	= "instanceid";
	private static final String kName_Error  	    = "error";
	private static final String kName_ErrorMessage  = "errormessage";
	private static final String kName_Type  	    = "type";
	private static final String kName_StartDate     = "startdate";
	private static final String kName_EndDate       = "enddate";
	private static final String kName_State         = "state";
	private static final String kName_Title         = "title";
	private static final String kName_Locked        = "locked";
	private static final String kName_ReadOnly      = "readonly";
	private static final String kName_UserID        = "userid";
	
	private static final String kName_Count 	    = "count";
	 
	private static final String kName_Event         = "event";
	private static final String kName_Subtitle      = "subtitle";
	private static final String kName_Response      = "response";
	private static final String kName_UserAssignedList ="userassignedlist";
	public XmlScheduleHandler(Context context)
	{
		super();
		this.context = context;
	}
	
	/**
	 * A new formatter is built on each call. Text that does not match the pattern is logged and
	 * gives null, which then lands in the event's date field.
	 */
	@SuppressLint("SimpleDateFormat")
	private Date parseDateFromAPIxml(String inDate)
	{
		String dateFormatString = "yyyy-MM-dd HH:mm:ss";
		DateFormat formatter = new SimpleDateFormat(dateFormatString);
		Date convertedDate = null;
		try {
			convertedDate = formatter.parse(inDate);
		} catch(ParseException ex)
		{
			Log.e(TAG, "" + ex.getMessage());			
		}
		return convertedDate;
	}
	
	@Override
	public void endElement(String url, String localName, String qName)throws SAXException 
	{
		// The names are checked in order: event, error, errormessage, then the event fields. An
		// error element inside an event therefore sets the handler's error, not a field of the
		// event.
		if (this.isTag(kName_Event, localName))
		{
			this.parsingAnEvent = false;
    		this.listEvent.add(this.currentEvent);							
		} else if (this.isTag(kName_Error, localName)) {
			this.error = this.nodeValue.toString();
		} else if (this.isTag(kName_ErrorMessage, localName)) {
			this.errorMessage = this.nodeValue.toString();		
		} 
		else 
        {
        	if (this.parsingAnEvent)
        	{
        		handleScheduleNodes(localName);        		
        	}
        }
		// Clearing here keeps a parent element's text from picking up its children's text.
		this.nodeValue.setLength(0);
	}
	
	private byte[] convertToByteArray(String base64BinStr)
	{
		byte[] result = null;
        if (base64BinStr != null)
        	result = Base64.decode(base64BinStr, Base64.URL_SAFE);
        return result;
	}
	
	private int convertBoolean(String inValue)
	{
		if (inValue.equalsIgnoreCase("true"))
			return 1;
		else
			return 0;
	}

	/**
	 * Element names are matched without regard to case, and names that match nothing are ignored.
	 * startdate and enddate are parsed into Date objects, while the other fields keep the raw
	 * text. Each userid is appended, so several userid elements build the event's user list in
	 * document order.
	 */
	protected void handleScheduleNodes(String localName) {
		if(isTag(kName_BuildingID, localName)) {
			this.currentEvent.buildingid  = this.nodeValue.toString();	
		} else if(isTag(kName_BuildingName, localName)) {
			this.currentEvent.buildingname  = this.nodeValue.toString();	
		} else if(isTag(kName_EventID, localName)) {
			this.currentEvent.eventid  = this.nodeValue.toString();	
		} else if(isTag(kName_GenericID, localName)) {
			this.currentEvent.genericid  = this.nodeValue.toString();
		} else if(isTag(kName_InstanceID, localName)) {
			this.currentEvent.instanceid  = this.nodeValue.toString();
		} else if(isTag(kName_Type, localName)) {
			this.currentEvent.type  = this.nodeValue.toString();
		} else if(isTag(kName_StartDate, localName)) {
			this.currentEvent.startdate  = this.parseDateFromAPIxml(this.nodeValue.toString());
		} else if(isTag(kName_EndDate, localName)) {
			this.currentEvent.enddate  = this.parseDateFromAPIxml(this.nodeValue.toString());
		} else if(isTag(kName_State, localName)) {
			this.currentEvent.state  = this.nodeValue.toString();
		} else if(isTag(kName_Title, localName)) {
			this.currentEvent.title  = this.nodeValue.toString();
		} else if(isTag(kName_Locked, localName)) {
			this.currentEvent.locked  = this.nodeValue.toString();
		} else if(isTag(kName_ReadOnly, localName)) {
			this.currentEvent.readonly  = this.nodeValue.toString();
		} else if(isTag(kName_UserID, localName)) {
			this.currentEvent.userList.add(this.nodeValue.toString());
		}
	}

	@Override
	public void startElement(String url, String localName, String qName,
			Attributes attributes) throws SAXException 
	{		
		this.nodeValue.setLength(0);
		// Replaces the current event with a new one; the previous event was already added to the
		// list when its end tag closed.
		if (XmlScheduleHandler.this.isTag(kName_Event, localName)) {
				this.currentEvent = new ScheduleEvent();
				this.parsingAnEvent = true;			
		} else if (XmlScheduleHandler.this.isTag(kName_UserID, localName)) {
			if(null == this.currentEvent.userList) {
				this.currentEvent.userList = new ArrayList<>();
			}
		}
	}
	

	/**
	 * Compares case-insensitively, so "Event" and "EVENT" both match the event element.
	 */
	private boolean isTag(String tag, String nodeName) {
		return nodeName.equalsIgnoreCase(tag);
	}	
	
	

	public XmlScheduleHandler(Context context,
			  String text,
			  int number,
			  String otherText,
			  int specificArticleId)
	{
	  super();
	  this.context = context;
	}
	
	/**
	 * The parser may deliver one text node in several calls, so the pieces are appended rather
	 * than assigned.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException 
	{
		this.nodeValue.append(new String(ch,start,length));
	}
	
	/**
	 * Stays null unless an error element has closed during the parse.
	 */
	public String getError()
	{
		return this.error;
	}
	
    public List<ScheduleEvent> getScheduleEvents() 
    {
		return this.listEvent;
	}
}
