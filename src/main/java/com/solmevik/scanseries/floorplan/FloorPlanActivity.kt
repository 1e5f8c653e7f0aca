package com.solmevik.scanseries.floorplan

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FloorPlanActivity : BRActivity() {



    // ***************************************************************************
    // *                                                                         *
    // *                          Activity Members                               *
    // *                                                                         *
    // ***************************************************************************


    // the image we display
    var image : TouchImageView ?= null

    // bitmap
    var bitmap: Bitmap? = null

    // image icon scale (in inches)
    val scaleIcon = 0.65

    // the floorplan is either selected or looked up here
    var currentFloorPlan: FloorPlanRecord? = null
    var floorPlanId: String? = null

    // x and y of the device on the plan
    private var floorplanX = 0
    private var floorplanY = 0

    var isReadOnly = false
    private var listFloorPlans: List<FloorPlanRecord>? = null
    var listener: View.OnTouchListener? = null

    // lets handle the results of selecting a floor plan
    var launcherSelectFloorPlan = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data: Intent? = result.data
        if (data != null) {
            // The result is matched against the same "floor name direction" label built in
            // floorPlanLookup, with both sides trimmed. If two plans share a label, the first one
            // in the list wins.
            val lookUpResult = data.extras?.getString("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")
            if (lookUpResult != null) {
                var pickedFloorPlan = listFloorPlans?.find { fpr ->
                    lookUpResult.trim() ==
                            String.format(
                                "%s %s %s", fpr.floor, fpr.name, fpr.direction
                            ).trim()
                }
                if (pickedFloorPlan == null) return@registerForActivityResult // not found
// got here so assign as new current
                currentFloorPlan = pickedFloorPlan
                if (currentFloorPlan != null) {
                    floorPlanId = currentFloorPlan!!.floorplanversionid
                    if (currentFloorPlan?.imageDataPath != null) {
                        loadNewBitmap()
                    }
                }
            } else {
                // Returning without a selection closes the screen. A result with no data at all
                // leaves the screen as it is.
                finish()
            }
        }
    }
    // ***************************************************************************
    // *                                                                         *
    // *                          Events                                         *
    // *                                                                         *
    // ***************************************************************************

    /** Convert parts of an icon into a bitmap descriptor
     *
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor {
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)
        // getDrawable returning null throws here. The bitmap takes the drawable's intrinsic size.
        vectorDrawable!!.setBounds(
            0,
            0,
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight
        )
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Converts a vector icon to a bitmap so we can draw it over the floor plan image
     */
    private fun bitmapFromVector(context: Context, vectorResId: Int): Bitmap {
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)
        vectorDrawable!!.setBounds(
            0,
            0,
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight
        )
        val bitmapImage = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmapImage)
        vectorDrawable.draw(canvas)
        return bitmapImage
    }

    /**
     * Use are ListHelperActivity to look up the floor plan
     */
    private fun floorPlanLookup() {
        // The list is kept so the result callback matches against exactly the list that was
        // offered, not a fresh query.
        listFloorPlans = floorPlans
        if (listFloorPlans != null) {
            val listHelperList = ArrayList<String>()

            for (fpr in listFloorPlans!!) {
                listHelperList.add(fpr.floor + " " + fpr.name + " " + fpr.direction)
            }
            // An empty list shows a toast and closes the screen. A null list does nothing.
            if (listHelperList.isNotEmpty()) {
                // open the listHelperActivity with our list
                CommonUtils.startListHelper(
                    launcherSelectFloorPlan, this,
                    getString(R.string.select_floor_plan), listHelperList, ""
                )
            } else {
                CommonUtils.makeLongToast(this, getString(R.string.deviceedit_you_dont_have_floorplans))
                finish()
            }
        }
    }

    /**
     * Get all the floor plans assigned to the current building
     */
    private val floorPlans: List<FloorPlanRecord>?
        private get() {
            // The table is created before querying so that a first run without floor plans gets an
            // empty result instead of a query on a missing table.
            if (!dbInspectHelper.tableExists(FloorPlanRecord::class.java as Class<Any>)) {
                dbInspectHelper.createTable(FloorPlanRecord::class.java as Class<Any>)
            }
            return dbInspectHelper.getDatabaseListFilteredNoAppId(
                FloorPlanRecord::class.java,
                "buildingid",
                buildingId
            )
        }

    /**
     * Retrieves a bitmap for the image stored in the private folder.
     */


    private fun loadBitmap(filePath: String): Bitmap {
        val planBitmap: Bitmap?

        val file = File(filesDir, filePath)

        // On XM5 the plan is decoded as RGB_565, which uses 2 bytes per pixel instead of 4. A
        // 4000x3000 plan then takes about 24 MB instead of 48 MB.
        if (Scanner.isXM5()) {
            val fis = FileInputStream(file)
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            planBitmap = fis.use { BitmapFactory.decodeStream(it, null, options) }
        } else {
            val fis = FileInputStream(file)
            planBitmap = fis.use { BitmapFactory.decodeStream(it) }
        }

        // decodeStream returns null for data it cannot decode, so this throws for a corrupt image.
        // A missing file already throws FileNotFoundException from FileInputStream.
        return planBitmap!!
    }

    /**
     * Retrieve the floor plan object from the database based on id
     */
    private fun loadFloorPlan(floorPlanId: String): FloorPlanRecord? {
        var floorPlanInfo: FloorPlanRecord? = null
        val listFloorPlanRecord = dbInspectHelper.getDatabaseListFilteredNoAppId(
            FloorPlanRecord::class.java,
            "floorplanversionid",
            floorPlanId
        )
        // Only the first record with this floorplanversionid is used. Null is returned when there
        // is none.
        if (listFloorPlanRecord != null && listFloorPlanRecord.size > 0) {
            floorPlanInfo = listFloorPlanRecord[0]
        }
        return floorPlanInfo
    }

    /**
     * Our device marker as a bitmap overlay
     */
    private fun overlay(planBitmap: Bitmap, markerBitmap: Bitmap, x: Double, y: Double): Bitmap {
        // The composite uses the base image's config, so on XM5 it stays RGB_565.
        val bmOverlay = Bitmap.createBitmap(planBitmap.width, planBitmap.height, planBitmap.config)
        val canvas = Canvas(bmOverlay)
        canvas.drawBitmap(planBitmap, Matrix(), null)
        val iconWidth = markerBitmap.width
        val iconHeight = markerBitmap.height
        val logMsgR = String.format("w:%d h:%d", iconWidth, iconHeight)
        Log.d("overlayMarker", logMsgR)
        // The icon's bottom-centre is placed on the point, so the marker tip marks the spot. For a
        // 48x48 icon at (100, 200), the icon is drawn at (76, 152). width / 2 is integer division.
        canvas.drawBitmap(markerBitmap, x.toFloat() - markerBitmap.width / 2, y.toFloat() - markerBitmap.height, null)
        return bmOverlay
    }

    /**
     * Overlay the current device location on the floor plan
     */
    private fun overlayMarker(p: Point) {
        if (currentFloorPlan == null) return

        val android_marker = bitmapFromVector(this@FloorPlanActivity, R.drawable.ic_map_marker_main)

        floorplanX = p.x
        floorplanY = p.y

        getIconSideSize()


        if (bitmap != null) {
            // On models whose name contains "XM75", the marker is drawn 3 px left and 8 px lower
            // than the tapped point. The stored floorplanX/Y keep the unshifted point.
            if (Build.MODEL.contains("XM75")) {
                setImage(
                    overlay(bitmap!!, android_marker!!,
                        p.x.toDouble() - 3, (p.y + 8).toDouble()
                    )
                )
            } else {
                setImage(overlay(bitmap!!, android_marker!!, p.x.toDouble(), p.y.toDouble()))
            }

        }
    }

    /**
     * Overlay the other device markers at their location on the floor plan
     */
    private fun overlayOtherDevices() {
        if (bitmap != null) {
            if (!dbInspectHelper.tableExists(FloorPlanRecord::class.java as Class<Any>)) {
                dbInspectHelper.createTable(FloorPlanRecord::class.java as Class<Any>)
            }
            val multiHashMapWhere = dbInspectHelper.getAllInspectionsFromDB(inspectionTableName)

            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565

            val markerQuestion = bitmapFromVector(this, R.drawable.ic_map_marker_grey)
            val markerRed = bitmapFromVector(this, R.drawable.ic_map_marker_red)
            val markerGreen = bitmapFromVector(this, R.drawable.ic_map_marker_green)

            // get the current plan
            val currentPlanGuid = currentFloorPlan!!.floorplanversionid

            // create the bitmap to hold all icons
            val bmOverlay = Bitmap.createBitmap(bitmap!!.width, bitmap!!.height, bitmap!!.config)
            val canvas = Canvas(bmOverlay)
            // draw the base bitmap (plan image)
            canvas.drawBitmap(bitmap!!, Matrix(), null)
            // for each inspectionForm/Device
            for ((key, thisHM) in multiHashMapWhere) {
                // skip current scan
                if (key != scanNumber) {
                    // if device has a floorplan
                    val devicePlanGuid = thisHM["floorplanversionid"] as? String
                    // and that floor plan is same as current
                    if (devicePlanGuid == currentPlanGuid) {
                        // and they have xy coordinates
                        val x = thisHM["floorplanx"] as? String
                        val y = thisHM["floorplany"] as? String
                        // Stored coordinates are strings, and a missing or empty string means the
                        // device has no position on the plan.
                        if (!x.isNullOrEmpty() && !y.isNullOrEmpty()) {

                            // update to offset the icon to top left of point
                            // using 60 + 60 for the smallest dpi list
                            // change this to be dynamic for the dpi of the tablet if we have issues.
                            var left = x!!.toDouble() - 2
                            // Other devices are shifted 2 px left and 120 px up before drawing.
                            // The draw calls then subtract half the icon width and add half its
                            // height. For x=300, y=400 and a 48 px icon, the icon is drawn at
                            // (274, 304).
                            var top = y!!.toDouble() - 60 - 60

                            // and the tested/passed flags are set
                            if (thisHM["tested"] != null) {
                                // and the tested flag is set
                                if (thisHM["tested"] as String == "1") {
                                    if (thisHM["passed"] != null) {
                                        // and the passed flag is set
                                        if (thisHM["passed"] as String == "1") {
                                            markerGreen?.let {
                                                canvas.drawBitmap(
                                                    it,
                                                    left.toFloat() - it.width / 2,
                                                    (top.toFloat() + it.height.toFloat() / 2.0).toFloat(),
                                                    null
                                                )
                                            }
                                        } else {
                                            markerRed?.let {
                                                canvas.drawBitmap(
                                                    it,
                                                    left.toFloat() - it.width / 2,
                                                    (top.toFloat() + it.height.toFloat() / 2.0).toFloat(),
                                                    null
                                                )
                                            }
                                        }
                                    } else {
                                        // tested without a passed flag counts as failed
                                        markerRed?.let {
                                            canvas.drawBitmap(
                                                it,
                                                left.toFloat() - it.width / 2,
                                                (top.toFloat() + it.height.toFloat() / 2.0).toFloat(),
                                                null
                                            )
                                        }
                                    }
                                } else {
                                    // question marker
                                    markerQuestion?.let {
                                        canvas.drawBitmap(
                                            it,
                                            left.toFloat() - it.width / 2,
                                            top.toFloat() + it.height.toFloat() / 2,
                                            null
                                        )
                                    }
                                }
                            } else {
                                // question marker
                                markerQuestion?.let {
                                    canvas.drawBitmap(
                                        it,
                                        left.toFloat() - it.width / 2,
                                        top.toFloat() + it.height.toFloat() / 2,
                                        null
                                    )
                                }
                            }
                        }

                    }
                }
            }

            // Replacing bitmap with the composite makes the other-device markers part of the base
            // image. overlayMarker never assigns bitmap, so each tap redraws this device's single
            // marker over the same base instead of piling up markers.
            bitmap = bmOverlay
            setImage(bitmap!!)
        }
    }

    /**
     * save the device location and plan to the inspection form
     */
    private fun saveDeviceData() {
        if (currentFloorPlan != null) {
            intent.putExtra(EXTRA_FLOORPLAN_ID, currentFloorPlan!!.floorplanversionid)
            intent.putExtra(EXTRA_DEVICE_LOCX, floorplanX.toString())
            intent.putExtra(EXTRA_DEVICE_LOCY, floorplanY.toString())
            intent.putExtra(EXTRA_DEVICE_FLOOR, currentFloorPlan!!.floor)
            // only report OK when a device location has been set
            saveCurrentZoom()
            // A coordinate of 0 counts as unset. The result is OK only when both are positive, but
            // the extras are written either way.
            if (floorplanX > 0 && floorplanY > 0) setResult(RESULT_OK, intent)
            else setResult(RESULT_CANCELED, intent)
        } else {
            setResult(RESULT_CANCELED)
        }
    }

    /**
     * Get the size of the icon
     */
    fun getIconSideSize(): Double {
        // The first when only logs the density bucket.
        val density = this.resources.displayMetrics.densityDpi
        when (density) {
            DisplayMetrics.DENSITY_LOW -> Log.d("DPI", "LDPI")
            DisplayMetrics.DENSITY_MEDIUM -> Log.d("DPI", "MDPI")
            DisplayMetrics.DENSITY_HIGH -> Log.d("DPI", "HDPI")
            DisplayMetrics.DENSITY_XHIGH -> Log.d("DPI", "XDPI")
            DisplayMetrics.DENSITY_400 -> Log.d("DPI", "400DPI")
            DisplayMetrics.DENSITY_XXHIGH -> Log.d("DPI", "XXDPI")
            DisplayMetrics.DENSITY_560 -> Log.d("DPI", "560DPI")
            DisplayMetrics.DENSITY_XXXHIGH -> Log.d("DPI", "XXXDPI")
        }

        var sizeInches: Double
        // Any density not listed below, including DENSITY_MEDIUM, gets 16.0.
        when (density) {
            DisplayMetrics.DENSITY_LOW -> {
                sizeInches = 12.0
            }
            DisplayMetrics.DENSITY_HIGH -> {
                sizeInches = 26.0
            }
            DisplayMetrics.DENSITY_XHIGH -> {
                sizeInches = 32.0
            }
            DisplayMetrics.DENSITY_400 -> {
                sizeInches = 32.0
            }
            DisplayMetrics.DENSITY_XXHIGH -> {
                sizeInches = 48.0
            }
            DisplayMetrics.DENSITY_560 -> {
                sizeInches = 32.0
            }
            DisplayMetrics.DENSITY_XXXHIGH -> {
                sizeInches = 64.0
            }
            else -> {
                sizeInches = 16.0
            }
        }

        return sizeInches
    }

    /**
     * Our main code. Called when the activity is created.
     */
    @SuppressLint("ResourceType", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_floor_plan)

        // gets the Toolbar from layout and set it as the app bar
        setSupportActionBar(findViewById(R.id.my_toolbar))
