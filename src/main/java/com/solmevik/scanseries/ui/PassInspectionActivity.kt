/*
 * Lets the user set the service text recorded for a passed device and attach photos to the current
 * scan, then hands the chosen service back to the caller. onCreate reads the service, device type
 * and service-set id from intent extras. It fills the editor from the service extra, a per-device
 * default or a saved preference, and builds the image list from AssociatedImage rows matching
 * buildingId, scanNumber and inspectionId. Photos from the camera or a picker go through
 * savePhoto, which decodes them on a worker thread, inserts a row and then updates the list on the
 * main thread. Back or Up writes the result into the launching intent and finishes.
 */
package com.solmevik.scanseries.ui

import android.Manifest
import android.app.AlertDialog
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemLongClickListener
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import com.solmevik.brforms.BRItemActivity
import com.solmevik.scanseries.ImageViewActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityPassInspectionBinding
import com.solmevik.scanseries.db.AssociatedImage
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.DeviceTypeService
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.db.serviceset
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.widget.ImageListAdapter
import com.google.android.material.snackbar.Snackbar

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

/**
 * Unchecked casts are suppressed for the list conversions from the database helpers, such as the
 * MutableList<AssociatedImage?> returned as List<AssociatedImage> and the service set cast to
 * ArrayList<String>.
 */
@Suppress("UNCHECKED_CAST")
class PassInspectionActivity : BRActivity() {
    /**
     * Device type from EXTRA_DEVICETYPE. It feeds the window and switch titles, the
     * default-service lookup and every generated image title, and it is echoed back in the result
     * intent.
     */
    private var deviceType: String? = null
    /**
     * When EXTRA_LISTISNOTEDITABLE is true, editService is disabled for typing.
     */
    private var listIsNotEditable = false
    private var btnServiceLookup: ImageButton? = null
    private var editService: EditText? = null
    /**
     * The adapter is null until createImageAdapter runs, and several callbacks use that null
     * adapter to choose between creating a new list and updating the existing one.
     */
    var imageList: ListView? = null
    private var llImageList: LinearLayout? = null
    private var imageCaptureButton: ImageButton? = null
    /**
     * Set from EXTRA_SHOWSETSERVICES. In this mode the window edits a device type's default, hides
     * both switches, puts a multiple-devices entry first in the service list and leaves the
     * capture button unwired.
     */
    private var showSetServices = false
    /**
     * The two switches are kept mutually exclusive by their change listeners in onCreate, and
     * their states are read only when leaving through Back or Up.
     */
    private var chkMakeDefaultService: SwitchCompat? = null
    private var chkApplyToAllPassedDevices: SwitchCompat? = null
    /**
     * Choices offered by the lookup button, loaded from the service set named by EXTRA_SERVICESET.
     */
    internal var listService: ArrayList<String>? = null
    private lateinit var binding: ActivityPassInspectionBinding
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so both
     * must see this same value.
     */
    private var PERMISSION_REQUEST_CAMERA = 0
    /**
     * Root view for snackbars. It is only assigned on API 23 and later, just before the permission
     * request, and every snackbar call is skipped while it is null.
     */
    private var mLayout: LinearLayout? = null
    /**
     * False when there is no camera hardware or when a Scanner check disables the camera. It gates
     * the capture button and is passed on to the image viewer.
     */
    private var cameraHardwareIsAvailable = false
    /**
     * Both translators stay null when language is "en", so every lookup made through them with ?.
     * is skipped in that case.
     */
    private var translationAttributeType: TranslationAttributeType? = null
    private var translationDeviceType: TranslationDeviceType? = null

