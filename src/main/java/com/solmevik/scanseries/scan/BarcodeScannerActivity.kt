/*
 * Runs a camera preview with CameraX, feeds analysis frames to an ML Kit barcode scanner, and
 * returns the chosen value to the calling activity. onCreate applies the saved orientation
 * preference. startCamera then binds a Preview and an ImageAnalysis use case, either directly or
 * after the permission result. The analyzer runs on a single-thread executor and hands frames to
 * processImageProxy, which keeps the barcode nearest the overlay's centre; once a later candidate
 * repeats the stored displayValue, useThisScannedBarcode sets the result and finishes.
 * OrientationListener and the display listener keep both use cases' target rotation in line with
 * the preference, and the flash button toggles the torch on the bound camera.
 */
package com.solmevik.scanseries.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast
import android.content.res.Resources
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solmevik.scanseries.R
import com.solmevik.scanseries.util.CommonUtils
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * Names the mutable list of Barcode objects that ML Kit hands to the success listener in
 * processImageProxy.
 */
typealias DetectedBarcodes = MutableList<Barcode>

/**
 * Scans barcodes with CameraX and ML Kit. A barcode is accepted once the same value has been
 * read twice in a row at the centre of the overlay, and is then returned to the caller.
 */
class BarcodeScannerActivity : AppCompatActivity() {
    // True while an ML Kit task is in flight; processImageProxy drops frames while it is set, and
    // the task listeners clear it.
    var analysisInProgress = false
    private var camera: Camera? = null
    private lateinit var cameraExecutor: ExecutorService
    // Holds the first centred candidate until a later frame confirms or rejects it; it persists
    // across frames and is compared by displayValue only.
    var firstScan: Barcode? = null
    // Tracks torch state as set through turnOnFlash and turnOffFlash, which only change it when a
    // camera is bound.
    private var flashOn = false
    private var graphicOverlay: GraphicOverlay? = null

