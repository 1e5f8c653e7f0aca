/*
 * Edits the fail or other result of one scanned device and returns it to the calling screen in the
 * result intent. onCreate fills the seven fields from the device's inspection record. It points
 * each lookup button at a picker list drawn from the device's configured sets or the matching
 * special case's, and shows the image controls only when both stored upload permissions are set.
 * The shared lookupField remembers which field opened the picker so launchFavList can write the
 * pick into it. launchImage stores a picked or captured image as an AssociatedImage row, then
 * showImages reloads the list. The companion object holds query and bitmap helpers exposed to Java
 * through @JvmStatic.
 */
package com.solmevik.scanseries.ui

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.solmevik.scanseries.DeviceEditActivityTwo
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityFailOtherInspectionBinding
import com.solmevik.scanseries.db.AssociatedImage
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.commentset
import com.solmevik.scanseries.db.lookup
import com.solmevik.scanseries.db.serviceset
import com.solmevik.scanseries.db.solutionset
import com.solmevik.scanseries.db.specialcase
import com.solmevik.scanseries.serviceticket.db.ServiceTicket
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.widget.ImageListAdapter
import java.io.ByteArrayOutputStream

/**
 * The fail / other result of a device: service, deficiency comment and solution (and, for a special
 * case, type, mount, shape and color), prefilled from the device's inspection record. Back or Up
 * returns them to the caller (request 21) in the EXTRA_* keys. As in PassInspectionActivity, each
 * field's button picks from the device type's sets (a special case's own sets), and the capture
 * button adds images of the device to the list.
 */
class FailOtherInspectionActivity : BRActivity() {

