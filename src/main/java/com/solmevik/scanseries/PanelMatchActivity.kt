/*
 * Shows one panel list entry, received as a Parcelable extra, above a list of PanelSpyRecord rows
 * from PanelMatchAdapter. The user can link a record to that entry's scan number or unlink it.
 * Tapping a row opens a yes/no dialog, and only the yes button writes the change to the database
 * and then updates the tapped row's checkbox and scan number text in place. Whether the dialog
 * offers assign or un-assign depends on whether the record already holds the entry's deviceId.
 */
package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.PanelSpyRecord

class PanelMatchActivity : BRActivity() {
    /**
     * This stays null if the extra is missing; the header is then left blank, and an assignment
     * writes a null scan number.
     */
    var panelItem: PanelItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_panel_match)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        title = "Panel Match"

        panelItem = intent.getParcelableExtra("panelItem")

        val textViewTimestamp = findViewById<TextView>(R.id.textViewTimeStamp)
        val textViewDeviceType = findViewById<TextView>(R.id.textViewDeviceType)
        val textViewLocation = findViewById<TextView>(R.id.textViewLocation)
        val textViewScanNumber = findViewById<TextView>(R.id.textViewScanNumber)

        panelItem?.let {
            textViewTimestamp.text = it.inspectionDate
            textViewDeviceType.text = it.deviceType
            textViewLocation.text = it.location
            textViewScanNumber.text = it.deviceId
        }

        val listViewMatchItems = findViewById<ListView>(R.id.listViewMatchItems)
        listViewMatchItems.adapter = PanelMatchAdapter(this)

        listViewMatchItems.setOnItemClickListener { parent, itemClicked, position, _ ->
            val clickedRecord = parent.adapter.getItem(position) as PanelSpyRecord
            // These local functions capture clickedRecord and itemClicked, so the dialog acts on
            // the row that was tapped even though the listener runs later.
            fun onAssignScanNumber() {
                val dialogClickListener = DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            clickedRecord.scannumber = panelItem?.deviceId
                            dbInspectHelper.updateSingleDatabaseRow(PanelSpyRecord::class.java, clickedRecord)

                            // The tapped row's views are changed directly, so the new state shows
                            // without reloading the list.
                            val checkboxView: CheckBox = itemClicked.findViewById(R.id.checkBox)
                            checkboxView.setChecked(true)
                            val scanNumberView: TextView = itemClicked.findViewById(R.id.textViewScanNumber)
                            scanNumberView.text = panelItem?.deviceId
                        }
                    }
                }//OnClickListener

                val builder = AlertDialog.Builder(this@PanelMatchActivity)
                val yesStr = this@PanelMatchActivity.resources.getText(R.string.yes).toString()
                val noStr = this@PanelMatchActivity.resources.getText(R.string.no).toString()
                builder.setMessage("Are you sure you would like to re-assign this panel info?")
                    .setPositiveButton(yesStr, dialogClickListener)
                    .setNegativeButton(noStr, dialogClickListener).show()
            }

            fun onClearAssignedScanNumber() {
                val dialogClickListener = DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // Clearing stores an empty string, not null, so unless deviceId is
                            // itself empty, the record no longer matches and the next tap offers
                            // assign again.
                            clickedRecord.scannumber = ""
                            dbInspectHelper.updateSingleDatabaseRow(PanelSpyRecord::class.java, clickedRecord)

                            val checkboxView: CheckBox = itemClicked.findViewById(R.id.checkBox)
                            checkboxView.setChecked(false)
                            val scanNumberView: TextView = itemClicked.findViewById(R.id.textViewScanNumber)
                            scanNumberView.text = ""
                        }
                    }
                }//OnClickListener

                val builder = AlertDialog.Builder(this@PanelMatchActivity)
                val yesStr = this@PanelMatchActivity.resources.getText(R.string.yes).toString()
                val noStr = this@PanelMatchActivity.resources.getText(R.string.no).toString()
                builder.setMessage("Are you sure you would like to un-assign this panel info?")
                    .setPositiveButton(yesStr, dialogClickListener)
                    .setNegativeButton(noStr, dialogClickListener).show()
            }

            // The comparison is case-sensitive. For example, with deviceId "A12", a record holding
            // "A12" gets the un-assign dialog, while one holding "a12" or "" gets the assign
            // dialog. A null panelItem matches only a record whose scannumber is null.
            val wasScanned = panelItem?.deviceId.equals(clickedRecord.scannumber, ignoreCase = false)
            if(wasScanned) {
                onClearAssignedScanNumber()
            } else {
                onAssignScanNumber()
            }

        }// setOnItemClickListener
    }

    /**
     * Up finishes the activity, and the result of the base call is returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