    // Chosen once at construction: the WindowMetrics-based subclass on Android R and later,
    // otherwise the DisplayMetrics-based base class; getScreenSize delegates to it.
    private val api = if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) ApiLevel30() else Api()
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    // Set when use cases are built in startCamera and cleared by the first analyzed frame, so the
    // overlay's source size is pushed once per bind rather than on every frame.
    private var needUpdateGraphicOverlayImageSourceInfo = false
    private var previewView: PreviewView? = null
    // Internal so OrientationListener can set the target rotation of both use cases; both stay
    // null until the provider callback in startCamera builds them.
    internal var previewUseCase: Preview? = null
    internal var analysisUseCase: ImageAnalysis? = null

    // Lazy because the listener needs this activity as a Context; it is first touched in onStart.
    private val orientationEventListener by lazy { OrientationListener(this) }
    // Values compared against rotationPreferenceInt by this class and by OrientationListener.
    internal val autorotate = 0
    internal val lockPortrait = 1
    internal val lockLandscape = 2
    private var rotationPreference: String = ""
    // One of autorotate, lockPortrait or lockLandscape, set once in onCreate from the stored
    // preference.
    internal var rotationPreferenceInt: Int = 0
    private var toggleFlashButton: ImageButton? = null


    // Picks whichever CameraX ratio is closer to long side over short side, with ties going to
    // 4:3, so width and height may come in either order. For 1080x2340 the ratio is about 2.17,
    // which is 0.83 from 4:3 and 0.39 from 16:9, so RATIO_16_9 is returned; 1536x2048 gives
    // exactly 1.33 and so RATIO_4_3.
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = Math.max(width, height).toDouble() / Math.min(width, height)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }


    // Maps the stored preference string to a rotation constant; any unrecognised string falls back
    // to autorotate, so the result is always one of the three constants.
    private fun getRotationPreferenceIntValue(rotationPreference: String): Int {
        var value = -99
        when (rotationPreference) {
            "lock_portrait" -> value = lockPortrait
            "lock_landscape" -> value = lockLandscape
            "autorotate" -> value = autorotate
            else -> value = autorotate
        }
        return value
    }

    // Both the preview and the analysis use case are built with the ratio returned here.
    private fun getScreenAspectRatio(): Int {
        val screenSize = getScreenSize(this)
        return aspectRatio(screenSize.width, screenSize.height)
    }

    // Checked in onCreate before starting the camera and again in onRequestPermissionsResult,
    // since the user may deny the request.
    private fun isCameraPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            baseContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }



    // Runs one frame through the scanner and, on success, picks the candidate and applies the
    // two-read confirmation; a skipped frame is closed here, otherwise the complete listener
    // closes it after success or failure.
    @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
    private fun processImageProxy(barcodeScanner: BarcodeScanner, imageProxy: ImageProxy) {
        // Keeps a single ML Kit task running at a time. The listeners below clear the flag; a frame
        // skipped meanwhile is closed at once, so CameraX delivers the next.
        if (analysisInProgress) {
            imageProxy.close()
            return
        }
        analysisInProgress = true
        // Passes the frame's rotation so ML Kit analyses the image upright.
        val inputImage = InputImage.fromMediaImage(
            imageProxy.image!!, imageProxy.imageInfo.rotationDegrees
        )
        barcodeScanner.process(inputImage).addOnSuccessListener { barcodes: DetectedBarcodes ->
                var barcodeInBoundingBox: Barcode? = null
                var minDistance = Float.MAX_VALUE
                // Only barcodes whose transformedRect contains the overlay's centre point are
                // candidates; of those, the one whose rect centre lies nearest that point is kept.
                for (barcode in barcodes) {
                    barcode.displayValue?.let { Log.d("barcode", it) }
                    if (barcode.displayValue != null) {
                        // The overlay centre is its x/y position plus half its size; for an
                        // overlay at (0, 0) sized 1080x1920 this is (540, 960).
                        val scanRectCenterY =
                            graphicOverlay?.y!! + graphicOverlay?.height!! / 2
                        val scanRectCenterX =
                            graphicOverlay?.x!! + graphicOverlay?.width!! / 2
                        val barcodeGraphic = BarcodeGraphic(graphicOverlay, barcode)
                        if (barcodeGraphic.transformedRect.contains(
                                scanRectCenterX.toInt(),
                                scanRectCenterY.toInt()
                            )
                        ) {
                            val distX = scanRectCenterX - barcodeGraphic.transformedRect.centerX()
                            val distY = scanRectCenterY - barcodeGraphic.transformedRect.centerY()
                            // Squared distance keeps the same ordering as true distance without a
                            // square root; a rect centred at (550, 980) against (540, 960) scores
                            // 100 + 400 = 500.
                            val distanceFromCenter = distX * distX + distY * distY
                            if (distanceFromCenter < minDistance) {
                                barcodeInBoundingBox = barcode
                                minDistance = distanceFromCenter
                            }

                            Log.d("barcodeFormat", barcode.format.toString())
                            if (barcode.rawValue != null) {
                                Log.d("barcodeRawValue", barcode.rawValue.toString())
                            }
                            if (barcode.displayValue != null) {
                                Log.d("barcodeDisplayValue", barcode.displayValue.toString())
                            }
                        }
                    }
                }

                    // This runs once per frame, after the loop over barcodes. firstScan
                    // survives across frames. The first candidate is stored. A later candidate
                    // with the same displayValue returns the result. A different value clears
                    // firstScan, so the next candidate starts over. For example, reading "A" then
                    // "A" accepts, while "A" then "B" resets.
                    if (barcodeInBoundingBox != null) {
                        if (firstScan == null) {
                            firstScan = barcodeInBoundingBox
                        } else {
                            if (firstScan?.displayValue == barcodeInBoundingBox.displayValue) {
                                //SUCCESS!
                                Log.d("processImageProxy", "Second scan success match.")
                                // Sets RESULT_OK with the value and its format label, then
                                // finishes the activity.
                                useThisScannedBarcode(
                                    barcodeInBoundingBox.displayValue!!,
                                    getBarcodeFormat(barcodeInBoundingBox.format)
                                )
                            } else {
                                firstScan = null
                                Log.d("processImageProxy","Second scan failed match, resetting.")
                            }
                        }
                    }
                analysisInProgress = false
            }.addOnFailureListener { e ->
                Log.e(TAG, e.message ?: e.toString())
                analysisInProgress = false
            }.addOnCompleteListener {
                // Closing the proxy after either outcome releases the frame so CameraX can deliver
                // the next one; the flag is cleared again as a final reset.
                imageProxy.close()
                analysisInProgress = false
            }
    }


    // Obtains the camera provider asynchronously, builds the preview, scanner and analysis use
    // cases, and binds them to this activity's lifecycle. The listener is posted to the main
    // thread's queue, so it runs after onCreate returns, by which point cameraExecutor exists.
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            // Display rotation seeds the initial target rotation, falling back to 0 when the view
            // has no display yet; later changes come from OrientationListener and displayListener.
            var rotation = previewView?.display?.rotation ?: 0
            previewUseCase = Preview.Builder().setTargetAspectRatio(getScreenAspectRatio())
                .setTargetRotation(rotation).build()
            previewUseCase?.setSurfaceProvider(previewView?.surfaceProvider)
            // The scanner looks only for these six formats.
            val options =
                BarcodeScannerOptions
                    .Builder()
                    .setBarcodeFormats(
                        Barcode.FORMAT_CODE_39,
                        Barcode.FORMAT_CODE_128,
                        Barcode.FORMAT_EAN_13,
                        Barcode.FORMAT_EAN_8,
                        Barcode.FORMAT_QR_CODE,
                        Barcode.FORMAT_ITF
                    ).build()
            val barcodeScanner = BarcodeScanning.getClient(options)
            // Registering the scanner as a lifecycle observer lets ML Kit close it when the
            // activity is destroyed.
            lifecycle.addObserver(barcodeScanner)

            // Forces the next analyzed frame to push its dimensions to the overlay.
            needUpdateGraphicOverlayImageSourceInfo = true
            rotation = previewView?.display?.rotation ?: 0
            analysisUseCase = ImageAnalysis.Builder()
                .setTargetAspectRatio(getScreenAspectRatio())
                .setTargetRotation(rotation)
                .setImageQueueDepth(1)
                .build()

            // Analysis runs on the single-thread cameraExecutor, so frames reach processImageProxy
            // one at a time off the main thread.
            analysisUseCase?.setAnalyzer(cameraExecutor) { imageProxy ->
                if (needUpdateGraphicOverlayImageSourceInfo) {
                    val isImageFlipped = lensFacing == CameraSelector.LENS_FACING_FRONT
                    val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                    // The overlay needs the upright image size: for 90 or 270 degrees width and
                    // height are swapped, so a 640x480 buffer rotated 90 degrees is reported as
                    // 480x640. isImageFlipped is true only for the front lens.
                    if (rotationDegrees == 0 || rotationDegrees == 180) {
                        graphicOverlay!!.setImageSourceInfo(imageProxy.width, imageProxy.height, isImageFlipped)
                    } else {
                        graphicOverlay!!.setImageSourceInfo(imageProxy.height, imageProxy.width, isImageFlipped)
                    }
                    needUpdateGraphicOverlayImageSourceInfo = false
                }
                // Only exceptions thrown synchronously while submitting the frame land here;
                // failures of the scan task itself go to its failure listener.
                try {
                    processImageProxy(barcodeScanner, imageProxy)
                } catch (e: MlKitException) {
                    Log.e("processImageProxy", "Failed to process image. Error: " + e.localizedMessage)
                    Toast.makeText(applicationContext, e.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            }

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Unbinding first clears use cases from any earlier bind, so a second call to
                // startCamera does not add another set.
                cameraProvider.unbindAll()
                // The returned Camera is kept for torch control; if binding throws, camera keeps
                // its previous value and the flash helpers do nothing while it is null.
                camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    previewUseCase,
                    analysisUseCase
                )
            } catch (e: Exception) {
                Log.e(TAG, "Use case binding failed", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    // No-op unless the torch is on and a camera is bound, so onPause can call it unconditionally.
    private fun turnOffFlash() {
        if (flashOn && camera != null) {
            camera!!.cameraControl.enableTorch(false)
            flashOn = false
        }
    }

    // flashOn flips only when a camera exists, so a tap before binding leaves the state off.
    private fun turnOnFlash() {
        if (!flashOn && camera != null) {
            camera!!.cameraControl.enableTorch(true)
            flashOn = true
        }
    }

    // Applies the orientation preference, inflates the layout and finds its views, then starts the
    // camera or asks for permission; the flash handler and executor are set up last.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the saved orientation choice, falling back to the autorotate string resource when
        // none is stored.
        rotationPreference = getBRSharedPreference("preference_camera_scan_orientation", getString(R.string.autorotate))
        rotationPreferenceInt = getRotationPreferenceIntValue(rotationPreference)

        //Ok to force hard rotation lock if user prefers in settings.
        if (rotationPreferenceInt == autorotate) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        } else if (rotationPreferenceInt == lockPortrait) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (rotationPreferenceInt == lockLandscape) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        setContentView(R.layout.activity_barcode_scan)
        previewView = findViewById(R.id.preview)
        if (previewView == null) {
            Log.d(TAG, "previewView is null")
        }
        graphicOverlay = findViewById(R.id.graphic_overlay)
        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null")
        }
        // Without permission the camera is started from onRequestPermissionsResult instead.
        if (isCameraPermissionGranted()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                PERMISSION_CAMERA_REQUEST
            )
        }
        toggleFlashButton = findViewById(R.id.flash_button_toggle)

        toggleFlashButton?.setBackgroundColor(Color.WHITE)

        // Tapping toggles the torch; turning it on needs the system flash feature, otherwise a
        // toast is shown and the state stays off.
        toggleFlashButton?.setOnClickListener { v: View? ->
                if (flashOn) {
                    toggleFlashButton?.setImageResource(R.drawable.bulb_on)
                    turnOffFlash()
                } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    toggleFlashButton?.setImageResource(R.drawable.bulb_off_new)
                    turnOnFlash()
                } else {
                    CommonUtils.makeShortToast(this,"Flashlight permission not given.")
                }
            }
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the executor from accepting further analyzer work once the activity is gone.
        cameraExecutor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        // Turns the torch off whenever the activity leaves the foreground.
        turnOffFlash()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Only the camera request code is handled, and the permission is re-checked rather than
        // read from grantResults.
        if (requestCode == PERMISSION_CAMERA_REQUEST) {
            if (isCameraPermissionGranted()) {
                startCamera()
            } else {
                Log.e("requestPermission", "no camera permission")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // Both rotation sources are registered here and removed in onStop, so rotation updates
        // only arrive while the activity is visible.
        orientationEventListener.enable()
        val displayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager
        displayManager.registerDisplayListener(displayListener, null)
    }

    override fun onStop() {
        super.onStop()
        orientationEventListener.disable()
        val displayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager
        displayManager.unregisterDisplayListener(displayListener)
    }

    // Reacts only to changes of the display that shows the preview and applies the same policy as
    // OrientationListener: autorotate follows the display, lockPortrait pins ROTATION_0, and
    // lockLandscape keeps 90 or 270 but turns 0 or 180 into ROTATION_90.
    private val displayListener: DisplayManager.DisplayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {
            val rotation = previewView?.display?.rotation
            if (previewView != null && previewView?.display != null && previewView!!.display.displayId == displayId && rotation != null) {
                if (rotationPreferenceInt == autorotate) {
                    previewUseCase?.targetRotation = rotation
                    analysisUseCase?.targetRotation = rotation
                } else if (rotationPreferenceInt == lockPortrait) {
                    previewUseCase?.targetRotation = Surface.ROTATION_0
                    analysisUseCase?.targetRotation = Surface.ROTATION_0
                } else if (rotationPreferenceInt == lockLandscape) {
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                        previewUseCase?.targetRotation = rotation
                        analysisUseCase?.targetRotation = rotation
                    } else {
                        previewUseCase?.targetRotation = Surface.ROTATION_90
                        analysisUseCase?.targetRotation = Surface.ROTATION_90
                    }
                }
            }
        }
    }



    // Returns the result on the intent that launched this activity: the value, its format label
    // and its UTF-8 bytes, plus a fixed orientation of Integer.MIN_VALUE and an empty error
    // correction level, then finishes with RESULT_OK.
    fun useThisScannedBarcode(barcode: String, format: String) {
        val returnedIntent = intent
        returnedIntent.putExtra("SCAN_RESULT", barcode)
        returnedIntent.putExtra("SCAN_RESULT_FORMAT", format)
        val scanBytes = barcode.toByteArray(Charsets.UTF_8)
        returnedIntent.putExtra("SCAN_RESULT_BYTES", scanBytes)
        val dummyOrientation = Integer.MIN_VALUE
        returnedIntent.putExtra("SCAN_RESULT_ORIENTATION", dummyOrientation)
        val errorCorrectionLevel = ""
        returnedIntent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", errorCorrectionLevel)
        setResult(RESULT_OK, returnedIntent)
        finish()
    }


    // Screen-size strategy for devices before Android R; the suppression covers defaultDisplay and
    // getRealMetrics.
    @Suppress("DEPRECATION")
    private open class Api {
        /**
         * Gets the current screen size in pixels, including areas outside of the app window such as the status bar
         * and bottom navigator.
         */
        open fun getScreenSize(context: Context): Size {
            val windowManager = context.getSystemService(WindowManager::class.java)
            val display = windowManager.defaultDisplay
            // When the default display is unavailable, falls back to the system resources' display
            // metrics.
            val outMetrics = display?.let {
                DisplayMetrics().also { display.getRealMetrics(it) }
            } ?: Resources.getSystem().displayMetrics
            return Size(outMetrics.widthPixels, outMetrics.heightPixels)
        }
    }

    // Returns the bounds of this window's current metrics, used only when SDK_INT is at least R.
    @RequiresApi(Build.VERSION_CODES.R)
    private class ApiLevel30 : Api() {
        /**
         * Gets the screen size using the WindowMetrics API from Android R.
         */
        override fun getScreenSize(context: Context): Size {
            val windowMetrics = context.getSystemService(WindowManager::class.java).currentWindowMetrics
            return Size(windowMetrics.bounds.width(), windowMetrics.bounds.height())
        }
    }

    // The ratio values are the reference points aspectRatio compares against;
    // PERMISSION_CAMERA_REQUEST ties the permission request to its result callback.
    companion object {
        private val TAG = BarcodeScannerActivity::class.java.simpleName
        private const val PERMISSION_CAMERA_REQUEST = 1
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    // Reads a string from the default shared preferences, returning defaultValue when the stored
    // value is null.
    fun getBRSharedPreference (pref: String?, defaultValue: String) : String {
        return if (PreferenceManager.getDefaultSharedPreferences(this).getString(pref,defaultValue) != null) {
            PreferenceManager.getDefaultSharedPreferences(this).getString(pref,defaultValue)!!
        } else {
            defaultValue
        }
    }

    // Turns an ML Kit format constant into the label placed in SCAN_RESULT_FORMAT; FORMAT_EAN_13
    // gives "EAN 13", and any constant not listed gives "unknown".
    private fun getBarcodeFormat(format: Int): String {
        when(format) {
            Barcode.FORMAT_ALL_FORMATS-> return "ALL"
            Barcode.FORMAT_CODE_128-> return "Code 128"
            Barcode.FORMAT_CODE_39-> return "Code 39"
            Barcode.FORMAT_CODE_93-> return "Code 93"
            Barcode.FORMAT_AZTEC -> return "Aztec"
            Barcode.FORMAT_EAN_13 -> return "EAN 13"
            Barcode.FORMAT_EAN_8 -> return "EAN 8"
            Barcode.FORMAT_ITF-> return "ITF"
            Barcode.FORMAT_QR_CODE -> return "QR Code"
            Barcode.FORMAT_UPC_A-> return "UPC A"
            Barcode.FORMAT_UPC_E -> return "UPC E"
            else -> return "unknown"
        }
    }

    // Delegates to the strategy held in api, chosen by SDK level.
    fun getScreenSize(context: Context): Size {
          return api.getScreenSize(context)
    }
}
