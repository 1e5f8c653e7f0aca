/*
 * Reads a list of available forms from XML into FormListEntry objects. Opening a form tag creates
 * a new entry, the field tags fill it, and when storeXmlData receives the form tag it appends the
 * entry to elementList and counts it. Only formid, version, title, updateddate, response, error
 * and the two containers are accepted.
 */
package com.solmevik.brforms.api;

import com.solmevik.brforms.db.FormListEntry;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class XmlFormListParser extends XmlParserBase {


	private static String kName_Error = "error";
	private static String kName_FormID= "formid";
	private static String kName_Title = "title";
	private static String kName_FormList = "formlist";
	private static String kName_Response = "response";
	private static String kName_Form = "form";
	private static String kName_Version = "version";
	private static String kName_UpdatedDate = "updateddate";	

	/**
	 * Counted per instance, like the list returned by getElementList().
	 */
	public	int countOfParsedElements = 0;
	
	// list of parsed forms and the form currently being read
	protected List<FormListEntry> elementList = new ArrayList<FormListEntry>();
	/**
	 * elementList and currentElement belong to this instance; each parser fills its own list.
	 */
	protected FormListEntry currentElement = null;
	private boolean isInFormlist = false;
	private boolean isInForm = false;

	/**
	 * Each opening form tag creates a new entry, so entries already in the list are never
	 * overwritten.
	 */
	@Override
	protected boolean isValidTag(String tag, boolean isStartTag) {
		boolean rv=true;
		if((tag.equals(kName_Response)) || 
		   (tag.equals(kName_Error)))
		{
			
		}
		else if(tag.equals(kName_FormList))
		{
			isInFormlist=isStartTag;
		}
		else if(tag.equals(kName_Form))
		{
			isInForm=isStartTag;
			if(isStartTag)
			{
				currentElement= new FormListEntry();
			}

		}
		else if((tag.equals(kName_FormID)) ||
				(tag.equals(kName_Version)) ||
				(tag.equals(kName_Title)) ||
				(tag.equals(kName_UpdatedDate))
			)
		{
			
		}
		else
			rv=false;
		
		
		return rv;

	}

	@Override
	protected boolean storeXmlData(String tag,String content) {
		
		// Field tags need a form to have been opened first, because they write into
		// currentElement.
		if(tag.equals(kName_FormID))
			currentElement.FormID=content;
		else if(tag.equals(kName_Version))
			currentElement.Version=content;
		else if(tag.equals(kName_Title))
			currentElement.Title=content;
		else if(tag.equals(kName_UpdatedDate))
			currentElement.UpdatedDate=CommonUtils.parseDateFromString(content);
		else if(tag.equals(kName_Form))
		{
			// The list keeps this same object; the next form start replaces currentElement rather
			// than reusing it.
			elementList.add(currentElement);
			countOfParsedElements++;
		}
		return false;
	}
	
	/**
	 * Returns this instance's list itself, so callers' changes affect it.
	 */
	public	List<FormListEntry> getElementList()
	{
		
		return elementList;
	}
	
	
}
