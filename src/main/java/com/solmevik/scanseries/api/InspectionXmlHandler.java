/*
 * Parses one building's inspection download as a SAX stream and writes it into the local
 * databases. startElement sets a flag for each known container tag, and at the first record it
 * opens a database transaction. characters gathers text into a shared buffer. endElement then
 * routes each closing tag by those flags. Inspection-level values go into fields that callers read
 * through getters after the parse. Comments, floor plans and linked inspections are inserted one
 * row at a time, while records are gathered into a ContentValues map and inserted into the
 * building's inspection table. The clear, keep and cancel setters are read while parsing runs, so
 * they must be called before parsing starts.
 */
package com.solmevik.scanseries.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.solmevik.brforms.api.InspectionLink;
import com.solmevik.brforms.db.GenericDBHelper;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommentRecord;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.schemacolumn;
import com.solmevik.scanseries.db.schemacolumnoverride;
import com.solmevik.scanseries.floorplan.FloorPlanRecord;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.DoubleProgressDialog;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The handler's state belongs to the building and table id given to the constructor. Each boolean
 * "in" flag is set to true when its element starts and to false when it ends, through
 * setInTagValues.
 */
@SuppressLint("DefaultLocale")
public class InspectionXmlHandler extends DefaultHandler {

	/**
	 * Filled one field at a time between the floorplan tags, then inserted and replaced at the
	 * closing floorplan tag.
	 */
	private FloorPlanRecord floorPlanRecord = new FloorPlanRecord();

	private boolean inFloorPlan;

	private boolean inFloorPlanList;

	private boolean inCommentList;
	private boolean inComment;
	/**
	 * Stores comments and floor plans and updates the building row; mDb is taken from its writable
	 * database.
	 */
	private InspectDBHelper dbInspectHelper = null;
	private CommentRecord commentRecord = new CommentRecord();
	/**
	 * Gathers the appid and inspectionid of the current linked inspection until its closing tag
	 * stores it.
	 */
	private InspectionLink inspectionLink = new InspectionLink();
	private static final String TAG = "InspectionXmlHandler";
	private static final String RECORD = "record";
	private static final String RECORDCOUNT = "recordcount";
	private static final String ERROR = "error";
	private static final String DELETED = "deleted";
	private static final String BILLED = "Billed";
	private static final String RESPONSEDETAIL = "responsedetail";
	private static final String RECORDLIST = "recordlist";
	private static final String INSPECTION = "inspection";
	private static final String INSPECTIONID = "inspectionid";
	private static final String INSPECTORSIGNATURE = "inspectorsignature";
	private static final String BOWNERSIGNATURE = "bownersignature";
	private static final String INSPECTIONNOTE = "inspectionnote";
	private static final String BUILDINGID = "buildingid";
	private static final String BUILDINGNAME = "buildingname";
	private static final String REPORTTYPEID = "reporttypeid";
	private static final String REPORTTYPELIST = "reporttypelist";
	private static final String INSPECTIONTYPE = "inspectiontype";
	private static final String BUILDINGNOTE = "buildingnote";
	private static final String DOWNLOADID = "downloadid";
	private static final String PANELINSTRUCTIONS = "panelinstructions";
	private static final String SIGNATUREDATE = "signaturedate";
	private static final String SIGNATURESIZE = "signaturesize";
	private static final String SIGNATURE = "signature";
	private static final String FREQUENCYTYPEID = "frequencytypeid";
	private static final String FREQUENCYTYPELIST = "frequencytypelist";
	private static final String FREQUENCYTYPE = "frequencytype";
	private static final String SCANNUMBER = "scannumber";
	private static final String REPORTTYPE = "reporttype";
	private static final String ISSOUNDTEST = "issoundtest";
	private static final String ISPUMPTEST = "ispumptest";
	private static final String ISIMPAIRMENT = "isimpairment";
	private static final String COMMENTLIST = "commentlist";
	private static final String COMMENT = "comment";
	private static final String COMMENT_ID = "id";
	private static final String COMMENT_CREATED = "created";
	private static final String COMMENT_USER = "user";
	private static final String COMMENT_FIRSTNAME = "firstname";
	private static final String COMMENT_MIDDLEINITIAL = "middleinitial";
	private static final String COMMENT_LASTNAME = "lastname";
	private static final String COMMENT_TEXT = "text";

	private static final String FLOORPLAN_LIST = "floorplanlist";
	private static final String FLOORPLAN_PLAN = "floorplan";
	private static final String FLOORPLAN_ID = "floorplanid";
	private static final String FLOORPLAN_VERSIONID = "floorplanversionid";
	private static final String FLOORPLAN_FILENAME = "filename";
	private static final String FLOORPLAN_NAME = "name";
	private static final String FLOORPLAN_FLOOR = "floor";
	private static final String FLOORPLAN_DIRECTION = "direction";
	private static final String FLOORPLAN_WIDTH = "width";
	private static final String FLOORPLAN_HEIGHT = "height";
	private static final String FLOORPLAN_DATA = "floorplandata";

	private static final String LINKEDINSPECTIONS_LIST = "linkedinspections";
	private static final String LINKEDINSPECTION = "linkedinspection";
	private static final String LINKEDINSPECTION_APPID = "appid";
	private static final String LINKEDINSPECTION_INSP_ID = "inspectionid";

