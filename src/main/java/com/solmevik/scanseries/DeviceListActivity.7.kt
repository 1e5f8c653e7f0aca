package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.floorplan.FloorPlanRecord
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.maintenancereport.MaintenanceReportActivity
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.widget.DeviceExpandableListAdapter
import java.sql.SQLException
import java.util.HashMap
import k8.a_2
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import l8.e_2
import rc.j_2
import rc.o

/**
 * Lists the devices of the current inspection table and takes barcodes from the camera, the socket
 * scanner and, when its preference is on, the KDC scanner.
 */
class DeviceListActivity : BRActivity(), c_2, i_2 {
    private var lsForm: ExpandableListView? = null
    private var adapter: DeviceExpandableListAdapter? = null

    private var cameraHardwareIsAvailable:Boolean = false
    private var cameraScanIsAvailable:Boolean = false

    private var isInspectionTypeAvailable: Boolean = false
    private var isInspectionFrequencyAvailable: Boolean = false

    private var translationDeviceType: TranslationDeviceType? = null
    private var translationAttributeType: TranslationAttributeType? = null

    private var expanded: Boolean = false
    private var scanTypesMap: HashMap<String, String>? = null

    // Logs the scanner service connection state; a connection error is reported when the socket scanner is in use.
    @j_2(threadMode = o.MAIN)
    fun onCaptureServiceConnectionStateChange(event: a_2) {
        val state = event.b()
        if (state.c()) {
            if (this.getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) {
                val error = state.b()
                CommonUtils.makeShortToast(this, error.b())
                when (error.a()) {
                    else -> throw IllegalStateException("Unexpected value: " + error.a())
                }
            }
        }

        when (state.d()) {
            0 -> Log.d("CompanionState", "Companion disconnected.")
            1 -> Log.d("CompanionState", "Companion disconnecting.")
            2 -> Log.d("CompanionState", "Companion connecting.")
            3 -> Log.d("CompanionState", "Companion connected.")
            4 -> Log.d("CompanionState", "Companion ready.")
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_device_list)


        val toolbar = this.findViewById<View>(R.id.my_toolbar) as Toolbar
        this.setSupportActionBar(toolbar)
        this.supportActionBar!!.A(true)
        this.supportActionBar!!.u(true)
        this.supportActionBar!!.v(true)
        this.supportActionBar!!.x(true)
        this.supportActionBar!!.w(true)
        this.title = this.getString(R.string.title_activity_device_list)

        // For "en" both translation objects stay null, so every use of them goes through a
        // null-safe call.
        if (this.language != "en") {
            this.translationDeviceType = TranslationDeviceType
            this.translationDeviceType?.setup(this, this.applicationId, this.applicationType, this.language)

            this.translationAttributeType = TranslationAttributeType
            this.translationAttributeType?.setup(this, this.applicationId, this.applicationType, this.language)
        }

        Companion.createBarcodeLookup()

        if (this.applicationType == "SafetyScan") {
            MaintenanceReportActivity.createMaintenanceLookupTable(this.dbInspectHelper)
        }

        this.cameraHardwareIsAvailable = Scanner.checkCameraHardware(this)
        // A disabled Janam camera overrides hardware detection, which also hides the whole scan
        // bar below.
        if (Scanner.isJanamCameraDisabled()) this.cameraHardwareIsAvailable = false

        if (this.cameraHardwareIsAvailable) {
            // Request code 36 identifies this prompt. When permission is not yet granted,
            // cameraScanIsAvailable stays false here, so volume keys do not scan even though the
            // scan bar is shown.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                // Actual user prompt may not come to fruition, if they answer "No".  If they answer
                // No, they can always enable this later by granting the app permissions in Settings > Apps > Permissions.
                ActivityCompat.requestPermissions(this, Array<String>(1) {android.Manifest.permission.CAMERA}, 36)
            } else {
                this.cameraScanIsAvailable = true
            }
        }

