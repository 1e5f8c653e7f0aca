/*
 * Shows one service ticket as three swipe pages (materials, time and deficiencies) and turns menu
 * actions, list callbacks and results from launched screens into rows inserted, updated or deleted
 * through the inspection database helpers. SectionsPagerAdapter builds each page, and its
 * instantiateItem keeps the fragment, so refreshFragment can reload that page's list for
 * serviceTicketId after a change. The time and material catalogues come from the server:
 * refreshTimeAndMaterials drops the local tables, downloadMaterials parses the XML on a worker
 * thread, and materialsRefreshed goes on to downloadTimes. invalidSession records the current page
 * so that a successful login restarts that page's download. onCreate reads the launch extras and
 * may add a deficiency for the current scanNumber before the user acts.
 */
package com.solmevik.scanseries.serviceticket

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.solmevik.scanseries.R
import com.solmevik.scanseries.SSConstants
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityServiceTicketBinding
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.deviceselect.DeviceListSelectListActivity
import com.solmevik.scanseries.serviceticket.Fragments.ServiceFragment
import com.solmevik.scanseries.serviceticket.Fragments.ServiceTicketDiscrepancyFragment
import com.solmevik.scanseries.serviceticket.Fragments.ServiceTicketMaterialFragment
import com.solmevik.scanseries.serviceticket.Fragments.ServiceTicketTimeFragment
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial
import com.solmevik.scanseries.serviceticket.db.ServiceTicketSignature
import com.solmevik.scanseries.serviceticket.db.ServiceTicketTime
import com.solmevik.scanseries.serviceticket.db.ServiceTime
import com.solmevik.scanseries.serviceticket.db.ServiceType
import com.solmevik.scanseries.serviceticket.xml.ServiceMaterialXmlHandler
import com.solmevik.scanseries.serviceticket.xml.ServiceTimeXmlHandler
import com.solmevik.scanseries.util.CommonUtils
import java.util.Date
import java.util.HashMap
import javax.xml.parsers.SAXParserFactory
import kotlin.concurrent.thread
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * The activity is also the listener for the ticket list fragments. Long clicks and save callbacks
 * are routed to delete or update methods by the runtime type of the item.
 */
class ServiceTicketActivity() : BRActivity(), ServiceFragment.OnListFragmentInteractionListener {
    private lateinit var binding: ActivityServiceTicketBinding

    /**
     * The pager adapter that provides the fragments for each of the sections.
     */
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    //fragments
    private var mMaterialFragment: ServiceFragment? = null
    /**
     * These fragment references are set only in SectionsPagerAdapter.instantiateItem. They stay
     * null until the pager creates or restores that page, which is why refreshFragment calls them
     * with safe calls.
     */
    private var mTimeFragment: ServiceFragment? = null
    private var mDiscrepancyFragment: ServiceFragment? = null

    /**
     * Session cookie value sent as JSESSIONID on downloads and passed to the lookup screen and the
     * page fragments. It is reloaded from the stored session for the saved username in onCreate
     * and at the start of each download thread.
     */
    private var jsessionid = ""
    /**
     * When true, onCreate skips reading the failed-device extras and does not auto-add a
     * deficiency. The flag is also forwarded to the edit screen.
     */
    private var isFromDeviceList = false

    /**
     * Set in onCreate from the DEFAULT_SEARCH extra with toString(), so a missing extra becomes
     * the text "null" rather than an empty string. It is used as the device type of the auto-added
     * deficiency and as the lookup screen's default search.
     */
    private lateinit var defaultSearch: String

    /**
     * Index of the selected pager page. It matches the SERVICE_*_FRAGMENT constants and is updated
     * by the page listener and by invalidSession. addServiceItem and the login result both branch
     * on it.
     */
    private var currentPage = 0

    /**
     * Id of the ticket being shown. Zero means no id came in the launch intent. It is replaced
     * only by a positive id returned from the edit screen, and every new ticket row and list
     * refresh uses it.
     */
    private var serviceTicketId = 0

    /**
     * These six values describe the failed device that opened this screen. They are filled only
     * when not launched from the device list, and addDeficiencyToCurentServiceTicket copies them.
     * Each starts as an empty string.
     */
    private var deviceFailedService: String = ""
    private var deviceFailedComment: String = ""
    private var deviceFailedSolution: String = ""
    private var deviceFailedManufacturer: String = ""
    private var deviceFailedModelnumber: String = ""
    private var deviceFailedLocation: String = ""

