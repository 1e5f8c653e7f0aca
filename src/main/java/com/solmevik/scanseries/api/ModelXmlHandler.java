/*
 * SAX content handler that copies model entries from a response into the local database.
 * startElement and endElement track whether parsing is inside models, device and manufacturer
 * elements. Each model row stores the type and name from its enclosing device and manufacturer
 * elements together with the model's own name and infourl attributes. Opening models begins a
 * database transaction, each closing model element inside a device and a manufacturer inserts one
 * row, and closing models commits and ends the transaction. The text of error and errormessage
 * elements is kept for getError.
 */
package com.solmevik.scanseries.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.solmevik.scanseries.db.ScanDBHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("DefaultLocale")
public class ModelXmlHandler extends DefaultHandler {

    private final Context context;

    private String error;
    private String errorMessage;

    /**
     * Collects all character data since the previous end tag, so a value can include whitespace
     * that came before its start tag; it is cleared at every end tag.
     */
    private StringBuilder nodeValue = new StringBuilder();
    /**
     * null until the first model element inside models; a fresh ContentValues for each model keeps
     * values from carrying over between rows.
     */
    private ContentValues recordMap = null;
    private int currentRecordCount = 0;

    private boolean inModels = false;
    private boolean inDevice = false;
    private boolean inManufacturer = false;

    private String currentDeviceType;
    private String currentManufacturer;

    private static final String TAG = "ModelXmlHandler";

    // XML tag names
    private static final String kName_Device            = "device";
    private static final String kName_Models            = "models";
    private static final String kName_Manufacturer      = "manufacturer";
    private static final String kName_Model             = "model";
    private static final String kName_Response          = "response";
    private static final String kName_ErrorMessage     = "errormessage";
    private static final String kName_Error             = "error";

    // DB Field Names
    private static final String DB_MODEL        = "model";
    private static final String DB_MANUFACTURER = "manufacturer";
    private static final String DB_DEVICETYPE   = "devicetype";
    private static final String DB_INFOURL      = "infourl";

    ScanDBHelper scanDBHelper;
    SQLiteDatabase mDb;
    /**
     * Guards endDatabaseTransaction so it does nothing when no transaction was started.
     */
    boolean databaseInTransaction = false;

    public ModelXmlHandler(Context _context, ScanDBHelper _scanDBHelper){
        super();
        context = _context;
        scanDBHelper = _scanDBHelper;
    }
    private void endDatabaseTransaction(){
        if (databaseInTransaction) {
            // Marking the transaction successful before endTransaction commits the inserts;
            // without it, Android rolls them back.
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            databaseInTransaction = false;
        }
    }

    private void startDatabaseTransaction() {
        // Must run before any insert, because insertRecordInDB uses mDb.
        mDb = scanDBHelper.getWritableDatabase();
        mDb.beginTransaction();
        databaseInTransaction = true;
    }

    /**
     * Returns the new row id, or -1 when the insert fails or throws. Exceptions are logged and not
     * rethrown, so one bad row does not stop the parse.
     */
    public long insertRecordInDB(String tableName, String nullColumnHack, ContentValues initialValues) {
        long rowId = -1;
        try {
            rowId = mDb.insert(tableName, nullColumnHack, initialValues);
        } catch(Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        return rowId;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (isTag(kName_Error, localName)) {
            error = nodeValue.toString();
        } else if (isTag(kName_ErrorMessage, localName)) {
            errorMessage = nodeValue.toString();
        }

        // Checked before setModelInTagValues clears the flags, so the closing models tag still
        // sees inModels as true and ends the transaction.
        if (inModels) {

            //==============================================================================================================
            // Insert into DB
            //==============================================================================================================
            if (inDevice && inManufacturer) {
                if (isTag(kName_Model, localName)) {

                    // insert record in DB
                    insertRecordInDB(DB_MODEL, null, recordMap);

                }
            }
            if (isTag(kName_Models, localName)) {
                endDatabaseTransaction();
            }
        }
        setModelInTagValues(localName, false);
        nodeValue.setLength(0);
    }

    /**
     * Called by startElement with true and by endElement with false. For models it starts the
     * transaction when inValue is true. For model it creates a new record map whenever inModels is
     * set, on both start and end tags.
     */
    void setModelInTagValues(String localName, boolean inValue) {
        if (isTag(kName_Models, localName)) {

            inModels = inValue;

            if (inModels) {
                startDatabaseTransaction();
            }

        } else if (isTag(kName_Manufacturer, localName)) {
            inManufacturer = inValue;

        } else if (isTag(kName_Device, localName)) {

            // Device
            inDevice = inValue;

        } else if (isTag(kName_Model, localName)) {
            // Collect XML Node data into Map
            if (inModels) {
                // Create a new recordMap so we don't get the old data for new insert
                createNewRecordMap();
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        setModelInTagValues(localName, true);

        // Model attributes are stored only when the element sits inside models, device and
        // manufacturer; an attribute missing from the tag is stored as null.
        if (inModels) {
            if (inDevice) {

                if (isTag(kName_Device, localName)) {
                    currentDeviceType = attributes.getValue("type");
                }

                if (inManufacturer) {

                    if (isTag(kName_Manufacturer, localName)) {
                        currentManufacturer = attributes.getValue("name");
                    } else if (isTag(kName_Model, localName)) {

                        // Collect XML Node data into Map
                        recordMap.put(DB_DEVICETYPE, currentDeviceType);
                        recordMap.put(DB_MANUFACTURER, currentManufacturer);
                        recordMap.put(DB_MODEL, attributes.getValue("name"));
                        recordMap.put(DB_INFOURL, attributes.getValue("infourl"));
                    }
                }
            }
        }
    }

    private byte[] convertToByteArray(String string) {

        byte[] data;
        if (string != null) {
            data = Base64.decode(string, Base64.URL_SAFE);
        } else {
            data = null;
        }
        return data;

    }

    /**
     * The match is case-insensitive on the local name, so "Model" and "model" count as the same
     * tag.
     */
    private boolean isTag(String tagname, String item) {
        if (item.equalsIgnoreCase(tagname)) {
            return true;
        }
        return false;
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        nodeValue.append(new String(ch, start, length));
    }

    /**
     * Add a new map for holding record data
     */
    protected void createNewRecordMap() {
        recordMap = new ContentValues();
    }

    public String getError() {
        return error;
    }
}
