/*
 * Parses a server XML response with SAX, turns each <material> element into a ServiceMaterial row
 * and writes all rows for one <materiallist> inside a single database transaction. startElement
 * and endElement both pass through setModelInTagValues, which tracks whether the parser is inside
 * <materiallist> and <material>. Opening <materiallist> begins the transaction, and closing it
 * commits the transaction and calls materialsRefreshed on the activity. Element text collects in
 * nodeValue until each end tag, where it is trimmed and copied onto the current record;
 * <materialid> creates that record and </material> inserts it. An <error> whose text contains "402
 * Invalid Session" commits the rows inserted so far and hands control back to the activity.
 */
package com.solmevik.scanseries.serviceticket.xml

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.serviceticket.ServiceTicketActivity
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

/**
 * One instance keeps its flags, text buffer and current record across the callbacks of a parse,
 * and every material insert carries applicationId.
 */
class ServiceMaterialXmlHandler(
    private val context: Context,
    scanDBHelper: InspectDBHelper,
    private val applicationId: Int
) : DefaultHandler() {
    companion object {
        private const val TAG = "ServMatlXmlHandler"
        private const val kName_Response = "response"                    // Success Error xml response
        private const val kName_Error = "error"                          // Success Error xml response
        private const val kName_ErrorMessage = "errormessage"            // Success Error xml response
        private const val kName_MaterialList = "materiallist"
        private const val kName_Material = "material"
        private const val kName_MaterialID = "materialid"
        private const val kName_TicketMaterialID = "ticketmaterialid"
        private const val kName_DeviceType = "devicetype"
        private const val kName_Manufacturer = "manufacturer"
        private const val kName_ModelNumber = "modelnumber"
        private const val kName_Cost = "cost"
        private const val kName_Price = "price"
        private const val kName_Description = "description"
        private const val kName_Sku = "sku"
    }

    /**
     * Set from when <materiallist> opens until the commit, so a later </materiallist> after an
     * invalid-session commit does not end the transaction a second time.
     */
    internal var databaseInTransaction = false
    /**
     * Untrimmed text of the last <error> element, which callers can read after parsing.
     */
    var error: String? = null
        private set
    private var errorMessage: String? = null
    private var inMaterialList = false
    private var inMaterial = false
    /**
     * Start tags do not clear this buffer, so whitespace between tags is included; for example "\n
     * 42" is trimmed to "42".
     */
    private var nodeValue = StringBuilder()
    internal var scanDBHelper: InspectDBHelper?
    private var serviceActivity: ServiceTicketActivity

    // Record count
    private var currentRecordCount = 0

    internal var mDb: SQLiteDatabase? = null

    /**
     * Inside a <material>, <materialid> must close before the other field tags, because those
     * fields are set through recordMap!!.
     */
    private var recordMap: ServiceMaterial? = null

    init {
        this.scanDBHelper = scanDBHelper
        // Construction throws ClassCastException unless the context is a ServiceTicketActivity.
        this.serviceActivity = context as ServiceTicketActivity
    }

    private fun startDatabaseTransaction() {
        mDb = scanDBHelper!!.writableDatabase
        mDb!!.beginTransaction()
        databaseInTransaction = true
    }

    /**
     * Marks the transaction successful before ending it, so every row inserted so far is kept, on
     * the error path as well.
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
        // isTag ignores case, so <Error> matches too.
        if(isTag(kName_Error, localName)){                              // Success Error xml response
            error = nodeValue.toString()
            // Only this session error commits early and notifies the activity; any other error
            // text is just stored.
            if(error!!.contains("402 Invalid Session")){
                endDatabaseTransaction()
                Log.d(TAG, "Login failed (ServiceMaterialXmlHandler")
                serviceActivity.invalidSession(ServiceTicketActivity.SERVICE_MATERIAL_FRAGMENT)
            }
        }else if(isTag(kName_ErrorMessage, localName)){                  // Success Error xml response
            errorMessage = nodeValue.toString()
        }

        if (inMaterialList) {
            if (inMaterial) {
                if (isTag(kName_MaterialID, localName)) {
                    // A non-empty id replaces recordMap with a new record, so the fields that
                    // follow belong to this material.
                    if (nodeValue.isNotEmpty()) createNewRecordMap(nodeValue.trim().toString())
                }

                if (isTag(kName_TicketMaterialID, localName)) recordMap!!.ticketmaterialid = nodeValue.trim().toString()
                if (isTag(kName_Sku, localName)) recordMap!!.sku = nodeValue.trim().toString()
                if (isTag(kName_DeviceType, localName)) recordMap!!.devicetype = nodeValue.trim().toString()
                if (isTag(kName_Manufacturer, localName)) recordMap!!.manufacturer = nodeValue.trim().toString()
                if (isTag(kName_ModelNumber, localName)) recordMap!!.modelnumber = nodeValue.trim().toString()
                if (isTag(kName_Cost, localName)) recordMap!!.cost = nodeValue.trim().toString()
                if (isTag(kName_Price, localName)) recordMap!!.price = nodeValue.trim().toString()
                if (isTag(kName_Description, localName)) recordMap!!.servicedescription = nodeValue.trim().toString()

                // insertRecordInDB returns null on failure, and in that case the log shows
                // "Inserted null".
                if (isTag(kName_Material, localName)) {
                    val inserted = insertRecordInDB(recordMap)
                    Log.d(TAG, String.format("Inserted %s", inserted?.servicedescription))
                }
            }

            // The commit runs before the callback, so the rows are already written when the
            // activity is told.
            if (isTag(kName_MaterialList, localName)) {
                endDatabaseTransaction()
                serviceActivity.materialsRefreshed()
            }
        }
        // Must run after the checks above. Clearing inMaterial first would skip the insert on
        // </material>.
        setModelInTagValues(localName, false)
        nodeValue.setLength(0)

    }

    /**
     * Any exception from the helper is logged and becomes a null result, so one bad row does not
     * abort the parse.
     */
    fun insertRecordInDB(material: ServiceMaterial?) : ServiceMaterial? {
        val insertedObject : ServiceMaterial?

        insertedObject = try {
            scanDBHelper!!.insertSingleDatabaseRow(ServiceMaterial::class.java, material, applicationId)
        } catch (e: Exception) {
            Log.e(TAG,"" + e.message)
            null
        }

        return insertedObject
    }

    /**
     * Called with true from startElement and false from endElement. Only the opening
     * <materiallist> starts a transaction.
     */
    internal fun setModelInTagValues(tag: String, isOpening: Boolean) {
        if (isTag(kName_MaterialList, tag)) {
            this.inMaterialList = isOpening
            if (isOpening) {
                startDatabaseTransaction()
            }
        } else if (isTag(kName_Material, tag)) {
            this.inMaterial = isOpening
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

    private fun isTag(sTag: String, currentNode: String): Boolean {
        return currentNode.equals(sTag, ignoreCase = true)
    }

    @Throws(SAXException::class)
    override fun characters(ch: CharArray, start: Int, length: Int) {
        // SAX can deliver one element's text in several chunks, so each chunk is appended.
        nodeValue.append(String(ch, start, length))
    }

    protected fun createNewRecordMap(materialid: String) {
        recordMap = ServiceMaterial(materialid)
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        setModelInTagValues(localName, true)
    }


}
