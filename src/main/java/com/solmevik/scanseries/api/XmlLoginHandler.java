/*
 * Reads a login response with SAX into public fields that the caller inspects after the parse.
 * startElement clears the text buffer and, on the response tag, records its success attribute and
 * starts response mode. endElement routes each closing tag's text to handleNodes only while inside
 * response. Values that never appear stay null.
 */
package com.solmevik.scanseries.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("DefaultLocale")
public class XmlLoginHandler extends DefaultHandler {
	private static final String TAG = "XmlScheduleHandler";

	private static final String kName_Response = "response";
	private static final String kName_Error = "error";
	private static final String kName_ErrorMessage = "errormessage";
	private static final String kName_ErrorElement = "errorelement";

	private static final String kName_Count = "count";
	private static final String kName_SESSIONID = "jsessionid";
    private static final String kName_ResponseDetail = "responsedetail";


	/**
	 * Text of the jsessionid element; null if the response did not contain one.
	 */
	public String sessionID;
    public String count;
	public String error;
	public String errormessage;
    public String errorelement;
    /**
     * Raw value of the response element's success attribute, for example "true"; null if the
     * attribute is absent.
     */
    public String success;


    private StringBuilder nodeValue = new StringBuilder();


	/**
	 * True between the response start and end tags; fields outside that element are ignored.
	 */
	private boolean parsingAResponse = false;

	private Context context;

	public XmlLoginHandler(Context context) {
		this.context = context;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Closing response ends capture, so later elements no longer overwrite the fields.
		if (isTag(kName_Response, localName)) {
			parsingAResponse = false;

        } else {
            if (parsingAResponse == true) {
                handleNodes(localName);
            }
        }

		nodeValue.setLength(0);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// handle XML nodes
	// //////////////////////////////////////////////////////////////////////////////

	protected void handleNodes(String localName) {

		// Chooses the target field by tag name, ignoring case; unrecognised tags such as
		// errorelement are dropped.
		if (isTag(kName_SESSIONID, localName)) {
			sessionID = nodeValue.toString();

        } else if (isTag(kName_Error, localName)) {
            error = nodeValue.toString();

        } else if (isTag(kName_ErrorMessage, localName)) {
            errormessage = nodeValue.toString();

        } else if (isTag(kName_Count, localName)) {
            count = nodeValue.toString();

        }

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		nodeValue.setLength(0);

		// Attributes.getValue returns null when success is missing, so callers must allow for
		// null.
		if (isTag(kName_Response, localName)) {
            parsingAResponse = true;
            success = attributes.getValue("success");
		}
	}


	/**
	 * Decodes URL-safe Base64 text to bytes and passes null through as null.
	 */
	private byte[] convertToByteArray(String imageString) {

		byte[] data = null;

		if (imageString != null)
			data = Base64.decode(imageString, Base64.URL_SAFE);

		return data;

	}

	private boolean isTag(String tag, String nodeName) {
		return nodeName.equalsIgnoreCase(tag);
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {

		// Appended, not assigned, because one text node can arrive in several characters calls.
		nodeValue.append(new String(ch, start, length));

	}

}
