package com.solmevik.scanseries.scanhistory

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.solmevik.scanseries.DeviceListActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.SSConstants
import com.solmevik.scanseries.api.Building
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityScanHistoryMapBinding
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

/**
 * Map variant of the scan history: a scanned device's number is looked up with the buildings
 * that hold it (GetMapBuildings), and those buildings are shown as clustered markers.
 */
class ScanHistoryMapActivity : BRActivity() {
    private lateinit var binding: ActivityScanHistoryMapBinding
    private var mMap: GoogleMap? = null
    private var clusterManager: ClusterManager<BRItem>? = null
    private var getMapBuildings: GetMapBuildings? = null

    /**
     * One building on the map; the snippet is its address.
     */
    class BRItem(val building: Building, private val latLng: LatLng) : ClusterItem {
        override fun getPosition(): LatLng = latLng
        override fun getTitle(): String? = building.name
        override fun getSnippet(): String? = building.address
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanHistoryMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.myToolbar.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "ScanHistory"
        binding.getBuildingsProgress.visibility = View.GONE

        // The map goes below the scan bar; on recreation the fragment manager puts the restored
        // map fragment back into it.
        val column = binding.getBuildingsProgress.parent as LinearLayout
        val container = FrameLayout(this)
        container.id = R.id.container
        column.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        var mapFragment = supportFragmentManager.findFragmentById(R.id.container) as SupportMapFragment?
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            supportFragmentManager.beginTransaction().add(R.id.container, mapFragment).commit()
        }
        mapFragment!!.getMapAsync { googleMap ->
            mMap = googleMap
            val manager = ClusterManager<BRItem>(this, googleMap)
            manager.renderer = UserClusterRenderer(this, googleMap, manager)
            googleMap.setOnCameraIdleListener {
                // markers are grouped while the map is zoomed out
                shouldCluster_zoom = googleMap.cameraPosition.zoom < CLUSTER_BELOW_ZOOM
                manager.onCameraIdle()
            }
            googleMap.setOnMarkerClickListener(manager)
            clusterManager = manager
        }

        binding.myScanbar.root.findViewById<Button>(R.id.buttonCameraScan)?.setOnClickListener {
            Scanner.acquireCameraScan(this)
        }
        scanNumber = intent.getStringExtra("com.solmevik.ScanSeries.SCANNUMBER") ?: ""
        if (scanNumber.isNotEmpty()) searchBuildings()
    }

    override fun onResume() {
        super.onResume()
        DeviceListActivity.mCurrentActivity = this
    }

    /**
     * A scan from any scanner: the number is cleaned like in the scan history list and its
     * buildings are looked up.
     */
    fun itemScanned(resultString: String, scanType: String) {
        if (resultString.isEmpty()) return
        scanNumber = if (resultString.contains("\r\n")) {
            DeviceListActivity.getScanNumberFromQRCode(resultString).toString()
        } else {
            resultString.replace("[^A-Za-z0-9\\-.]+".toRegex(), "")
        }
        searchBuildings()
    }

    private fun searchBuildings() {
        val username = getBRSharedPreference("preference_username", "")
        if (username.isEmpty()) {
            CommonUtils.login(this, applicationType)
            return
        }
        getMapBuildings?.let { if (it.isParsing) it.abortParse() }
        clusterManager?.clearItems()
        clusterManager?.cluster()
        binding.getBuildingsProgress.visibility = View.VISIBLE
        val url = String.format(
            getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL) + SSConstants.SCANHISTORY_BUILDING_URL,
            appId, scanNumber
        )
        val task = GetMapBuildings(this)
        task.setJsessionid(CommonDBUtils.getSessionfromDB(this, username))
        getMapBuildings = task
        task.execute(url)
    }

    /**
     * Adds a batch of buildings to the map. The parser hands batches over from its own thread,
     * so the markers are added on the UI thread.
     */
    fun processMarkers(buildings: List<Building>, totalCount: Int?) {
        val items = ArrayList<BRItem>()
        for (b in buildings) {
            if (b.latitude.isNullOrEmpty() || b.longitude.isNullOrEmpty()) continue
            val lat = b.getLatitude()
            val lng = b.getLongitude()
            if (lat.isNaN() || lng.isNaN()) continue
            items.add(BRItem(b, LatLng(lat, lng)))
        }
        runOnUiThread {
            binding.getBuildingsProgress.visibility = View.GONE
            val manager = clusterManager ?: return@runOnUiThread
            manager.addItems(items)
            manager.cluster()
            if (items.isNotEmpty()) {
                val bounds = LatLngBounds.Builder()
                for (i in manager.algorithm.items) bounds.include(i.position)
                mMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
            }
        }
    }

    fun noBuildingsFound() {
        binding.getBuildingsProgress.visibility = View.GONE
        CommonUtils.makeLongToast(this, String.format(getString(R.string.no_history_found_for_x), scanNumber))
    }

    /**
     * The parser stopped at its limit; the buildings read so far are still shown.
     */
    fun buildingLimitReached(buildings: List<Building>, totalCount: Int?) {
        processMarkers(buildings, totalCount)
        CommonUtils.makeLongToast(this, getString(R.string.search_criteria_must_be_longer))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val CLUSTER_BELOW_ZOOM = 12f

        /** read by UserClusterRenderer: group the markers or show each one */
        @Volatile
        var shouldCluster_zoom = true
    }
}