    private lateinit var binding: ActivityFailOtherInspectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFailOtherInspectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Record values are read as nullable strings, so missing keys leave the fields empty.
        val record = dbInspectHelper.getInspectionByScanNumber(inspectionTableName, scanNumber)
        if (record != null) {
            binding.editService.setText(record["service"] as String?)
            binding.editComment.setText(record["comment"] as String?)
            binding.editSolution.setText(record["solution"] as String?)
            binding.editType.setText(record["type"] as String?)
            binding.editMount.setText(record["mount"] as String?)
            binding.editShape.setText(record["shape"] as String?)
            binding.editColor.setText(record["color"] as String?)
        }
        setSupportActionBar(binding.myToolbar.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // deviceType falls back to an empty string when there is no record or it holds no device
        // type.
        deviceType = record?.get("devicetype") as String? ?: ""
        val device = DeviceEditActivityTwo.getDevice(dbHelper, applicationId, deviceType)
        // The first special case whose type equals the device type supplies any sets the device
        // lacks, plus the color, mount and shape lists.
        val special = (dbHelper.getDatabaseList(applicationId, specialcase::class.java) as List<specialcase>?)?.firstOrNull { it.type == deviceType }
        // Each set id is the device's own, or the special case's when the device or its set is
        // null.
        lookup(binding.btnServiceLookup, binding.editService, binding.tvService, CommonDBUtils.getSet(dbHelper, applicationId, serviceset::class.java, device?.serviceset ?: special?.serviceset))
        lookup(binding.btnCommentLookup, binding.editComment, binding.tvComment, CommonDBUtils.getSet(dbHelper, applicationId, commentset::class.java, device?.commentset ?: special?.commentset))
        lookup(binding.btnSolutionLookup, binding.editSolution, binding.tvSolution, CommonDBUtils.getSet(dbHelper, applicationId, solutionset::class.java, device?.solutionset ?: special?.solutionset))
        // A device type's sub-types are the lookup set "<type>types", as the record's rows read them.
        lookup(binding.btnTypeLookup, binding.editType, binding.tvType, lookupSet(deviceType.lowercase().replace(" ", "") + "types"))
        lookup(binding.btnColorLookup, binding.editColor, binding.tvColor, lookupSet(special?.color))
        lookup(binding.btnMountLookup, binding.editMount, binding.tvMount, lookupSet(special?.mount))
        lookup(binding.btnShapeLookup, binding.editShape, binding.tvShape, lookupSet(special?.shape))
        // The caller keeps type, mount, shape and color only for special cases.
        val specialRows = if (scanNumber.contains("-<")) View.VISIBLE else View.GONE
        // A scan number containing "-<" shows the type, color, mount and shape rows; any other
        // hides them with GONE so they take no space.
        for (row in listOf(binding.llType, binding.llColor, binding.llMount, binding.llShape)) row.visibility = specialRows

        // Images need the same DocDrive permissions as on the pass screen.
        val user = getBRSharedPreference("preference_username", "")
        // Both permission flags are stored per user, keyed with the stored username as prefix.
        if (getBRSharedPreferenceBoolean(user + "_preference_has_doc_drive_plus_permissions", false)
            && getBRSharedPreferenceBoolean(user + "_preference_has_doc_drive_upload_permissions", false)) {
            binding.imageCaptureButton.setOnClickListener {
                // Item 0 of the options array launches the camera; any other item opens a chooser
                // for image content.
                AlertDialog.Builder(this).setTitle(R.string.image_options).setItems(R.array.listImageOptionsArray) { _, which ->
                    if (which == 0) launchImage.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
                    else launchImage.launch(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "Select Picture"))
                }.show()
            }
        } else {
            // INVISIBLE rather than GONE keeps the image area's space in the layout.
            binding.llImageLayout.visibility = View.INVISIBLE
        }
        // Stored images are listed even when adding new ones is not allowed.
        showImages()
    }

    /**
     * Set from the record in onCreate and reused in the titles of stored images.
     */
    private var deviceType = ""
    /**
     * The field whose button opened the picker last; launchFavList writes the picked value there.
     */
    private var lookupField: EditText? = null

    /**
     * Registered during construction, which the Activity Result API requires to happen before the
     * activity is started.
     */
    private val launchFavList = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val picked = result.data?.getStringExtra(ListHelperFavActivity.EXTRA_LISTHELPERRESULT)
        // A cancelled picker, or one that returns no string, leaves the field unchanged.
        if (result.resultCode == RESULT_OK && picked != null) lookupField?.setText(picked)
    }

    private fun lookup(button: View, field: EditText, label: android.widget.TextView, list: List<String>) {
        button.setOnClickListener {
            lookupField = field
            // The picker gets the label's text, the set's values and the field's current text.
            CommonUtils.startListHelperFav(launchFavList, this, label.text.toString(), list, field.text.toString())
        }
    }

    /**
     * Filters all lookup rows of the application by id, so a null id, or one with no rows, gives
     * an empty list.
     */
    private fun lookupSet(id: String?): List<String> =
        (dbHelper.getDatabaseList(applicationId, lookup::class.java) as List<lookup>?).orEmpty().filter { it.id == id }.map { it.value }

    /** A camera shot comes back as its thumbnail, a gallery pick as its content; either is kept as a PNG image of the device. */
    private val launchImage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // Cancelled or empty results store nothing.
        if (result.resultCode != RESULT_OK || data == null) return@registerForActivityResult
        // A content URI from the gallery is decoded first; only without one is the camera's "data"
        // extra used, which holds a thumbnail.
        val bitmap = data.data?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
            ?: data.extras?.get("data") as Bitmap?
        if (bitmap != null) {
            val out = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 100 does not change the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            val image = AssociatedImage()
            image.imageData = out.toByteArray()
            image.size = image.imageData.size
            // Images are numbered after those already listed: device type "Smoke Detector", scan
            // number "A12" and two listed images give "Smoke Detector_A12_3".
            image.title = String.format("%s_%s_%d", deviceType, scanNumber, binding.imageList.count + 1)
            image.filename = String.format("%s.png", image.imageid)
            image.scannumber = scanNumber
            image.inspectionid = inspectionId
            image.buildingid = buildingId
            image.appid = appId
            image.pagelayout = "half"
            // The table is created on first use so the insert does not find it missing.
            if (!dbInspectHelper.tableExists(AssociatedImage::class.java)) dbInspectHelper.createTable(AssociatedImage::class.java)
            dbInspectHelper.insertSingleDatabaseRowNoAppId(AssociatedImage::class.java, image)
            // Reloads the list so the new image appears and the next title counts it.
            showImages()
        }
    }

    /** The device's stored images of this inspection. */
    private fun showImages() {
        // Without the table there are no images, and the list keeps its current adapter.
        if (!dbInspectHelper.tableExists(AssociatedImage::class.java)) return
        // Images are matched on building, scan number and inspection, leaving out those marked
        // deleted.
        val keys = hashMapOf<String, Any>("buildingid" to buildingId, "scannumber" to scanNumber, "inspectionid" to inspectionId, "deleted" to false)
        binding.imageList.adapter = ImageListAdapter(this, dbInspectHelper.getDatabaseListMultiFilteredAndWithNotNull(AssociatedImage::class.java, keys, "imageData") as List<AssociatedImage>)
    }

    private fun setIntentValues() {
        // The extras go onto the intent that started this screen, so the caller also gets back the
        // extras it sent.
        val returnIntent = intent
        returnIntent.putExtra(EXTRA_SERVICE, binding.editService.text.toString())
        returnIntent.putExtra(EXTRA_COMMENT, binding.editComment.text.toString())
        returnIntent.putExtra(EXTRA_SOLUTION, binding.editSolution.text.toString())
        returnIntent.putExtra(EXTRA_TYPE, binding.editType.text.toString())
        returnIntent.putExtra(EXTRA_MOUNT, binding.editMount.text.toString())
        returnIntent.putExtra(EXTRA_SHAPE, binding.editShape.text.toString())
        returnIntent.putExtra(EXTRA_COLOR, binding.editColor.text.toString())
        // The result must be set before finish for the caller to receive it, which is why both
        // back paths call this first.
        setResult(RESULT_OK, returnIntent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Back key returns the current field values as RESULT_OK.
            setIntentValues()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up in the toolbar returns the values the same way as Back.
        if (item.itemId == android.R.id.home) {
            setIntentValues()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_SERVICE = "com.solmevik.scanseries.ui.FailOtherInspectionActivity.SERVICE"
        const val EXTRA_COMMENT = "com.solmevik.scanseries.ui.FailOtherInspectionActivity.COMMENT"
        const val EXTRA_SOLUTION = "com.solmevik.scanseries.ui.FailOtherInspectionActivity.SOLUTION"
        const val EXTRA_TYPE = "com.solmevik.scanseries.ui.FailOtherInspectionActivity.TYPE"
        const val EXTRA_MOUNT = "com.solmevik.scanseries.ui.FailOtherInspectionActivity.MOUNT"
        const val EXTRA_SHAPE = "com.solmevik.scanseries.ui.FailOtherInspectionActivity.SHAPE"
        const val EXTRA_COLOR = "com.solmevik.scanseries.ui.FailOtherInspectionActivity.COLOR"

        /**
         * Both ticket queries share this tail, binding inspection, building, app and application
         * ids in that order.
         */
        private const val TICKET_WHERE =
            " FROM serviceticket WHERE inspectionid = ? AND buildingid = ? AND appid = ? AND applicationid = ?"

        /** Service tickets of this building inspection. */
        @JvmStatic
        fun getServiceTicketCount(helper: InspectDBHelper, inspectionId: String?, buildingId: String?, appId: String?, applicationId: Int): Int {
            // Without the table there are no tickets, so 0 is returned without querying.
            if (!helper.tableExists(ServiceTicket::class.java)) return 0
            // Null ids are bound as empty strings rather than SQL NULL, which = never matches.
            return DatabaseUtils.longForQuery(helper.readableDatabase, "SELECT COUNT(*)" + TICKET_WHERE,
                arrayOf(inspectionId ?: "", buildingId ?: "", appId ?: "", applicationId.toString())).toInt()
        }

        /** Id of the (first) service ticket of this building inspection, 0 when there is none. */
        @JvmStatic
        fun getServiceTicketId(helper: InspectDBHelper, inspectionId: String?, buildingId: String?, appId: String?, applicationId: Int): Int {
            if (!helper.tableExists(ServiceTicket::class.java)) return 0
            // IFNULL turns MIN over no rows, which is NULL, into 0; with several tickets the
            // smallest id is returned.
            return DatabaseUtils.longForQuery(helper.readableDatabase, "SELECT IFNULL(MIN(id), 0)" + TICKET_WHERE,
                arrayOf(inspectionId ?: "", buildingId ?: "", appId ?: "", applicationId.toString())).toInt()
        }

        /** The centred square of the shorter edge, scaled to 400 px and rotated. */
        @JvmStatic
        fun cropIt(src: Bitmap, rotation: Int): Bitmap {
            // An 800×600 bitmap gives side 600 and scale 400/600, and is cropped from x 100, y 0
            // to a 400×400 square before rotation.
            val side = Math.min(src.width, src.height)
            val scale = 400f / side
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            matrix.postRotate(rotation.toFloat())
            // Scaling and rotation apply to the cropped square, with filtering for smoother
            // scaling.
            return Bitmap.createBitmap(src, (src.width - side) / 2, (src.height - side) / 2, side, side, matrix, true)
        }

        @JvmStatic
        fun isExternalStorageDocument(uri: Uri?): Boolean = "com.android.externalstorage.documents" == uri?.authority

        @JvmStatic
        fun isDownloadsDocument(uri: Uri?): Boolean = "com.android.providers.downloads.documents" == uri?.authority

        @JvmStatic
        fun isMediaDocument(uri: Uri?): Boolean = "com.android.providers.media.documents" == uri?.authority

        /** The "_data" column of the first row, or null. */
        @JvmStatic
        fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
            var cursor: Cursor? = null
            try {
                // uri must not be null; the !! throws a NullPointerException before any query.
                cursor = context.contentResolver.query(uri!!, arrayOf("_data"), selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when the provider's cursor has no "_data"
                    // column.
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"))
                }
            } finally {
                // The cursor is closed on the return path and when an exception is thrown.
                cursor?.close()
            }
            return null
        }
    }
}
