/*
 * Reads the XML returned for a completed form and writes its contents into local database tables.
 * The parent parser calls isValidTag with a start/end flag for each tag and storeXmlData with the
 * tag's text. Opening the record list begins a transaction, each opened record gets a fresh
 * Form_Insp, and storeXmlData fills that record and then inserts it. Records whose element the
 * form definition marks as images also create or refresh an ImageEntry row. Linked inspections go
 * to the shared database when their tag closes, and comments go to dbHelper once their comment tag
 * is stored.
 */
package com.solmevik.brforms.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.FormListEntry;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.brforms.db.GenericDBHelper;
import com.solmevik.brforms.db.ImageEntry;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.db.CommentRecord;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * XML reader for completed form.
 * Each "record" inside the "recordlist" is stored as a Form_Insp row; linked
 * inspections and comments are stored as they are closed.
 */
public class XmlFormCompletedParser extends XmlParserBase {

	/**
	 * Log tag for this parser's debug and error output.
	 */
	private static String TAG = "FormCmpltdParser";
	
	/* form header */
	private static String kName_Error = "error";
	private static String kName_ErrorMessage = "errormessage";
	private static String kName_FormID= "formid";
	private static String kName_Identifier  = "identifier";
	private static String kName_Note = "note";
	private static String kName_LinkedBuildingID = "linkedbuildingid";
	
	private static String kName_LinkedBuildingName = "linkedbuildingname";
	private static String kName_StartDate = "startdate";
	private static String kName_EndDate = "enddate";
	private static String kName_Title = "title";
	private static String kName_Response = "response";
	private static String kName_Version = "version";
	
	/* elementlist */
	private static String kName_ElementList = "recordlist";
	
	/* element */
	private static String kName_Element = "record";
	private static String kName_ElementID = "elementid";
	private static String kName_SubElementID = "subelementid";
	private static String kName_EntryDate = "entrydate";
	private static String kName_AnswerString1 = "answerstring1";
	private static String kName_AnswerString2 = "answerstring2";
	private static String kName_AnswerDate1 = "answerdate1";
	private static String kName_AnswerDate2  = "answerdate2";
	private static String kName_AnswerBool1 = "answerboolean1";
	private static String kName_AnswerBool2 = "answerboolean2";
	private static String kName_AnswerOther1 = "answerother1";
	private static String kName_AnswerOther2 = "answerother2";
	private static String kName_AnswerList = "answerlist";
	private static String kName_AnswerBinarySize = "answerbinarysize";
	private static String kName_AnswerBinary = "answerbinary";
	private static String kName_AnswerNote = "answernote";
	/* linked inspection list */
	private static final String LINKEDINSPECTIONS_LIST = "linkedinspections";

	private static final String	LINKEDINSPECTION = "linkedinspection";
	private static final String	LINKEDINSPECTION_INSP_ID = "inspectionid";
	private static final String	LINKEDINSPECTION_APPID = "appid";
	
	private static final String COMMENT_LIST = "commentlist";
	private static final String COMMENT = "comment";
	
	private static final String COMMENT_CREATED = "created";
	private static final String COMMENT_FIRSTNAME = "firstname";
	private static final String COMMENT_ID = "id";
	private static final String COMMENT_LASTNAME = "lastname";
	private static final String COMMENT_MIDDLEINITIAL = "middleinitial";
	private static final String COMMENT_TEXT = "text";
	private static final String COMMENT_USER = "user";
	/**
	 * These flags belong to each parser instance, so separate parsers do not share them.
	 */
	private boolean isInElementlist =  false;
	private boolean isInForm =  false;
	private boolean isInLinkedInspectionList = false;
	private boolean isInLinkedInspection = false;
	private boolean isInCommentList = false;
	private boolean isInComment = false;
	
	/**
	 * Id given to the constructor; it replaces the inspection id on every stored row, link,
	 * comment and image entry and is part of image file names.
	 */
	private int InspectionID =0;
	/**
	 * Set from the header's formid and version; isImageElementID and the image entries read them,
	 * so a record parsed before these tags is checked against 0.
	 */
	public int downloadedFormID=0;
	public int downloadedVersion=0;
	public Date startDate=null;
	public Date endDate=null;
	/**
	 * Created when a record tag opens; every record field tag writes into it, so such a tag must
	 * come after a record has been opened.
	 */
	private Form_Insp currentElement = null;
	public String webInspectionID = null;
	public int countOfParsedElements=0;
	public String title = null;
	
