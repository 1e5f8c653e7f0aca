/*
 * Shows an intro screen for copying a component and opens CopyComponentActivity with a slide-left
 * transition when its button is tapped. The root row id and parent scan number arrive as extras on
 * the launching intent and are kept in fields during onCreate. They are then forwarded together
 * with the inherited building, inspection, scan and download values.
 */
package com.solmevik.scanseries.copycomponent

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity

class CopyComponentIntroActivity: BRActivity() {

    var rootRowId: Int = 0
    var parentScanNumber: String? = null

    /**
     * Callers use these keys when starting this screen. The values are forwarded under differently
     * named CopyComponentActivity keys.
     */
    companion object {
        const val EXTRA_ROOT_ROWID = "com.solmevik.scanseries.copycomponent.CopyComponentIntroActivity.EXTRA_ROOT_ROWID"
        const val EXTRA_PARENT_SCANNUMBER = "com.solmevik.scanseries.copycomponent.CopyComponentIntroActivity.EXTRA_PARENT_SCANNUMBER"
    }

    private fun startCopyComponentActivity() {
        val intent = Intent(this, CopyComponentActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.DOWNLOADID",downloadId)
        intent.putExtra("com.solmevik.scanseries.copycomponent.CopyComponentActivity.EXTRA_ROOT_ROWID",rootRowId)
        intent.putExtra("com.solmevik.scanseries.copycomponent.CopyComponentActivity.EXTRA_PARENT_SCANNUMBER",parentScanNumber)
        startActivity(intent)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_copy_component_intro)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.copy_component_title)

        // A missing extra leaves rootRowId at 0 and parentScanNumber null, and both are still
        // forwarded as they are.
        rootRowId = intent.getIntExtra(EXTRA_ROOT_ROWID, 0)
        parentScanNumber = intent.getStringExtra(EXTRA_PARENT_SCANNUMBER)

        // The nullable lookup means a layout without this button gets no click handler rather than
        // crashing.
        findViewById<Button?>(R.id.btnCopyComponent)?.setOnClickListener {
            startCopyComponentActivity()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow just closes this screen, returning to whatever started it.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
