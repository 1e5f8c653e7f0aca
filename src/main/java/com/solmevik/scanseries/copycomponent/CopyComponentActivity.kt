package com.solmevik.scanseries.copycomponent

import android.os.Bundle
import android.view.MenuItem
import com.solmevik.scanseries.DeviceListActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityCopyComponentBinding
import com.solmevik.scanseries.util.CommonUtils

/**
 * Copies the component at EXTRA_ROOT_ROWID into a new row under EXTRA_PARENT_SCANNUMBER, with the
 * device id typed (or scanned) here. The copy starts untested, like a new device.
 */
class CopyComponentActivity : BRActivity() {

    private lateinit var binding: ActivityCopyComponentBinding
    var rootRowId: Int = 0
    var parentScanNumber: String? = null

    companion object {
        const val EXTRA_ROOT_ROWID = "com.solmevik.scanseries.copycomponent.CopyComponentActivity.EXTRA_ROOT_ROWID"
        const val EXTRA_PARENT_SCANNUMBER = "com.solmevik.scanseries.copycomponent.CopyComponentActivity.EXTRA_PARENT_SCANNUMBER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCopyComponentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.myToolbar.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.copy_component_title)

        rootRowId = intent.getIntExtra(EXTRA_ROOT_ROWID, 0)
        parentScanNumber = intent.getStringExtra(EXTRA_PARENT_SCANNUMBER)

        val component = DeviceComponent(this, applicationType, buildingId, inspectionId, rootRowId)
        binding.editEntryTextDeviceType.setText(component.devicetype)
        binding.editEntryTextDeviceType.isEnabled = false

        binding.btnCopyComponent.setOnClickListener {
            if (copyComponent(binding.editEntryTextDeviceID.text.toString().trim())) {
                DeviceListActivity.isDeviceListInvalidated = true
                finish()
            }
        }
    }

    /** Saves the copy; an empty or already used device id is refused with a toast. */
    fun copyComponent(newScanNumber: String): Boolean {
        if (newScanNumber.isEmpty() || dbInspectHelper.inspectionExists(inspectionTableName, newScanNumber)) {
            CommonUtils.makeShortToast(this, getString(R.string.please_enter_unique_barcode_that_one_exists))
            return false
        }
        val original = dbInspectHelper.getInspectionByRowID(inspectionTableName, rootRowId)
        val copy = HashMap<String, Any>()
        for ((key, value) in original) {
            if (value != null && key != "rowid" && key != "id" && key != "oldscannumber") {
                copy[key] = value
            }
        }
        copy["scannumber"] = newScanNumber
        copy["parentscannumber"] = parentScanNumber ?: ""
        copy["tested"] = "0"
        copy["passed"] = "0"
        copy["scanned"] = "0"
        return dbInspectHelper.createDevice(inspectionTableName, copy)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
