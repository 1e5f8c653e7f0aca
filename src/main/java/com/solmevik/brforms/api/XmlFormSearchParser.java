/*
 * Collects the inspections in a search-result XML document into an in-memory list of Inspection
 * objects, with XmlParserBase driving the SAX callbacks. The base asks isValidTag at each start
 * tag whether to capture text and again at each end tag, then hands the captured text to
 * storeXmlData. An inspection start tag makes a fresh Inspection, its child tags fill its fields,
 * and its end tag appends it to the list that getFormList returns. Nothing is written to a
 * database here.
 */
package com.solmevik.brforms.api;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XmlFormSearchParser extends XmlParserBase {

  private static String TAG = "FormSrchParser";
  /**
   * Only appended to and never cleared, so parsing several documents with one instance accumulates
   * all their inspections.
   */
  private List<Inspection> formList = new ArrayList<>();

  private boolean databaseInTransaction = false;

  public XmlFormSearchParser() {
    super();
  }


  /**
   * Returns the live list rather than a copy.
   */
  public List<Inspection> getFormList() {
    return formList;
  }

  private static String kName_Response = "response";
  private static String kName_Error = "error";
  private static String kName_ErrorMessage = "errormessage";

  private static String kName_Version = "version";
  private static String kName_Title = "title";
  private static String kName_StatusFlag = "statusflag";
  private static String kName_Identifier = "identifier";
  private static String kName_InspectionID = "inspectionid";
  private static String kName_ElementList = "inspectionlist";
  private static String kName_Element = "inspection";

  private static String kName_FormID = "formid";
  private static String kName_LinkedBuildingID = "linkedbuildingid";
  private static String kName_LinkedBuildingName = "linkedbuildingname";
  private static String kName_SyncronizedDate = "synchronizeddate";
  private static String kName_UserID = "userid";
  private static String kName_FormTitle = "formtitle";
  private static String kName_StatusFlagID = "statusflagid";
  private static String kName_StatusFlagOutOfDate = "statusflagoutofdate";

  /**
   * Static, so shared by all instances; isInForm is true while inside an inspection tag.
   */
  private static boolean isInForm = false;
  private static boolean isInElementlist = false;
  /**
   * Null until the first inspection start tag, so a field tag outside an inspection would throw
   * NullPointerException.
   */
  private Inspection currentElement;

  public int countOfParsedElements;

  /**
   * Overwritten by each inspection's formid and version tags, so after parsing they hold the last
   * inspection's values.
   */
  public int downloadedFormID;
  public int downloadedVersion;

  public Date startDate;
  public Date endDate;

  public String title;



  @SuppressLint("SimpleDateFormat")
  private Date parseDateFromAPIxml(String xmlhDateString) {
    Date updatedDate;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      if (xmlhDateString.isEmpty())
        return null;
      else {
        updatedDate = formatter.parse(xmlhDateString);
      }
    } catch (ParseException e) {
      Log.e(TAG, "" + e.getMessage());
      updatedDate = new Date();
    }
    return updatedDate;
  }

  @Override
  protected boolean isValidTag(String qName, boolean isStartTag) {

    if (qName.equals(kName_Response) ||
            qName.equals(kName_Error) ||
            qName.equals(kName_ErrorMessage)) {
      return true;
    }

    // The start tag creates the Inspection that later field tags fill. The end tag also returns
    // true, so storeXmlData gets to add the Inspection to the list.
    if (qName.equals(kName_Element)) {
      isInForm = isStartTag;
      if (isInForm) {
        currentElement = new Inspection();
      }
      return true;
    } else if (qName.equals(kName_ElementList)) {
      isInElementlist = isStartTag;
      return true;
      // after that they represent elements within [inspection]
    } else if (qName.equals(kName_Element) ||
            qName.equals(kName_FormID) ||
            qName.equals(kName_Version) ||
            qName.equals(kName_Title) ||
            qName.equals(kName_Identifier) ||
            qName.equals(kName_InspectionID) ||
            qName.equals(kName_LinkedBuildingID) ||
            qName.equals(kName_LinkedBuildingName) ||
            qName.equals(kName_SyncronizedDate) ||
            qName.equals(kName_UserID) ||
            qName.equals(kName_FormTitle) ||
            qName.equals(kName_StatusFlag) ||
            qName.equals(kName_StatusFlagID) ||
            qName.equals(kName_StatusFlagOutOfDate)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected boolean storeXmlData(String qName, String strValue) {
    // There is no catch here: a non-numeric formid, version or inspectionid throws
    // NumberFormatException out through the SAX parser, and the list keeps the inspections added
    // so far.
    if (qName.equals(kName_FormID)) {
      downloadedFormID = Integer.parseInt(strValue);
      currentElement.formID = strValue;
    } else if (qName.equals(kName_Version)) {
      downloadedVersion = Integer.parseInt(strValue);
      currentElement.formVersion = strValue;
    } else if (qName.equals(kName_Title)) {
      currentElement.title = strValue;
    } else if (qName.equals(kName_StatusFlagOutOfDate)) {
      // Only the exact text "true" sets the flag.
      currentElement.statusFlagOutOfDate = strValue.equals("true") ? true : false;
    } else if (qName.equals(kName_StatusFlag)) {
      currentElement.statusFlag = strValue;
    } else if (qName.equals(kName_Element)) {
      formList.add(currentElement);
    } else if (qName.equals(kName_ElementList)) {
    } else if (qName.equals(kName_InspectionID)) {
      currentElement.inspectionID = Integer.parseInt(strValue);
    } else if (qName.equals(kName_UserID)) {
      currentElement.userID = strValue;
    } else if (qName.equals(kName_SyncronizedDate)) {
      currentElement.syncronizedDate = strValue;
    } else if (qName.equals(kName_Identifier)) {
      currentElement.identifier = strValue;
    } else if (qName.equals(kName_FormTitle)) {
      currentElement.formTitle = strValue;
    } else if (qName.equals(kName_LinkedBuildingID)) {
      currentElement.linkedBuildingID = strValue;
    } else if (qName.equals(kName_LinkedBuildingName)) {
      currentElement.linkedBuildingName = strValue;
    } else if (qName.equals(kName_StatusFlag)) {
      currentElement.statusFlag = strValue;
    } else if (qName.equals(kName_StatusFlagID)) {
      currentElement.statusFlagID = strValue;
    }
    // XmlParserBase ignores this result.
    return false;
  }

  private byte[] base64decode(String in64)
  {
    return Base64.decode(in64, Base64.URL_SAFE);
  }


}
