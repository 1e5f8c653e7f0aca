/*
 * Turns a downloaded form-definition XML document into database rows, with XmlParserBase driving
 * the SAX callbacks. For each tag the base calls isValidTag at the start tag, to decide whether
 * its text is captured, and again at the end tag, before passing the captured text to
 * storeXmlData. Header tags fill the caller-supplied currentFormListEntry, and the tags inside
 * each element fill a fresh Form_Def that is inserted when the element closes. Inserts between the
 * element-list start and end tags run in one transaction on a static database handle. The list end
 * saves the entry and commits, while a runtime exception in storeXmlData rolls back and is
 * rethrown.
 */
package com.solmevik.brforms.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.FormListEntry;
import com.solmevik.brforms.db.Form_Def;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XmlFormParser extends XmlParserBase {

	private static String TAG = "XmlFormParser";

	/**
	 * Static, so every parser instance shares one writable handle; it is fetched lazily at the
	 * first element-list start and is not reset in this class.
	 */
	private static SQLiteDatabase mDb;
	/**
	 * Per-instance guard that is true only between a successful beginTransaction and the matching
	 * commit or abort, so both of those do nothing otherwise.
	 */
	private boolean databaseInTransaction = false;

	private Context context;
	private BRFormsDBHelper dbHelper;

	public XmlFormParser(Context context, BRFormsDBHelper dbHelper) {
		super();
		this.context = context;
		this.dbHelper = dbHelper;
	}


	/**
	 * The flag is cleared first so a second call does nothing, and the transaction is marked
	 * successful before endTransaction so its rows are kept.
	 */
	private void endDatabaseTransaction() {

		if (databaseInTransaction) {
			databaseInTransaction = false;
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
	}

	/**
	 * Ends an open transaction without marking it successful, so its rows roll back.
	 */
	private void abortDatabaseTransaction() {
		// Reached from the catch in storeXmlData; it does nothing when the failing tag came before
		// the element list opened a transaction.
		if (databaseInTransaction) {
			databaseInTransaction = false;
			mDb.endTransaction();
		}
	}

	/**
	 * Runs at each element end tag and creates the Form_Def table on first use. FormID and Version
	 * are parsed from currentFormListEntry strings, and this class never assigns FormID, so the
	 * caller must set it. A null or non-numeric value throws NumberFormatException, which
	 * storeXmlData turns into a rollback.
	 */
	private void finishedFormRow(Object element) {
		if (!dbHelper.tableExists(Form_Def.class)) {
			dbHelper.createTable(Form_Def.class);
		}
		((Form_Def) element).FormID = Integer.parseInt(currentFormListEntry.FormID);
		((Form_Def) element).Version = Integer.parseInt(currentFormListEntry.Version);
		dbHelper.insertSingleDatabaseRowNoAppId(Form_Def.class, (Form_Def) element);
	}

	/**
	 * Tag names are matched case-sensitively with equals, so a tag spelled in upper case in the
	 * XML is treated as unknown.
	 */
	private static String kName_Response = "response";
	private static String kName_Error = "error";
	private static String kName_ErrorMessage = "errormessage";
	private static String kName_FormID = "formid";
	private static String kName_Version = "version";
	private static String kName_Status = "status";
	private static String kName_AuthorUserId = "authoruserid";
	private static String kName_UpdatedDate = "updateddate";
	private static String kName_Title = "title";
	private static String kName_InspectionTitleLabel = "inspectiontitlelabel";
	private static String kName_InspectionIdentifierLabel = "inspectionidentifierlabel";
	private static String kName_InspectionIdentifierPrefix = "inspectionidentifierprefix";
	private static String kName_ElementList = "elementlist";
	private static String kName_Element = "element";
	private static String kName_ID = "id";
	private static String kName_Type = "type";
	private static String kName_Order = "order";
	private static String kName_String = "string";
	private static String kName_CodeReference = "codereference";
	private static String kName_CodeText = "codetext";
	private static String kName_MaxCharacters = "maxcharacters";
	private static String kName_DefaultString1 = "defaultstring1";
	private static String kName_DefaultString2 = "defaultstring2";
	private static String kName_DefaultDate1 = "defaultdate1";
	private static String kName_DefaultDate2 = "defaultdate2";
	private static String kName_DefaultBoolean1 = "defaultboolean1";
	private static String kName_DefaultBoolean2 = "defaultboolean2";
	private static String kName_DefaultOther1 = "defaultother1";
	private static String kName_DefaultOther2 = "defaultother2";
	private static String kName_DefaultBinarySize = "defaultbinarysize";
	private static String kName_DefaultBinary = "defaultbinary";
	private static String kName_SelectionList = "selectionlist";
	/**
	 * The requirementtype tag fills requiredField, and only the exact text "1" makes it true.
	 */
	private static String kName_RequiredField = "requirementtype";

	private static String kName_Form = "form";

	/**
	 * Static, so shared by all parser instances; each is true between its own start tag and end
	 * tag.
	 */
	private static boolean isInForm = false;
	private static boolean isInElementlist = false;
	/**
	 * Replaced at every element start tag; a field tag seen before the first element would find it
	 * null.
	 */
	private Form_Def currentElement;

	/**
	 * Must be set by the caller before parsing, because header tags write into it without a null
	 * check and its FormID and Version stamp every Form_Def row.
	 */
	public FormListEntry currentFormListEntry;

	/**
	 * Set from the formid tag; the Form_Def rows take their FormID from currentFormListEntry
	 * instead.
	 */
	public int downloadedFormID;
	public int downloadedVersion;

	public Date updatedDate;
	public String title;
	public String inspectionTitleLabel;
	public String inspectionIdentifierLabel;
	public String inspectionIdentifierPrefix;

	/**
	 * URL_SAFE decoding expects '-' and '_' in place of '+' and '/'. Malformed input throws
	 * IllegalArgumentException, which rolls back the transaction.
	 */
	private byte[] base64decode(String in64)
	{
		return Base64.decode(in64, Base64.URL_SAFE);
	}

	/**
	 * Expects the pattern yyyy-MM-dd HH:mm:ss. Empty text gives null, and text that fails to parse
	 * is logged and replaced by the current time. A null argument throws from isEmpty.
	 */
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

	/**
	 * This is called once for each start tag and once for each end tag. The start call also has
	 * side effects: an element start makes a fresh Form_Def, and an element-list start opens the
	 * transaction.
	 */
	@Override
	protected boolean isValidTag(String qName, boolean isStartTag) {

		// Checked first so the status tags always capture their text, because XmlParserBase reads
		// that text to decide whether the response succeeded.
		if (qName.equals(kName_Response) ||
				qName.equals(kName_Error) ||
				qName.equals(kName_ErrorMessage)) {
			return true;
		}

		if (qName.equals(kName_Element) && isStartTag) {
			// Each element start creates a fresh Form_Def, inserted at the element's closing tag.
			currentElement = new Form_Def();
		}
		// Form and element-list tags return true at both start and end, so their end tags also
		// reach storeXmlData; only the element-list end is acted on there.
		if (qName.equals(kName_Form)) {
			isInForm = isStartTag;
			return true;
		} else if (qName.equals(kName_ElementList)) {
			isInElementlist = isStartTag;
			if (isInElementlist) {
				// Only the start tag opens the transaction; the commit happens in storeXmlData
				// when the list closes, after the list entry is saved.
				startDatabaseTransaction();
			}
			return true;
		} else if (qName.equals(kName_Element) ||
				qName.equals(kName_FormID) ||
				qName.equals(kName_Version) ||
				qName.equals(kName_Status) ||
				qName.equals(kName_AuthorUserId) ||
				qName.equals(kName_UpdatedDate) ||
				qName.equals(kName_Title) ||
				qName.equals(kName_InspectionTitleLabel) ||
				qName.equals(kName_InspectionIdentifierLabel) ||
				qName.equals(kName_InspectionIdentifierPrefix) ||
				qName.equals(kName_ID) ||
				qName.equals(kName_Type) ||
				qName.equals(kName_Order) ||
				qName.equals(kName_String) ||
				qName.equals(kName_CodeReference) ||
				qName.equals(kName_CodeText) ||
				qName.equals(kName_MaxCharacters) ||
				qName.equals(kName_DefaultString1) ||
				qName.equals(kName_DefaultString2) ||
				qName.equals(kName_DefaultDate1) ||
				qName.equals(kName_DefaultDate2) ||
				qName.equals(kName_DefaultBoolean1) ||
				qName.equals(kName_DefaultBoolean2) ||
				qName.equals(kName_DefaultOther1) ||
				qName.equals(kName_DefaultOther2) ||
				qName.equals(kName_DefaultBinarySize) ||
				qName.equals(kName_DefaultBinary) ||
				qName.equals(kName_SelectionList) ||
				qName.equals(kName_RequiredField)) {
			return true;
		} else {
			// Unknown tags neither capture text nor reach storeXmlData.
			return false;
		}
	}

	@Override
	protected boolean storeXmlData(String qName, String strValue) {

		// Each field tag arrives here at its end tag with the text collected since its start.
		// Integer fields use parseInt, so a maxcharacters tag with empty text throws
		// NumberFormatException and lands in the catch below.
		try {
		if (qName.equals(kName_FormID)) {
			downloadedFormID = Integer.parseInt(strValue);
		} else if (qName.equals(kName_Version)) {
			// Kept as a string and parsed for each row in finishedFormRow. If the version tag came
			// after some elements closed, those rows would carry whatever Version the caller had
			// set.
			currentFormListEntry.Version = strValue;
		} else if (qName.equals(kName_Title)) {
			currentFormListEntry.Title = strValue;
		} else if (qName.equals(kName_Status)) {
			currentFormListEntry.status = strValue;
		} else if (qName.equals(kName_AuthorUserId)) {
			currentFormListEntry.AuthorUserID = strValue;
		} else if (qName.equals(kName_UpdatedDate)) {
			currentFormListEntry.UpdatedDate = parseDateFromAPIxml(strValue);
		} else if (qName.equals(kName_InspectionTitleLabel)) {
			currentFormListEntry.InspectionTitleLabel = strValue;
		} else if (qName.equals(kName_InspectionIdentifierLabel)) {
			currentFormListEntry.InspectionIdentifierLabel = strValue;
		} else if (qName.equals(kName_InspectionIdentifierPrefix)) {
			currentFormListEntry.InspectionIdentifierPrefix = strValue;
		} else if (qName.equals(kName_Element)) {
			finishedFormRow(currentElement);
		} else if (qName.equals(kName_ElementList)) {
			// Tries an update and inserts only when the update returns false. The commit comes
			// after, so the entry and the element rows are committed together.
			if (!dbHelper.updateSingleDatabaseRow(FormListEntry.class, currentFormListEntry))
				dbHelper.insertSingleDatabaseRowNoAppId(FormListEntry.class, currentFormListEntry);
			endDatabaseTransaction();
		} else if (qName.equals(kName_ID)) {
			currentElement.elementID = Integer.parseInt(strValue);
		} else if (qName.equals(kName_Type)) {
			currentElement.elementType = Integer.parseInt(strValue);
		} else if (qName.equals(kName_Order)) {
			currentElement.elementOrder = Integer.parseInt(strValue);
		} else if (qName.equals(kName_String)) {
			currentElement.elementString = strValue;
		} else if (qName.equals(kName_CodeReference)) {
			currentElement.codeReference = strValue;
		} else if (qName.equals(kName_CodeText)) {
			currentElement.codeText = strValue;
		} else if (qName.equals(kName_MaxCharacters)) {
			currentElement.maxCharacters = Integer.parseInt(strValue);
		} else if (qName.equals(kName_DefaultString1)) {
			currentElement.defaultString1 = strValue;
		} else if (qName.equals(kName_DefaultString2)) {
			currentElement.defaultString2 = strValue;
		} else if (qName.equals(kName_DefaultDate1)) {
			// Empty date text is skipped, leaving the field as a new Form_Def has it.
			if((strValue != null) && !strValue.isEmpty()) {
				currentElement.defaultDate1 = strValue;
			}
		} else if (qName.equals(kName_DefaultDate2)) {
			if((strValue != null) && !strValue.isEmpty()) {
				currentElement.defaultDate2 = strValue;
			}
		} else if (qName.equals(kName_DefaultBoolean1)) {
			// Exact, case-sensitive match: only "true" gives true, while "TRUE" or "1" give false.
			currentElement.defaultBoolean1 = strValue.equals("true") ? true : false;
		} else if (qName.equals(kName_DefaultBoolean2)) {
			currentElement.defaultBoolean2 = strValue.equals("true") ? true : false;
		} else if (qName.equals(kName_DefaultOther1)) {
			currentElement.defaultOther1 = strValue;
		} else if (qName.equals(kName_DefaultOther2)) {
			currentElement.defaultOther2 = strValue;
		} else if (qName.equals(kName_DefaultBinarySize)) {
			currentElement.defaultBinarySize = Integer.parseInt(strValue);
		} else if (qName.equals(kName_DefaultBinary)) {
			currentElement.defaultBinary = base64decode(strValue);
		} else if (qName.equals(kName_SelectionList)) {
			currentElement.selectionList = strValue;
		} else if (qName.equals(kName_RequiredField)) {
			currentElement.requiredField = strValue.equals("1") ? true : false;
		}
		} catch (RuntimeException ex) {
			abortDatabaseTransaction();
			throw ex;
		}
		// XmlParserBase ignores this result.
		return false;
	}

	/**
	 * Fetches the shared handle if needed. If beginTransaction throws, the exception is only
	 * printed and the flag stays false, so later inserts run outside a transaction and both commit
	 * and abort do nothing.
	 */
	private void startDatabaseTransaction() {

		if (mDb == null)
			mDb = dbHelper.getWritableDatabase();
		try {
			mDb.beginTransaction();
			databaseInTransaction = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