        val buttonView = findViewById<Toolbar>(R.id.my_scanbar)
        if (buttonView != null) {
            // Without usable camera hardware, the whole scan bar is hidden, including the remote
            // scan button.
            if (!this.cameraHardwareIsAvailable) {
                buttonView.visibility = View.GONE
            } else {
                val buttonCameraScan: Button? = buttonView.findViewById(R.id.buttonCameraScan)
                if (buttonCameraScan != null) {
                    buttonCameraScan.setOnClickListener(View.OnClickListener {
                        Scanner.acquireCameraScan(this)
                    })
                }

                val remoteScanButton: Button? = buttonView.findViewById(R.id.buttonRemoteScan)

                val preference_scan_enabled = this.getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)
                if (preference_scan_enabled) {
                    remoteScanButton?.setOnClickListener(View.OnClickListener { Scanner.initiateSocketScan(this) })
                } else {
                    // When the socket scanner preference is off, only the remote button is hidden;
                    // the camera button stays.
                    remoteScanButton!!.visibility = View.GONE
                }
            }
        }

        this.lsForm = this.findViewById<View>(R.id.listDeviceList) as ExpandableListView

        val resources = this.resources
        // For applicationType "FireScan" this looks up "watermark_firescan". A missing resource
        // gives id 0, and setBackgroundResource(0) clears the background.
        val stringResourceName = String.format("watermark_%s", this.applicationType.lowercase())
        val drawableId = resources.getIdentifier(stringResourceName, "drawable", "com.solmevik.scanseries")
        this.lsForm!!.setBackgroundResource(drawableId)

        DeviceExpandableListAdapter.resetArrayPref(this, this.inspectionTableName)
        this.adapter = DeviceExpandableListAdapter(this, this.inspectionTableName)

        // The list shows or hides this view from then on, depending on whether the adapter is
        // empty. It starts invisible below so it does not flash before the first load.
        this.lsForm!!.setEmptyView(this.findViewById(R.id.llNoDevices))
        this.lsForm!!.setAdapter(this.adapter)
        // Child clicks are consumed with no action, so the list does not handle them further.
        this.lsForm!!.setOnChildClickListener { _, _, _, _, _ ->
            true
        }

        this.lsForm!!.setOnGroupCollapseListener { }

        this.lsForm!!.setOnGroupExpandListener { }

        val ll = this.findViewById<View>(R.id.llNoDevices) as LinearLayout
        ll.visibility = View.INVISIBLE

        // Tapping the empty-state view opens the inspection form editor for the current table.
        ll.setOnClickListener { this.startInspectionFormEditActivity(this.inspectionTableName) }

        // Recreate the floor plan table when it lacks the image data path.
        if (this.dbInspectHelper.tableExists(FloorPlanRecord::class.java) && !floorPlanRecordContainsImageDataPath()) {
            try {
                dbInspectHelper.queryRaw(queryraw::class.java, "DROP TABLE floorplanrecord;")
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            dbInspectHelper.createTable(FloorPlanRecord::class.java)
        }

        val inspectionTable: String = this.inspectionTableName
        // Both schema checks finish before the list data is loaded below.
        if (!inspectionTableHasFloorPlanSupport(inspectionTable)) {
            updateInspectionTable()
        }


        GetDeviceData().execute("expand")  // Initial load of our list data occurs here.

        this.checkForInspectionTypeSet(false)

        // KDC Scanner Support
        if (this.getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)) {
            kdcOnCreate()
        }


        // The watermark resource must be a bitmap. Any other drawable type makes this cast throw,
        // because the cast only tolerates null.
        val drawable:BitmapDrawable? = ContextCompat.getDrawable(this, appSpecificDrawableWatermark()) as BitmapDrawable?
        if (drawable != null) {
            drawable.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL  // This will center the watermark in a single line of code
        }

        drawable?.let {
            // This replaces the background set from the watermark_ name above, so that one stays
            // only when this drawable is null.
            this.lsForm?.background = drawable
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = this.menuInflater
        inflater.inflate(R.menu.activity_device_list, menu)

        // The menu is pruned by application type. Only SafetyScan keeps the maintenance report and
        // service summary items.
        if (this.applicationType == "SafetyScan") {
            // no-op
        } else {
            menu.removeItem(R.id.itemShowMaintenanceReport)
            menu.removeItem(R.id.itemShowServiceSummary)
        }

        if (this.applicationType == "SprinklerScan") {
            val menuItem = menu.findItem(R.id.menu_create_specialcase)
            menuItem.setIcon(R.drawable.locked)
            menuItem.setTitle(R.string.impairment)
        }

        if (this.applicationType == "SecurityScan") {
            menu.removeItem(R.id.menu_create_specialcase)
        }

        if (this.applicationType == "HVACScan") {
            menu.removeItem(R.id.itemPanelScan)
            menu.removeItem(R.id.menu_create_specialcase)
        }


        // These flags are read each time the menu is rebuilt through invalidateOptionsMenu.
        if (!this.isInspectionTypeAvailable) {
            menu.removeItem(R.id.itemSetInspectionType)
        }

        if (!this.isInspectionFrequencyAvailable) {
            menu.removeItem(R.id.itemSetInspectionFrequency)
        }

        val showPanelScanOptionPref = this.getBRSharedPreferenceBoolean("preference_devices_show_panelscan_option", false)
        if (!showPanelScanOptionPref) {
            menu.removeItem(R.id.itemPanelScan)
        }

        val item = menu.findItem(R.id.itemExpander)

        if (item != null) {
            // The title names the action the next tap performs: "collapse" while expanded,
            // "expand" otherwise.
            if (this.expanded) {
                item.title = this.resources.getString(R.string.set_expander_text_collapse)
            } else {
                item.title = this.resources.getString(R.string.set_expander_text_expand)
            }
        }

        return super.onCreateOptionsMenu(menu)

    }


    // This is where captured scanner data comes back to us
    @j_2(threadMode = o.MAIN)
    fun onData(captureDataEvent: e_2) {
        val barcodeString = captureDataEvent.a().d()
        val symbology = captureDataEvent.a().c().d()
        Log.v("onData", String.format("data %s", barcodeString))

        // Only handle the data when the socket scanner is in use.
        val useInternallyManagedDevice = this.getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)
        if (!useInternallyManagedDevice) {
            return
        }

        if (this.scanTypesMap != null) {
            // The barcode lookup is rebuilt when it is null or empty. The result of the call in
            // onCreate is not kept.
            if (this.scanTypesMap!!.size == 0) {
                this.scanTypesMap = Companion.createBarcodeLookup()
            }
        } else {
            this.scanTypesMap = Companion.createBarcodeLookup()
        }

        // Symbology is lowercased before lookup. An unknown symbology gives null, which goes to
        // checkScanType.
        if (Companion.checkScanType(this.supportedScanTypes, this.scanTypesMap!!.get(symbology.lowercase()))) {
            val preference_scan_vibrate = this.getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)
            // The vibration runs for any supported type, even when barcodeString is null and
            // nothing is handled.
            Scanner.vibrateIfPreference(this, preference_scan_vibrate)

            if (barcodeString != null) {
                this.runOnUiThread { this.handleBarcodeAdjunctButtonClick(barcodeString, symbology) }
            }

        } else {
            // An unsupported type only gets a toast: no vibration and no barcode handling.
            CommonUtils.makeShortToast(this.applicationContext, this.getString(R.string.scan_type_not_supported_notype))  // This should prevent crashing due to unhandled scan types
            return
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        if (this.getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) {
            // The connection tracking flag is reset only while the socket scanner preference is
            // on.
            this.setBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)
        }

        // KDC Scanner Support
        if (this.getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)) {
            kdcOnDestroy()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Log.v("onKeyDown", event.toString())
        // Volume key presses are swallowed here so the system volume never changes while camera
        // scanning is on. The scan itself starts on key up, so a held key that repeats key-down
        // events still gives one scan.
        if (this.cameraScanIsAvailable && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true // We don't want normal phone volume interfering with our scan mechanism.
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        Log.v("onKeyUp", event.toString())

        // cameraScanIsAvailable can only be true when camera hardware exists and the camera permission has been granted.
        if (this.cameraScanIsAvailable && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            Scanner.acquireCameraScan(this)
            return true // We don't want normal phone volume interfering with our scan mechanism.
        }

        return super.onKeyUp(keyCode, event)
    }

    public override fun onNewIntent(data: Intent) {
        super.onNewIntent(data)
        // The new intent is decoded directly. getIntent still returns the intent that started the
        // activity.
        this.handleDecodeData(data)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            com.solmevik.scanseries.R.id.itemServiceTicket -> {
                this.startServiceTicketEditActivity()
                return true
            }

            //noinspection SimplifiableIfStatement
            R.id.menu_itemEnterScan -> {
                this.enterScanNumber()
                return true
            }
            R.id.itemExpander -> {
                if (this.expanded) {
                    this.collapseAllSections()
                } else {
                    this.expandAllSections()
                }
                // The flag flips after the sections change. invalidateOptionsMenu then rebuilds
                // the menu so the expander title matches.
                this.expanded = !this.expanded
                invalidateOptionsMenu()
                return true
            }
            com.solmevik.scanseries.R.id.menu_create_specialcase -> {
                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // Yes button clicked
                        }

                        DialogInterface.BUTTON_NEGATIVE -> {
                        }
                    }// No button clicked
                }

                val builder = AlertDialog.Builder(this)
                val message: String
                // FireScan, SafetyScan and SuppressionScan share the sound test prompt.
                // SprinklerScan gets the impairment prompt.
                if (this.applicationType == "FireScan" || this.applicationType == "SafetyScan" || this.applicationType == "SuppressionScan") {
                    message = resources.getString(R.string.create_new_sound_test)
                } else if (this.applicationType == "SprinklerScan") {
                    message = resources.getString(R.string.create_new_imparment)
                } else {
                    message = resources.getString(R.string.create_something)
                }

                builder.setMessage(message).setPositiveButton(resources.getString(R.string.yes), dialogClickListener)
                        .setNegativeButton(resources.getString(R.string.no), dialogClickListener).show()
                return true
            }
            com.solmevik.scanseries.R.id.itemInspectionNote -> {
                captureInspectionNote()
                return true
            }
            com.solmevik.scanseries.R.id.itemSetInspectionType -> {
                this.checkForInspectionTypeSet(true)
                return true
            }
            com.solmevik.scanseries.R.id.itemSetInspectionFrequency -> {
                // The frequency dialog is told whether an inspection type is available.
                if (this.isInspectionTypeAvailable) {
                    this.setItemInspectionFrequency(true)
                } else {
                    this.setItemInspectionFrequency(false)
                }

                return true
            }

            android.R.id.home -> {
                /*
                         * You're saying to finish this activity when the user has indicated
                         * navigation back up the chain.
                         */
                this.finish()
                return true
            }
            com.solmevik.scanseries.R.id.itemInspectionComments -> {
                showInspectionCommentsActivity()
                return true
            }
            R.id.itemPanelScan -> {
                this.showPanelScanActivity()
                return true
            }
            R.id.itemFloorPlan -> {
                this.showFloorPlanActivity()
                return true
            }
            R.id.itemShowInventory -> {
                this.showInventoryActivity()
                return true
            }
            R.id.itemSignatureBuildingOwner -> {
                this.showSignatureActivity("buildingowner")
            }
            R.id.itemSignatureInspector -> {
                this.showSignatureActivity("inspector")
                return true
            }
            R.id.itemShowMaintenanceReport -> {
                this.showMaintenanceReportActivity()
                return true
            }
            com.solmevik.scanseries.R.id.itemShowServiceSummary -> {
                this.showServiceSummaryActivity()
                return true
            }


            else -> return super.onOptionsItemSelected(item)
        }
        // Only the building owner signature branch reaches this line, since every other branch
        // returns.
        return super.onOptionsItemSelected(item)
    }

}
