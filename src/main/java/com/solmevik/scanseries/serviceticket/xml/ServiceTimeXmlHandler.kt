/*
 * Parses a server XML list of time entries with SAX, turning each <time> element into a
 * ServiceTime row and writing all rows for one <timelist> in a single database transaction.
 * setModelInTagValues, called from startElement and endElement, tracks being inside <timelist> and
 * <time> and begins the transaction when the list opens. Text gathers in nodeValue and is trimmed
 * and stored on the current record at each end tag; <timeid> creates the record and </time>
 * inserts it. Closing </timelist> only commits, without calling the activity. An <error>
 * containing "402 Invalid Session" commits the pending rows and calls invalidSession with
 * SERVICE_TIME_FRAGMENT.
 */
package com.solmevik.scanseries.serviceticket.xml

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.serviceticket.ServiceTicketActivity
import com.solmevik.scanseries.serviceticket.db.ServiceTime
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

/**
 * This handler holds state for one parse, and construction requires a ServiceTicketActivity as the
 * context.
 */
class ServiceTimeXmlHandler(
    private val context: Context,
    scanDBHelper: InspectDBHelper,
    private val applicationId: Int
) : DefaultHandler() {
    companion object {
        private const val TAG = "ServTimeXmlHandler"
        private const val kName_Response = "response"               // Success Error xml response
        private const val kName_Error = "error"                     // Success Error xml response
        private const val kName_ErrorMessage = "errormessage"       // Success Error xml response
        private const val kName_TimeList = "timelist"
        private const val kName_Time = "time"
        private const val kName_TimeID = "timeid"
        private const val kName_TicketTimeID = "tickettimeid"
        private const val kName_Type = "type"
        private const val kName_Sku = "sku"
        private const val kName_RatePerHour = "rateperhour"
        private const val kName_MinIntervalMinutes = "minintervalminutes"
    }

    /**
     * Guards endDatabaseTransaction, so the early commit after a session error and the later list
     * close do not both end the transaction.
     */
    internal var databaseInTransaction = false
    /**
     * Raw text of the most recent <error> element, set privately and read after parsing.
     */
    var error: String? = null
        private set
    private var errorMessage: String? = null
    private var inTimeList = false
    private var inTime = false
    /**
     * Cleared only after end tags, so it also holds the whitespace between tags, which is why
     * every value is trimmed.
     */
    private val nodeValue = StringBuilder()
    internal var scanDBHelper: InspectDBHelper?
    private var serviceActivity: ServiceTicketActivity

    // Record count
    private var currentRecordCount = 0

    /**
     * Writable database opened when <timelist> starts and reused for the commit.
     */
    internal var mDb: SQLiteDatabase? = null

    private var recordMap: ServiceTime? = null


    init {
        this.scanDBHelper = scanDBHelper

        this.serviceActivity = context as ServiceTicketActivity
    }

    /**
     * Reached only through setModelInTagValues on an opening <timelist>; every insert until the
     * commit joins this transaction.
     */
    private fun startDatabaseTransaction() {
        mDb = scanDBHelper!!.writableDatabase
        mDb!!.beginTransaction()
        databaseInTransaction = true
    }

    /**
     * Commits rather than rolls back, so on either path the rows inserted so far persist, and a
     * repeated call does nothing.
     */
    private fun endDatabaseTransaction() {
        if (databaseInTransaction) {
            mDb!!.setTransactionSuccessful()
            mDb!!.endTransaction()
            databaseInTransaction = false
        }
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
        if(isTag(kName_Error, localName)){                              // Success Error xml response
            error = nodeValue.toString()
            // Only this text triggers the early commit and the callback; any other error is just
            // recorded.
            if(error!!.contains("402 Invalid Session")){
                endDatabaseTransaction()
                Log.d(TAG, "Login failed (ServiceTimeXmlHandler")
                serviceActivity.invalidSession(ServiceTicketActivity.SERVICE_TIME_FRAGMENT)
            }
        }else if(isTag(kName_ErrorMessage, localName)){                  // Success Error xml response
            errorMessage = nodeValue.toString()
        }

        if (inTimeList) {
            if (inTime) {
                // A non-empty id starts a new ServiceTime. Because timeid is assigned through
                // recordMap!!, an empty first id throws.
                if (isTag(kName_TimeID, localName)){
                    if (nodeValue.isNotEmpty()) createNewRecordMap(nodeValue.trim().toString())
                    recordMap!!.timeid = nodeValue.trim().toString()
                }

                if (isTag(kName_TicketTimeID, localName)) recordMap!!.tickettimeid = nodeValue.trim().toString()
                if (isTag(kName_Sku, localName)) recordMap!!.sku = nodeValue.trim().toString()
                if (isTag(kName_RatePerHour, localName)) recordMap!!.rateperhour = nodeValue.trim().toString()
                if (isTag(kName_MinIntervalMinutes, localName)) recordMap!!.minintervalminutes = nodeValue.trim().toString()
                if (isTag(kName_Type, localName)) recordMap!!.type = nodeValue.trim().toString()

                // The log reads type from recordMap rather than from the insert result, so it
                // prints even when the insert returned null.
                if (isTag(kName_Time, localName)) {
                    insertRecordInDB(recordMap)
                    Log.d(TAG, String.format("Inserted %s", recordMap!!.type))
                }
            }
            if (isTag(kName_TimeList, localName)) {
                endDatabaseTransaction()
            }
        }
        // At </time>, inTime must still be true during the checks above; resetting the flags only
        // now keeps the insert from being skipped.
        setModelInTagValues(localName, false)
        nodeValue.setLength(0)

    }

    /**
     * Inserts without an application id; exceptions are logged and give null, so the parse
     * continues.
     */
    fun insertRecordInDB(time: ServiceTime?) : ServiceTime? {
        val insertedObject : ServiceTime?

        insertedObject = try {
            scanDBHelper!!.insertSingleDatabaseRowNoAppId(ServiceTime::class.java, time)
        } catch (e: Exception) {
            Log.e(TAG,"" + e.message)
            null
        }

        return insertedObject
    }

    /**
     * Takes true for start tags and false for end tags, and only <timelist> and <time> affect
     * state.
     */
    internal fun setModelInTagValues(tag: String, isOpening: Boolean) {
        if (isTag(kName_TimeList, tag)) {
            this.inTimeList = isOpening
            if (isOpening) {
                startDatabaseTransaction()
            }
        } else if (isTag(kName_Time, tag)) {
            this.inTime = isOpening
        }
    }

    // Convert a String to a byte[]
    private fun convertToByteArray(base64: String?): ByteArray? {
        var bytes: ByteArray? = null
        if (base64 != null) {
            bytes = Base64.decode(base64, Base64.URL_SAFE)
        }
        return bytes
    }

    /**
     * Compares localName without regard to case.
     */
    private fun isTag(sTag: String, currentNode: String): Boolean {
        return currentNode.equals(sTag, ignoreCase = true)
    }

    @Throws(SAXException::class)
    override fun characters(ch: CharArray, start: Int, length: Int) {
        // Appends each chunk because SAX may split one element's text across several calls.
        nodeValue.append(String(ch, start, length))
    }

    /**
     * Replaces the previous record, so fields set after this go to the new entry.
     */
    protected fun createNewRecordMap(timeid: String) {
        recordMap = ServiceTime(timeid)
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        setModelInTagValues(localName, true)
    }


}