    /**
     * Receives the list helper's pick: on RESULT_OK with a non-null string under the list helper
     * result key, the picked service replaces the editor text. A cancel or an empty result leaves
     * the text unchanged.
     */
    var launchFavList: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val pickedService =
                        data.getStringExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERRESULT")
                    if (pickedService != null) {
                        editService!!.setText(pickedService)
                    }
                }
            }
        }

    /**
     * Creates an empty, uniquely named JPEG in the app's external Pictures directory for the
     * camera app to write into. The name is "JPEG_", a yyyyMMdd_HHmmss stamp and "_", followed by
     * the random part createTempFile adds. The path is kept in currentPhotoPath, which
     * onSaveInstanceState stores so launchCameraActivity can still find the file if the activity
     * is recreated while the camera runs. An IOException goes to the caller.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )

        currentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Deletes the row and then removes the same object from the current adapter. It casts the
     * adapter to ImageListAdapter, which holds whenever the long-click listener that calls this
     * exists.
     */
    private fun deleteAssocImage(image: AssociatedImage) {
        dbInspectHelper!!.deleteItemNoAppId(
            AssociatedImage::class.java, image
        )
        val adapter = imageList!!.adapter as ImageListAdapter
        adapter.remove(image)
        adapter.notifyDataSetChanged()
    }

    /**
     * Row-only delete with no list update. Any exception is answered by creating the
     * AssociatedImage table, with no retry and no rethrow.
     */
    private fun deleteAssociatedImage(image: AssociatedImage) {
        try {
            dbInspectHelper!!.deleteItemNoAppId(
                AssociatedImage::class.java, image
            )
        } catch (se: java.lang.Exception) {
            dbInspectHelper!!.createTable(AssociatedImage::class.java)
        }
    }

    /**
     * Loads the images for the current building, scan and inspection whose deleted flag is false
     * and whose imageData is non-null. Any exception creates the table and yields an empty list,
     * so a run without the table shows an empty list instead of failing.
     */
    private fun getAssociatedImages(): List<AssociatedImage> {
        var images: MutableList<AssociatedImage?> = ArrayList<AssociatedImage?>()
        try {
            val keyIds = HashMap<String, Any>()
            // The map keys are column names, and every entry must match for a row to be returned.
            keyIds["buildingid"] = buildingId
            keyIds["scannumber"] = scanNumber
            keyIds["inspectionid"] = inspectionId
            keyIds["deleted"] = false
            images = dbInspectHelper!!.getDatabaseListMultiFilteredAndWithNotNull(
                AssociatedImage::class.java,
                keyIds,
                "imageData"
            )
        } catch (se: Exception) {
            dbInspectHelper!!.createTable(AssociatedImage::class.java)
        }
        // The helper returns nullable elements, and this cast treats them as non-null.
        return images as List<AssociatedImage>
    }

    /**
     * Does nothing once CAMERA is granted. If the system says a rationale should be shown, the
     * request is only issued from the indefinite snackbar's OK action, so nothing is requested
     * while mLayout is null. Otherwise a short notice is shown when possible and the request is
     * made at once. The outcome arrives in onRequestPermissionsResult.
     */
    private fun requestCameraPermission() {
        // Permission has not been granted and must be requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CAMERA
                )
            ) {
                mLayout?.let { layout ->
                    Snackbar.make(
                        layout,
                        "Camera access is required to display the camera preview.",
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setAction(
                            "OK"
                        ) { // Request the permission
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf(Manifest.permission.CAMERA),
                                PERMISSION_REQUEST_CAMERA
                            )
                        }
                        .show()
                }
            } else {
                // Request the permission directly.
                mLayout?.let { layout ->
                    Snackbar.make(
                        layout,
                        "Permission is not available. Requesting camera permission.",
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.CAMERA),
                    PERMISSION_REQUEST_CAMERA
                )
            }
        }
    }

    /**
     * Inserts one row. On any exception it creates the table and retries once, so a missing table
     * is created on the first save. A second failure is thrown to the caller, which for savePhoto
     * is the worker thread.
     */
    private fun saveAssociatedImage(image: AssociatedImage) {
        try {
            dbInspectHelper!!.insertSingleDatabaseRowNoAppId(
                AssociatedImage::class.java, image
            )
        } catch (se: java.lang.Exception) {
            dbInspectHelper!!.createTable(AssociatedImage::class.java)
            dbInspectHelper!!.insertSingleDatabaseRowNoAppId(
                AssociatedImage::class.java, image
            )
        }
    }

    /**
     * Applies an edited picture. With an adapter present it overwrites the item at the shared
     * currentImageIndex and updates that row in place. Otherwise it builds a new AssociatedImage
     * titled "<deviceType>_<scanNumber>_1", inserts it and builds the adapter. The bitmap is
     * stored both as PNG bytes in imageData, with size set to their length, and as imagePhoto.
     */
    var launchCropPicture: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val intent = intent!!
                val uri = Uri.parse(intent.action)
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                options.inScaled = false
                var cropPhoto = BitmapFactory.decodeFile(uri.path, options)
                var img: AssociatedImage
                if (imageList!!.adapter != null) {
                    img = imageList!!.adapter.getItem(currentImageIndex) as AssociatedImage
                } else {
                    img = AssociatedImage()
                    val title: String =
                        String.format("%s_%s_%d", deviceType, scanNumber, 1)
                    img.title = title
                    val filename: String =
                        String.format("%s_%s_%d", deviceType, scanNumber, 1)
                    img.filename = filename
                    img.scannumber = scanNumber
                    img.inspectionid = inspectionId
                    img.appid = appId
                    img.buildingid = buildingId
                    img.pagelayout = "half"
                    val filepath: String = String.format("%s.png", img.imageid)
                    img.filename = filepath
                }
                val outstr = ByteArrayOutputStream()
                cropPhoto.compress(Bitmap.CompressFormat.PNG, 100, outstr)
                img.imageData = outstr.toByteArray()
                img.imagePhoto = cropPhoto
                img.size = img.imageData.size

                // A non-empty imageNote extra on this activity's own intent replaces the title.
                // The !! on extras means the activity must have been started with extras.
                val extras = this.intent.extras!!
                val imageNote: String? = extras.getString("imageNote")
                if (imageNote != null && imageNote.length > 0) {
                    img.title = imageNote
                }

                if (imageList!!.adapter != null) {
                    updateAssociatedImage(img)
                    val adapter = imageList!!.adapter as ImageListAdapter
                    adapter.updateItem(img, currentImageIndex)
                } else {
                    saveAssociatedImage(img)
                    createImageAdapter()
                }
            }
        }

    /**
     * Handles a gallery pick. The normal path opens the content stream, decodes it, turns it
     * upright by EXIF, saves it and returns early. Only when the stream is null or
     * FileNotFoundException is thrown does it fall back to resolving a filesystem path from the
     * Uri and letting savePhoto decode that file. Other exceptions are not caught here.
     */
    private val launchImageChooser: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {

                val intent = result.data
                val selectedImage = intent?.data
                val bitmap: Bitmap?
                var filePath: String?

                try {
                    val uri = intent?.data
                    val inputStream = getContentResolver().openInputStream(
                        uri!!
                    )
                    if (inputStream != null) {
                        bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                        val path = uri.path
                        // A Uri with no path skips saving but still returns, so the fallback below
                        // is not tried.
                        if (path != null) {
                            savePhoto(path, rotateByExif(uri, bitmap), scanNumber, inspectionId)
                        }
                        return@registerForActivityResult
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show()
                }
                // Fallback path resolution for document, content and file Uris. An empty string
                // marks a path that could not be resolved, and it is still handed to savePhoto.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // DocumentProvider
                    if (FailOtherInspectionActivity.isExternalStorageDocument(selectedImage)) {
                        // ExternalStorageProvider
                        val docId = DocumentsContract.getDocumentId(selectedImage)
                        // Document ids look like "primary:DCIM/a.jpg". split[0] names the volume,
                        // and only "primary" maps to a path, here the external storage root plus
                        // "/DCIM/a.jpg".
                        val split = docId.split(":").toTypedArray()
                        val type = split[0]

                        filePath = if ("primary".equals(type, ignoreCase = true)) {
                            Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                        } else {
                            ""
                        }
                    } else if (FailOtherInspectionActivity.isDownloadsDocument(selectedImage)) {
                        // DownloadsProvider
                        val id = DocumentsContract.getDocumentId(selectedImage)
                        // The downloads document id is parsed as a number, and Long.valueOf throws
                        // on a non-numeric id. It is then appended to the public downloads Uri
                        // before being passed to getDataColumn.
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            java.lang.Long.valueOf(id)
                        )
                        filePath = FailOtherInspectionActivity.getDataColumn(this, contentUri, null, null)
                    } else if (FailOtherInspectionActivity.isMediaDocument(selectedImage)) {
                        // MediaProvider
                        val docId = DocumentsContract.getDocumentId(selectedImage)
                        // For a media id such as "image:42", the type picks the image, video or
                        // audio table, and split[1], here "42", becomes the _id selection
                        // argument.
                        val split = docId.split(":").toTypedArray()
                        val type = split[0]
                        var contentUri: Uri? = null
                        when (type) {
                            "image" -> {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            }

                            "video" -> {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            }

                            "audio" -> {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            }
                        }
                        val selection = "_id=?"
                        val selectionArgs = arrayOf(split[1])
                        filePath = FailOtherInspectionActivity.getDataColumn(this, contentUri, selection, selectionArgs)
                    } else if ("content".equals(selectedImage?.scheme, ignoreCase = true)) {
                        // MediaStore (and general)
                        filePath = FailOtherInspectionActivity.getDataColumn(this, selectedImage, null, null)
                        // When no value comes back for a content Uri, its raw path is used
                        // instead.
                        if (filePath == null) {
                            filePath = selectedImage?.path
                        }
                    } else if ("file".equals(selectedImage?.scheme, ignoreCase = true)) {
                        // File
                        filePath = selectedImage?.path
                    } else {
                        filePath = ""
                    }
                } else {
                    if ("content".equals(selectedImage?.scheme, ignoreCase = true)) {
                        // MediaStore (and general)
                        filePath = FailOtherInspectionActivity.getDataColumn(this, selectedImage, null, null)
                    } else if ("file".equals(selectedImage?.scheme, ignoreCase = true)) {
                        // File
                        filePath = selectedImage!!.path
                    } else {
                        filePath = ""
                    }
                }
                // Only a null path skips saving, so an empty string still reaches savePhoto.
                if (filePath != null) {
                    savePhoto(filePath, null, scanNumber, inspectionId)
                }
            }
        }

    /**
     * The camera writes to the file made by createImageFile, so success only needs
     * currentPhotoPath. savePhoto then decodes the file from disk because no bitmap is passed.
     */
    private val launchCameraActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                savePhoto(currentPhotoPath!!, null, scanNumber, inspectionId)
            }
        }

    /**
     * Refreshes after the image viewer returns. On RESULT_OK the list is rebuilt only when the
     * viewer reports delete="true". On any other result code it is rebuilt if the database still
     * holds images for this scan.
     */
    var launchImageActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val tag = data.getStringExtra("delete")
                    if (tag == "true") {
                        createImageAdapter()
                    }
                }
            } else {
                // refresh the list if any images are stored
                if (!getAssociatedImages().isEmpty()) {
                    createImageAdapter()
                }
            }
        }

    /**
     * Path of the pending camera file. It is restored in onCreate from the saved state and written
     * back in onSaveInstanceState.
     */
    var currentPhotoPath: String? = null

    /**
     * Returns the bitmap turned upright using the EXIF orientation read from a content Uri. A null
     * bitmap or a non-content Uri comes back unchanged, and a failed or absent read counts as
     * orientation 0. Only the 90, 180 and 270 tags rotate, and other orientation values leave the
     * bitmap as is. The bitmap's own width and height are passed to scaleAndRotateImage, so its
     * scale is 1 and only rotation applies.
     */
    private fun rotateByExif(uri: Uri, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null || !"content".equals(uri.scheme, ignoreCase = true)) return bitmap
        val orientation = try {
            getContentResolver().openInputStream(uri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            } ?: 0
        } catch (e: IOException) {
            0
        }
        val rotation = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        return if (rotation == 0) bitmap else scaleAndRotateImage(bitmap, rotation, bitmap.width, bitmap.height)
    }

    /**
     * Turns a photo into a stored AssociatedImage off the main thread, using a new single-thread
     * executor per call. The title is read before the task starts because imageTitle inspects the
     * list adapter, which belongs to the UI thread. The decoded or given bitmap goes through
     * BRItemActivity.cropIt with an angle from the EXIF tag and is compressed to PNG. The row is
     * then inserted, and the list is updated on the main looper.
     */
    private fun savePhoto(photoPath: String, photoBitmap: Bitmap?, scanNumber: String, inspectionId: String) {
        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        val title = this.imageTitle

        executor.execute {
            var imageBitmap: Bitmap? = photoBitmap
            // With no bitmap given, the file is decoded in two passes: bounds only, then a
            // subsampled decode.
            if (imageBitmap == null) {
                val bmOptions = BitmapFactory.Options()
                bmOptions.inJustDecodeBounds = true
                BitmapFactory.decodeFile(photoPath, bmOptions)
                val photoW = bmOptions.outWidth
                val photoH = bmOptions.outHeight
                //Determine how much to scale down the imageBitmap
                val scaleFactor = Math.min(photoW / 400, photoH / 400)

                //Decode the image file into a Bitmap sized to fill the view
                bmOptions.inJustDecodeBounds = false
                // scaleFactor uses integer division, so a 4000x3000 photo gives min(10, 7) = 7. A
                // side under 400 pixels gives 0, which BitmapFactory treats like 1, a full-size
                // decode.
                bmOptions.inSampleSize = scaleFactor

                imageBitmap = BitmapFactory.decodeFile(photoPath, bmOptions)
            }

            try {
                // The tag is read from photoPath even when a bitmap was passed in. An IOException
                // while reading it falls back to the angle-0 call.
                val exif = ExifInterface(photoPath)
                when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {

                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        imageBitmap = BRItemActivity.cropIt(imageBitmap, 90)
                    }

                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        imageBitmap = BRItemActivity.cropIt(imageBitmap, 180)
                    }

                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        imageBitmap = BRItemActivity.cropIt(imageBitmap, 270)
                    }

                    ExifInterface.ORIENTATION_NORMAL -> {
                        imageBitmap = BRItemActivity.cropIt(imageBitmap, 0)
                    }

                    else -> {
                        imageBitmap = BRItemActivity.cropIt(imageBitmap, 0)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                imageBitmap = BRItemActivity.cropIt(imageBitmap, 0)
            }

            var item: AssociatedImage? = null
            // Nothing is stored when no bitmap is available, and the main-thread step below then
            // adds nothing.
            if (imageBitmap != null) {
                val outstr = ByteArrayOutputStream()
                imageBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, outstr)

                val img = AssociatedImage()
                item = img
                img.imageData = outstr.toByteArray()
                img.title = title
                // filename first copies the title and is then replaced by the imageid formatted
                // with ".png", so the title survives only in the title field.
                img.filename = img.title
                img.imagePhoto = imageBitmap!!
                img.scannumber = scanNumber
                img.inspectionid = inspectionId
                // appid and buildingid come from this activity, while scanNumber and inspectionId
                // come from the parameters.
                img.appid = this.appId

                img.size = img.imageData.size

                img.buildingid = this.buildingId

                img.pagelayout = "half"
                val filepath = String.format("%s.png", img.imageid)
                img.filename = filepath

                saveAssociatedImage(img)
            }

            // This step runs on the main looper. An existing adapter gets the new item appended;
            // otherwise createImageAdapter rebuilds the list from the database, which then
            // includes the row just inserted.
            handler.post {
                if (imageList != null && imageList!!.adapter != null) {
                    val adapter = imageList!!.adapter as ImageListAdapter
                    if (item != null) {
                        adapter.add(item)
                    }
                } else {
                    createImageAdapter()
                }
            }
        }
    }

    /**
     * Returns the service of the first DeviceTypeService row whose devicetype equals the given
     * value, or "Tested" when no row matches. An empty device type skips the query entirely and
     * also yields "Tested".
     */
    protected fun getDefaultService(deviceType: String): String {
        var service: String = "Tested"
        if (deviceType.length > 0) {
            val items =
                dbHelper!!.getDatabaseListFiltered(
                    applicationId,
                    DeviceTypeService::class.java,
                    "devicetype",
                    deviceType
                )
            if (items != null && items.size > 0) {
                val dts = (items[0] as DeviceTypeService)
                service = dts.service
            }
        }
        return service
    }

    /**
     * Stores a new default by updating existing devicetypeservice rows. Both values are quoted by
     * sqlEscapeString, so it's becomes 'it''s'. A device type with no row gets no default, because
     * UPDATE inserts nothing. Only java.sql.SQLException is caught and printed.
     */
    private fun setDeviceDefaultService(deviceType: String?, service: String) {
        val sql =
            String.format(
                "UPDATE devicetypeservice SET service = %s WHERE devicetype = %s;",
                DatabaseUtils.sqlEscapeString(service),
                DatabaseUtils.sqlEscapeString(deviceType)
            )

        try {
            dbHelper!!.queryRaw(
                queryraw::class.java,
                sql
            )
        } catch (ex: SQLException) {
            ex.printStackTrace()
        }
    }

    /**
     * Builds the result on the activity's own launching intent. EXTRA_SERVICE with the editor text
     * and EXTRA_DEVICETYPE are always set, EXTRA_APPLYTOALLPASSEDDEVICES only when that switch is
     * on, and then the result is RESULT_OK. Making the value the default writes to the database at
     * once, before the caller sees the result. Because the launching intent is reused, its
     * incoming extras are returned as well.
     */
    private fun setIntentValues(makeDefault: Boolean, applyToAllServicesIsChecked: Boolean) {
        val returnIntent = intent
        val service = editService!!.text.toString()
        returnIntent.putExtra(EXTRA_SERVICE, service)
        returnIntent.putExtra(EXTRA_DEVICETYPE, deviceType)

        if (makeDefault) {
            setDeviceDefaultService(deviceType, service)
        }

        if (applyToAllServicesIsChecked) {
            returnIntent.putExtra(
                EXTRA_APPLYTOALLPASSEDDEVICES,
                applyToAllServicesIsChecked
            )
        }
        setResult(RESULT_OK, returnIntent)
    }

    /**
     * Offers the entries of listImageOptionsArray: position 0 starts the camera, 1 opens a gallery
     * chooser, and any other entry does nothing.
     */
    private fun startImageOptionsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.image_options)
            .setItems(
                R.array.listImageOptionsArray
            ) { dialog: DialogInterface?, which: Int ->
                when (which) {
                    0 -> {
                        // The capture is launched only when some activity handles
                        // ACTION_IMAGE_CAPTURE and the target file was created. An IOException
                        // from createImageFile silently cancels it.
                        val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // Ensure that there's a camera activity to handle the intent
                        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            var photoFile: File? = null
                            try {
                                photoFile = createImageFile()
                            } catch (ex: IOException) {
                                // Error occurred while creating the File
                            }

                            // Continue only if the File was successfully created
                            val authority = getApplicationContext()
                                .getPackageName() + ".provider"
                            if (photoFile != null) {
                                var photoURI: Uri? = null
                                if (Build.VERSION.SDK_INT < 24) {
                                    photoURI = Uri.fromFile(photoFile)
                                } else {
                                    photoURI = FileProvider.getUriForFile(
                                        this@PassInspectionActivity,
                                        authority,
                                        photoFile
                                    )
                                }
                                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                                launchCameraActivity.launch(pictureIntent)
                            }
                        }
                    }

                    1 -> {
                        val openGalleryIntent = Intent()
                        openGalleryIntent.setType("image/*")
                        openGalleryIntent.setAction(Intent.ACTION_GET_CONTENT)
                        launchImageChooser.launch(
                            Intent.createChooser(
                                openGalleryIntent,
                                "Select Picture"
                            )
                        )
                    }

                    else -> {}
                }
            }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Opens the viewer for one image by database id, passing the scan number, building id,
     * application type and camera availability. The outcome comes back through
     * launchImageActivity.
     */
    private fun startImageViewActivity(imageId: Int) {
        val intent = Intent(
            this@PassInspectionActivity,
            ImageViewActivity::class.java
        ).apply {
            putExtra(
                "com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_ID", imageId
            )
            putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
            putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
            putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            putExtra(
                "com.solmevik.ScanSeries.EXTRA_CAMERA_HARDWARE_IS_AVAILABLE",
                cameraHardwareIsAvailable
            )
        }
        launchImageActivity.launch(intent)
    }

    /**
     * Same create-table-and-retry-once pattern as saveAssociatedImage, with a second failure
     * thrown to the caller.
     */
    private fun updateAssociatedImage(image: AssociatedImage) {
        try {
            dbInspectHelper!!.updateSingleDatabaseRow(AssociatedImage::class.java, image)
        } catch (se: java.lang.Exception) {
            dbInspectHelper!!.createTable(AssociatedImage::class.java)
            dbInspectHelper!!.updateSingleDatabaseRow(AssociatedImage::class.java, image)
        }
    }

    /**
     * Rebuilds the list from the database: it makes sure the table exists, loads the matching
     * images, installs a new ImageListAdapter and attaches the click handlers. While
     * dbInspectHelper is null it does nothing, so the old adapter, or none, stays in place.
     */
    fun createImageAdapter() {
        if (dbInspectHelper != null) {
            if (!dbInspectHelper!!.tableExists(
                    AssociatedImage::class.java
                )
            ) {
                dbInspectHelper!!.createTable(AssociatedImage::class.java)
            }
            val images = getAssociatedImages()

            val adapter = ImageListAdapter(this, images)
            imageList!!.adapter = adapter

            // register onClickListener to show up the image view activity
            imageList!!.onItemClickListener =
                OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                    val logtest = String.format("position: %d", position)
                    Log.d(TAG, logtest)
                    // The clicked position goes to the companion's currentImageIndex, which all
                    // instances share. launchCropPicture later reads it to pick the item to
                    // replace.
                    currentImageIndex = position
                    val image = adapter.getItem(currentImageIndex)
                    // The viewer is keyed by the row id, not the list position.
                    startImageViewActivity(image!!.id)
                }

            // add a function to delete an image from the list.
            imageList!!.onItemLongClickListener =
                OnItemLongClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                    // delete Associated Image;
                    val image = adapter.getItem(position)
                    //// CONFIRM DELETE
                    val dialogClickListener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                deleteAssocImage(image)
                            }
                        }
                    }

                    val builder =
                        AlertDialog.Builder(this@PassInspectionActivity)
                    val strYes = resources.getText(R.string.ok).toString()
                    val strNo = resources.getText(R.string.cancel).toString()
                    builder.setMessage("Are you sure you want to delete this image?")
                        .setPositiveButton(strYes, dialogClickListener)
                        .setNegativeButton(strNo, dialogClickListener).show()
                    // Returning true consumes the long press, so the click listener does not also
                    // open the viewer.
                    true
                }
        }
    }

    /**
     * Builds "<deviceType>_<scanNumber>_<n>", with the device type translated when language is not
     * "en". It picks the smallest n from 1 up to the item count that is not already a title. With
     * titles X_S_1 and X_S_3 the loop returns X_S_2. With X_S_1 and X_S_2 both taken, lastIndex
     * ends at 2, equal to the size, so X_S_3 is returned. An empty or missing list yields n = 1.
     */
    val imageTitle: String
        get() {
            var deviceTypeText = this.deviceType
            if (!language.equals("en")) {
                deviceTypeText = translationDeviceType?.lookupDeviceTypeTranslation(
                    this,
                    applicationType,
                    this.deviceType!!
                )
            }
            val title = String.format("%s_%s_%d", deviceTypeText, scanNumber, 1)
            if (imageList != null) {
                if (imageList!!.adapter != null) {
                    val adapter = imageList!!.adapter as ImageListAdapter
                    val items = adapter.itemList
                    if (items != null && items.size > 0) {
                        // find the first numbered title that is not used yet
                        var lastIndex = 1
                        for (index in 1 until items.size + 1) {
                            if (!language.equals("en")) {
                                deviceTypeText = translationDeviceType?.lookupDeviceTypeTranslation(
                                    this,
                                    applicationType,
                                    this.deviceType!!
                                )
                            }
                            val candidate = String.format("%s_%s_%d", deviceTypeText, scanNumber, index)
                            if (!items.any { it.title == candidate }) {
                                return candidate
                            }
                            lastIndex = index
                        }
                        val nextIndex = if (lastIndex == items.size) lastIndex + 1 else lastIndex
                        return String.format("%s_%s_%d", deviceTypeText, scanNumber, nextIndex)
                    }
                }
            }
            return title
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pending photo path is restored first, because a camera result may arrive in a
        // recreated activity.
        currentPhotoPath = savedInstanceState?.getString("currentPhotoPath")

        binding = ActivityPassInspectionBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        showSetServices =
            intent.getBooleanExtra(EXTRA_SHOWSETSERVICES, false)

        listIsNotEditable =
            intent.getBooleanExtra(
                EXTRA_LISTISNOTEDITABLE,
                false
            )

        // service may be replaced below by its translation and then, if still empty, by a default.
        var service = intent.getStringExtra(EXTRA_SERVICE)

        val servicesetId = intent.getStringExtra(EXTRA_SERVICESET)
        deviceType = intent.getStringExtra(EXTRA_DEVICETYPE)

        // A Scanner check can force camera availability off even when hardware exists.
        cameraHardwareIsAvailable = Scanner.checkCameraHardware(this@PassInspectionActivity)
        if (Scanner.isJanamCameraDisabled()) {
            cameraHardwareIsAvailable = false
        }

        // For a non-English language the translation objects are set up before any lookup, and the
        // service extra is translated so the editor shows it in that language.
        if (!this.language.equals("en")) {
            translationDeviceType = TranslationDeviceType

            translationAttributeType = TranslationAttributeType

            if (translationDeviceType != null) {
                translationDeviceType?.setup(
                    this,
                    applicationId,
                    applicationType,
                    this.language
                )
            }

            if (translationAttributeType != null) {
                translationAttributeType?.setup(
                    this,
                    applicationId,
                    applicationType,
                    this.language
                )
            }

            if (service != null) {
                service = translationAttributeType?.lookupAttributeTypeLanguageTranslation(
                    applicationType,
                    service
                )
            }
        }

        chkMakeDefaultService =
            findViewById<View>(R.id.chkMakeDefaultService) as SwitchCompat
        // Turning either switch on turns the other off, so at most one of make-default and
        // apply-to-all is on when the result is built.
        chkMakeDefaultService?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                chkApplyToAllPassedDevices?.isChecked = false
            }
        }

        chkApplyToAllPassedDevices =
            findViewById<View>(R.id.chkApplyToAllTestedDevices) as SwitchCompat
        chkApplyToAllPassedDevices?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                chkMakeDefaultService?.isChecked = false
            }
        }

        // Set-services mode titles the window with the device type and hides both switches, though
        // their checked states are still read on exit.
        if (showSetServices) {
            val title = String.format(
                "%s: %s",
                (getResources().getText(R.string.set_default_service_for)).toString(),
                deviceType
            )
            setTitle(title)
            chkMakeDefaultService!!.setVisibility(View.INVISIBLE)
            chkApplyToAllPassedDevices!!.setVisibility(View.INVISIBLE)
        } else {
            val titleText = (getResources().getText(R.string.passed_title)).toString()
            setTitle(titleText)
        }

        // The make-default label is the set_as_default_svc format filled with the device type,
        // using its translation when one is found.
        if (deviceType != null && deviceType!!.length > 0) {
            if (chkMakeDefaultService != null) {
                var deviceTypeText = deviceType!!
                if (!this.language.equals("en")) {
                    val trans =
                        translationDeviceType?.lookupDeviceTypeTranslation(
                            this,
                            applicationType,
                            deviceType!!
                        )
                    if (trans != null) {
                        deviceTypeText = trans
                    }
                }

                val textFormat = getString(R.string.set_as_default_svc)
                val text = String.format(textFormat, deviceTypeText)
                chkMakeDefaultService!!.setText(text)
            }
        }

        // The toolbar becomes the action bar with Up enabled, and Up is handled in
        // onOptionsItemSelected the same way as Back.
        val myToolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(myToolbar)

        var actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
        }
        actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
        }
        actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true)
        }
        actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
        }

        editService =
            findViewById<View>(R.id.editPassService) as EditText
        editService?.isEnabled = (!listIsNotEditable)
        editService?.setTag("service")

        // Without a service extra, the editor starts with the device type's default. A non-blank
        // preference under deviceService_<appId>:<buildingId>:<inspectionId> then overrides it,
        // because that preference is applied second. Nothing is filled when deviceType is null.
        if (service == null || service.length == 0) {
            if (deviceType != null) {
                val key = String.format("deviceService_%s:%s:%s", appId, buildingId, inspectionId)
                val globalService = getBRSharedPreference(key, "")
                val deviceService = getDefaultService(deviceType ?: "")
                if (!deviceService.isBlank()) {
                    if (!this.language.equals("en")) {
                        editService?.setText(
                            translationAttributeType?.lookupAttributeTypeLanguageTranslation(
                                applicationType,
                                deviceService
                            )
                        )
                    } else {
                        editService?.setText(deviceService)
                    }
                }

                if (globalService != null && globalService.isNotBlank()) {
                    if (!this.language.equals("en")) {
                        editService?.setText(
                            translationAttributeType?.lookupAttributeTypeLanguageTranslation(
                                applicationType,
                                globalService
                            )
                        )
                    } else {
                        editService?.setText(globalService)
                    }
                }
            }
        } else {
            editService?.setText(service)
        }

        // listService holds the service-set entries, and in set-services mode an entry for
        // multiple devices is put first.
        listService =
            CommonDBUtils.getSet(
                dbHelper!!,
                applicationId,
                serviceset::class.java,
                servicesetId
            ) as ArrayList<String>
        if (showSetServices) {
            listService!!.add(0, getString(R.string.device_default_activity_multiple_devices))
        }

        btnServiceLookup =
            findViewById<View>(R.id.btnServiceLookup) as ImageButton
        // The lookup opens the list helper with the current text and the service list. Its pick
        // returns through launchFavList and replaces the editor text.
        btnServiceLookup!!.setOnClickListener { view: View? ->
            val hint: String = getString(R.string.service)

            CommonUtils.startListHelperFav(
                launchFavList,
                this@PassInspectionActivity,
                hint,
                listService,
                editService!!.getText().toString()
            )

            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }

        imageList =
            findViewById<View>(R.id.imageList) as ListView
        llImageList =
            findViewById<View>(R.id.llImageList) as LinearLayout
        imageCaptureButton =
            findViewById<View>(R.id.imageCaptureButton) as ImageButton
        // The preference flags below are per user: each key is the stored username, an underscore
        // and a fixed suffix.
        val prefName = getBRSharedPreference("preference_username", "")
        val isHagemeyerKey: String =
            String.format(
                "%s_%s",
                prefName,
                "isHagemeyer"
            )
        val isHagemeyer: Boolean = getBRSharedPreferenceBoolean(isHagemeyerKey, false)

        val docDrivePlusKey: String =
            String.format(
                "%s_%s",
                prefName,
                "preference_has_doc_drive_plus_permissions"
            )
        val hasDocDrivePlusPermissions: Boolean = getBRSharedPreferenceBoolean(docDrivePlusKey, false)

        val docDriveUploadKey = String.format(
            "%s_%s",
            prefName,
            "preference_has_doc_drive_upload_permissions"
        )
        val hasDocDriveUploadPermissions: Boolean = getBRSharedPreferenceBoolean(docDriveUploadKey, false)

        // A Scanner device check combined with one per-user flag hides the image section.
        // Otherwise capture is wired only when the plus-permission flag is set outside
        // set-services mode, and in every other case the section is hidden.
        if (Scanner.isXM5() && isHagemeyer) {
            llImageList?.setVisibility(View.INVISIBLE)
        } else if (hasDocDrivePlusPermissions && !showSetServices) {
            // On click, the options dialog needs both the upload flag and a camera. Without the
            // upload flag an information dialog appears, and with no camera a toast.
            imageCaptureButton?.setOnClickListener {
                if (hasDocDrivePlusPermissions) {
                    if (hasDocDriveUploadPermissions) {
                        if (cameraHardwareIsAvailable) {
                            startImageOptionsDialog()
                        } else {
                            CommonUtils.makeLongToast(
                                this@PassInspectionActivity,
                                "You do not have a camera."
                            )
                        }
                    } else {
                        if (cameraHardwareIsAvailable) {
                            val alertDialog = AlertDialog.Builder(this@PassInspectionActivity)
                            alertDialog.setTitle("Information")
                            alertDialog.setMessage(
                                "You must be logged in and have the DocDrive feature enabled to save images."
                            )
                            alertDialog.setNegativeButton("OK", null)
                            alertDialog.show()
                        } else {
                            CommonUtils.makeLongToast(
                                this@PassInspectionActivity,
                                "You do not have a camera."
                            )
                        }
                    }
                } else {
                    if (cameraHardwareIsAvailable) {
                        val alertDialog = AlertDialog.Builder(this@PassInspectionActivity)
                        alertDialog.setTitle("Information")
                        alertDialog.setMessage(
                            "You must be logged in and have the DocDrive feature enabled to save images."
                        )

                        alertDialog.setNegativeButton("OK", null)
                        alertDialog.show()
                    } else {
                        CommonUtils.makeLongToast(
                            this@PassInspectionActivity,
                            "You do not have a camera."
                        )
                    }
                }
            }
            imageList?.setVisibility(View.VISIBLE)
        } else {
            llImageList?.setVisibility(View.INVISIBLE)
        }
        // The adapter is built in every mode, even when the image section is hidden.
        createImageAdapter()

        // mLayout is assigned just before the request so the permission snackbars have a view to
        // attach to. Below API 23 no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mLayout = findViewById<View>(R.id.llPassService) as LinearLayout
            requestCameraPermission()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_pass_inspection, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Back stores the result, including the switch choices, and finishes. Every other key returns
     * false without reaching the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                setIntentValues(
                    chkMakeDefaultService!!.isChecked,
                    chkApplyToAllPassedDevices!!.isChecked
                )
                finish()
                return true
            }
        }
        return false
    }

    /**
     * Up behaves like Back, and other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        when (id) {
            android.R.id.home -> {
                setIntentValues(
                    chkMakeDefaultService!!.isChecked,
                    chkApplyToAllPassedDevices!!.isChecked
                )
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves the first visible row and its pixel offset from the list's top padding as strings in
     * the shared preferences, so onResume can scroll back after the viewer or camera returns.
     */
    override fun onPause() {
        super.onPause()
        if (imageList != null) {
            // Save position state of image list
            val position = imageList!!.firstVisiblePosition
            val topView = imageList!!.getChildAt(0)
            var top = 0
            if (topView != null) {
                // A row scrolled partly out of view gives a negative top.
                top = topView.top - imageList!!.paddingTop
            }
            setBRSharedPreference("ImageListPosition", position.toString())
            setBRSharedPreference("ImageListTop", top.toString())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // Received permission result for camera permission.
            if (grantResults.size == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // Camera permission has been granted
                mLayout?.let { Snackbar.make(it, "Camera permission was granted.", Snackbar.LENGTH_SHORT).show() }
            } else {
                mLayout?.let { Snackbar.make(it, "Camera permission request was denied.", Snackbar.LENGTH_SHORT).show() }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Restores the scroll only when both stored values differ from "0", so position 5 with offset
     * 0 leaves the list as it is.
     */
    override fun onResume() {
        super.onResume()
        if (imageList != null) {
            // Restore position state of image list
            val position = getBRSharedPreference("ImageListPosition", "0")
            val top = getBRSharedPreference("ImageListTop", "0")
            if (position != "0" && top != "0") {
                imageList!!.setSelectionFromTop(position.toInt(), top.toInt())
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentPhotoPath", currentPhotoPath)
    }



    /**
     * Scales to newWidth x newHeight and then rotates by the given degrees, in one filtered
     * createBitmap call. rotateByExif passes the bitmap's own size, so both factors are 1.0, and a
     * 4000x3000 bitmap rotated by 90 comes out 3000x4000.
     */
    fun scaleAndRotateImage(bitmapOrg: Bitmap, rotation: Int, newWidth: Int, newHeight: Int): Bitmap {
        val width = bitmapOrg.width
        val height = bitmapOrg.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height

        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        matrix.postRotate(rotation.toFloat())

        val resizedBitmap =
            Bitmap.createBitmap(
                bitmapOrg, 0, 0, width, height,
                matrix, true
            )

        return resizedBitmap
    }

    /**
     * Centre-crops the longer side down to a square the size of the shorter side, scales it to 400
     * pixels and rotates it. A 1200x800 image is wide, so the square is 800, the scale is 400/800
     * = 0.5 and x = (1200-800)/2 = 200. The 800x800 area starting at x=200 becomes 400x400. A null
     * source returns null.
     */
    fun cropIt(src: Bitmap?, rotation: Int): Bitmap? {
        var resize: Bitmap? = null

        if (src != null) {
            val scaledHeight = 400
            var width: Int
            var height: Int
            val widthiswidescreen = src.width > src.height
            if (widthiswidescreen) {
                width = src.height
                height = src.height
            } else {
                width = src.width
                height = src.width
            }

            val scale = scaledHeight.toFloat() / (if (widthiswidescreen) src.height else src.width)

            val matrix = Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(rotation.toFloat());

            if (widthiswidescreen) {
                val diff = src.width - height
                val x = diff / 2
                resize = Bitmap.createBitmap(src, x, 0, height, height, matrix, true)
            } else {
                val diff = src.height - width
                val y = diff / 2
                resize = Bitmap.createBitmap(src, 0, y, width, width, matrix, true)
            }
        }
        return resize
    }

    /**
     * These three checks identify the external storage, downloads and media document providers by
     * their fixed authority strings.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Reads the _data column of the first row matched by the query and returns it, or null when
     * the cursor is null or empty. The cursor is closed in finally on every path, and a null uri
     * throws at uri!! before any query.
     */
    fun getDataColumn(
        context: Context, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf<String>(column)

        try {
            cursor = context.getContentResolver().query(
                uri!!, projection, selection, selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(index)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Extra keys shared with callers. The first five are read from the launching intent, while
     * EXTRA_SERVICE, EXTRA_DEVICETYPE and EXTRA_APPLYTOALLPASSEDDEVICES are written to the result.
     */
    companion object {
        const val EXTRA_SHOWSETSERVICES = "com.solmevik.scanseries.ui.PassInspectionActivity.SHOWSERVICES"
        const val EXTRA_LISTISNOTEDITABLE =
            "com.solmevik.scanseries.ui.PassInspectionActivity.LISTISREADONLY"
        const val EXTRA_SERVICE = "com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE"
        const val EXTRA_DEVICETYPE =
            "com.solmevik.scanseries.ui.PassInspectionActivity.DEVICETYPE"
        const val EXTRA_SERVICESET = "com.solmevik.scanseries.ui.PassInspectionActivity.SERVICESET"
        const val EXTRA_APPLYTOALLPASSEDDEVICES =
            "com.solmevik.scanseries.ui.PassInspectionActivity.APPLYTOALLPASSEDDEVICES"
        const val TAG = "PassInspectionActivity"
        /**
         * Kept in the companion, so it is one value for the whole process, shared across instances
         * of this activity. It is set on item click and read by launchCropPicture.
         */
        var currentImageIndex: Int = 0
    }
}
