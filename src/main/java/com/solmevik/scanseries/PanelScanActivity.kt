/*
 * Runs a panel-scan inspection against a panel device reached over HTTP at PANEL_URL, and stores
 * the scans it returns in the local database. onCreate reads the building and inspection ids from
 * the intent, restores the started and synced state, and wires the buttons. Start sends
 * /startInsp, and updateUI records success in a preference keyed by building and inspection, which
 * enables Sync. Sync fetches /inspList; syncInspection then downloads each matching file through
 * /getInsp, backs it up to disk, decodes its rows and inserts new PanelSpyRecord rows. It then
 * enables Reconcile, which opens PanelListActivity with the same ids.
 */
package com.solmevik.scanseries

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.LocalDatabaseBackup
import com.solmevik.scanseries.db.LogEvent
import com.solmevik.scanseries.db.PanelSpyRecord
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.util.CommonUtils
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread

class PanelScanActivity : BRActivity() {
    var buildingid = ""
    var inspectionid = ""
    var buildingname = ""
    /**
     * Preference key built in onCreate from buildingid and inspectionid, so each building and
     * inspection pair has its own started flag.
     */
    var inspectionStartedKey = ""
    /**
     * Date strings of the stored PanelSpyRecord rows; syncInspection skips any scan whose date is
     * already in this list.
     */
    var currentData:List<String>? = null
    var reconcileButton:Button? = null

    /**
     * Turns URL-safe base64 into the standard alphabet and restores padding, so Base64.decode
     * accepts it; for example, a 10-character input gets "==" and a 14-character one gets "=".
     */
    private fun base64StringFromURLEncodedString ( encoded64String:String) :String {
        var encoded64Decoded = encoded64String.replace("-", "+")
        encoded64Decoded = encoded64Decoded.replace("_", "/")
        // Remainder 2 needs two pad characters and remainder 3 needs one.
        val modulus : Int = (encoded64Decoded.length % 4)
        when (modulus) {
            2 -> encoded64Decoded += "=="
            3 -> encoded64Decoded += "="
            else -> {
                // Remainders 0 and 1 fall here and the string is returned unpadded.
                print("length is not moddable")
            }
        }
        return encoded64Decoded
    }

    @Throws(IOException::class)
    private fun convertStreamToString(inputStream: InputStream): String {
        val bufferReader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        var allString = ""

        line = bufferReader.readLine()
        do {
            allString += line
            line = bufferReader.readLine()
        } while (line != null)
        bufferReader.close()
        return allString
    }

    private fun deletePreviousInspectionData(buildingid:String,inspectionid:String){
        val query = String.format("DELETE FROM panelspyrecord where buildingid = '%s' and inspectionid ='%s';",buildingid,inspectionid)
        try {
            dbInspectHelper.queryRaw(queryraw::class.java, query)
        } catch (ex: Exception) {
            Log.e("deletePreviousScan",ex.message.toString())
        }
    }

    /**
     * Finds a scan number recorded within 30 seconds of a panel scan time given as yyyyMMddHHmmss,
     * or returns "" when the time cannot be parsed, nothing matches, or the query throws.
     */
    private fun lookupDeviceByDateRange(targetDate:String ):String{
        var scannumber:String = ""
        val dateFormat = "yyyyMMddHHmmss"
        val sdf = SimpleDateFormat(dateFormat)
        val actualDate = sdf.parse(targetDate)
        if (actualDate!=null){
            val actualDateLong = actualDate.time

            // search window of 30 seconds on each side of the scan time
            val leftDate = actualDateLong -30000
            val rightDate = actualDateLong +30000
            // Reuses the same formatter to write the window bounds in the database's yyyy-MM-dd
            // HH:mm:ss form; for a scan at 12:00:00 the bounds are 11:59:30 and 12:00:30.
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss")
            val startDateString = sdf.format(leftDate)
            val endDateString = sdf.format(rightDate)

            try {
                // The exact scan time is passed along with the bounds, so the helper can choose
                // among several matches.
                val foundNumber: String? = dbInspectHelper.getScanNumberByDateRange(this.inspectionTableName,startDateString,endDateString,actualDate)
                if (foundNumber!=null)
                {
                    //found a scan number
                    return foundNumber
                }
                else{
                    return ""
                }



            } catch (ex: Exception) {
                Log.e("lookup",ex.message.toString())
            }

        }
        // Only reached when parsing gave null or the lookup threw; scannumber is still "" at this
        // point.
        return scannumber
    }

