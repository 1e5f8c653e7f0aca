/*
 * Hosts the signatures screen for one service ticket: onCreate reads the ticket id and adds
 * FragmentSignatures to nav_host_fragment, and editSignatures opens CaptureSignatureActivity for a
 * given signature type. When capture returns RESULT_OK, the launcher asks that fragment to reload
 * its signatures. The ticket id read in onCreate is the one passed on to each capture.
 */
package com.solmevik.scanseries.serviceticket

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.CaptureSignatureActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.serviceticket.db.ServiceTicketSignature

class ServiceTicketSignaturesActivity : BRActivity() {

    /**
     * Registered at construction, before the activity starts, as the Activity Result API requires.
     * Any result other than RESULT_OK leaves the fragment as it is.
     */
    var launcher : ActivityResultLauncher<Intent> = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    {
            result: ActivityResult ->
        if(result.resultCode == RESULT_OK){
            // The fragment in nav_host_fragment is cast to FragmentSignatures, the type that
            // onCreate adds there.
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as FragmentSignatures
            navHostFragment.refreshSignatures(this)
        }
    }

    fun editSignatures(type: String){
        // Creates the signature table on first use, before any capture is started.
        if(!dbInspectHelper.tableExists(ServiceTicketSignature::class.java)){
            dbInspectHelper.createTable(ServiceTicketSignature::class.java)
        }
        //Start the signature window
        val signintent = Intent(this@ServiceTicketSignaturesActivity, CaptureSignatureActivity::class.java)
        signintent.putExtra(
            "com.solmevik.ScanSeries.APPLICATION_TYPE",
            applicationType
        )
        signintent.putExtra(
            "com.solmevik.ScanSeries.BUILDINGID",
            buildingId
        )
        signintent.putExtra(
            "com.solmevik.ScanSeries.INSPECTIONID",
            inspectionId
        )
        signintent.putExtra(
            "com.solmevik.ScanSeries.ROWID",
            rowId
        )
        signintent.putExtra(
            "com.solmevik.scanseries.CaptureSignatureActivity.signatureType",
            type
        )
        signintent.putExtra(
            "com.solmevik.scanseries.CaptureSignatureActivity.serviceTicketId",
            serviceTicketId
        )

        launcher.launch(signintent)

        // Called right after launching so that the slide transition applies to the capture screen
        // as it opens.
        this.overridePendingTransition(
            R.anim.push_left_in,
            R.anim.push_left_out
        )
    }

    var serviceTicketId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_ticket_signatures)
        setTitle(R.string.title_activity_service_ticket_signatures)

        // Get the Toolbar and set it as the action bar for the Activity
        val mToolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setDisplayShowHomeEnabled(true);
        supportActionBar!!.setDisplayShowTitleEnabled(true);
        supportActionBar!!.setDisplayUseLogoEnabled(true);
        supportActionBar!!.setDisplayShowCustomEnabled(true);

        // The ticket id arrives under the capture activity's key name and defaults to 0 if absent.
        serviceTicketId = intent.getIntExtra("com.solmevik.scanseries.CaptureSignatureActivity.serviceTicketId", 0)

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = FragmentSignatures()
            supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, fragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

}