    /**
     * Like every launcher here, it is registered during field initialisation because androidx
     * requires registration before the activity reaches STARTED. Both the edit screen and the
     * signature screen report back through this one launcher.
     */
    var launchServiceTicketEdit: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val data = result.data
            // A result without data, or one where IsNew is false, leaves the ticket and the lists
            // unchanged. The result code is not checked.
            if (data != null) {
                val isNew =
                    data.getBooleanExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketEditActivity.IsNew", false)
                if (isNew) {
                    val newServiceTicketId: Int =
                        data.getIntExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketEditActivity.ServiceTicketID", 0)
                    // A missing or non-positive id keeps the current ticket, but the toast and the
                    // refresh of all three pages still happen.
                    if (newServiceTicketId > 0) {
                        serviceTicketId = newServiceTicketId
                    }
                    CommonUtils.makeLongToast(
                        this@ServiceTicketActivity,
                        getString(R.string.new_serviceticket_selected)
                    )
                    refreshAllFragments()
                }
            }
        }
    /**
     * Handles the failed-device picker. The returned scan number becomes a discrepancy row on the
     * current ticket, with fields taken from that device's inspection row.
     */
    var launchSelectDevice: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val data = result.data
            if (data != null) {
                val scanNumber =
                    data.getStringExtra("com.solmevik.ScanSeries.SCANNUMBER")
                // Skips scan numbers that already have a discrepancy anywhere in this building,
                // not just on this ticket, so a device is never listed twice.
                if (scanNumber != null && !deficiencyExists(scanNumber)) {
                    val discrepancy = ServiceTicketDiscrepancy()
                    discrepancy.appid = appId
                    discrepancy.buildingid = buildingId
                    // fixed is stored as the text "false", not as a boolean.
                    discrepancy.fixed ="false"
                    discrepancy.serviceTicketId = serviceTicketId
                    discrepancy.scannumber = scanNumber
                    val inspection = dbInspectHelper.getInspectionByScanNumber(
                        inspectionTableName,
                        scanNumber
                    )
                    // Each inspection column missing from the map becomes an empty string. A
                    // present value is cast to String.
                    inspection["devicetype"]?.let { discrepancy.devicetype = it as String }
                        ?: run { discrepancy.devicetype = "" }
                    inspection["service"]?.let { discrepancy.service = it as String }
                        ?: run { discrepancy.service = "" }
                    inspection["comment"]?.let { discrepancy.comment = it as String }
                        ?: run { discrepancy.comment = "" }
                    inspection["solution"]?.let { discrepancy.solution = it as String }
                        ?: run { discrepancy.solution = "" }
                    // Builds the location from five inspection columns. For example, floor "2" and
                    // location "Lobby" with the rest missing gives "2  Lobby  ".
                    discrepancy.location = updateLocation(inspection)
                    dbInspectHelper.insertSingleDatabaseRowNoAppId(
                        ServiceTicketDiscrepancy::class.java, discrepancy
                    )
                    //refresh only ticket discrepancy list
                    refreshFragment(SERVICE_DISCREPANCY_FRAGMENT)
                }
            }
        }
    /**
     * Handles both lookup screens. Each may return a page index to reload, and -1 marks an absent
     * extra.
     */
    var launchLookup: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val data = result.data
            if (data != null) {
                val materialGroupSelectedItem: Int = data.getIntExtra(
                    "com.solmevik.scanseries.ServiceTicket.MaterialGroupActivity.selected_item",
                    -1
                )
                // The material-group index and the lookup index are checked separately. If both
                // are present, two pages are refreshed.
                if (materialGroupSelectedItem != -1) {
                    refreshFragment(materialGroupSelectedItem)
                }
                val selectedItem: Int = data.getIntExtra(
                    "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.selected_item",
                    -1
                )
                if (selectedItem != -1) {
                    //refresh current fragment
                    refreshFragment(selectedItem)
                }
            }
            // When no data comes back at all, the materials page is reloaded as a default.
            if (data == null) {
                refreshFragment(SERVICE_MATERIAL_FRAGMENT)
            }
        }

    /**
     * Second half of invalidSession. After a successful login it restarts the download for the
     * page that was current when the session failed. The deficiency page has no branch, so nothing
     * is downloaded for it.
     */
    var launchLogin: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if(result.data != null) {
                Log.d("onActivityResult", "data returned")
            }
            if (result.resultCode == Activity.RESULT_OK){
                if (currentPage == SERVICE_MATERIAL_FRAGMENT){
                    downloadMaterials()
                }else if (currentPage == SERVICE_TIME_FRAGMENT){
                    downloadTimes()
                }
            }
    }

    /**
     * Reads jsessionid, currentPage and serviceTicketId in that order, so a writer must use the
     * same order. A null string becomes the text "null".
     */
    constructor(parcel: Parcel) : this() {
        jsessionid = parcel.readString().toString()
        currentPage = parcel.readInt()
        serviceTicketId = parcel.readInt()
    }

    /**
     * The helper is created on the calling thread. The parse runs on a new background thread, and
     * any failure there is only logged, so the caller is never told whether the download
     * succeeded.
     */
    private fun downloadMaterials(){
        val db: InspectDBHelper = GenericDBHelper.createInspectInstance(this@ServiceTicketActivity,applicationType)
        thread {
            /** Handle XML  */
            val saxParser = SAXParserFactory.newInstance().newSAXParser()
            val xr = saxParser.xmlReader
            try {
                // Turns off external entity resolution before parsing server XML. Parsers that
                // reject the feature names throw SAXException, which is ignored so the parse can
                // still go ahead.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false)
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e: SAXException) {
                // parser does not support switching these features
            }
            val today  = Date()
            // The URL is built as a format string: the configured API base (or SSConstants.API_URL
            // when the preference is unset) plus MATERIALS_URL, with today's epoch milliseconds as
            // the one argument.
            val downloadURL = String.format(CommonUtils.getBRSharedPreference(this@ServiceTicketActivity,"preference_apiurlconfiguration", SSConstants.API_URL)+SSConstants.MATERIALS_URL, today.time)
            //get session jsessionid from db
            val brUsername = getBRSharedPreference("preference_username", "")
            // The session is looked up again on the worker thread, so jsessionid is written from
            // off the UI thread. A missing username or stored session keeps the previous value.
            if(brUsername != null && brUsername.isNotEmpty()) {
                val sessionId = CommonDBUtils.getSessionfromDB(baseContext, brUsername)
                if (sessionId != null)
                    jsessionid = sessionId
            }
            Log.v("ServMatlXmlHandler url:", downloadURL)
            val myXMLHandler = ServiceMaterialXmlHandler(this@ServiceTicketActivity,db,applicationId)
            xr.contentHandler = myXMLHandler
            try {
                // `use` closes the stream even when parsing throws. The catch then logs the error,
                // and the table state is left as far as the handler had got.
                val serverInputStream = CommonUtils.downloadUrl(downloadURL, "Cookie", "JSESSIONID=" + jsessionid)
                serverInputStream.use { xr.parse(InputSource(it)) }
            } catch (e: Exception) {
                Log.e("ServMatlXmlHandler", "materials download failed", e)
            }
        }
    }

    /**
     * Public entry that moves from the material download on to the time download.
     */
    fun materialsRefreshed(){
        downloadTimes()
    }

    /**
     * The servicetime table is dropped synchronously on the calling thread, before the worker
     * thread starts. The time handler therefore always fills an empty or newly created table.
     */
    private fun downloadTimes(){
        val db: InspectDBHelper = GenericDBHelper.createInspectInstance(this@ServiceTicketActivity,applicationType)
        //delete existing table
        db.writableDatabase.execSQL("DROP TABLE IF EXISTS servicetime;")
        thread {
            /** Handle XML  */
            val saxParser = SAXParserFactory.newInstance().newSAXParser()
            val xr = saxParser.xmlReader
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false)
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e: SAXException) {
                // parser does not support switching these features
            }
            val today  = Date()
            // Same URL scheme as the materials download, with TIMES_URL appended to the configured
            // base.
            val downloadURL = String.format(CommonUtils.getBRSharedPreference(this@ServiceTicketActivity,"preference_apiurlconfiguration", SSConstants.API_URL)+SSConstants.TIMES_URL, today.time)
            Log.v("ServTimeXmlHandler url:", downloadURL)
            val myXMLHandler = ServiceTimeXmlHandler(this@ServiceTicketActivity,db,applicationId)
            xr.contentHandler = myXMLHandler
            //get session jsessionid from db
            val brUsername = getBRSharedPreference("preference_username", "")
            if(brUsername != null && brUsername.isNotEmpty()) {
                val sessionId = CommonDBUtils.getSessionfromDB(baseContext, brUsername)
                if (sessionId != null)
                    jsessionid = sessionId
            }
            try {
                val serverInputStream =
                    CommonUtils.downloadUrl(downloadURL, "Cookie", "JSESSIONID=" + jsessionid)
                serverInputStream.use { xr.parse(InputSource(it)) }
            } catch (e: Exception) {
                Log.e("ServTimeXmlHandler", "times download failed", e)
            }
        }
        runOnUiThread {
            CommonUtils.makeLongToast(
                this@ServiceTicketActivity,
                getString(R.string.time_material_refresh_complete)
            )
        }
    }



    /**
     * Returns the first ServiceTime whose materialid column equals the given id. It returns null
     * when the table does not exist yet, which is the state before any download, or when nothing
     * matches.
     */
    private fun getTimeItem(materialId:String):ServiceTime?{
        val db: GenericDBHelper? = GenericDBHelper.createInspectInstance(this@ServiceTicketActivity,applicationType)
        if (db?.tableExists(ServiceTime::class.java) == true){
            val items = db.getDatabaseListFilteredNoAppId(ServiceTime::class.java,"materialid",materialId)
            if (items?.isNotEmpty() == true){
                return items[0]
            }
        }
        return null
    }

    /**
     * Used after the ticket id may have changed, since all three lists are filtered by
     * serviceTicketId.
     */
    private fun refreshAllFragments(){
        refreshFragment(SERVICE_MATERIAL_FRAGMENT)
        refreshFragment(SERVICE_TIME_FRAGMENT)
        refreshFragment(SERVICE_DISCREPANCY_FRAGMENT)
    }

    private fun refreshFragment( currentItem :Int){
        // Negative indices come from the -1 defaults in launchLookup. They are ignored here, as is
        // any index outside the three page constants.
        if(currentItem < 0) return
        when (currentItem){
            SERVICE_MATERIAL_FRAGMENT -> {
                mMaterialFragment?.refreshList(serviceTicketId)
            }
            SERVICE_TIME_FRAGMENT -> {
                mTimeFragment?.refreshList(serviceTicketId)
            } SERVICE_DISCREPANCY_FRAGMENT -> {
            mDiscrepancyFragment?.refreshList(serviceTicketId)
        }
        }
    }

    /**
     * Three outcomes. If some failed device is not yet on any discrepancy, the picker opens. If
     * failed devices exist but all are assigned, or if none failed, a toast explains why nothing
     * happens.
     */
    fun addDeficiency() {
        if (inspectionHasUnassignedFailedDevices()) {
            startSelectDeviceListItemSelectActivity()
        } else if (inspectionHasFailedDevices()) {
            CommonUtils.makeLongToast(
                this@ServiceTicketActivity,
                getString(R.string.all_failed_devices_already_assigned)
            )
        } else {
            CommonUtils.makeLongToast(
                this@ServiceTicketActivity,
                getString(R.string.no_failed_devices_in_inspection)
            )
        }
    }

    /**
     * Builds the discrepancy from launch-time data only: scanNumber, appId and buildingId from the
     * base activity, and the failed-device fields read in onCreate. It inserts the row without
     * refreshing any list.
     */
    fun addDeficiencyToCurentServiceTicket(){
        val discrepancy = ServiceTicketDiscrepancy()
        discrepancy.serviceTicketId = serviceTicketId
        discrepancy.scannumber = scanNumber
        discrepancy.appid = appId
        discrepancy.buildingid = buildingId
        discrepancy.devicetype = defaultSearch
        discrepancy.service = deviceFailedService
        discrepancy.comment = deviceFailedComment
        discrepancy.solution = deviceFailedSolution
        discrepancy.manufacturer = deviceFailedManufacturer
        discrepancy.model = deviceFailedModelnumber
        discrepancy.location = deviceFailedLocation
        dbInspectHelper.insertSingleDatabaseRowNoAppId(
            ServiceTicketDiscrepancy::class.java, discrepancy
        )
    }

    /**
     * On the two catalogue pages, the existence of the servicematerial table is the only gate. If
     * it is missing, the user is asked to download instead of opening a lookup. The deficiency
     * page needs no catalogue.
     */
    fun addServiceItem() { //opens type activity for currentPage
        //disallow adding if no materials are downloaded
        if (currentPage == SERVICE_DISCREPANCY_FRAGMENT) {
            addDeficiency()
        } else {
            if (dbInspectHelper != null && !dbInspectHelper.tableExists(ServiceMaterial::class.java)) {
                promptForDownloadTimeAndMaterials()
            } else {
                if (currentPage == SERVICE_MATERIAL_FRAGMENT) {
                    startServiceLookup("Material")
                }else if (currentPage == SERVICE_TIME_FRAGMENT) {
                    startServiceLookup("Time")
                }
            }
        }
    }

    /**
     * Copies the catalogue material's fields into a ticket material row for the current ticket. An
     * unknown id does nothing.
     */
    fun createMaterialServiceItem(itemId: String) {
        val item = getMaterialItem(itemId)
        if (item != null) {
            val ticketMaterial = ServiceTicketMaterial(item.materialid)
            ticketMaterial.serviceticketid = serviceTicketId
            ticketMaterial.cost = item.cost
            ticketMaterial.price = item.price
            ticketMaterial.devicetype = item.devicetype
            ticketMaterial.manufacturer = item.manufacturer
            ticketMaterial.modelnumber = item.modelnumber
            ticketMaterial.sku = item.sku
            ticketMaterial.servicedescription = item.servicedescription
            ticketMaterial.ticketmaterialid = item.ticketmaterialid
            val db: GenericDBHelper? = GenericDBHelper.createInspectInstance(this@ServiceTicketActivity,applicationType)
            db?.insertSingleDatabaseRowNoAppId(
                ServiceTicketMaterial::class.java, ticketMaterial
            )
        }
    }

    /**
     * Copies a catalogue time entry into a ticket time row for the current ticket. An unknown id
     * does nothing.
     */
    fun createTimeServiceItem(itemId: String){
        val item = getTimeItem(itemId)
        item?.let {
            val ticketTime = ServiceTicketTime(it.timeid)
            ticketTime.serviceticketid =serviceTicketId
            ticketTime.tickettimeid = it.tickettimeid
            ticketTime.minintervalminutes = it.minintervalminutes
            ticketTime.rateperhour = it.rateperhour
            ticketTime.sku = it.sku
            ticketTime.type = it.type
            ticketTime.timeid = it.timeid
            // The starting quantity is the minimum interval in minutes, for example "15" gives 15,
            // while null or empty gives 0. Any other non-numeric text makes toInt throw
            // NumberFormatException.
            if(it.minintervalminutes.isNullOrEmpty()){
                ticketTime.quantity = 0
            }else {
                ticketTime.quantity = it.minintervalminutes.toInt()
            }
            val db: GenericDBHelper? =
                GenericDBHelper.createInspectInstance(this@ServiceTicketActivity, applicationType)
            db?.insertSingleDatabaseRowNoAppId(
                ServiceTicketTime::class.java, ticketTime
            )
        }
    }

    override fun onListFragmentInteraction(type: ServiceType) {

    }

    /**
     * A long click deletes the item and reloads only its own page. Item types other than these
     * three are ignored.
     */
    override fun onListFragmentLongClick(type: ServiceType) {
        if (type is ServiceTicketTime) {
            deleteServiceTicketTime(type);

        } else if (type is ServiceTicketMaterial) {
            deleteServiceTicketMaterial(type);

        } else if (type is ServiceTicketDiscrepancy) {
            deleteServiceTicketDiscrepancy(type);

        }
    }

    /**
     * Deletes by matching the item without an app id filter. The deletes for materials and times
     * below follow the same pattern.
     */
    fun deleteServiceTicketDiscrepancy(item: ServiceTicketDiscrepancy) {
        dbInspectHelper.deleteItemNoAppId(
            ServiceTicketDiscrepancy::class.java, item
        )
        //refresh only ticket discrepancy list
        refreshFragment(SERVICE_DISCREPANCY_FRAGMENT)
    }

    fun deleteServiceTicketMaterial(item: ServiceTicketMaterial) {
        dbInspectHelper.deleteItemNoAppId(
            ServiceTicketMaterial::class.java, item
        )
        //refresh only ticket material list
        refreshFragment(SERVICE_MATERIAL_FRAGMENT)
    }

    fun deleteServiceTicketTime(item: ServiceTicketTime) {
        dbInspectHelper.deleteItemNoAppId(
            ServiceTicketTime::class.java, item
        )
        //refresh only ticket time list
        refreshFragment(SERVICE_TIME_FRAGMENT)
    }

    /**
     * Counts discrepancies for this building and scan number across all tickets. Quotes are
     * doubled for SQL, so O'Neil becomes O''Neil. A null buildingId is formatted as the text null
     * and matches no row.
     */
    fun deficiencyExists(scanNumber: String): Boolean {
        // quotes are doubled so the values stay inside the SQL string literals
        val query = String.format(
            "SELECT COUNT(*) FROM serviceticketdiscrepancy WHERE buildingid = '%s' AND scannumber = '%s';",
            buildingId?.replace("'", "''"), scanNumber.replace("'", "''")
        )
        return dbInspectHelper.getLongForRawQuery(query) > 0
    }

    fun editSignatures() {
        // The signature table is created on demand so the signature screen can rely on it
        // existing.
        if (!dbInspectHelper.tableExists(ServiceTicketSignature::class.java)) {
            dbInspectHelper.createTable(ServiceTicketSignature::class.java)
        }
        val intent = Intent(
            this,
            ServiceTicketSignaturesActivity::class.java
        )
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        intent.putExtra("com.solmevik.scanseries.CaptureSignatureActivity.serviceTicketId", serviceTicketId)
        // Reuses the edit-result launcher. The signature screen's result is read for the same
        // IsNew and ServiceTicketID extras.
        launchServiceTicketEdit.launch(intent)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    fun editServiceTicket() {
        startEditServiceTicketActivity(true)
    }

    fun addNewServiceTicket() {
        startEditServiceTicketActivity(false)
    }

    /**
     * Same lookup as getTimeItem, but for the material catalogue. It returns the first match, or
     * null when the table is missing or nothing matches.
     */
    fun getMaterialItem(id: String): ServiceMaterial? {
        val db: GenericDBHelper? = GenericDBHelper.createInspectInstance(this@ServiceTicketActivity,applicationType)
        if (db?.tableExists(ServiceMaterial::class.java) == true){
            val items = db.getDatabaseListFilteredNoAppId(ServiceMaterial::class.java,"materialid",id)
            if (items?.isNotEmpty() == true){
                return  items[0]
            }
        }
        return null

    }

    /**
     * Save callbacks update the existing row of the matching type. Unknown types are ignored, and
     * no list is reloaded because the fragment already shows the edited values.
     */
    override fun onListSaveDataInteraction(type: ServiceType) {
        if (type is ServiceTicketTime) {
            saveServiceTicketTime(type);

        } else if (type is ServiceTicketMaterial) {
            saveServiceTicketMaterial(type);

        } else if (type is ServiceTicketDiscrepancy) {
            saveServiceTicketDiscrepancy(type);

        }
    }

    fun saveServiceTicketDiscrepancy(item: ServiceTicketDiscrepancy) {
        dbInspectHelper.updateSingleDatabaseRow(
            ServiceTicketDiscrepancy::class.java, item);
    }

    fun saveServiceTicketMaterial(item: ServiceTicketMaterial) {
        dbInspectHelper.updateSingleDatabaseRow(
            ServiceTicketMaterial::class.java, item);
    }

    fun saveServiceTicketTime(item: ServiceTicketTime) {
        dbInspectHelper.updateSingleDatabaseRow(
            ServiceTicketTime::class.java, item);
    }

    /**
     * A failed device is one with tested = 1 and passed = 0 in this inspection's table. The table
     * name is bracket-quoted inside the SQL.
     */
    fun inspectionHasFailedDevices(): Boolean {
        val query = String.format(
            "SELECT COUNT(*) FROM [%s] WHERE tested = 1 AND passed = 0;",
            inspectionTableName
        )
        return dbInspectHelper.getLongForRawQuery(query) > 0
    }

    /**
     * Like inspectionHasFailedDevices, but excludes scan numbers already on any discrepancy of any
     * ticket. This differs from the picker filter, which excludes only this ticket's
     * discrepancies.
     */
    fun inspectionHasUnassignedFailedDevices(): Boolean {
        val query = String.format(
            "SELECT COUNT(*) FROM [%s] WHERE tested = 1 AND passed = 0 AND scannumber NOT IN(select scannumber from ["
                    + "serviceticketdiscrepancy" + "]);", inspectionTableName
        )
        return dbInspectHelper.getLongForRawQuery(query) > 0
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_add_service_item -> {
                addServiceItem()
            }
            R.id.menu_edit_service_ticket -> {
                editServiceTicket()
            }
            R.id.menu_add_new_service_ticket -> {
                addNewServiceTicket()
            }
            R.id.menu_refresh_time_materials -> {
                promptForDownloadTimeAndMaterials()
            }
            R.id.menu_serviceticket_signature -> {
                editSignatures()
            }
            // Only the home button consumes the event here. Every other item also falls through to
            // super.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Confirming drops and re-downloads both catalogues. Cancelling leaves the current tables in
     * place.
     */
    fun promptForDownloadTimeAndMaterials() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.download))
            .setMessage(getString(R.string.would_you_like_to_download_time_materials))
            .setPositiveButton(
                getString(R.string.confirm)
            ) { dialog, whichButton ->
                refreshTimeAndMaterials()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, whichButton ->
                dialog.dismiss()
            }.show()
    }

    /**
     * Dropping both tables first means addServiceItem keeps prompting until the new material
     * download creates servicematerial again.
     */
    fun refreshTimeAndMaterials(){
        val db: GenericDBHelper = GenericDBHelper.createInspectInstance(this@ServiceTicketActivity,applicationType)
        //delete existing tables
        db.writableDatabase.execSQL("DROP TABLE IF EXISTS servicematerial;")
        db.writableDatabase.execSQL("DROP TABLE IF EXISTS servicetime;")
        downloadMaterials()
    }

    /**
     * The ticket id is sent only when editing. When adding, the edit screen gets no ticket id and
     * reports the new one back through IsNew and ServiceTicketID.
     */
    fun startEditServiceTicketActivity(editExisting: Boolean) {
        val intent = Intent(
            this,
            ServiceTicketEditActivity::class.java
        )
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        if (editExisting) intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketEditActivity.ServiceTicketID", serviceTicketId)
        intent.putExtra(
            "com.solmevik.scanseries.ServiceTicket.ServiceTicketEditActivity.FROM_DEVICELIST",
            isFromDeviceList
        )
        launchServiceTicketEdit.launch(intent)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    fun startSelectDeviceListItemSelectActivity() {
        val intent = Intent(
            this,
            DeviceListSelectListActivity::class.java
        )
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        intent.putExtra(
            "com.solmevik.ScanSeries.deviceselect.DeviceListSelectListActivity.EXTRA_DEVICESELECT_TITLE ",
            "Select Failed Device"
        )
        // The picker receives a ready-made WHERE clause. For ticket 7 it ends with "WHERE
        // serviceticketid = 7)", which hides failed devices already on this ticket only.
        val devicelistFilter: String = String.format("WHERE tested = 1 AND passed = 0 AND "
                + "scannumber" + " NOT IN(select " + "scannumber"
                + " from [" + "serviceticketdiscrepancy" + "]"
                + " WHERE " + "serviceticketid" + " = %d)", serviceTicketId
        )
        intent.putExtra(
            "com.solmevik.ScanSeries.deviceselect.DeviceListSelectListActivity.EXTRA_DEVICESELECT_DEVICELIST",
            devicelistFilter
        )
        launchSelectDevice.launch(intent)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_service_ticket, menu)
        return true
    }

    /**
     * Stores the page whose download failed, so launchLogin can restart the right download after
     * login succeeds.
     */
    fun invalidSession(currentPage: Int) {
        this.currentPage = currentPage;
        CommonUtils.login(launchLogin, this, applicationType)
    }

    /**
     * The type string selects the Material or Time lookup. The lookup is kept out of recents and
     * history, and its result comes back through launchLookup.
     */
    fun startServiceLookup(type: String) {
        val intent = Intent(this, ServiceTicketServiceLookupActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.DOWNLOADID", downloadId)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.PREVIOUSS_ROWID", previousRowId)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.lookuptype", type)
        intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.jsessionid", jsessionid)
        intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.ServiceTicketID", serviceTicketId)
        intent.putExtra(
            "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.DEFAULT_SEARCH",
            defaultSearch
        )
        // With NO_HISTORY, leaving the lookup finishes it, so returning here never lands back on a
        // stale lookup.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_HISTORY)
        launchLookup.launch(intent)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * Joins floor, direction, location, description and area/suite with single spaces. Missing or
     * non-string values become empty strings, so the spaces between them remain.
     */
    protected fun updateLocation(inspection: HashMap<String, Any>): String {
        val floor = inspection["floor"] as? String
        val direction = inspection["direction"] as? String
        val location = inspection["location"] as? String
        val description = inspection["description"] as? String
        val areasuite = inspection["areasuite"] as? String
        return String.format(
            "%s %s %s %s %s",
            floor ?: "",
            direction ?: "",
            location ?: "",
            description ?: "",
            areasuite ?: ""
        )
    }

    /**
     * A [FragmentStatePagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        /**
         * Positions match the SERVICE_*_FRAGMENT constants. Each page gets the session id and
         * ticket id as they are when the page is first created.
         */
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            when (position) {
                SERVICE_MATERIAL_FRAGMENT -> {
                    return ServiceTicketMaterialFragment.newInstance(
                        applicationId, applicationType,
                        jsessionid, serviceTicketId
                    )

                }
                SERVICE_TIME_FRAGMENT -> {
                    return ServiceTicketTimeFragment.newInstance(
                        applicationId, applicationType,
                        jsessionid, serviceTicketId
                    )
                }
                SERVICE_DISCREPANCY_FRAGMENT -> {
                    return ServiceTicketDiscrepancyFragment.newInstance(
                        applicationId,
                        applicationType, jsessionid, serviceTicketId, scanNumber
                    )
                }
                else -> return PlaceholderFragment.newInstance(position + 1)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                SERVICE_MATERIAL_FRAGMENT -> return getString(R.string.materials)
                SERVICE_TIME_FRAGMENT -> return getString(R.string.time)
                SERVICE_DISCREPANCY_FRAGMENT -> return getString(R.string.deficiency_list)
            }
            return super.getPageTitle(position)
        }

        /**
         * Called both for new fragments and for fragments restored by the state adapter. Recording
         * them here keeps the activity's references valid after a rotation or process restore,
         * unlike getItem, which only runs for new pages.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val frag = super.instantiateItem(container, position) as Fragment
            when (position) {
                SERVICE_MATERIAL_FRAGMENT -> mMaterialFragment = frag as ServiceTicketMaterialFragment
                SERVICE_TIME_FRAGMENT -> mTimeFragment = frag as ServiceTicketTimeFragment
                SERVICE_DISCREPANCY_FRAGMENT -> mDiscrepancyFragment =
                    frag as ServiceTicketDiscrepancyFragment
            }
            return frag
        }

        /**
         * Must stay in step with the three page constants used by getItem, getPageTitle and
         * instantiateItem.
         */
        override fun getCount(): Int {
            // Show 3 total pages.
            return 3
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    class PlaceholderFragment : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val rootView = inflater.inflate(R.layout.fragment_serviceticket, container, false)
            val textView = rootView.findViewById<View>(R.id.section_label) as TextView
            // Shows the one-based section number from the arguments. It is null when newInstance
            // was not used.
            textView.text = getString(R.string.section_format, arguments?.getInt(ARG_SECTION_NUMBER))
            return rootView
        }

        companion object {
            /**
             * The fragment argument representing the section number for a
             * fragment.
             */
            private const val ARG_SECTION_NUMBER = "section_number"

            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            fun newInstance(sectionNumber: Int): Fragment {
                val fragment =
                    PlaceholderFragment()
                val args = Bundle()
                args.putInt(
                    ARG_SECTION_NUMBER,
                    sectionNumber
                )
                fragment.arguments = args
                return fragment
            }
        }
    }

    companion object {
        /**
         * Intent extra keys read in onCreate. Callers starting this activity must use these exact
         * strings.
         */
        const val SERVICETICKET_ID = "com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.ServiceTicketID"
        const val FROM_DEVICELIST = "com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.FROM_DEVICELIST"
        const val DEFAULT_SEARCH = "com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_SEARCH"
        const val DEVICE_SERVICE = "com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceService"
        const val DEVICE_COMMENT = "com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceComment"
        const val DEVICE_SOLUTION = "com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceSolution"
        const val DEFAULT_MANUFACTURER = "com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_MANUFACTURER"
        const val DEFAULT_MODELNUMBER = "com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_MODELNUMBER"
        const val DEFAULT_LOCATION = "com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_LOCATION"
        /**
         * Pager positions. They double as page indices returned by the lookup screens and as the
         * values of currentPage.
         */
        const val SERVICE_MATERIAL_FRAGMENT = 0
        const val SERVICE_TIME_FRAGMENT = 1
        const val SERVICE_DISCREPANCY_FRAGMENT = 2

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceTicketBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.service_ticket_title)
        // Set up the action bar.
        setSupportActionBar(findViewById<View>(R.id.my_toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // Extras are read before the pager is built, so the first getItem calls already see the
        // launch ticket id.
        isFromDeviceList = intent.getBooleanExtra(FROM_DEVICELIST, false)
        defaultSearch = intent.getStringExtra(DEFAULT_SEARCH).toString()
        serviceTicketId = intent.getIntExtra(SERVICETICKET_ID, 0)

        if (!isFromDeviceList) {
            deviceFailedService = intent.getStringExtra(DEVICE_SERVICE).toString()
            deviceFailedComment = intent.getStringExtra(DEVICE_COMMENT).toString()
            deviceFailedSolution = intent.getStringExtra(DEVICE_SOLUTION).toString()
            // The three DEFAULT_* extras are copied only when present, so their fields keep the
            // empty string. The three DEVICE_* extras above are always assigned, so a missing one
            // becomes the text "null".
            if (intent.getStringExtra(DEFAULT_MANUFACTURER) != null) {
                deviceFailedManufacturer = intent.getStringExtra(DEFAULT_MANUFACTURER).toString()
            }
            if (intent.getStringExtra(DEFAULT_MODELNUMBER) != null) {
                deviceFailedModelnumber = intent.getStringExtra(DEFAULT_MODELNUMBER).toString()
            }
            if (intent.getStringExtra(DEFAULT_LOCATION) != null) {
                deviceFailedLocation = intent.getStringExtra(DEFAULT_LOCATION).toString()
            }
        }

        val brUsername =
            getBRSharedPreference("preference_username", "")
        // Loads the saved session before the adapter creates pages, so the page fragments receive
        // it from the start.
        if (brUsername != null && brUsername.isNotEmpty()) {
            val sessionId = CommonDBUtils.getSessionfromDB(
                baseContext,
                brUsername
            )
            if (sessionId != null) jsessionid = sessionId

        }

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter =
            SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        val mViewPager = binding.container
        mViewPager.adapter = mSectionsPagerAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Tracks the visible page so the add action and the login retry act on the page the
            // user is looking at.
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        } )

        //add deficiency list sync
        if (!isFromDeviceList&& !deficiencyExists(scanNumber)) {
            // Runs once per launch, after the pager is set up. Because deficiencyExists is checked
            // first, reopening the screen for the same device in the same building does not add a
            // second row.
            addDeficiencyToCurentServiceTicket()
            CommonUtils.makeLongToast(
                this@ServiceTicketActivity,
                getString(R.string.deficiency_added_to_serviceticket)
            )
        }
    }

}