    /**
     * Splits the response into lines and each line into comma-separated fields, with no quote
     * handling; for example, "a,b\n\nc" gives [[], [a, b], [c]].
     */
    private fun parseCsv( response:String):ArrayList<List<String>>{
        // The list starts with one empty row, and callers skip rows of size 0.
        val currentList = arrayListOf<List<String>>(emptyList())
        val lines = response.split("\n")
        for (line in lines) {
            // Blank lines, including the one after a trailing newline, add no row.
            if (line.length>0) {
                val items = line.split(",")
                currentList.add(items)
            }
        }
        return currentList
    }


   /**
    * Writes a downloaded panel file to
    * SolmeVikBackup/<yyyyMMdd>/<buildingid>_<inspectionid>_<fileid>.txt on the backup card folder
    * and queues its path for later backup.
    */
   @Throws(IOException::class)
   fun backupPanelDataLocal(data:String, fileid:String){
        val sdCard = LocalDatabaseBackup.getSDCardFolder(this)
        val dateFormat = "yyyyMMdd"
        val sdf = SimpleDateFormat(dateFormat)
        val today = sdf.format(Date())
        var path = sdCard.absolutePath
        path +="/SolmeVikBackup/"+today
        val dirShotsReportsMade = File(path)
        if (!dirShotsReportsMade.exists()) {
            dirShotsReportsMade.mkdirs()
        }
        val fileName = String.format("/%s_%s_%s.txt",buildingid,inspectionid,fileid)
        val filePath = path + fileName
        val shotFile = File(filePath)
        // Canonical paths resolve "..", so a fileid that would place the file outside today's
        // folder is logged and nothing is written or queued.
        if (!shotFile.canonicalPath.startsWith(dirShotsReportsMade.canonicalPath + File.separator)) {
            Log.e("backupPanelDataLocal", "file id outside backup folder: " + fileid)
            return
        }
        // createNewFile returns false when the file already exists, so an earlier copy is kept
        // rather than overwritten.
        if (shotFile.createNewFile()) {
            shotFile.writeText(data,Charsets.UTF_8)
            //file created
        }

        // The queue is one comma-separated string per application type; the path is appended even
        // when the file already existed.
        val key = String.format("NeedsBackup_PanelSpy_%s",applicationType)
        val currentNeedsBackup = getBRSharedPreference(key, "")
        if (currentNeedsBackup.length==0) {
            val newFilePath = String.format("%s", filePath)
            setBRSharedPreference(key, newFilePath)
        }else {
            val newFilePath = String.format("%s,%s", currentNeedsBackup, filePath)
            setBRSharedPreference(key, newFilePath)
        }



   }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            this.finish()
            // close this activity and return to preview activity (if there is any)
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Reports whether any PanelSpyRecord row exists for this building and inspection; the table is
     * created first so the count query never runs against a missing table.
     */
    fun isPanelSynced(buildingid: String,inspectionid:String):Boolean{
        if (!this.dbInspectHelper.tableExists(PanelSpyRecord::class.java)){
            this.dbInspectHelper.createTable(PanelSpyRecord::class.java)
        }
        val query =  String.format("SELECT COUNT(*) FROM [PanelSpyRecord] WHERE buildingid = '%s' AND inspectionid = '%s';",buildingid,inspectionid)
        var countresult = this.dbInspectHelper.getLongForRawQuery(query)
        if (countresult  >0){
            return true
        }else {
            return false
        }
    }

    /**
     * Collects the dateString of every PanelSpyRecord the helper returns, for the duplicate check
     * in syncInspection.
     */
    fun loadCurrentData():List<String>{
        val currentInspectionData = mutableListOf<String>()
        val panelSpyRecords =  dbInspectHelper.getDatabaseListNoAppId(PanelSpyRecord::class.java)
        if (panelSpyRecords!=null){
            for (i in panelSpyRecords){
                currentInspectionData.add((i as PanelSpyRecord).dateString!!)
            }
        }

        return currentInspectionData
    }

    /**
     * Asks the panel to start an inspection, sending the current time as yyyyMMddHHmmss plus the
     * ids and the URL-encoded building name.
     */
    private val onClickListener_startButton = View.OnClickListener {
        val dateFormat = "yyyyMMddHHmmss"
        val sdf = SimpleDateFormat(dateFormat)
        val today = sdf.format(Date())
        val url_string = String.format(PANEL_URL + "/startInsp?date=%s&buildingid=%s&inspectionid=%s&buildingname=%s", today, buildingid,inspectionid,URLEncoder.encode(buildingname, "UTF-8"))
        Log.d("URL:",url_string)
        val url = URL(url_string)
        // The request runs on a worker thread because network reads are not allowed on the main
        // thread; failures are only logged and leave the status text unchanged.
        thread {
            try {
                val html = String(url.readBytes(), Charsets.UTF_8)
                // The response body is handed to updateUI, which judges success from its contents.
                runOnUiThread { updateUI().execute(html) }
            } catch (ex: IOException) {
                Log.e("startInspection", ex.message.toString())
            }
        }
    }

