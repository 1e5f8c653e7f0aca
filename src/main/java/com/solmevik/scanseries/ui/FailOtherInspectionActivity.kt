package com.solmevik.scanseries.ui

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityFailOtherInspectionBinding
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.serviceticket.db.ServiceTicket

/**
 * The fail / other result of a device: service, deficiency comment and solution (and, for a special
 * case, type, mount, shape and color), prefilled from the device's inspection record. Back or Up
 * returns them to the caller (request 21) in the EXTRA_* keys.
 */
class FailOtherInspectionActivity : BRActivity() {

    private lateinit var binding: ActivityFailOtherInspectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFailOtherInspectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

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
    }

    private fun setIntentValues() {
        val returnIntent = intent
        returnIntent.putExtra(EXTRA_SERVICE, binding.editService.text.toString())
        returnIntent.putExtra(EXTRA_COMMENT, binding.editComment.text.toString())
        returnIntent.putExtra(EXTRA_SOLUTION, binding.editSolution.text.toString())
        returnIntent.putExtra(EXTRA_TYPE, binding.editType.text.toString())
        returnIntent.putExtra(EXTRA_MOUNT, binding.editMount.text.toString())
        returnIntent.putExtra(EXTRA_SHAPE, binding.editShape.text.toString())
        returnIntent.putExtra(EXTRA_COLOR, binding.editColor.text.toString())
        setResult(RESULT_OK, returnIntent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setIntentValues()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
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

        private const val TICKET_WHERE =
            " FROM serviceticket WHERE inspectionid = ? AND buildingid = ? AND appid = ? AND applicationid = ?"

        /** Service tickets of this building inspection. */
        @JvmStatic
        fun getServiceTicketCount(helper: InspectDBHelper, inspectionId: String?, buildingId: String?, appId: String?, applicationId: Int): Int {
            if (!helper.tableExists(ServiceTicket::class.java)) return 0
            return DatabaseUtils.longForQuery(helper.readableDatabase, "SELECT COUNT(*)" + TICKET_WHERE,
                arrayOf(inspectionId ?: "", buildingId ?: "", appId ?: "", applicationId.toString())).toInt()
        }

        /** Id of the (first) service ticket of this building inspection, 0 when there is none. */
        @JvmStatic
        fun getServiceTicketId(helper: InspectDBHelper, inspectionId: String?, buildingId: String?, appId: String?, applicationId: Int): Int {
            if (!helper.tableExists(ServiceTicket::class.java)) return 0
            return DatabaseUtils.longForQuery(helper.readableDatabase, "SELECT IFNULL(MIN(id), 0)" + TICKET_WHERE,
                arrayOf(inspectionId ?: "", buildingId ?: "", appId ?: "", applicationId.toString())).toInt()
        }

        /** The centred square of the shorter edge, scaled to 400 px and rotated. */
        @JvmStatic
        fun cropIt(src: Bitmap, rotation: Int): Bitmap {
            val side = Math.min(src.width, src.height)
            val scale = 400f / side
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            matrix.postRotate(rotation.toFloat())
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
                cursor = context.contentResolver.query(uri!!, arrayOf("_data"), selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"))
                }
            } finally {
                cursor?.close()
            }
            return null
        }
    }
}
