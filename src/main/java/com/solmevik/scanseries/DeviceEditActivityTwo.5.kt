package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.data.DeviceListData
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.deviceselect.DeviceListSelectListActivity
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.ui.FailOtherInspectionActivity
import com.solmevik.scanseries.ui.MultiComboActivity
import com.solmevik.scanseries.ui.NoteActivity
import com.solmevik.scanseries.ui.PassInspectionActivity
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.widget.Inventory.InventoryItemListActivity
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class DeviceEditActivityTwo : InspectDeviceBase(), c_2,
    i_2, DeviceEditFragmentTwo.OnListFragmentInteractionListener {
    private var size = 0

    private var mPhotoUri: Uri? = null

    private var attributeTranslationType: TranslationAttributeType = TranslationAttributeType(this)

    private fun savePhotoToStorage(
        context: Context,
        filePath: String,
        controlNumber: String,
        db: String
    ): String {
        var fos: FileOutputStream? = null
        val fileName: String
        try {
            // The name joins building, db, control number and timestamp, e.g.
            // "npimage_12_inspect_C7_<timestamp>.png". The timestamp keeps repeated saves for the
            // same control from sharing one name, as long as it changes between calls.
            fileName = java.lang.String.format(
                "npimage_%s_%s_%s_%s.png",
                buildingId,
                db,
                controlNumber,
                CommonUtils.timeStampString
            )
            // MODE_PRIVATE writes into this app's own files directory and replaces any file
            // already there with the same name.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)

            val fs = FileInputStream(filePath)

            val data = ByteArray(1024)
            var readCount = fs.read(data)
            // The copy runs in 1024-byte chunks. The last read can return fewer bytes, so only
            // readCount bytes are written each time.
            while (readCount != -1) {
                fos!!.write(data, 0, readCount)
                readCount = fs.read(data)
            }
            // Returns the bare file name, relative to the app's files directory, not a full path.
            return fileName
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Closing in finally releases the output stream whether the copy finished or
                // threw.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // Any failure while naming, opening or copying ends here, so callers must treat "" as
        // "nothing saved".
        return ""
    }

    private fun saveQuantityAndPSI(
        newScanNumber: String,
        controlId: String,
        db: String,
        currentValue: String,
        flow: Int
    ) {
        // The key pairs the current scan number with the new one, and the value packs the entry
        // with its column. For example, scanNumber "100", newScanNumber "101", currentValue "5"
        // and db "qty" store "100-101" -> "5|qty".
        val key = String.format("%s-%s", scanNumber, newScanNumber)
        Log.d("saveQTYandPSI", key)
        val value = String.format("%s|%s", currentValue, db)
        setBRSharedPreference(key, value)
    }

    /**
     * Fills each attribute's display label and value from the inspection map. The label falls back
     * to the attribute type when no label is set.
     */
    private fun setValues(isSpecialCase: Boolean) {
        for (attribute in listDeviceAttributes) {
            attribute.isSpecialCase = (isSpecialCase)
            var curLabel = attribute.type
            if (attribute.label != null && attribute.label.isNotEmpty()) {
                curLabel = attribute.label
            }

            if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_MULTICOMBO) {
                attribute.value = ("Multi-Entry")

                try {
                    // A multi-combo label is a comma list whose first entry is the title, e.g.
                    // "Valve,Size,Type" shows "Valve".
                    val labels = attribute.label.split(",")
                    if (labels.isNotEmpty()) {
                        attribute.labelValue = labels[0]
                    } else {
                        attribute.labelValue = (attribute.label)
                    }
                } catch (e: Exception) {
                    attribute.labelValue = (attribute.label)
                }

            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_LOCATION) {
                attribute.labelValue = (resources.getString(R.string.location))
                attribute.value = (updateLocation(inspection))
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_SYSTEM) {
                attribute.labelValue = (resources.getString(R.string.system))
                attribute.value = (updateSystem(inspection))
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_ADDRESS) {
                val addressString = formatAddress()
                attribute.labelValue = (curLabel)
                attribute.value = (addressString)

            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_DATE) {
                var dateString = inspection[attribute.db] as String?
                if (dateString != null) {
                    // Dates are stored either as "yyyy-MM-dd HH:mm:ss" text or as a count of
                    // seconds. If parsing fails, the raw stored string is shown unchanged.
                    if (DeviceListData.isValidFormat("yyyy-MM-dd HH:mm:ss", dateString)) {
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        var formattedDate: Date? = null
                        try {
                            formattedDate = sdf.parse(dateString)
                            dateString = CommonUtils.formatDate(this, formattedDate!!)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }

                    } else {
                        try {
                            if (dateString.length > 0) {
                                val timestamp = java.lang.Long.parseLong(dateString)
                                // Stored seconds are turned into the milliseconds Date expects,
                                // e.g. 1700000000 becomes 1700000000000.
                                val cal = Date(timestamp * 1000)
                                dateString = CommonUtils.formatDate(this, cal)
                            }
                        } catch (e: NumberFormatException) {
                            //nothing, swallow NumberFormatException
                        }

                    }
                } else {
                    // A missing date shows as an empty field rather than null.
                    dateString = ""
                }
                attribute.labelValue = (curLabel)
                attribute.value = (dateString)
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_CHECKBOX) {
                attribute.labelValue = (curLabel)
                val curValue = if (inspection[attribute.db] == null) {
                    ""
                } else {
                    inspection[attribute.db] as String
                }
                // Only the stored string "1" counts as checked. A missing or any other value shows
                // as unchecked.
                if (curValue == "1") {
                    attribute.value = ("true")
                } else {
                    attribute.value = ("false")
                }
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_SCANNUMBER) {
                attribute.labelValue = (curLabel)
                if (isSpecialCase) {
                    // The special-case path casts to a non-null String, so it needs the scan
                    // number column to be present.
                    attribute.value = formatSpecialCaseScanNumber(inspection[attribute.db] as String)
                } else {
                    attribute.value = (inspection[attribute.db] as String?)
                }
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_PASSFAIL) {
                // Pass/fail state comes from the fixed "tested" and "passed" columns, not from
                // attribute.db, and "1" means true.
                attribute.tested = (if (inspection["tested"] == null) false else inspection["tested"] == "1")
                attribute.passed = (if (inspection["passed"] == null) false else inspection["passed"] == "1")
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_FLOWCHART) {
                val curValue = inspection["strattribute1"] as String?
                var strattribute1 = ""
                var sizetype = ""
                if (curValue != null && curValue.isNotEmpty()) {
                    // strattribute1 holds "name|size", e.g. "Hose|2.5" gives dischargedev "Hose"
                    // and sizetype "2.5". Only the name part goes through translation.
                    if (curValue.contains("|")) {
                        val arrstrattribute1 = curValue.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Stored values are kept in English, so any other language gets a
                        // translated copy for display only.
                        strattribute1 = if (language.equals("en")) {
                            arrstrattribute1[0]
                        } else {
                            attributeTranslationType.lookupAttributeTypeLanguageTranslation(
                                applicationType,
                                arrstrattribute1[0]
                            )
                        }
                        sizetype = arrstrattribute1[1]
                    } else {
                        strattribute1 =
                            if (language.equals("en")) {
                                curValue
                            } else {
                                attributeTranslationType.lookupAttributeTypeLanguageTranslation(
                                    applicationType,
                                    curValue
                                )
                            }
                    }
                }
                // Flow is shown as stored, without translation, and may be null.
                val flow = inspection["strattribute4"] as String?

                attribute.dischargedev = strattribute1
                attribute.sizetype = sizetype
                attribute.flow = flow
            } else {
                attribute.labelValue = (curLabel)
                var curValue = if (inspection[attribute.db] == null) {
                    ""
                } else {
                    inspection[attribute.db] as String
                }

                // Translation runs after a missing value has become "", so the lookup always
                // receives a non-null string.
                if (!language.equals("en")) {
                    curValue = attributeTranslationType.lookupAttributeTypeLanguageTranslation(
                        applicationType, curValue
                    )
                }
                attribute.value = (curValue)
            }
        }
    }

    private fun showInventoryActivity() {
        val intent = Intent(this, InventoryItemListActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(intent)
    }

    private fun showPumpTestActivity() {
        val intent = Intent(this, PumpTestListActivity::class.java)
        intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_CONTROL_PANEL", inspection["controlpanel"] as String?)
        intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ZONE_CIRCUIT", inspection["zone"] as String?)
        intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ADDRESS", inspection["address"] as String?)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        // The row id is looked up from the scan number when the intent is built, not taken from
        // rowId.
        intent.putExtra("com.solmevik.ScanSeries.ROWID", dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, scanNumber))
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        // The !! throws if the inspection has no devicetype. Only an exact "Control Panel" sets
        // the flag.
        intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISCONTROLPANEL", inspection["devicetype"]!!.toString() == "Control Panel")
        startActivity(intent)
    }

    private fun showSignatureActivity(signatureType: String) {
        val intent = Intent(this, CaptureSignatureActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.scanseries.CaptureSignatureActivity.signatureType", signatureType)
        startActivity(intent)
    }

    private fun startFailOtherInspectionActivity() {
        val intent = Intent(this, FailOtherInspectionActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        // Request code 21 (and 20 for the pass screen) must stay distinct from the codes in the
        // companion object, or results would be routed to the wrong handler.
        startActivityForResult(intent, 21)
    }

    private fun startImageOptionsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.image_options)
                .setItems(R.array.listImageOptionsArray) { dialog, which ->
                    when (which) {
                        // The positions 0 and 1 follow the item order in
                        // R.array.listImageOptionsArray, so reordering that array swaps the
                        // actions.
                        0 -> {
                            //Select from the camera
                            val values = ContentValues()
                            // An empty MediaStore entry is created first so the camera has a Uri
                            // to write into. It is kept in mPhotoUri so the result handler can
                            // find the photo.
                            mPhotoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values)
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
                            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
                        }
                        1 -> {
                            //Select from the Gallery
                            val intent = Intent()
                            intent.type = "image/*"
                            intent.action = "android.intent.action.GET_CONTENT"
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE)
                        }
                    }
                }
        builder.create().show()
    }

    private fun startMultiComboActivity(context: DeviceEditActivityTwo, attribute: attribute) {
        val intent = Intent(this, MultiComboActivity::class.java)
        // Trailing empty pieces are dropped before the first label is taken as the screen title.
        val temp = attribute.label.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        intent.putExtra("com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_TITLE", temp[0])
        intent.putExtra("com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_LABELS", attribute.label)
        intent.putExtra("com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_SET", attribute.set)
        intent.putExtra("com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_DB", attribute.db)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        // The result is delivered to the passed-in activity, which must handle REQUEST_MULTICOMBO.
        context.startActivityForResult(intent, REQUEST_MULTICOMBO)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun startNoteActivity(attribute: attribute, controlId: Int) {
        val intent = Intent(this, NoteActivity::class.java)
        // The note screen is told to cap input at 500 characters.
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_LENGTH_LIMIT", 500)
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT", inspection[attribute.db] as String?)
        // The general "note" column gets a fixed title. Any other note field is titled with its
        // own label.
        if (attribute.db.equals("note")) {
            intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TITLE", getString(R.string.device_note))
        } else {
            intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TITLE", attribute.labelValue)
        }
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_DB", attribute.db)
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_CONTROLID", controlId)
        startActivityForResult(intent, REQUEST_NOTE)
    }

    private fun startPassInspectionActivity() {
        val intent = Intent(this, PassInspectionActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.scanseries.ui.PassInspectionActivity.DEVICETYPE", deviceType)
        intent.putExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICESET", deviceServiceSet)
        intent.putExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE", inspection["service"] as String?)
        startActivityForResult(intent, 20)
    }

    private fun startSelectDeviceListItemSelectActivity() {
        val intent = Intent(this, DeviceListSelectListActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.deviceselect.DeviceListSelectListActivity.EXTRA_DEVICESELECT_TITLE ", getString(R.string.title_select_parent))
        // With no candidate parents, a toast is shown and the picker is never opened.
        if (parentDeviceList.isNotEmpty()) {
            // parentDeviceList is inserted verbatim into the clause, so it must already be a comma
            // list of SQL values. For example, "'A1','A2'" gives "WHERE scannumber in
            // ('A1','A2')".
            val deviceList = "WHERE scannumber in (" + parentDeviceList + ")"
            intent.putExtra("com.solmevik.ScanSeries.deviceselect.DeviceListSelectListActivity.EXTRA_DEVICESELECT_DEVICELIST", deviceList)
            startActivityForResult(intent, REQUEST_DEVICELIST)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        } else {
            CommonUtils.makeLongToast(this, getString(R.string.no_devices_to_choose_from))
        }
    }

    /**
     * All request codes here and the literal 20 and 21 share one onActivityResult, so each must be
     * unique.
     */
    companion object {
        private const val REQUEST_MULTICOMBO = 35

        private const val REQUEST_DEVICELIST = 50

        /*
	 * request contants for onActivityResult
	 */
        private const val REQUEST_NOTE = 15
        private const val SELECT_PICTURE = 37
        private const val REQUEST_IMAGE_CAPTURE = 36
    }
}