    /**
     * Interprets the /startInsp response; all of its work is posted to the UI thread because it
     * changes views.
     */
    private inner class updateUI(): AsyncTask<String, Void, Void>()
    {
        override fun doInBackground(vararg response: String?): Void? {
            val result = response[0]
            Log.d("Request", result!!)
            runOnUiThread {
            val statusText = findViewById<TextView>(R.id.textStartStatus)
            val OK_substring = "OK"
            // Any response containing "OK" counts as started: the flag is saved, Sync is enabled,
            // a toast is shown and a workflow event is logged.
            if (result!!.contains(OK_substring)) {
                statusText.text = getString(R.string.panelscan_inspection_starte)
                setBRSharedPreferenceBoolean(inspectionStartedKey,true)
                findViewById<Button>(R.id.syncInspectionButton).isEnabled = true
                CommonUtils.makeLongToast(this@PanelScanActivity,getString(R.string.panelscan_inspection_started))
                LogEvent.Event(
                    dbInspectHelper,
                    LogEvent.BREventType.Workflow,
                    String.format(
                        "Panel Scan inspection started. BuildingID:%s",
                        buildingid
                    )
                )
            }else{
               // Clearing the flag means Sync will start disabled the next time the activity is
               // created.
               statusText.text = getString(R.string.panelscan_inspection_failed_start)
                setBRSharedPreferenceBoolean(inspectionStartedKey,false)
            }
            }

            return null

        }
    }

    /**
     * Requests the panel's inspection list, up to 100 entries, and passes the CSV body to
     * syncInspection.
     */
    private val onClickListener_syncInspection = View.OnClickListener {
        val syncStatusText = findViewById<TextView>(R.id.textSyncStatus)
        syncStatusText.text = "Status: getting inspection list."
        val url_string = PANEL_URL + "/inspList?count=100"
        val url = URL(url_string)
        thread {
            try {
                val html = String(url.readBytes(), Charsets.UTF_8)
                runOnUiThread { syncInspection().execute(html) }
            } catch (ex: IOException) {
                Log.e("syncInspection", ex.message.toString())
            }
        }

    }

    /**
     * Opens PanelListActivity with the same building, name, inspection and application type, under
     * the same extra keys this activity reads.
     */
    private val onClickListener_reconcileInspection = View.OnClickListener {
        val intent =  Intent(this, PanelListActivity::class.java).apply {
            putExtra("com.solmevik.ScanSeries.BUILDINGID",buildingid)
            putExtra("com.solmevik.ScanSeries.BUILDINGNAME",buildingname)
            putExtra("com.solmevik.ScanSeries.INSPECTIONID",inspectionid)
            putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE",applicationType)
        }
            startActivity(intent)

    }