	private static final String ENGLISH = "en";

	/**
	 * Counts only records that were inserted. Records with no scannumber are not counted, and
	 * neither are the other pump tests and impairments that clear mode drops.
	 */
	private int recordCount = 0;
	/**
	 * Read from the recordcount tag and used as the divisor for both progress values.
	 */
	private int totalRecordsExpected = 0;

	/**
	 * Column-to-value map for the record being read. It is created when the first record opens the
	 * transaction, and again after each record is saved.
	 */
	private ContentValues recordMap;

	/**
	 * Holds all character data since the previous end tag, so text that comes before a leaf's
	 * start tag, such as whitespace, is part of that leaf's value.
	 */
	private StringBuffer nodeValue = new StringBuffer();

	/**
	 * A rebuilt XML copy of the responsedetail element. It is checked for the success status when
	 * that element closes.
	 */
	private String responseDetailString = "";

	private boolean inRecordList = false;

	private boolean inRecord = false;

	private boolean inInspection = false;

	private boolean inInspectorSignature = false;

	private boolean inOwnerSignature = false;
	private boolean inResponseDetail = false;
	private boolean inPossibleRecordTypes = false;
	private boolean inPossibleFrequencyTypes = false;
	private boolean inLinkedInspectionList = false;
	private boolean inLinkedInspection = false;
	
	/**
	 * These three options change how records and comments are stored. They are only read during
	 * endElement, so they must be set before parsing.
	 */
	private boolean isClearOnNewInspection;
	private boolean keepInspectionComments;
	private boolean keepDeviceNotes;

	private String inspectionTableName;
	/**
	 * Replaced by the constructor's appType. It chooses the HVAC deviceid rule and the
	 * linked-inspection app code.
	 */
	private String applicationType = "SomethingScan";

	/**
	 * Once true, every further SAX callback commits and returns without handling its tag.
	 */
	private boolean canceled;
	/**
	 * True from the first record start until the recordlist closes or parsing is cancelled.
	 */
	boolean databaseInTransaction = false;
	/**
	 * Stops the building row from being marked deleted more than once, because every callback
	 * after a cancel calls endDatabaseTransaction(true).
	 */
	private boolean deleteFlagSaved = false;
	SQLiteDatabase mDb;

	/**
	 * Hidden so that a handler cannot exist without the building, the table id and the schema
	 * lists.
	 */
	private InspectionXmlHandler() {
	}

	/**
	 * The transaction is marked successful before it ends, so rows inserted so far are committed,
	 * not rolled back, even on cancel.
	 */
	private void endDatabaseTransaction(boolean setDeleteFlag) {
		if (databaseInTransaction == true) {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			databaseInTransaction = false;
		}
		if (setDeleteFlag == true && deleteFlagSaved == false) {
			building.setDeleted(true);
			dbInspectHelper.updateSingleDatabaseRow(BuildingIDData.class, building);
			deleteFlagSaved = true;
		}
	}

	/**
	 * Built from the schema lists: column name to its clearOnNewInspection flag, with the column
	 * name in its original case.
	 */
	private HashMap<String, Boolean> checkSchema = null;
	/**
	 * Keyed by lowercased "devicetype:field", so one device type can override a column's clear
	 * flag.
	 */
	private HashMap<String, Boolean> checkOverride = null;
	/**
	 * Every schema column name, lowercased with the root locale, used to accept or reject record
	 * tags.
	 */
	private List<String> checkAllSchema = null;

	/**
	 * Each collection is filled only while it is empty, so the call made for every record costs
	 * nothing after the first fill. A source list that is empty is simply checked again on the
	 * next call.
	 */
	private void initCheckLists() {
		if (checkSchema == null)
			checkSchema = new HashMap<String, Boolean>();
		if (checkSchema.size() == 0) {
			if (listSchema != null) {
				for (schemacolumn column : listSchema) {
					checkSchema.put(column.getDb(), column.getClearOnNewInspection());
				}
			}
		}

		if (checkOverride == null)
			checkOverride = new HashMap<String, Boolean>();
		if (checkOverride.size() == 0) {
			if (listSchemaOverrides != null) {
				for (schemacolumnoverride column : listSchemaOverrides) {
					checkOverride.put(column.getDeviceType().toLowerCase() + ":"+ column.getField().toLowerCase(), column.getClearOnNewInspection());
				}
			}
		}

		if (checkAllSchema == null)
			checkAllSchema = new ArrayList<String>();
		if (checkAllSchema.size() == 0) {
			if (listAllSchema != null) {
				for (schemacolumn column : listAllSchema) {
					checkAllSchema.add(column.getDb().toLowerCase(java.util.Locale.ROOT));
				}
			}
		}
	}

	/**
	 * The device-type override is looked up first and wins over the plain column flag. For
	 * example, deviceType "Pump" with field "Note" gives the key "pump:note". The column lookup
	 * uses the field in its given case. Any exception is logged and counts as false.
	 */
	private boolean isClearOnNewInspectionField(String field, String deviceType) {
		try {
			if(deviceType == null || field == null)
				return false;
					
			String key = deviceType.toLowerCase() + ":"+ field.toLowerCase();
			if (checkOverride.containsKey(key))
				return checkOverride.get(key);
			else if (checkSchema.containsKey(field))
				return checkSchema.get(field);
		} catch (Exception e) {
			Log.e("isClearOnNewInspField",""+ e.getMessage());
		}
		return false;
	}

