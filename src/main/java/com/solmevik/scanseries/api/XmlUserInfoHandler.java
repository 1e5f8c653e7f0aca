/*
 * Works as a SAX handler that reads a user-info response. startElement clears the text buffer and
 * marks entry into the response element, where it also captures the success attribute, or into the
 * user element. endElement clears those marks on their closing tags. While either mark is set, it
 * stores the text of the error, errormessage, orgid, orgname and userid elements. Callers read the
 * results afterwards through the public fields and the getters.
 */
package com.solmevik.scanseries.api;

import android.annotation.SuppressLint;
import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("DefaultLocale")
public class XmlUserInfoHandler extends DefaultHandler
{
	private static final String TAG = "XmlUserInfoHandler";
	/**
	 * Cleared at every start and end tag, so it holds only the text since the last tag boundary.
	 */
	private StringBuilder nodeValue = new StringBuilder();
    /**
     * Set while inside the response element or the user element; element text is stored only while
     * at least one of these flags is true.
     */
    private boolean parsingAResponse = false;
    private boolean inUser = false;
    private Context context;
    /**
     * Of these public fields, this handler writes only success, error and errormessage.
     */
    public  String count;
    public  String success;    
    public  String sessionID;

    public  String error;
    public  String errorelement;
    public  String errormessage;
    
	private String userID;
	private String orgID;
	private String orgName;
	
	private static final String kName_SESSIONID     	= "jsessionid";
	private static final String kName_User 	    		= "user";
	private static final String kName_UserID  	 		= "userid";
	private static final String kName_Error  	 		= "error";
	private static final String kName_ErrorElement  	= "errorelement";
	private static final String kName_ErrorMessage	  	= "errormessage";
	private static final String kName_Count 	  		= "count";
	private static final String kName_Response    		= "response";
	
	private static final String kName_OrgID    			= "orgid";
	private static final String kName_OrgName    		= "orgname";
	private static final String kName_Firstname    		= "firstname";
	private static final String kName_MiddleInitial   	= "middleinitial";
	private static final String kName_Lastname    		= "lastname";
	private static final String kName_JobTitle    		= "jobtitle";
	private static final String kName_Role    			= "role";
	private static final String kName_Address 	 		= "address";
	private static final String kName_Address2 	  		= "address2";
	private static final String kName_Pobox    			= "pobox";
	private static final String kName_City    			= "city";
	private static final String kName_State    			= "state";
	private static final String kName_Country    		= "country";
	private static final String kName_Zipcode    		= "zipcode";
	private static final String kName_Timezone    		= "timezone";
	private static final String kName_Voicephone   		= "voicephone";
	private static final String kName_MobilePhone    	= "mobilephone";
	private static final String kName_PagerPhone    	= "pagerphone";
	private static final String kName_Fax    			= "fax";
	private static final String kName_Email  	  		= "email";
	private static final String kName_SmsProvider    	= "smsprovider";
	private static final String kName_SmsPhone    		= "smsphone";
	private static final String kName_ResponseDetail	= "responsedetail";
	public XmlUserInfoHandler(Context context)
	{
		super();
		this.context = context;		
	}
	
	@Override
	public void endElement(String url, String localName, String qName)throws SAXException 
	{
		// Closing response or user clears its flag before any other check, so the closing tag's
		// own text is never stored.
		if (isTag(kName_Response, localName)) {
			this.parsingAResponse = false;
		} else if (isTag(kName_User, localName)) {
			this.inUser = false;
		}
		else if (parsingAResponse || inUser) {
        	handleNodes(localName);
        }
		this.nodeValue.setLength(0);
	}
	
	
	/**
	 * A repeated element overwrites the earlier value. For example, two orgid elements "1" and "2"
	 * leave orgID as "2".
	 */
	protected void handleNodes(String localName) {
		if(isTag(kName_Error, localName)) {
			this.error = this.nodeValue.toString();
		} else if (isTag(kName_ErrorMessage, localName)) {
			this.errormessage = this.nodeValue.toString();
		} else if(isTag(kName_OrgID, localName)) {
			this.orgID  = this.nodeValue.toString();	
		} else if(isTag(kName_OrgName, localName)) {
			this.orgName  = this.nodeValue.toString();	
		} else if (isTag(kName_UserID, localName)) {
			this.userID = this.nodeValue.toString();
		}
	}

	@Override
	public void startElement(String url, String localName, String qName,
			Attributes attributes) throws SAXException 
	{
		this.nodeValue.setLength(0);
		if (XmlUserInfoHandler.this.isTag(kName_Response, localName)) {
			this.parsingAResponse = true;
			// Taken from the response element's attribute; it is null when the attribute is
			// absent.
			this.success = attributes.getValue("success");			
		}	else if (XmlUserInfoHandler.this.isTag(kName_User, localName)) {
			this.inUser = true;
		}
	}
	
	private boolean isTag(String tag, String nodeName) {
		return nodeName.equalsIgnoreCase(tag);
	}	

	/**
	 * The parser may deliver one text node in several calls, so the pieces are appended.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException 
	{
		this.nodeValue.append(new String(ch,start,length));
	}
	
	public String getOrgID()
	{
		return this.orgID;
	}
	
	public String getOrgName()
	{
		return this.orgName;
	}
    
	/**
	 * Holds the text of the last userid element seen inside response or user, or null if there was
	 * none.
	 */
	public String getUserID() 
    {
		return this.userID;
	}
}