	public FormListEntry currentFormListEntry = null;
	private	Context	context;
	private	BRFormsDBHelper	dbHelper;
	/**
	 * Created lazily and filled only by createImageEntry, so image rows that were updated rather
	 * than inserted are not in it.
	 */
	protected List<ImageEntry> imageEntryList;
	/**
	 * Link being filled for the current linked inspection; it is saved and replaced when that
	 * inspection closes.
	 */
	private InspectionLink inspectionLink;

	public XmlFormCompletedParser(Context context,BRFormsDBHelper dbHelper,int InspectionID)
	{
		this.context=context;
		this.dbHelper=dbHelper;
		this.InspectionID=InspectionID;

	}
	/* code to add a comment record to database */
	private CommentRecord commentRecord = null;
	
	/* code to change database transaction */
	private boolean databaseInTransaction=false;
	/**
	 * Static, so the first parser opens it from its own dbHelper and every later instance reuses
	 * that connection.
	 */
	private static SQLiteDatabase mDb;
	
	/**
	 * Marking the transaction successful before ending it commits every row inserted since
	 * startDatabaseTransaction; if beginTransaction threw, the flag stays false and nothing is
	 * ended.
	 */
	private void endDatabaseTransaction()
	{
		if(databaseInTransaction)// only end a transaction that was actually started
		{
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		
	}
	/**
	 * A failure to begin is only printed, so parsing continues and rows are then written without a
	 * transaction.
	 */
	private void startDatabaseTransaction()
	{
		
		if(mDb==null)
		
				mDb = dbHelper.getWritableDatabase();
		
		try{
			mDb.beginTransaction();
			databaseInTransaction=true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
	}
	
	
	/**
	 * Creates the Form_Insp table on first use, then inserts the finished record.
	 */
	private void finishedFormRow(Object elem)
	{
			boolean tableExists=dbHelper.tableExists(Form_Insp.class);
			if(!tableExists){
				dbHelper.createTable(Form_Insp.class);
			}
			Form_Insp element = (Form_Insp) elem;
			//The inspectionID from xml not needed, replace with submitted inspectionID
			element.InspectionNumberID=InspectionID;
			dbHelper.insertSingleDatabaseRowNoAppId(Form_Insp.class, element);
	}
	
	@SuppressLint("SimpleDateFormat")
	private Date parseDateFromAPIxml(String dateString)
	{
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			if(dateString.isEmpty())
				return null;
		    date = formatter.parse(dateString);
		} catch (ParseException e) {
			Log.e(TAG, ""+e.getMessage());
		    date = new Date();
		}
		return date;
	}
		
	/**
	 * Besides accepting known tags, this drives the side effects tied to opening and closing:
	 * starting the transaction, creating each Form_Insp marked answered, and saving linked
	 * inspections.
	 */
	@Override
	protected boolean isValidTag(String tag, boolean isStartTag) {
		// Unknown tags return false. Known leaf tags are accepted without any state change, and
		// container tags also set their nesting flags from isStartTag.
		boolean rv=true;
		Log.d(TAG, String.format("Validating: %s", tag));
		if(	(tag.equals(kName_Response)) || 
			(tag.equals(kName_Error)) ||
			(tag.equals(kName_ErrorMessage)) ||
			(tag.equals(COMMENT_ID)) ||
			(tag.equals(COMMENT_CREATED)) ||
			(tag.equals(COMMENT_USER)) ||
			(tag.equals(COMMENT_FIRSTNAME)) ||
			(tag.equals(COMMENT_MIDDLEINITIAL)) ||
			(tag.equals(COMMENT_LASTNAME)) ||
			(tag.equals(COMMENT_TEXT))
		)
		{
			
		}
		else if(tag.equals(COMMENT_LIST))
			isInCommentList=isStartTag;
		else if(tag.equals(COMMENT))
		{
			isInComment=isStartTag;
			// A true isStartTag starts a comment. A record that is still pending is reused instead of
			// replaced.
			if(isStartTag && commentRecord==null)
				commentRecord=new CommentRecord();
		}
		else if(tag.equals(kName_ElementList))
		{
			// Opening the record list starts the transaction; storeXmlData ends it when it
			// receives the recordlist tag, so all record rows are committed together.
			isInElementlist=isStartTag;
			if(isStartTag)
			{
				startDatabaseTransaction();
			}
		}
		else if(tag.equals(kName_Element))
		{
			isInForm=isStartTag;
			if(isStartTag)
			{
				currentElement= new Form_Insp();
				currentElement.bAnswered=true;
			}
		}
		else if((tag.equals(LINKEDINSPECTION_INSP_ID)) && isInLinkedInspection)
		{
		}
		else if((tag.equals(LINKEDINSPECTION_APPID)) &&  isInLinkedInspection)
		{
		}
		else if(tag.equals(LINKEDINSPECTIONS_LIST))
		{
			isInLinkedInspectionList = isStartTag;
		}
		else if((tag.equals(LINKEDINSPECTION) && isInLinkedInspectionList))
		{
			// Recognised only inside the linkedinspections list; outside it the tag is invalid.
			isInLinkedInspection = isStartTag;
			if(!isStartTag)
			{	
				// store any inspectionlink already held in local var after it is fully populated and we have encountered a closing tag.
				if(inspectionLink != null)
				{
					/* these are saved to the shared database */
					GenericDBHelper dbHelper = SharedDBHelper.createInstance(context);
					// The local GenericDBHelper shadows the field, so links are written to the
					// shared database rather than the forms database.
					try
					{
						if(!dbHelper.tableExists(InspectionLink.class))
						{
							dbHelper.createTable(InspectionLink.class);
						}
						// Set at save time, not when the link is filled, so each stored link
						// carries this parser's InspectionID as text.
						inspectionLink.formsinspectionid = String.format("%d", InspectionID);
						dbHelper.insertSingleDatabaseRowNoAppId(InspectionLink.class, inspectionLink);
					}
					catch(Exception ex)
					{	Log.e("linkedInspection", ""+ex.getMessage());	}
				}
				// A fresh link is prepared after every close, even when saving failed and was only
				// logged.
				inspectionLink = new InspectionLink();
			}
			// Covers the first opening tag, when no link exists yet.
			if(inspectionLink== null)
			{
				inspectionLink = new InspectionLink();
			}
		}
		else if((tag.equals(kName_FormID)) ||
				(tag.equals(kName_Version)) ||
				(tag.equals(kName_Title)) ||
				(tag.equals(kName_Identifier)) || 
				(tag.equals(kName_Note)) ||
				(tag.equals(kName_LinkedBuildingID)) ||
				(tag.equals(kName_LinkedBuildingName)) ||
				(tag.equals(kName_StartDate)) || 
				(tag.equals(kName_EndDate)) ||
				(tag.equals(kName_ElementID)) ||
				(tag.equals(kName_SubElementID)) ||
				(tag.equals(kName_EntryDate)) || 
				(tag.equals(kName_AnswerString1)) ||
				(tag.equals(kName_AnswerString2)) ||
				(tag.equals(kName_AnswerDate1)) ||
				(tag.equals(kName_AnswerDate2))  ||
				(tag.equals(kName_AnswerBool1)) ||
				(tag.equals(kName_AnswerBool2)) ||
				(tag.equals(kName_AnswerOther1)) ||
				(tag.equals(kName_AnswerOther2)) ||
				(tag.equals(kName_AnswerList)) ||
				(tag.equals(kName_AnswerBinarySize)) ||
				(tag.equals(kName_AnswerBinary)) ||
				(tag.equals(kName_AnswerNote))
			)
		{
			
		}
		else
			rv=false;
		
		
		return rv;

	}

	/**
	 * Every branch returns false.
	 */
	@Override
	protected boolean storeXmlData(String tag,String content) {
		
		Log.d(TAG, String.format("Storing: %s-%s", tag, content));
		// Numeric fields use Integer.parseInt, so non-numeric text throws NumberFormatException.
		// The boolean fields become true only for exactly "true"; "TRUE" or "1" gives false.
		if(tag.equals(kName_FormID))
			downloadedFormID=Integer.parseInt(content);
		else if(tag.equals(kName_Version))
			downloadedVersion=Integer.parseInt(content);
		else if(tag.equals(kName_Title))
			title=content;
		else if(tag.equals(kName_StartDate))
			startDate=parseDateFromAPIxml(content);
		else if(tag.equals(kName_EndDate))
			endDate=parseDateFromAPIxml(content);
		else if(tag.equals(kName_EntryDate))
		{
			// Empty or missing text leaves the existing value on the record; the two answer dates
			// below follow the same rule.
			if(content!=null && !content.isEmpty())
				currentElement.entryDate=content;
		}
		else if(tag.equals(kName_Element))
		{
			// call this method this to finish updating the currentElement structure, then perform an insert into our database!
			finishedFormRow(currentElement);
			// check for image entry
			boolean isImageElementID = isImageElementID(currentElement.ElementID);
			// The image check runs only after the row is inserted. With an empty AnswerString1,
			// imageExists returns false and createImageEntry is called, but it inserts nothing.
			if(isImageElementID)
			{
				if(!imageExists(currentElement.AnswerString1))
				{
					createImageEntry(currentElement);
				}
				else
				{
					updateImageEntry(currentElement);
				}
			}
		}
		else if(tag.equals(kName_ElementList))
			endDatabaseTransaction();
		else if(tag.equals(kName_ElementID))
			currentElement.ElementID=Integer.parseInt(content);
		else if(tag.equals(kName_SubElementID))
			currentElement.SubElementID=Integer.parseInt(content);
		else if(tag.equals(kName_AnswerString1))
			currentElement.AnswerString1=content;
		else if(tag.equals(kName_AnswerString2))
			currentElement.AnswerString2=content;
		else if(tag.equals(kName_AnswerDate1))
		{
			if(content!=null && !content.isEmpty())
				currentElement.AnswerDate1=content;
		}
		else if(tag.equals(kName_AnswerDate2))
		{
			if(content!=null && !content.isEmpty())
				currentElement.AnswerDate2=content;
		}
		else if(tag.equals(kName_AnswerBool1))
			currentElement.AnswerBoolean1=content.equals("true")?true:false;
		else if(tag.equals(kName_AnswerBool2))
			currentElement.AnswerBoolean2=content.equals("true")?true:false;
		else if(tag.equals(kName_AnswerOther1))
			currentElement.AnswerOther1=content;
		else if(tag.equals(kName_AnswerOther2))
			currentElement.AnswerOther2=content;
		else if(tag.equals(kName_AnswerBinarySize))
			currentElement.AnswerBinarySize=Integer.parseInt(content);
		else if(tag.equals(kName_AnswerBinary))
			currentElement.AnswerBinary = base64decode(content);
		else if(tag.equals(kName_AnswerList))
			currentElement.AnswerList=content;
		else if(tag.equals(kName_AnswerNote))
			currentElement.AnswerNote=content;
		else if(tag.equals("appid"))
		{
			// Link fields are kept only while inside a linked inspection; they must arrive before
			// that inspection closes, because the save happens at the closing tag in isValidTag.
			if(isInLinkedInspection)
				inspectionLink.appId = content;
		}
		else if(tag.equals("inspectionid"))
		{
			if(isInLinkedInspection)
				inspectionLink.scanseriesinspectionid = content;
		}
		else if(tag.equals(COMMENT_CREATED))
		{
			// Comment fields are dropped while no record is pending, that is, before the first
			// comment tag opens.
			if(commentRecord!=null)
				commentRecord.setCreateddate(content);
		}
		else if(tag.equals(COMMENT_FIRSTNAME))
		{
			if(commentRecord!=null)
				commentRecord.setFirstname(content);
		}
		else if(tag.equals(COMMENT_LASTNAME))
		{
			if(commentRecord!=null)
				commentRecord.setLastname(content);
		}
		else if(tag.equals(COMMENT_ID))
		{
			if(commentRecord!=null)
				commentRecord.setCommentid(content);
		}
		else if(tag.equals(COMMENT_MIDDLEINITIAL))
		{
			if(commentRecord!=null)
				commentRecord.setMiddleinitial(content);
		}
		else if(tag.equals(COMMENT_TEXT))
		{
			if(commentRecord!=null)
				commentRecord.setComment(content);
		}
		else if(tag.equals(COMMENT_USER))
		{
			if(commentRecord!=null)
				commentRecord.setUser(content);
		}
		else if(tag.equals("comment"))
		{
			// The finished comment goes to the forms database through the field dbHelper. The new
			// empty record is then reused by the next opening comment tag, which creates one only
			// when none exists.
			if(commentRecord!=null)
			{
				commentRecord.setInspectionid(InspectionID);
				dbHelper.insertSingleDatabaseRowNoAppId(CommentRecord.class, commentRecord);
				Log.d("Completed Form", "Saved comment record ID:"+commentRecord.getCommentid());
				commentRecord = new CommentRecord();
			}
		}
		
		return false;
	}
	
	/**
	 * The file name joins inspection, form, element and subelement ids, for example 12, 5, 7 and 0
	 * give "12_5_7_0.png". A row is inserted and added to imageEntryList only when AnswerString1
	 * holds a docdrive id.
	 */
	@SuppressLint("DefaultLocale")
	protected void createImageEntry(Form_Insp currentElement)
	{
		ImageEntry imageEntry = new ImageEntry();
		imageEntry.setAppid("I1"); // This is cumbersome, perhaps create universal constant, etc
		imageEntry.setFormid(String.format("%d", downloadedFormID));
		imageEntry.setInspectionid(String.format("%d", InspectionID));
		imageEntry.setElementid(String.format("%d", currentElement.ElementID));
		imageEntry.setSubelementid(String.format("%d", currentElement.SubElementID));
		imageEntry.setFilename(String.format("%d_%d_%d_%d.png",InspectionID, downloadedFormID, currentElement.ElementID,
				currentElement.SubElementID));
		if(currentElement.AnswerString1 != null && !currentElement.AnswerString1.isEmpty())
		{
			imageEntry.setDocdriveid(currentElement.AnswerString1); 
			// create image table, and insert row for associated image element
			boolean tableExists=dbHelper.tableExists(ImageEntry.class);
			if(!tableExists){
				dbHelper.createTable(ImageEntry.class);
			}
			dbHelper.insertSingleDatabaseRowNoAppId(ImageEntry.class, imageEntry);
			if(imageEntryList == null)
				imageEntryList = new ArrayList<ImageEntry>();
			imageEntryList.add(imageEntry);
		}
	}
	/**
	 * Null or empty ids return false without querying; otherwise any ImageEntry row with that
	 * docdriveid counts as existing.
	 */
	protected boolean imageExists(String docDriveId)
	{
		boolean exists = false;
		if(docDriveId!= null && docDriveId.length() > 0)
		{
			List imageEntryList = dbHelper.getDatabaseListFiltered(ImageEntry.class,"docdriveid",docDriveId);
			if(imageEntryList != null && imageEntryList.size() > 0)
				exists = true;
		}
		return exists;
	}
	/**
	 * Counts Form_Def rows for the downloaded form and version with this element id and a fixed
	 * elementType; any positive count marks the element as an image.
	 */
	@SuppressLint("DefaultLocale")
	protected boolean isImageElementID(int elementID) {
		boolean returnVal = false;
		String query = String.format("SELECT COUNT(*) FROM Form_Def WHERE FormID = %d AND Version = %d AND ElementID = %d AND elementType = 28;", downloadedFormID, downloadedVersion, elementID);
		long numResults = dbHelper.getLongForRawQuery(query);
		if(numResults > 0)
			returnVal = true;
		return returnVal;
	}
	/**
	 * Every ImageEntry row sharing the record's docdriveid is marked not deleted and reassigned to
	 * this form, inspection, element and subelement; its file name stays as it was.
	 */
	protected boolean updateImageEntry(Form_Insp currentElement)
	{
		String  docDriveId = currentElement.AnswerString1;
		if(docDriveId!= null && !docDriveId.isEmpty())
		{
			List imageEntryList = dbHelper.getDatabaseListFiltered(ImageEntry.class,"docdriveid",currentElement.AnswerString1);
			if(imageEntryList != null && imageEntryList.size() > 0)
			{
				for(Object genericEntity: imageEntryList)
				{
				  ImageEntry imageEntry = (ImageEntry) genericEntity;
				  imageEntry.setDeleted(false);
				  imageEntry.setAppid("I1");
				  imageEntry.setFormid(String.format("%d", downloadedFormID));
				  imageEntry.setInspectionid(String.format("%d", InspectionID));
				  imageEntry.setElementid(String.format("%d", currentElement.ElementID));
				  imageEntry.setSubelementid(String.format("%d", currentElement.SubElementID));
				  dbHelper.updateSingleDatabaseRow(ImageEntry.class, imageEntry);
				}
			}
		}
		return false;
	}
	
	/**
	 * Decodes with the URL-safe alphabet ('-' and '_'); badly formed input makes Base64.decode
	 * throw IllegalArgumentException.
	 */
	private byte [] base64decode(String data)
	{
		return Base64.decode(data, Base64.URL_SAFE);
	}
	
}
