/*
 * Shows the inspection history of a scanned item as a three-level list of apps, buildings and
 * devices. The user's privileges are downloaded first by XmlPrivilegeCheckTask, whose result fills
 * permissibleApps and appList and then calls searchForHistory. A search starts one background
 * download per granted app for its buildings and one per building for its devices, and each
 * download is parsed by a SAX handler given this activity. foundBuildings and foundBuildingDevices
 * add nodes to nodeTree and count answered buildings per app id. When queriedApps reaches the size
 * of appList, the tree goes to a new adapter and the spinner is hidden. Scans from broadcasts, new
 * intents, camera results and EventBus data events all end in itemScanned, which normalizes the
 * text and starts a new search.
 */
package com.solmevik.scanseries.scanhistory

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.solmevik.scanseries.Connectivity
import com.solmevik.scanseries.DeviceListActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.SSConstants
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityScanHistoryListBinding
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.login.LoginActivity
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.scanhistory.multilevel.MultiLevelRecyclerView
import com.solmevik.scanseries.scanhistory.xml.BuildingListEntry
import com.solmevik.scanseries.scanhistory.xml.ScanHistoryBuildingXmlParser
import com.solmevik.scanseries.scanhistory.xml.ScanHistoryDevice
import com.solmevik.scanseries.scanhistory.xml.ScanHistoryDeviceXmlParser
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.util.IntentIntegrator
import com.solmevik.scanseries.util.IntentResult
import device.common.DecodeResult
import device.sdk.ScanManager
import com.socketmobile.capture.client.DataEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import javax.xml.parsers.SAXParserFactory
import kotlin.concurrent.thread
import org.xml.sax.InputSource
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The state below is written on the main thread, by the privilege task and by download threads.
 * Before each lookup, searchForHistory resets nodeTree, queriedApps and queriedBuildings, and
 * showSpinner resets levelTracker.
 */
class ScanHistoryListActivity : BRActivity() {
    private lateinit var binding: ActivityScanHistoryListBinding
    var cameraScanIsAvailable = false
    var cameraHardwareIsAvailable = false
    private var multiLevelRecyclerView: MultiLevelRecyclerView? = null
    private var progressWheel: View? = null
    private var progressTextView: TextView? = null

    /**
     * Maps every known app to whether the user holds it. checkPrivileges seeds all five as false,
     * and the privilege task sets granted ones to true. As a LinkedHashMap, its insertion order is
     * the order in which granted apps are copied into appList.
     */
    @Volatile
    private var permissibleApps: MutableMap<BRApp, Boolean> = LinkedHashMap()

    /**
     * Holds the granted apps to search. A search is complete only once queriedApps has reached
     * this list's size.
     */
    @Volatile
    private var appList: MutableList<BRApp> = ArrayList()
    /**
     * Kept so that a repeated initScanners call can unregister the old instance before registering
     * a new one, and so that onPause can unregister it.
     */
    private var mc40ScanReceiver: MC40BarCodeReceiver? = null

    /**
     * Holds the top-level (level 0) nodes of the history tree: one per app with results, or a
     * single not-found node. refreshNodeTree hands it to the adapter.
     */
    @Volatile
    private var nodeTree: MutableList<ScanHistoryNode> = ArrayList()

    /**
     * Per node level, holds one less than the number of incrementLevelTracker calls made for that
     * level since the last showSpinner.
     */
    var levelTracker: HashMap<Int, Int> = HashMap()
    /**
     * Apps whose building lookups have all been answered in the current search; addQueriedApp
     * keeps duplicates out.
     */
    var queriedApps: MutableList<BRApp> = java.util.ArrayList()
    /**
     * Per app id, the number of buildings returned for the scan number, and so the number of
     * device lookups started.
     */
    var queriedBuildings = HashMap<String, Int>()
    /**
     * Per app id, the number of device lookups processed so far. It is compared with
     * queriedBuildings to tell when an app is finished.
     */
    var returnedBuildings = HashMap<String, Int>()
    var buildingList = HashMap<String, List<BuildingListEntry>>()
    /**
     * Filled lazily by onData from DeviceListActivity.createBarcodeLookup. It maps lowercase data
     * source names to scan type names.
     */
    private var scanTypesMap: HashMap<String, String>? = java.util.HashMap()
    var levelCount = 0
    /**
     * Registered in initScanners for the USERMSG broadcasts of the newer scanner hardware, and
     * unregistered in onPause.
     */
    private val scanResultReceiver = DeviceListActivity.ScanResultReceiver()
    /**
     * Session id sent as the JSESSIONID cookie by the building and device downloads. Each of those
     * threads reads it again from the database when a username is stored.
     */
    private var jsessionid: String? = null

