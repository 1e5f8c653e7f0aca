/*
 * Base SAX handler that captures the text of accepted tags and checks the response status.
 * startElement clears the buffer and turns capture on only if the subclass's isValidTag accepts
 * the tag. characters appends while capture is on, and endElement hands the buffer to storeXmlData
 * for accepted tags before clearing it.
 */
package com.solmevik.brforms.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlParserBase extends DefaultHandler {

	/**
	 * Static, so shared by every parser instance. It stays on after an accepted tag ends, until
	 * the next start tag resets it.
	 */
	private static boolean isStoringCharacters = false;
	StringBuffer nodeValue = new StringBuffer();
	private String errorString;
	private String errorMessage;

	public String getErrorString() {
		return errorString;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (isStoringCharacters) {
			String value = new String(ch, start, length);
			nodeValue.append(value);
		}
	}

	protected boolean isTag(String metaName, String localName) {
		return localName.equalsIgnoreCase(metaName);
	}

	protected abstract boolean isValidTag(String qName, boolean isStartTag);

	public void endElement(String uri, String localName, String qName) throws SAXException {

		if (isTag(kName_Error, localName)) {
			isStoringCharacters = false;
			this.errorString = nodeValue.toString();
		}

		if (isTag(kName_ErrorMessage, localName)) {
			isStoringCharacters = false;
			this.errorMessage = nodeValue.toString();
		}

		// The status is checked only when response closes. Any error text other than exactly "200
		// OK" throws SAXException. If no error tag came first, errorString is null and this line
		// throws NullPointerException instead.
		if (isTag(kName_Response, localName)) {
			isStoringCharacters = false;
			if (!this.errorString.equals("200 OK")) {
				throw new SAXException("Error retrieving inspection xml");
			}
		}

		if (isValidTag(localName, false))
			storeXmlData(localName, nodeValue.toString());
		nodeValue.setLength(0);
	}

	protected abstract boolean storeXmlData(String localName, String data);

	public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
		nodeValue.setLength(0);
		isStoringCharacters = isValidTag(localName, true);
	}

	private static String kName_Response = "response";
	private static String kName_Error = "error";
	private static String kName_ErrorMessage = "errormessage";
}