// add the back button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // set the screen title
        title = getString(R.string.floor_plan)

        // if we are editing or viewing
        isReadOnly = intent.getBooleanExtra(EXTRA_READONLY_VIEW, false)

        // get the image control
        image = findViewById(R.id.imageFloorPlan)
        // only if edit get the on click
        if (!isReadOnly) {
            image!!.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                override fun onDoubleTap(event: MotionEvent): Boolean {
                    return false
                }

                override fun onDoubleTapEvent(event: MotionEvent): Boolean {
                    return false
                }

                override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                    // setImage restores zoom and offset from shared prefs. Saving the current view
                    // first keeps the image from jumping back to the last saved view when the
                    // marker is redrawn.
                    saveCurrentZoom()
                    // overlayMarker draws at this point directly on the bitmap, so the point must
                    // be in bitmap pixels rather than view pixels.
                    var bitmapPoint = image!!.getTransformedPoint(Point(event.x.toInt(),event.y.toInt()))

                    overlayMarker(Point(bitmapPoint!!.x.toInt(), bitmapPoint.y.toInt()))
                    return true
                }

            })

        }
        floorPlanId = savedInstanceState?.getString("floorplanid") ?: intent.getStringExtra(EXTRA_FLOORPLAN_ID)
        try {
            val x = intent.getStringExtra(EXTRA_DEVICE_LOCX)
            // A non-numeric extra throws NumberFormatException. The catch then resets both
            // coordinates to 0, even if one of them parsed.
            floorplanX = x?.toInt() ?: 0
            val y = intent.getStringExtra(EXTRA_DEVICE_LOCY)
            floorplanY = y?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            floorplanX = 0
            floorplanY = 0
        }
        // if have a floor plan, lets load it
        if (floorPlanId.isNullOrEmpty()) {
            // here we need to look up the floor plan
            floorPlanLookup()
        } else {
            currentFloorPlan = loadFloorPlan(floorPlanId!!)
            // Both edit and read-only mode load and show the plan here.
            if (currentFloorPlan != null) {
                // if we have a scanned x/y,  load the bitmap and overlay the marker
                if (floorplanX != 0 && floorplanY != 0) {
                    val p = Point(
                        floorplanX.toFloat().roundToInt(),
                        floorplanY.toFloat().roundToInt()
                    )
                    // here we do several things
                    // overlay other device codes
                    // overlay marker
                    loadViewMarkers(p)
                } else {
                    loadNewBitmap()
                }
            }
        }
    }

    /**
     * Generate the menu on the toolbar
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // gets the menu layout from menu_main resource file
        menuInflater.inflate(R.menu.activity_floor_plan, menu)
        // Read-only mode hides the remove and select actions. Together with the missing tap
        // listener, this leaves the plan unchangeable.
        if (isReadOnly) {
            menu.removeItem(R.id.menuRemoveFloorplan)
            menu.removeItem(R.id.menuSelectFloorPlan)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * handler for the toolbar items
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // the back icon is the exit
            android.R.id.home -> {
                // code here is called for FloorPlan read-only when you just click back
                if (!isReadOnly) saveDeviceData()
                finish()
                true
            }
            R.id.menuRemoveFloorplan -> {


                // Empty strings tell the caller to clear the plan and position. The result is
                // RESULT_OK so the caller applies the clearing.
                intent.putExtra(EXTRA_FLOORPLAN_ID, "")
                intent.putExtra(EXTRA_DEVICE_LOCX, "")
                intent.putExtra(EXTRA_DEVICE_LOCY, "")
                saveCurrentZoom()
                setResult(
                    RESULT_OK,
                    intent
                )
                finish()
                true
            }
            R.id.menuSelectFloorPlan -> {
                floorPlanLookup()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }



    /**
     * Called when the main activity is recreated when
     * it starts if previously destroyed. We restore up last data to save
     * on processing or database access
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onCreate, so these values replace the ones read from the intent there.
        // The keys must match onSaveInstanceState.
        floorPlanId = savedInstanceState.getString("floorplanid")
        floorplanX = savedInstanceState.getInt("floorplanX")
        floorplanY = savedInstanceState.getInt("floorplanY")
        applicationType = savedInstanceState.getString("applicationType")
        buildingId = savedInstanceState.getString("buildingId")
        inspectionId = savedInstanceState.getString("inspectionId")
    }


    /**
     * Called when the main activity may be destroyed by the OS to
     * maintain memory usage. We need to save the current data state.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState)

        savedInstanceState.putString("floorplanid", floorPlanId)
        savedInstanceState.putInt("floorplanX", floorplanX)
        savedInstanceState.putInt("floorplanY", floorplanY)
        savedInstanceState.putString("applicationType", applicationType)
        savedInstanceState.putString("buildingId", buildingId)
        savedInstanceState.putString("inspectionId", inspectionId)


    }

    /**
     * get the current zoom level and offset of the image and save
     * with the shared prefs file
     */
    fun saveCurrentZoom() {
        // Save view presentation
        val scrollPosition = image!!.scrollPosition
        val offsetX = scrollPosition.x
        val offsetY = scrollPosition.y

        // Save view zoom
        val zoomScale = image!!.currentZoom

        // save these to shared prefs file
        setBRSharedPreference("FLOORPLANZOOMSCALE", zoomScale.toString())
        setBRSharedPreference("FLOORPLANOFFSETX", offsetX.toString())
        setBRSharedPreference("FLOORPLANOFFSETY", offsetY.toString())
    }


    /**
     * Set the image bitmap into zooming view
     */
    private fun setImage(_bitmap: Bitmap) {
        try {
            image!!.setImageBitmap(_bitmap)
            // Get view presentation
            val zoomScale = getBRSharedPreference("FLOORPLANZOOMSCALE", "0")
            val offsetX = getBRSharedPreference("FLOORPLANOFFSETX", "0")
            val offsetY = getBRSharedPreference("FLOORPLANOFFSETY", "0")
            image!!.setZoom(
                zoomScale!!.toFloat(),
                offsetX!!.toFloat(),
                offsetY!!.toFloat(),
                ImageView.ScaleType.MATRIX
            )
        } catch (fnf: FileNotFoundException) {
            fnf.printStackTrace()
        }
    }

    /**
     * runBlocking runs every launch on this one calling thread, one after another in launch order,
     * and returns only when all are done. loadBitmap must finish before overlayOtherDevices, which
     * does nothing while bitmap is null. Reordering the launches would draw onto a missing or
     * stale image.
     */
    private fun loadNewBitmap() = runBlocking {
        launch {
            bitmap = loadBitmap(currentFloorPlan!!.imageDataPath)
        }
        launch {
            overlayOtherDevices()
        }
    }
    /**
     * Same sequential order as loadNewBitmap: load the plan, bake the other devices into bitmap,
     * then draw this device's marker on top of that result.
     */
    private fun loadViewMarkers(p: Point) = runBlocking {
        launch {
            bitmap = loadBitmap(currentFloorPlan!!.imageDataPath)
        }
        launch {
            overlayOtherDevices()
        }
        launch {
            overlayMarker(p)
        }
    }

    companion object {
        const val TAG = "FloorPlanActivity"
        /**
         * These extra keys are the contract with the calling screen. The coordinates travel as
         * strings.
         */
        const val EXTRA_FLOORPLAN_ID =
            "com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_FLOORPLAN_ID"
        const val EXTRA_DEVICE_LOCX =
            "com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCX"
        const val EXTRA_DEVICE_LOCY =
            "com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCY"
        const val EXTRA_DEVICE_FLOOR =
            "com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_FLOOR"
        const val EXTRA_READONLY_VIEW =
            "com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_READONLY_VIEW"
    }
}