    /**
     * Imports panel scans for this building and inspection from the /inspList CSV; it runs off the
     * UI thread, so the file downloads here are done inline.
     */
    private inner class syncInspection(): AsyncTask<String, Void, Void>()
    {
        override fun doInBackground(vararg response: String?): Void? {
            val result = response[0]
            Log.d("Request", result!!)
            runOnUiThread { CommonUtils.makeLongToast(this@PanelScanActivity,"Sync Inspection request performed") }
            // Reloaded before importing, so scans added since onCreate are also treated as already
            // imported.
            currentData = loadCurrentData()

            if (result.length>0){
                val buildingLists = parseCsv(result)
                for (item in buildingLists){
                    if (item.size == 0){
                        continue
                    }
                    // Rows need at least four fields: field 0 is the file id and fields 2 and 3
                    // are the building and inspection ids, which must equal this activity's.
                    if (item.size > 3){
                        val fileName = item[0]
                        val rowBuildingId = item[2]
                        val rowInspectionId = item[3]
                        if (rowBuildingId == buildingid && rowInspectionId == inspectionid){
                            val url_string = String.format(PANEL_URL + "/getInsp?fileid=%s",fileName)
                            Log.d("getting: ",url_string)
                            val url = URL(url_string)
                            // A failed download becomes "" and that file is skipped.
                            val html = try {
                                String(url.readBytes(), Charsets.UTF_8)
                            } catch (ex: IOException) {
                                Log.e("getInsp", ex.message.toString())
                                ""
                            }
                            if (html.length>0){
                               //parse
                                backupPanelDataLocal(html,fileName)
                                val scanList = parseCsv(html)
                                for (scan in scanList){
                                    if (scan.size == 0){
                                        continue
                                    }
                                    // Only rows with exactly two fields are imported, as date and
                                    // URL-safe base64 panel data.
                                    if (scan.size > 1 && scan.size < 3 ){
                                        val dateScanned = scan[0]
                                        if (currentData!!.contains(dateScanned)){
                                            //skip this record
                                        }else{
                                            val base64Encoded = scan[1]
                                            // Row data is decoded from base64 into bytes and then
                                            // read as UTF-8 text, which is stored as paneldata.
                                            val decodeString = base64StringFromURLEncodedString(base64Encoded)
                                            var data = Base64.decode(decodeString,Base64.DEFAULT)
                                            val utf8stringfromdata = String(data, charset("UTF-8"))

                                            //Look up devicenumber
                                            var devicenumber = ""
                                            // An empty date skips the lookup, leaving the record
                                            // without a scan number.
                                            if (dateScanned.length>0) {
                                                devicenumber = lookupDeviceByDateRange(dateScanned)
                                                Log.d("number search:", devicenumber)
                                            }

                                            val panelspydata = PanelSpyRecord()
                                            // No match within 30 seconds is stored as a null
                                            // scannumber rather than "".
                                            if (devicenumber.isNotEmpty()) {
                                                panelspydata.scannumber = devicenumber
                                            }else{
                                                panelspydata.scannumber = null
                                            }
                                            panelspydata.applicationid = appId
                                            panelspydata.inspectionid = inspectionid
                                            panelspydata.buildingid = buildingid
                                            panelspydata.dateString = dateScanned
                                            panelspydata.paneldata = utf8stringfromdata
                                            val logInserted = String.format("%s - %s", dateScanned, utf8stringfromdata)
                                            Log.d("panelspy", logInserted)
                                            //add to database
                                            try {
                                                // Insert failures are logged and the loop moves on
                                                // to the next scan.
                                                dbInspectHelper.insertSingleDatabaseRowNoAppId(PanelSpyRecord::class.java,panelspydata)
                                            } catch (ex: Exception) {
                                                Log.e("insert panelspyrecord",ex.message.toString())
                                            }
                                        }
                                    }
                                }

                                // Reconcile is enabled once a matching file has been downloaded,
                                // even if every row in it was skipped.
                                runOnUiThread { findViewById<Button>(R.id.reconcileInspectionButton).isEnabled = true }

                            }
                        }
                    }


                }
        }

            return null

        }
    }

    /**
     * Restores this inspection's state from the intent extras, the started preference and the
     * database before wiring the buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_panel_scan)
        val myToolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Panel Scan"
        val intent = intent
        // A missing extra becomes the text "null" through toString on a null String.
        buildingid = intent.getStringExtra("com.solmevik.ScanSeries.BUILDINGID").toString()
        inspectionid = intent.getStringExtra("com.solmevik.ScanSeries.INSPECTIONID").toString()
        buildingname = intent.getStringExtra("com.solmevik.ScanSeries.BUILDINGNAME").toString()
        inspectionStartedKey = String.format("PanelScanInspectionStarted_%s_%s",buildingid,inspectionid)
        val wifiButton = findViewById<Button>(R.id.wifiSetupButton)
        wifiButton.setOnClickListener{
            //clear started
            setBRSharedPreferenceBoolean(inspectionStartedKey,false)
            val startIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivity(startIntent)
        }
        val startButton = findViewById<Button>(R.id.startInspectionButton)
        startButton.setOnClickListener(onClickListener_startButton)

        val statusText = findViewById<TextView>(R.id.textStartStatus)

        val started = getBRSharedPreferenceBoolean(inspectionStartedKey,false)

        if (started == true) {
            statusText.text = getString(R.string.status_inspection_started)
        }else{
            statusText.text = getString(R.string.status_inspection_not_started)
        }

        val syncButton = findViewById<Button>(R.id.syncInspectionButton)
        syncButton.setOnClickListener(onClickListener_syncInspection)
        // Sync is usable only after a start that was recorded as successful.
        val enableSyncButton = getBRSharedPreferenceBoolean(inspectionStartedKey,false)
        syncButton.isEnabled  = enableSyncButton

        //Set sync status
        val synced =  isPanelSynced(buildingid,inspectionid)
        val statusTextSync = findViewById<TextView>(R.id.textSyncStatus)
        if (synced){
            statusTextSync.text = getString(R.string.status_inspection_synced)
        }else{
            statusTextSync.text = getString(R.string.status_inspection_not_synced)
        }
        reconcileButton = findViewById<Button>(R.id.reconcileInspectionButton)
        reconcileButton!!.setOnClickListener(onClickListener_reconcileInspection)
        reconcileButton!!.isEnabled = synced
        //get current inspectiondata to compare
        currentData = loadCurrentData()



    }




    /**
     * PANEL_URL is a getter, so the system property is read again on every request and a change
     * takes effect with the next one.
     */
    companion object {
        // The panel device's address; a setting can point it at another host.
        val PANEL_URL: String get() = System.getProperty("scanseries.panel_url", "http://192.168.1.1")
    }
}