    /**
     * Sets up the toolbar and list and starts the privilege load, which runs the first search.
     * Hardware scanner receivers are registered unless the remote scanner preference is on. It
     * also decides whether the camera scan bar is shown.
     */
    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanHistoryListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "ScanHistory"

        // This scan number, passed by the launching screen, is what the first search looks up once
        // privileges arrive.
        scanNumber = intent.getStringExtra("com.solmevik.ScanSeries.SCANNUMBER")

        multiLevelRecyclerView = findViewById<MultiLevelRecyclerView>(R.id.rv_list)
        multiLevelRecyclerView?.layoutManager = LinearLayoutManager(this)

        // Started here so that the history search can begin as soon as privileges arrive, because
        // the task calls searchForHistory on success.
        checkPrivileges()
        val useRemote = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)
        if (!useRemote) {
            initScanners()
        }
        // Camera scanning needs camera hardware and a device model where the camera is not
        // disabled. The scan bar is shown only when this flag stays true.
        cameraHardwareIsAvailable = Scanner.checkCameraHardware(this)
        if (Scanner.isJanamCameraDisabled()) {
            cameraHardwareIsAvailable = false //disable camera for janams
        }
        if (cameraHardwareIsAvailable) {
            // cameraScanIsAvailable becomes true only when the permission is already held; a fresh
            // request leaves it false here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    36
                )
            } else {
                cameraScanIsAvailable = true
            }
        }
        progressWheel = findViewById(R.id.progress_overlay)
        progressTextView = if (progressWheel != null) {
            progressWheel!!.findViewById(R.id.textview_progress)
        } else {
            null
        }
        setScanBarVisibility(cameraHardwareIsAvailable)

        // Fallback list of accepted symbologies, used by the scan type check in onData when none
        // has been set.
        if (supportedScanTypes == null) {
            supportedScanTypes = "Code39,I2of5,Code128,QR_CODE,QR Code and Micro QR Code"
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(R.menu.activity_scanseries_scanhistorylist, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Hides the whole scan bar with INVISIBLE, which keeps its layout space, or shows it and wires
     * the camera button. The remote scan button is shown only when the socket scanner preference
     * is on; otherwise it is GONE.
     */
    private fun setScanBarVisibility(isVisible: Boolean) {
        if (!isVisible) {
            val toolbar = findViewById<Toolbar>(R.id.my_scanbar)
            toolbar.visibility = View.INVISIBLE
        } else {
            val toolbar = findViewById<Toolbar>(R.id.my_scanbar)
            toolbar?.apply {
                visibility = View.VISIBLE
                findViewById<Button>(R.id.buttonCameraScan)
                    .setOnClickListener(View.OnClickListener {
                        Scanner.acquireCameraScan(this@ScanHistoryListActivity)
                    })
                val buttonRemoteScan = findViewById<Button>(R.id.buttonRemoteScan)
                val useRemote = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)!!
                if (useRemote) {
                    buttonRemoteScan.setOnClickListener(View.OnClickListener {
                        DeviceListActivity.acquireDelayedScan(this@ScanHistoryListActivity, "1", false)
                    })
                    buttonRemoteScan.visibility = View.VISIBLE
                } else {
                    buttonRemoteScan.visibility = View.GONE
                }
            }
        }
    }

    /**
     * On the UI thread, hides the scan bar during a search, resets levelTracker for the new tree
     * and shows the overlay. The overlay message names the scan number when one is set.
     */
    private fun showSpinner() {
        runOnUiThread {
            setScanBarVisibility(false)
            levelTracker.clear()
            progressWheel?.visibility = View.VISIBLE
            if (scanNumber.isNotEmpty() && progressTextView != null) {
                progressTextView!!.text =
                    String.format(
                        getString(R.string.searching_for_x_history),
                        scanNumber
                    )
            }
        }
    }

    /**
     * Called once all apps have reported. Expanding levels 0 and 1 opens the app and building
     * rows, so device rows are visible without tapping. The scan bar then returns to its
     * camera-based visibility.
     */
    private fun hideSpinner() {
        runOnUiThread {
            progressWheel?.visibility = View.GONE
            if (progressTextView != null) {
                progressTextView!!.text = ""
            }
            multiLevelRecyclerView?.expandLevel(0)
            multiLevelRecyclerView?.expandLevel(1)
            setScanBarVisibility(cameraHardwareIsAvailable)
        }
    }

    private fun initXMScanner() {
        iScanner.aDecodeSetDecodeEnable(1)
        iScanner.aDecodeSetResultType(0)
        iScanner.aDecodeSetBeepEnable(1)
        iScanner.aDecodeSetTriggerMode(0)
    }

    /**
     * Registers the broadcast paths for built-in scanners. On one hardware family the intent
     * receiver is replaced rather than added twice. On the other, the shared DeviceListActivity
     * scanner setup runs with this activity as the current one, and the scan result receiver
     * listens on a model-specific USERMSG action.
     */
    protected fun initScanners() {
        if (Scanner.isZebraScanner()) { //MC40 hardware
            Log.d("registerReceiver", "registering moto scanner receiver")
            val filter = IntentFilter()
            filter.addAction(Scanner.ourIntentAction)
            filter.addCategory(Scanner.ourIntentCategory)
            // Unregistering a receiver that is no longer registered throws, so that failure is
            // ignored.
            if (mc40ScanReceiver != null) {
                try {
                    unregisterReceiver(mc40ScanReceiver)
                } catch (ex: Exception) {
                }
            }
            mc40ScanReceiver = MC40BarCodeReceiver()
            registerReceiver(mc40ScanReceiver, filter)
        }
        if (Scanner.isXM5() || Scanner.isModernJanam()) {
            DeviceListActivity.mCurrentActivity = this
            try {
                DeviceListActivity.initXMScanner()
                if (Scanner.isXM5()) {
                    val XMscanFilter =
                        IntentFilter("device.scanner.USERMSG")
                    registerReceiver(scanResultReceiver, XMscanFilter)
                } else {
                    val XMscanFilter =
                        IntentFilter("device.common.USERMSG")
                    registerReceiver(scanResultReceiver, XMscanFilter)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles scanner broadcasts only while isScanHistoryList is set. It vibrates when the
     * preference asks for it, then decodes the intent.
     */
    private inner class MC40BarCodeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isScanHistoryList) {
                val vibrate: Boolean =
                    getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)
                Scanner.vibrateIfPreference(
                    this@ScanHistoryListActivity,
                    vibrate
                )
                handleDecodeData(intent)
            }
        }
    }

    /**
     * Resets all five known apps to not granted, then starts the privilege download for the stored
     * username. Granted apps are marked, and the search started, in the task's onPostExecute.
     */
    fun checkPrivileges() {
        permissibleApps[BRApp("FireScan", getAppID("FireScan"), 0)] = false
        permissibleApps[BRApp("SafetyScan", getAppID("SafetyScan"), 1)] = false
        permissibleApps[BRApp("SprinklerScan", getAppID("SprinklerScan"), 2)] = false
        permissibleApps[BRApp("SuppressionScan", getAppID("SuppressionScan"), 3)] = false
        permissibleApps[BRApp("SecurityScan", getAppID("SecurityScan"), 4)] = false
        val userID: String = getBRSharedPreference("preference_username", "")
        XmlPrivilegeCheckTask(
            this,
            userID
        ).execute()
    }

    override fun onResume() {
        super.onResume()
        isScanHistoryList = true
        if (!getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) {
            initScanners()
        }
    }

    /**
     * Downloads the user's privileges in the background and, on the main thread, turns the granted
     * application names into BRApp entries on the activity. The context passed in must be a
     * ScanHistoryListActivity, because doInBackground and onPostExecute both cast it.
     */
    class XmlPrivilegeCheckTask() : AsyncTask<String, Void, ArrayList<String>>() {
        private var loginFailed = false
        private var privilegeXml: InputStream? = null
        private var error: String? = ""
        private var userID: String = ""
        private var context: Context? = null

        constructor(context: Context, userID: String) : this() {
            this.context = context
            this.userID = userID
        }

        /**
         * Returns null with error set when no session is stored or the device is offline;
         * otherwise returns the parsed names. Any exception is logged and also yields null.
         */
        protected override fun doInBackground(vararg params: String): ArrayList<String>? {
            try {
                val url: String =
                    (context as ScanHistoryListActivity).getBRSharedPreference(
                        "preference_apiurlconfiguration",
                        SSConstants.API_URL
                    ) + SSConstants.PRIVILEGE_URL
                Log.d(TAG, url)
                val jsessionid = CommonDBUtils.getSessionfromDB(context, userID)
                // onPostExecute checks for this 402 text to send the user back to login.
                if (jsessionid == null || !Connectivity.isConnected(context)) {
                    error = "402 not connected"
                    return null
                }
                privilegeXml =
                    CommonUtils.downloadUrl(url, "Cookie", "JSESSIONID=$jsessionid")
                return parsePrivilegeXml(privilegeXml)
            } catch (e: Exception) {
                Log.e("Error: ", e.message + "")
                Log.e(TAG, e.message + "")
            }
            return null
        }

        /**
         * Pull-parses the response, tracking the last opened tag in name. Text under a name tag
         * inside an application element is collected, and error tag text that lacks 200 OK is kept
         * in error. For example, <application><name>FireScan</name></application> yields
         * [FireScan]. A parser or I/O error stops parsing and returns what was collected so far.
         */
        fun parsePrivilegeXml(stream: InputStream?): ArrayList<String> {
            var dropdownContent = ArrayList<String>()
            var insideApplication = false
            var eventType = -1
            var name = ""
            try {
                val factory = XmlPullParserFactory.newInstance()
                factory.isNamespaceAware = true
                val xpp = factory.newPullParser()
                xpp.setInput(stream, null)
                eventType = xpp.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        name = xpp.name
                        if (name == "application") {
                            insideApplication = true
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xpp.name == "application") {
                            insideApplication = false
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        // name stays set after its end tag, so the whitespace check keeps the gaps
                        // between elements out of the list.
                        if (insideApplication && name == "name" && !xpp.isWhitespace) {
                            dropdownContent.add(xpp.text)
                        }
                        if (name == "error" && !xpp.isWhitespace) {
                            if (!xpp.text.contains("200 OK")) {
                                error = xpp.text
                            }
                        }
                    }
                    eventType = xpp.next()
                }
            } catch (e: XmlPullParserException) {
                Log.e(TAG, e.message + "")
            } catch (e: IOException) {
                Log.e(TAG, e.message + "")
            }
            return dropdownContent
        }

        /**
         * A 402 error sends the user to login whether or not a list came back. Otherwise each
         * granted name except BRForms and HVACScan becomes a BRApp whose id and order match the
         * entries seeded in checkPrivileges. A name outside the known five gets the fallback id
         * and order 99.
         */
        override fun onPostExecute(map: ArrayList<String>?) {
            val act = context as ScanHistoryListActivity
            if (map == null) {
                // no privileges loaded; log in again if the session was rejected
                if (error?.contains("402") == true) {
                    CommonUtils.login(context, "")
                }
                return
            } else {
                if (error?.contains("402") == true) { //requires login
                    CommonUtils.login(context, "")
                    return
                }
            }
            for (i in map.indices) {
                if (map[i] == "BRForms") {
                    continue
                }
                if (map[i] == "HVACScan") {
                    continue
                }
                val app = map[i]
                val appID: String = getAppID(app)
                val appOrder = getAppOrder(app)
                val brApp = BRApp(app, appID, appOrder)
                act.permissibleApps[brApp] = true
            }
            // Each entry still true is appended to appList in map order. If none is true, no
            // search starts and a toast is shown instead.
            for ((key, value) in act.permissibleApps) {
                if (value) {
                    act.appList.add(key)
                }
            }
            if (act.appList.size > 0) {
                act.searchForHistory()
            } else {
                CommonUtils.makeLongToast(
                    context,
                    "No apps found! Please check with support..."
                )
            }
        }

        companion object {
            private val TAG = "XmlMapPrivilegeTask"
        }

        /**
         * Same name-to-id mapping as the activity's getAppID; unknown names fall through to the
         * fallback.
         */
        private fun getAppID(app: String): String {
            when (app) {
                "FireScan" -> return "F1"
                "SprinklerScan" -> return "P1"
                "SuppressionScan" -> return "S1"
                "SafetyScan" -> return "E1"
                "SecurityScan" -> return "C1"
                "HVACScan" -> return "H1"
            }
            return ""
        }

        /**
         * Same ordering as the activity's getAppOrder; unknown names get 99.
         */
        fun getAppOrder(app: String): Int {
            when (app) {
                "FireScan" -> return 0
                "SprinklerScan" -> return 2
                "SuppressionScan" -> return 3
                "SafetyScan" -> return 1
                "SecurityScan" -> return 4
                "HVACScan" -> return 5
            }
            return 99
        }
    }

    /**
     * Appends a top-level node. It is synchronized on the activity together with clearNodeList and
     * getAppNode.
     */
    @Synchronized
    fun addNode(node: ScanHistoryNode) {
        nodeTree.add(node)
    }

    /**
     * Wraps a building in a level 1 node and counts it in levelTracker.
     */
    private fun createBuildingChildNode(building: BuildingListEntry): ScanHistoryNode {
        val child: ScanHistoryNode = ScanHistoryNode(1)
        child.`object` = building
        incrementLevelTracker(child)
        return child
    }

    /**
     * Wraps each device in a level 2 node, highest inspectionid first. Device nodes are not
     * counted in levelTracker.
     */
    private fun createDeviceChildren(deviceList: List<ScanHistoryDevice>): List<ScanHistoryNode> {
        val list: MutableList<ScanHistoryNode> = ArrayList()
        for (i in deviceList.sortedByDescending { it.inspectionid }) {
            val deviceNode: ScanHistoryNode = ScanHistoryNode(2)
            deviceNode.`object` = i
            list.add(deviceNode)
        }
        return list
    }

    @Synchronized
    fun clearNodeList() {
        nodeTree.clear()
    }

    @Synchronized
    fun clearQueriedAppsList() {
        queriedApps.clear()
    }

    /**
     * Merges one building's device results into the tree and advances the completion counters.
     * foundBuildings must already have set returnedBuildings for this app id, since a missing
     * count cannot be cast to Int. An empty device list adds no nodes but still counts as an
     * answered building.
     */
    fun foundBuildingDevices(
        app: BRApp,
        buildingListEntry: BuildingListEntry,
        scanNumber: String,
        deviceList: List<ScanHistoryDevice>
    ) {
        returnedBuildings[app.appid] = returnedBuildings[app.appid]?.plus(1) as Int
        if (!deviceList.isEmpty()) {
            // if list is empty, skip this building
            val appNode = getAppNode(app) // get the parent app node
            // An existing app node is counted again at level 0 each time it receives a non-empty
            // building.
            if (appNode != null) {
                // if the app node exists, and building node exists, create device children
                // if building node under that app doesn't exist, create it first, then the devices
                incrementLevelTracker(appNode)
                var buildingNode = getBuildingNode(appNode, buildingListEntry)
                if (buildingNode == null) {
                    // create the building
                    buildingNode = createBuildingChildNode(buildingListEntry)
                }

                // add devices in child-node form to building node
                buildingNode.addChildren(createDeviceChildren(deviceList))
                appNode.addChild(buildingNode)
            } else {
                // create app node, then add building node to app node, then add device nodes to
                // building node
                val newAppNode: ScanHistoryNode = ScanHistoryNode(0)
                newAppNode.`object` = app
                incrementLevelTracker(newAppNode)
                val buildingNode = createBuildingChildNode(buildingListEntry)
                buildingNode.addChildren(createDeviceChildren(deviceList))
                newAppNode.addChild(buildingNode)
                addNode(newAppNode)
            }
        }
        // Example: with queriedBuildings[F1] = 3, the third answered building makes
        // returnedBuildings[F1] = 3 and marks F1 as queried. Once queriedApps matches appList in
        // size, the tree is published.
        if (queriedBuildings[app.appid] == returnedBuildings[app.appid]) {
            addQueriedApp(app)
        }
        if (queriedApps.size == appList.size) {
            // When no app found any devices, the list shows a single level 0 node whose text names
            // the scan number.
            if (nodeTree.isEmpty()) {
                val notFoundNode: ScanHistoryNode = ScanHistoryNode(0)
                notFoundNode.text = String.format(
                    getString(R.string.no_history_found_for_x),
                    scanNumber
                )
                addNode(notFoundNode)
            }
            refreshNodeTree()
            hideSpinner()
        }
    }

    /**
     * Receives one app's building list for the current scan number. An empty list finishes that
     * app at once and can finish the whole search. Otherwise one device lookup per building is
     * started.
     */
    fun foundBuildings(
        app: BRApp,
        scanNumber: String,
        buildingList: List<BuildingListEntry>
    ) {
        if (buildingList.isEmpty()) {
            addQueriedApp(app)
            if (queriedApps.size == appList.size) {
                if (nodeTree.isEmpty()) {
                    val notFoundNode: ScanHistoryNode = ScanHistoryNode(0)
                    notFoundNode.text = String.format(
                        getString(R.string.no_history_found_for_x),
                        scanNumber
                    )
                    addNode(notFoundNode)
                }
                refreshNodeTree()
                hideSpinner()
            }
            return
        }
        // The counters are set only for the first list an app gets in a search. Because
        // searchForHistory clears queriedBuildings, each new search restarts returnedBuildings at
        // 0 here.
        if (queriedBuildings[app.appid] == null) {
            queriedBuildings[app.appid] = buildingList.size
            returnedBuildings[app.appid] = 0
        }

        for (i in buildingList) {
            getBuildingDevices(app, i)
        }
    }

    /**
     * On the UI thread, reverses nodeTree in place and wraps it in a new adapter, so app nodes
     * appear in the opposite order from the one they were added in. Nothing happens when the tree
     * is empty.
     */
    private fun refreshNodeTree() {
        // create our adapter
        if (nodeTree.isNotEmpty()) {
            runOnUiThread {
                // this refreshes the UI
                nodeTree.reverse()
                val adapter = ScanHistoryMultiLevelAdapter(
                    this@ScanHistoryListActivity,
                    nodeTree, multiLevelRecyclerView
                )
                multiLevelRecyclerView?.adapter = adapter
            }
        }
    }


    // check if an app node exists in the node tree
    @Synchronized
    private fun getAppNode(app: BRApp): ScanHistoryNode? {
        // Compares each node's object with the app, so BRApp equality decides whether results
        // share one app node.
        for (i in nodeTree) {
            if (i.`object` != null && i.`object` == app) {
                return i
            }
        }
        return null
    }

    // check if a building node exists in the app node
    private fun getBuildingNode(
        appNode: ScanHistoryNode,
        building: BuildingListEntry
    ): ScanHistoryNode? {
        // Only children holding a BuildingListEntry are compared, and BuildingListEntry equality
        // decides whether a building already has a node.
        for (node in appNode.children) { // iterate through children in app node
            val buildingNode = node as ScanHistoryNode
            var buildingEntry: BuildingListEntry? = null
            if (buildingNode.`object` is BuildingListEntry) {
                buildingEntry = buildingNode.`object` as BuildingListEntry
            }
            if (buildingEntry != null) {
                if (buildingEntry == building) { // if found targeted building node, bail out and return that node
                    return buildingNode
                }
            }
        }
        return null
    }

    /**
     * On a new thread, downloads the devices for one app and building and SAX-parses them with a
     * ScanHistoryDeviceXmlParser built with this activity. The URL template is filled with the app
     * id, building id and scan number, in that order. Download and parse failures are only logged.
     */
    private fun getBuildingDevices(app: BRApp, building: BuildingListEntry) {
        thread {
            val spf = SAXParserFactory.newInstance()
            val saxParser = spf.newSAXParser()
            val xmlReader = saxParser.xmlReader
            val url: String = String.format(
                getBRSharedPreference(
                    "preference_apiurlconfiguration",
                    SSConstants.API_URL
                )
                        + SSConstants.SCANHISTORY_DEVICE__URL,
                app.appid,
                building.buildingid,
                scanNumber
            )
            val username: String? = getBRSharedPreference("preference_username", "")
            if (username != null && username.isNotEmpty()) {
                val sessionId: String? =
                    CommonDBUtils.getSessionfromDB(
                        baseContext,
                        username
                    )
                // Keeps the previous jsessionid when the database has no session for the user.
                if (sessionId != null) {
                    jsessionid = sessionId
                }
            }
            Log.v("ScanHistoryDevXml url:", url)
            val handler = ScanHistoryDeviceXmlParser(
                this,
                app,
                building,
                scanNumber
            )
            xmlReader.contentHandler = handler
            try {
                val `is`: InputStream =
                    CommonUtils.downloadUrl(url, "Cookie", "JSESSIONID=$jsessionid")
                xmlReader.parse(InputSource(`is`))
            } catch (e: Exception) {
                Log.e("ScanHistoryDevXml", e.message + "")
            }
        }
    }

    /**
     * Follows the same pattern as getBuildingDevices for one app's building list, using
     * ScanHistoryBuildingXmlParser with the app id and scan number. Here jsessionid is overwritten
     * with whatever the database returns, including null.
     */
    private fun getBuildings(app: BRApp) {
        thread {
            val spf = SAXParserFactory.newInstance()
            val saxParser = spf.newSAXParser()
            val xmlReader = saxParser.xmlReader
            val url: String = String.format(
                getBRSharedPreference(
                    "preference_apiurlconfiguration",
                    SSConstants.API_URL
                )
                        + SSConstants.SCANHISTORY_BUILDING_URL,
                app.appid,
                scanNumber
            )
            val username: String? = getBRSharedPreference("preference_username", "")
            if (username != null && username.isNotEmpty()) {
                jsessionid = CommonDBUtils.getSessionfromDB(baseContext, username)
            }
            Log.v("ScanHistoryBldgXml url:", url)
            val handler = ScanHistoryBuildingXmlParser(this, app, scanNumber)
            xmlReader.contentHandler = handler
            try {
                val `is`: InputStream =
                    CommonUtils.downloadUrl(url, "Cookie", "JSESSIONID=$jsessionid")
                xmlReader.parse(InputSource(`is`))
            } catch (e: Exception) {
                Log.e("ScanHistoryBldgXml", e.message + "")
            }
        }
    }


    /**
     * Display order of the known apps; unknown names get 99.
     */
    private fun getAppOrder(app: String): Int {
        when (app) {
            "FireScan" -> return 0
            "SecurityScan" -> return 4
            "SprinklerScan" -> return 2
            "HVACScan" -> return 5
            "SafetyScan" -> return 1
            "SuppressionScan" -> return 3
        }
        return 99
    }

    /**
     * Short app ids used as the first value in the history URLs; unknown names get the fallback.
     */
    private fun getAppID(app: String): String {
        when (app) {
            "FireScan" -> return "F1"
            "SecurityScan" -> return "C1"
            "SprinklerScan" -> return "P1"
            "HVACScan" -> return "H1"
            "SuppressionScan" -> return "S1"
            "SafetyScan" -> return "E1"
        }
        return ""
    }

    /**
     * Adds an app only once. Both foundBuildings and foundBuildingDevices can report the same app,
     * and completion compares this list's size with appList.
     */
    @Synchronized
    fun addQueriedApp(app: BRApp) {
        if (!queriedApps.contains(app)) {
            queriedApps.add(app)
        }
    }

    /**
     * Accepts only intents that carry Scanner.ourIntentAction. The source extra defaults to
     * scanner. For scanner data, the label type keeps the characters from index 11 on, or becomes
     * Unknown when empty. Other sources pass an empty label type.
     */
    private fun handleDecodeData(intent: Intent?) {
        if ((intent != null) && (intent.action != null) && (intent.action!!.contentEquals(
                Scanner.ourIntentAction
            ))
        ) {
            val source = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.source") ?: "scanner"
            val data: String =
                intent.getStringExtra("com.motorolasolutions.emdk.datawedge.data_string") as String

            var labelType = ""
            if (source.equals("scanner", ignoreCase = true) && data.isNotEmpty()) {
                // MC40 scanner
                labelType = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.label_type") as String
                labelType = if (labelType.isNotEmpty()) {
                    labelType.substring(11)
                } else {
                    "Unknown"
                }
            }
            itemScanned(data, labelType)
        }
    }

    /**
     * Scanner output that arrives as a new intent to this activity takes the same path as
     * broadcasts.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDecodeData(intent)
    }


    /**
     * Logout signs out the stored user, or passes user when none is stored, shows a toast and
     * closes the screen, then falls through to the superclass result. Home only closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.menu_scanhistorylist_logout -> {
                val username: String? = getBRSharedPreference("preference_username", "")
                if (username != null && username.isNotEmpty()) {
                    LoginActivity.LogoutQuietly(this, username)
                } else {
                    LoginActivity.LogoutQuietly(this, "user")
                }
                CommonUtils.makeShortToast(
                    this,
                    this.resources.getString(R.string.logged_out)
                )
                this.finish()
            }

            android.R.id.home -> {
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun invalidSession() {
        CommonUtils.login(this, applicationType)
    }

    /**
     * Normalizes a scan and starts a lookup. Text with a CRLF break is treated as a QR code and
     * reduced by DeviceListActivity.getScanNumberFromQRCode. Other text loses each character that
     * is not a letter, digit, hyphen or dot, so AB-12 3/4 becomes AB-1234. Empty input changes
     * nothing.
     */
    fun itemScanned(resultString: String, scanType: String) {
        Log.d("ScanHistory.itmScnd: ", scanType)
        if (isScanning) { //don't scan twice in a row
            return
        }
        isScanning = true

        if (resultString.length > 0) {
            scanNumber = resultString
            if (scanNumber.contains("\r\n")) {
                scanNumber = DeviceListActivity.getScanNumberFromQRCode(scanNumber).toString()
            } else {
                scanNumber = scanNumber.replace("[^A-Za-z0-9\\-.]+".toRegex(), "")
            }
            if (!(permissibleApps.size > 0)) {
                // if we don't have permissions, invoke the privilege check again
                // and save the scan number for lookup in callback
                Log.d("ScanHistory", "Checking privileges...")
                checkPrivileges()
            } else {
                Log.d("ScanHistory", "Searching for history...")
                searchForHistory()
            }
        }
        isScanning = false
    }

    /**
     * Clears the previous tree and counters, then starts one building download per granted app.
     * With no granted apps yet, it reloads privileges instead, and the task calls back here.
     */
    fun searchForHistory() {
        showSpinner()
        clearNodeList()
        clearQueriedAppsList()
        queriedBuildings.clear()
        if (appList.size == 0) {
            // if we don't have permissions, invoke the privilege check again and save the scan number for lookup in callback
            Log.d("searchForHistory", "checking privileges")
            checkPrivileges()
        } else {
            Log.d("searchForHistory", "getting buildings")
            for (i in appList) {
                // iterate through privileges that are granted for this user
                getBuildings(i)
            }
        }
    }

    /**
     * Handles two kinds of result: a camera scan parsed by IntentIntegrator, and the login screen.
     * A cancelled login closes this screen. A login that returns a session id reruns the search;
     * one without a session id shows a failure toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val scanResult: IntentResult? =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scanResult != null && scanResult.getContents() != null) {
            // handle scan result
            itemScanned(scanResult.getContents(), scanResult.getFormatName())
        }
        if (requestCode == SSConstants.REQUEST_CODE_LOGIN) {
            Log.d("onActivityResult", "LoginActivityResult")
            if (resultCode == RESULT_CANCELED) {
                finish() //quit on cancel
            } else {
                if (data != null) {
                    val sessionId: String? = data.getStringExtra("jsessionid")
                    if (sessionId == null || sessionId.isEmpty()) {
                        CommonUtils.makeLongToast(
                            this,
                            resources.getText(R.string.login_failed_check_network)
                                .toString()
                        )
                    } else {
                        searchForHistory()
                    }
                }
            }
        }
    }

    /**
     * Counts nodes per level. The first node of a level stores 0 and each later one adds 1, so
     * three level 1 nodes leave 2. levelCount counts every call across all levels.
     */
    fun incrementLevelTracker(appNode: ScanHistoryNode) {
        levelCount++
        if (levelTracker[appNode.level] == null) {
            levelTracker[appNode.level] = 0
        } else {
            val trackedValue = levelTracker[appNode.level]
            if (trackedValue != null) {
                levelTracker.put(appNode.level, trackedValue + 1)
            }
        }
    }

    /**
     * Shared across instances: the scanner manager and decode result, the isScanning guard used by
     * itemScanned, and the flag the broadcast receiver checks before handling a scan.
     */
    companion object {
        var mCurrentActivity: ScanHistoryListActivity? = null
        var iScanner: ScanManager = ScanManager()
        val mDecodeResult: DecodeResult = DecodeResult()
        var isScanning: Boolean = false
        var isScanHistoryList: Boolean = false
    }

    /**
     * EventBus subscriber for remote scanner data, delivered on the main thread. The lookup map is
     * built on first use or when empty. The data source name is lowercased, turned into a scan
     * type and checked against supportedScanTypes. Accepted data is trimmed of leading and
     * trailing characters up to space before itemScanned; other types only show a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onData(dataEvent: DataEvent) {
        val data: String? = dataEvent.data.string
        val labelType: String? = dataEvent.data.dataSource.name
        val message: String = String.format("data %s", data)
        Log.v("onData", message)
        if (scanTypesMap != null) {
            if (scanTypesMap!!.isEmpty()) scanTypesMap = DeviceListActivity.createBarcodeLookup()
        } else {
            scanTypesMap = DeviceListActivity.createBarcodeLookup()
        }
        if (DeviceListActivity.checkScanType(supportedScanTypes, scanTypesMap!![labelType!!.lowercase(Locale.ROOT)])) {
            val vibrate: Boolean = getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)
            Scanner.vibrateIfPreference(this, vibrate)
            if (data != null) {
                runOnUiThread(Runnable {
                    itemScanned(data.trim { it <= ' ' }, labelType)
                })
            }
        } else {
            CommonUtils.makeShortToast(
                applicationContext,
                getString(R.string.scan_type_not_supported_notype)
            )
        }
    }

    /**
     * Unregisters both scanner receivers, ignoring exceptions from receivers that are not
     * registered. onResume registers them again.
     */
    override fun onPause() {
        super.onPause()
        if (Scanner.isXM5() || Scanner.isModernJanam()) {
            try {
                unregisterReceiver(scanResultReceiver)
            } catch (ex: Exception) {
            }
        }
        if (Scanner.isZebraScanner()) {
            try {
                unregisterReceiver(mc40ScanReceiver)
            } catch (ex: Exception) {
            }
        }
    }
}