	/**
	 * A linear scan over all column names. For example, the tag "ScanNumber" is accepted when
	 * "scannumber" is a column.
	 */
	private boolean isValidSchemaField(String fieldName) {
		try {
			if (this.checkAllSchema == null)
				initCheckLists();
			if (this.checkAllSchema != null && this.checkAllSchema.size() > 0) {
				for (String field : this.checkAllSchema) {
					// Match is by equality, not substring. A tag is accepted when it equals a
					// lowercased schema column name, ignoring case.
					if (field.equals(fieldName.toLowerCase(java.util.Locale.ROOT))) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.e("isValidSchemaField",""+ e.getMessage());
		}
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	private Date parseDateFromAPIxml(String dateString) {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = formatter.parse(dateString);
		} catch (ParseException e) {
			Log.e(TAG, "" + e.getMessage());
			d = new Date();
		}
		return d;
	}

	/**
	 * Records without a scannumber are skipped without being counted. The early return still
	 * starts a new map, so the next record's fields are not added to the same map.
	 */
	private void saveCurrentRecord() {

		// Ensures the clear and override maps are present before the clear rules below use them.
		initCheckLists();

		try {
			if (recordMap.get(SCANNUMBER) == null
					|| recordMap.get(SCANNUMBER).toString().length() <= 0) {
				Log.v("saveCurrentRecord", String.format(
						"ScanNumber not found. RecordCount: %d", recordCount));
				createNewRecordMap();
				return;
			}

			// Read before the test-type branch below can replace it, so override lookups use the
			// device type as it was sent.
			String devicetype = recordMap.getAsString("devicetype");
			int isPumpRatingTest = 0;
			int isOtherPumpTest = 0;
			int isImpairmentTest = 0;
			// A marker inside the scan number, or a flag value of "1", forces the record's test
			// type and device type. The first matching branch wins, so a record flagged as both a
			// sound test and a pump test is stored as a sound test.
			if (recordMap.get(SCANNUMBER).toString().contains("sT-<")
					|| (recordMap.get(ISSOUNDTEST) != null && recordMap
							.get(ISSOUNDTEST).toString().equals("1"))) {
				recordMap.put(ISSOUNDTEST, 1);
				recordMap.put("devicetype", "Sound Test");
			} else if (recordMap.get(SCANNUMBER).toString().contains("pT-<")
					|| (recordMap.get(ISPUMPTEST) != null && recordMap
							.get(ISPUMPTEST).toString().equals("1"))) {
				recordMap.put(ISPUMPTEST, 1);
				recordMap.put("devicetype", "Pump Test");
				// "Pump Rating" marks a rating and any other value marks another pump test. When
				// strattribute1 is absent, both stay 0 and the record is cleared like an ordinary
				// device.
				if (recordMap.get("strattribute1") != null){
					if (!recordMap.get("strattribute1").equals("Pump Rating")) {
						isOtherPumpTest = 1;
						isPumpRatingTest = 0;
					} else {
						isPumpRatingTest = 1;
					}
				}
			} else if (recordMap.get(SCANNUMBER).toString().contains("iM-<")
					|| (recordMap.get(ISIMPAIRMENT) != null && recordMap.get(ISIMPAIRMENT).toString().equals("1"))) {
				recordMap.put(ISIMPAIRMENT, 1);
				recordMap.put("devicetype", "Impairment");
				isImpairmentTest = 1;
			}

			// In clear mode, records that are carried into the new inspection have their flagged
			// values wiped before insertion.
			if (isClearOnNewInspection) {
				if (isOtherPumpTest != 0 || isImpairmentTest != 0) {
					// other pump tests and impairments are not carried into a new inspection
				} else {
					if (isPumpRatingTest != 0) {
						// pump ratings keep their values
					} else {
						// Saved before the loop because the note column may be among the cleared
						// fields. It is put back only when keepDeviceNotes is set.
						String notes = recordMap.getAsString("note");

						// HVAC devices that were already tested lose their device id
						if (applicationType.equals("HVACScan")) {
							if (recordMap.get("tested") != null
									&& recordMap.get("tested").toString()
											.equals("1")) {
								recordMap.remove("deviceid");
							}
						}
						String clearResetLog = "";
						Iterator<Map.Entry<String, Object>> iterator = recordMap.valueSet().iterator();

						while (iterator.hasNext()) {
							Map.Entry<String, Object> entry = iterator.next();
							// inspectiondate is cleared for every device type, whatever the schema
							// flags say.
							if (isClearOnNewInspectionField(entry.getKey(),devicetype) || entry.getKey().equals("inspectiondate")) {
								entry.setValue(null);
								clearResetLog += entry.getKey()+ ":"+ entry.getValue() + ",";
							}
						}
						if (keepDeviceNotes) {
							recordMap.put("note", notes);
						}
					}
					// Every carried record, including pump ratings, starts untested and with no
					// passed value.
					recordMap.put("tested", false);
					recordMap.remove("passed");

					insertRecordInDB(this.inspectionTableName, null, recordMap);
					recordCount++;
				}
			} else {
				// Outside clear mode, each record that has a scan number is inserted with its
				// values as read.
				insertRecordInDB(this.inspectionTableName, null, recordMap);
				recordCount++;
			}
			// A fresh map keeps the next record's tags out of this record.
			createNewRecordMap();
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
	}

	/**
	 * The caller sets databaseInTransaction. Every later insert uses this mDb until
	 * endDatabaseTransaction runs.
	 */
	private void startDatabaseTransaction() {
		mDb = dbInspectHelper.getWritableDatabase();
		mDb.beginTransaction();
	}

	/**
	 * Every row starts with the numeric table inspection id, the building id and zeroed deleted
	 * and billed flags. Record tags with the same column names replace these defaults in the map.
	 */
	protected void createNewRecordMap() {
		recordMap = new ContentValues();
		recordMap.put("inspectionid", tableInspectionId);
		recordMap.put("buildingid", buildingid);
		recordMap.put(DELETED, 0);
		recordMap.put(BILLED, 0);
	}

	/**
	 * The element's flag is cleared only at the end, after the handling, so a closing comment,
	 * floorplan or record tag is still seen as inside its element and triggers its insert.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// After cancel, the first further callback commits whatever rows are already inserted and
		// marks the building row deleted; every further callback skips normal handling.
		if (canceled) {
			endDatabaseTransaction(true);
			return;
		}

		// Runs for every end tag inside the inspection before the list-specific handling below.
		if (inInspection) {
			handleInspectionNodes(localName);

			if (inCommentList) {
				// Comments are stored when they are kept explicitly, or when the download is not a
				// cleared new inspection.
				if (this.keepInspectionComments
						|| this.isClearOnNewInspection == false) {
					if (inComment) {

						if (isTag(COMMENT, localName)) {

							// Uses the current buildingid, which a buildingid tag read earlier in
							// the stream may have replaced.
							commentRecord.setBuildingid(buildingid);

							dbInspectHelper.insertSingleDatabaseRowNoAppId(
									CommentRecord.class, commentRecord);

							// A new object ensures the next comment's fields start empty.
							commentRecord = new CommentRecord();

						} else if (isTag(COMMENT_ID, localName)) {
							if (nodeValue != null)
								commentRecord.setCommentid(nodeValue
										.toString());
						} else if (isTag(COMMENT_CREATED, localName)) {
							if (nodeValue != null)
								commentRecord.setCreateddate(nodeValue
										.toString());
						} else if (isTag(COMMENT_USER, localName)) {
							if (nodeValue != null)
								commentRecord.setUser(nodeValue.toString());
						} else if (isTag(COMMENT_FIRSTNAME, localName)) {
							if (nodeValue != null)
								commentRecord.setFirstname(nodeValue
										.toString());
						} else if (isTag(COMMENT_MIDDLEINITIAL, localName)) {
							if (nodeValue != null)
								commentRecord.setMiddleinitial(nodeValue
										.toString());
						} else if (isTag(COMMENT_LASTNAME, localName)) {
							if (nodeValue != null)
								commentRecord.setLastname(nodeValue
										.toString());
						} else if (isTag(COMMENT_TEXT, localName)) {
							if (nodeValue != null)
								commentRecord.setComment(nodeValue
										.toString());
						}

					}
				}
			}

			// Linked inspections are stored only when the inspection is not being cleared.
			if (inLinkedInspectionList && (this.isClearOnNewInspection == false)) {
				if (inLinkedInspection) {
					if (isTag(LINKEDINSPECTION, localName)) {
						// The shared database is opened for each linked inspection, and its table
						// is created the first time it is needed.
						GenericDBHelper dbHelper = SharedDBHelper.createInstance(context);
						try {
							if (!dbHelper.tableExists(InspectionLink.class)) {
								dbHelper.createTable(InspectionLink.class);
							}
							if (this.inspectionLink != null) {
								InspectionLink inspLink = this.inspectionLink;
								// Ties the link to the local building row's Id, written as a
								// decimal string.
								inspLink.scanseriesinspectionid = String.format("%d", this.building.Id);
								dbHelper.insertSingleDatabaseRowNoAppId(InspectionLink.class, inspLink);
							}
						} catch (Exception e) {
							Log.e("linkedInspection", "" + e.getMessage());
						}
						inspectionLink = new InspectionLink();
					} else if (isTag(LINKEDINSPECTION_APPID, localName)){
						if (nodeValue != null) {
							String appIdCompare = nodeValue.toString().trim();
							// Only appid "I1" is mapped to this app's code. Any other value leaves
							// appId as it was.
							if (appIdCompare.equals("I1"))
								this.inspectionLink.appId = getAppId(applicationType);
						}
					} else if (isTag(LINKEDINSPECTION_INSP_ID, localName)) {
						if (nodeValue != null) 
							this.inspectionLink.formsinspectionidUploaded = nodeValue.toString().trim();
					}
				}
			}

			// Floor plan fields are copied into the current record. The image data is written to a
			// file, and the record keeps the returned file name.
			if (inFloorPlanList && inFloorPlan) {
				if (isTag(FLOORPLAN_PLAN, localName)) {

					floorPlanRecord.setBuildingid(buildingid);
					try {
						dbInspectHelper.insertSingleDatabaseRowNoAppId(
								FloorPlanRecord.class, floorPlanRecord);
						Log.d("floorplan",String.format("saved floorplanid: %s",
										floorPlanRecord.getFloorplanid()));
					} catch (Exception e) {
						Log.e("floorplanparse", e.getMessage());
					}
					floorPlanRecord = new FloorPlanRecord();

				} else if (isTag(FLOORPLAN_ID, localName)) {
					if (nodeValue != null)
						floorPlanRecord.setFloorplanid(nodeValue.toString());
				} else if (isTag(FLOORPLAN_VERSIONID, localName)) {
					if (nodeValue != null)
						floorPlanRecord.setFloorplanversionid(nodeValue
								.toString());
				} else if (isTag(FLOORPLAN_FILENAME, localName)) {
					if (nodeValue != null)
						floorPlanRecord.setFilename(nodeValue.toString());
				} else if (isTag(FLOORPLAN_NAME, localName)) {
					if (nodeValue != null)
						floorPlanRecord.setName(nodeValue.toString());
				} else if (isTag(FLOORPLAN_FLOOR, localName)) {
					if (nodeValue != null)
						floorPlanRecord.setFloor(nodeValue.toString());
				} else if (isTag(FLOORPLAN_DIRECTION, localName)) {
					if (nodeValue != null)
						floorPlanRecord.setDirection(nodeValue.toString());
				} else if (isTag(FLOORPLAN_WIDTH, localName)) {
					if (nodeValue != null)
						floorPlanRecord.setWidth(nodeValue.toString());
				} else if (isTag(FLOORPLAN_HEIGHT, localName)) {
					if (nodeValue != null)
						floorPlanRecord.setHeight(nodeValue.toString());
				} else if (isTag(FLOORPLAN_DATA, localName)) {
					if (nodeValue != null) {
						String imageData = nodeValue.toString();
						// The file name includes the floor plan id read so far. If floorplanid
						// comes after floorplandata, the name contains "null".
						String filename = String.format("image_%s_%s.png",
								buildingid, floorPlanRecord.getFloorplanid());
						String filepath = saveImageToStorage(
								context,
								Base64.decode(imageData, Base64.URL_SAFE), filename);
						floorPlanRecord.setImageDataPath(filepath);
					}
				}
			}
			// start recordlist
			if (inRecordList) {
				// A non-numeric recordcount throws NumberFormatException out of the parse.
				if (isTag(RECORDCOUNT, localName)) {
					totalRecordsExpected = Integer.parseInt(nodeValue
							.toString());
				}
				if (inRecord) {
					if (isTag(RECORD, localName)) {
						saveCurrentRecord();
						//double-progress
						int dlLevel = Math.round(((float) buildingCount / (float) totalBuildings * 100));
						int dlLevelLoop = Math.round(Math.round(((float) recordCount / (float) totalRecordsExpected * 100)) / totalBuildings);
						progressDialog.setProgress(dlLevel + dlLevelLoop);
						progressDialog.setSecondaryProgress(Math.round(
								(float) recordCount / (float) totalRecordsExpected * 100));
					} 
					else if (!nodeValue.toString().isEmpty()) {
						// The first matching rule decides the value. Exactly "true" or "false"
						// becomes 1 or 0. A name containing "date" is stored as raw text. A name
						// containing "imageattributedata" is decoded to a file whose name is
						// stored. Anything else is percent-decoded and trimmed.
						if (isValidSchemaField(localName)) {
							if (nodeValue.toString().equals("true")
									|| nodeValue.toString().equals("false"))
								recordMap.put(localName, convertBoolean(nodeValue.toString()));
							else if (localName.toLowerCase().contains("date"))
								recordMap.put(localName, nodeValue.toString());
							else if (localName.toLowerCase().contains("imageattributedata")) {
								String filepath = null;
								if (nodeValue != null) {
									// The scan number in this file name is taken from the map, so
									// it is "null" if the scannumber tag has not yet been read.
									// The time stamp keeps repeated images apart.
									String filename = String.format( "npimage_%s_%s_%s_%s.png", buildingid,
											recordMap.get(SCANNUMBER),localName, CommonUtils.getTimeStampString());
									filepath = saveImageToStorage(
											context,
											Base64.decode(nodeValue.toString(), Base64.URL_SAFE),
											filename);
									recordMap.put(localName, filepath);
								}
							}
							else
								recordMap.put(localName, CommonUtils.percentDecode(nodeValue.toString()).trim());
						} else {
							Log.w("invalidSchemaField", localName);
						}
					}
				}
				// Closing the record list commits every record inserted since the first record
				// opened the transaction.
				if (isTag(RECORDLIST, localName)) {
					endDatabaseTransaction(false);	
				}
			}
		}
		// Signature children are routed by whichever signature element is open.
		if (inInspectorSignature || inOwnerSignature) {
			handleSignatureNodes(localName);
		}

		// Each non-empty child of responsedetail is appended as its own tag, and the closing tag
		// is added last. If the rebuilt text has no "200 OK" anywhere, the SAXException stops the
		// whole parse.
		if (inResponseDetail) {
			if (isTag(RESPONSEDETAIL, localName)) {
				setResponseDetail(getResponseDetail()
						+ createXmlCloseTag(RESPONSEDETAIL));

				if (getResponseDetail().contains("200 OK") == false) {
					throw new SAXException("Error retrieving inspection xml");
				}
			} else if (!nodeValue.toString().isEmpty()) {
				setResponseDetail(getResponseDetail()
						+ createXmlTag(localName, nodeValue.toString()));
			}
		}
		// A new buffer here means each end tag sees only the text since the previous end tag.
		nodeValue = new StringBuffer();
		// Runs after all handling, so the flags still show the element that is closing.
		setInTagValues(localName, false);
	}

	/**
	 * This runs for every end tag under <inspection>, records included, so these names match at
	 * any depth, except inspectionid inside the linked inspection list.
	 */
	protected void handleInspectionNodes(String localName) {
		// Also copied onto the building object. The inspectionid inside linked inspections belongs
		// to the link and is skipped here.
		if (isTag(INSPECTIONID, localName) && !inLinkedInspectionList) {
			inspectionid = nodeValue.toString();
			building.webinspectionid = nodeValue.toString();
		} else if (isTag(INSPECTIONNOTE, localName)) {
			inspectionnote = nodeValue.toString();
		} else if(isTag(BUILDINGID, localName)) {
			buildingid = nodeValue.toString();
		} else if(isTag(BUILDINGNAME, localName)) {
			buildingname = nodeValue.toString();
		} else if (isTag(BUILDINGNOTE, localName)) {
			buildingnote = nodeValue.toString();
		} else if (isTag(DOWNLOADID, localName)) {
			building.downloadid = nodeValue
					.toString();
		} else if (isTag(PANELINSTRUCTIONS, localName)) {
			panelinstructions = nodeValue.toString();
		} else if (localName.toLowerCase().equals(REPORTTYPEID)) {
			if (nodeValue != null && nodeValue.length() > 0) {
				if (nodeValue.length() > 0)
					inspectiontype = Integer.parseInt(nodeValue
							.toString());
				else
					inspectiontype = 0;
				inspectiontypeset = 1;
			} else
				inspectiontypeset = 0;
		} else if (localName.toLowerCase().equals("id")&& inPossibleRecordTypes == true) {

			if (inspectionpossibletypes == null)
				inspectionpossibletypes = nodeValue.toString();
			else
				inspectionpossibletypes += ","+ nodeValue.toString();
		} else if (localName.toLowerCase().equals("name") && inPossibleRecordTypes == true) {
			inspectionpossibletypes += "," + nodeValue.toString();
		} else if (localName.toLowerCase().equals(FREQUENCYTYPEID)) {
			if (nodeValue != null && nodeValue.length() > 0) {
				if (nodeValue.length() > 0)
					frequencytype = Integer.parseInt(nodeValue
							.toString());
				else
					frequencytype = 0;
			}
		} else if (localName.toLowerCase().equals("id")&& inPossibleFrequencyTypes == true) {

			if (frequencypossibletypes == null)
				frequencypossibletypes = nodeValue.toString();
			else
				frequencypossibletypes += ","+ nodeValue.toString();
		} else if (localName.toLowerCase().equals("name")
				&& inPossibleFrequencyTypes == true) {
			frequencypossibletypes += "," + nodeValue.toString();
		}
	}

	/**
	 * Both signatures use the same child tag names. When both flags are set, the inspector
	 * signature takes the value.
	 */
	protected void handleSignatureNodes(String localName) {
		if (isTag(SIGNATUREDATE, localName)) {
			if (inInspectorSignature)
				inspectorsignaturedate = parseDateFromAPIxml(nodeValue.toString()).getTime();
			else
				ownersignaturedate = parseDateFromAPIxml(nodeValue.toString()).getTime();
		} else if (isTag(SIGNATURESIZE, localName)) {
			if (inInspectorSignature)
				inspectorsignaturesize = nodeValue.toString();
			else
				ownersignaturesize = nodeValue.toString();
		} else if (isTag(SIGNATURE, localName)) {
			if (inInspectorSignature)
				inspectorsignature = nodeValue.toString();
			else
				ownersignature = nodeValue.toString();
		}
	}

	/**
	 * General method for inserting a record into the database.
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	public long insertRecordInDB(String table, String nullColumnHack, ContentValues values) {
		// Returns -1 when insert throws. The transaction stays open for the other records.
		long ret = -1;
		try {
			ret = mDb.insert(table, nullColumnHack, values);
			
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return ret;
	}

	/**
	 * Writes into the app's private internal storage, replacing any file with the same name. It
	 * returns the bare file name, not a full path, or null when writing fails, and that null is
	 * then stored as the path.
	 */
	protected String saveImageToStorage(Context context,
			byte[] jpegBytes, String filename) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(
					filename, Context.MODE_PRIVATE);
			fos.write(jpegBytes);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
			return null;
		}
		return filename;
	}

	/**
	 * Matches names ignoring case, and only the first matching name is changed. It is called with
	 * true from startElement and with false from endElement.
	 */
	protected void setInTagValues(String localName, boolean inTag) {
		if (isTag(INSPECTION, localName)) {
			inInspection = inTag;
		} else if (isTag(INSPECTORSIGNATURE, localName)) {
			inInspectorSignature = inTag;
		} else if (isTag(BOWNERSIGNATURE, localName)) {
			inOwnerSignature = inTag;
		} else if (isTag(RECORDLIST, localName)) {
			inRecordList = inTag;
		} else if (isTag(RECORD, localName)) {
			inRecord = inTag;
		} else if (isTag(RESPONSEDETAIL, localName)) {
			inResponseDetail = inTag;
		} else if (isTag(REPORTTYPELIST, localName)) {
			inPossibleRecordTypes = inTag;
		} else if (isTag(FREQUENCYTYPELIST, localName)) {
			inPossibleFrequencyTypes = inTag;
		} else if (isTag(COMMENTLIST, localName)) {
			inCommentList = inTag;
		} else if (isTag(COMMENT, localName)) {
			inComment = inTag;
		} else if (isTag(FLOORPLAN_LIST, localName)) {
			inFloorPlanList = inTag;
		} else if (isTag(FLOORPLAN_PLAN, localName)) {
			inFloorPlan = inTag;
		} else if (isTag(LINKEDINSPECTIONS_LIST, localName)) {
			inLinkedInspectionList = inTag;
		} else if (isTag(LINKEDINSPECTION, localName)) {
			inLinkedInspection = inTag;
		}
	}

	/**
	 * The transaction and first record map are created only when no transaction is open, so every
	 * record in a list shares one transaction. Later maps come from saveCurrentRecord.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (canceled) {
			endDatabaseTransaction(true);
			return;
		}

		setInTagValues(localName, true);
		// Each responsedetail start resets the rebuilt string to just its open tag.
		if (isTag(RESPONSEDETAIL, localName))
			setResponseDetail(createXmlOpenTag(RESPONSEDETAIL));

		if (isTag(RECORD, localName) && databaseInTransaction == false) {
			startDatabaseTransaction();
			databaseInTransaction = true;
			createNewRecordMap();
		}
	}

	private Context context;
	private BuildingIDData building;
	private String buildingid;

	/**
	 * The numeric table id. It names the inspection table and fills every record's inspectionid
	 * column.
	 */
	private int tableInspectionId;
	/**
	 * The schema lists are loaded once in the constructor for the given application id, and the
	 * check maps are built from them.
	 */
	private List<schemacolumn> listSchema = null;
	private List<schemacolumn> listAllSchema = null;
	private List<schemacolumnoverride> listSchemaOverrides = null;
	private ScanDBHelper dbHelper = null;

	/**
	 * The table name comes from the building id and the numeric table inspection id. The schema
	 * lists are read for applicationId before the check maps are built.
	 */
	public InspectionXmlHandler(Context context, BuildingIDData building,
			int tableInspectionId, String appType, int applicationId, DoubleProgressDialog pdialog) {
		this.context = context;
		this.building = building;
		this.buildingid = building.buildingid;
		this.tableInspectionId = tableInspectionId;
		// Every record insert goes to this per-building table name, unless setInspectionTableName
		// replaces it before parsing.
		this.inspectionTableName = CommonDBUtils.BuildingTableName(buildingid,String.format("%d", tableInspectionId));
		setApplicationType(appType);
		this.dbInspectHelper = com.solmevik.scanseries.db.GenericDBHelper.createInspectInstance(context, appType);
		this.dbHelper = com.solmevik.scanseries.db.GenericDBHelper.createInstance(context, appType);
		// Only columns matching clearonnewinspection TRUE feed checkSchema, while every column
		// feeds the list of valid fields.
		this.listSchema = this.dbHelper.getDatabaseListFiltered(applicationId, schemacolumn.class, "clearonnewinspection", Boolean.TRUE);
		this.listAllSchema = this.dbHelper.getDatabaseList(applicationId, schemacolumn.class);
		this.listSchemaOverrides = this.dbHelper.getDatabaseList(applicationId, schemacolumnoverride.class);
		this.progressDialog = pdialog;
		// Building the maps here means saveCurrentRecord's own call finds them already filled.
		initCheckLists();
	}

	/**
	 * Any text other than "true", ignoring case, gives 0.
	 */
	private int convertBoolean(String bln) {
		if (bln.equalsIgnoreCase("true"))
			return 1;
		else
			return 0;
	}

	/**
	 * Decodes the URL-safe Base64 alphabet. Null input, meaning no signature was read, gives null.
	 */
	private byte[] convertToByteArray(String string) {
		if (string != null) {
			return Base64.decode(string, Base64.URL_SAFE);
		} else {
			return null;
		}
	}

	/**
	 * Maps the app type to its two-character code. Any unlisted type gives "None".
	 */
	private String getAppId(String currentAppType) {
		String appId = "None";
		if (currentAppType.equals("FireScan"))
			appId = "F1";
		else if (currentAppType.equals("SprinklerScan"))
			appId = "P1";
		else if (currentAppType.equals("SafetyScan"))
			appId = "E1";
		else if (currentAppType.equals("HVACScan"))
			appId = "H1";
		else if (currentAppType.equals("SecurityScan"))
			appId = "C1";
		else if (currentAppType.equals("SuppressionScan"))
			appId = "S1";
		return appId;
	}

	/**
	 * Every tag comparison in this handler ignores case.
	 */
	private boolean isTag(String tagToCompare, String localNameInTag) {
		return localNameInTag.equalsIgnoreCase(tagToCompare);
	}

	private void setResponseDetail(String responseDetail) {
		this.responseDetailString = responseDetail;
	}

	/**
	 * The parser can deliver one element's text in several chunks, so text is appended rather than
	 * assigned.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		nodeValue.append(new String(ch, start, length));
	}

	protected String createXmlCloseTag(String localName) {
		return String.format("</%s>", localName);
	}

	protected String createXmlOpenTag(String localName) {
		return String.format("<%s>", localName);
	}

	/**
	 * The value is inserted as it is, without escaping.
	 */
	protected String createXmlTag(String localName, String value) {
		return String.format("<%s>%s</%s>", localName, value, localName);
	}

	public String getApplicationType() {
		return applicationType;
	}

	public String getBuildingNote() {
		return buildingnote;
	}

	/**
	 * Decodes the stored Base64 text again on every call, and returns null if no owner signature
	 * was read.
	 */
	public byte[] getBuildingOwnerSignature() {
		return convertToByteArray(ownersignature);
	}

	public long getBuildingOwnerSignatureDate() {
		return ownersignaturedate;
	}

	public boolean getCanceled() {
		return canceled;
	}

	public int getFrequencyType() {
		return frequencytype;
	}

	public String getInspectionTableName() {
		return inspectionTableName;
	}

	public String getInspectionid() {
		return inspectionid;
	}

	public String getInspectionnote() {
		return inspectionnote;
	}

	public String getInspectionpossibletypes() {
		return inspectionpossibletypes;
	}

	public int getInspectiontype() {
		return inspectiontype;
	}

	public int getInspectiontypeset() {
		return inspectiontypeset;
	}

	public byte[] getInspectorSignature() {
		return convertToByteArray(inspectorsignature);
	}

	public long getInspectorSignatureDate() {
		return inspectorsignaturedate;
	}

	public String getPanelinstructions() {
		return panelinstructions;
	}

	public String getPossibleFrequencyTypes() {
		return frequencypossibletypes;
	}

	/**
	 * After parsing, this is the number of record rows inserted into the inspection table.
	 */
	public int getRecordCount() {
		return recordCount;
	}

	public String getResponseDetail() {
		return responseDetailString;
	}

	public boolean isKeepInspectionComments() {
		return keepInspectionComments;
	}

	public void setApplicationType(String appType) {
		this.applicationType = appType;
	}

	/**
	 * Used only to place this building's share on the primary progress bar.
	 */
	public void setBuildingCount(int buildingCount) {
		this.buildingCount = buildingCount;
	}

	/**
	 * Takes effect at the next start or end tag, which commits what is inserted so far and marks
	 * the building deleted.
	 */
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * When true, flagged record fields are wiped, and comments and linked inspections are skipped
	 * unless kept.
	 */
	public void setClearOnNewInspection(boolean clearFieldsOnNewInspection) {
		isClearOnNewInspection = clearFieldsOnNewInspection;
	}

	public void setInspectionTableName(String inspTableName) {
		this.inspectionTableName = inspTableName;
	}

	public void setInspectionid(String inspid) {
		this.inspectionid = inspid;
	}

	public void setInspectionnote(String note) {
		this.inspectionnote = note;
	}

	public void setInspectionpossibletypes(String possibleTypes) {
		this.inspectionpossibletypes = possibleTypes;
	}

	public void setInspectiontype(int typeid) {
		this.inspectiontype = typeid;
	}

	public void setInspectiontypeset(int typeidSet) {
		this.inspectiontypeset = typeidSet;
	}

	public void setKeepDeviceNotes(boolean keepNotes) {
		keepDeviceNotes = keepNotes;
	}

	public void setKeepInspectionComments(boolean keepComments) {
		keepInspectionComments = keepComments;
	}

	public void setPanelinstructions(String instr) {
		this.panelinstructions = instr;
	}

	/**
	 * Resets the counter that feeds the progress values and getRecordCount.
	 */
	public void setRecordCount(int newRecNum) {
		recordCount = newRecNum;
	}

	/**
	 * Filled by handleInspectionNodes and handleSignatureNodes during the parse, and read through
	 * the getters afterwards.
	 */
	private String buildingnote;
	private String buildingname;
	private String inspectionid;
	private String inspectionnote;
	private int inspectiontypeset;
	private int inspectiontype;
	private String inspectionpossibletypes;
	private String ownersignature;
	private String inspectorsignature;
	private String inspectorsignaturesize;
	private String ownersignaturesize;
	/**
	 * Epoch milliseconds from parseDateFromAPIxml. They stay 0 until a signaturedate tag is read.
	 */
	private long inspectorsignaturedate;
	private long ownersignaturedate;
	private String panelinstructions;
	private String downloadid;
	private String frequencypossibletypes;
	private int frequencytype;
	private int buildingCount = 0;
	private int totalBuildings = 0;
	private DoubleProgressDialog progressDialog;

	/**
	 * Divides the primary progress bar into equal shares, one for each building.
	 */
	public void setTotalBuildings(int total) {
		this.totalBuildings = total;
	}
}
