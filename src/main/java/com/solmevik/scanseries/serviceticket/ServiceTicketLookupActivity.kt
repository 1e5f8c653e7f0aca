/*
 * Lists service tickets in a ServiceTicketFragment and returns the picked ticket to the caller. A
 * pick puts the ticket id and the type received at launch into the result and finishes the
 * activity. The options menu can also open ServiceTicketEditActivity, gated by a per-user
 * permission preference and removed when the activity was opened from the device list. When that
 * editor returns, the launcher reloads the list fragment.
 */
package com.solmevik.scanseries.serviceticket

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar

import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.serviceticket.Fragments.ServiceTicketFragment
import com.solmevik.scanseries.serviceticket.db.ServiceTicket
import com.solmevik.scanseries.util.CommonUtils

class ServiceTicketLookupActivity : BRActivity(), ServiceTicketFragment.OnListFragmentInteractionListener {

    lateinit var defaultSearch: String
    var launcher: ActivityResultLauncher<Intent>
    var type = ""
    var isFromDeviceList = false;

    /**
     * Registered during construction because result launchers must be registered before the
     * activity is started. The callback ignores the result code and reloads the list fragment only
     * on API 23 and above; on older versions the list stays as it was.
     */
    init{
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val frag = supportFragmentManager.findFragmentById(R.id.serviceticket_select_fragment)
                if(frag is ServiceTicketFragment){
                    frag.refreshFragment()

                }
            }

        }
    }


    /**
     * Extra keys read from the launching intent and written back into the result intent.
     */
    companion object {
        @JvmField
        val SELECTED_ITEM = "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.selected_item"
        @JvmField
        val SELECTED_TYPE = "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.selected_type"
        @JvmField
        val FROM_DEVICELIST = "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.from_devicelist"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_ticket_lookup)

        title = "Service Ticket List"
        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
       setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(true);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setDisplayUseLogoEnabled(true);
        supportActionBar!!.setDisplayShowHomeEnabled(true);

        // Missing extras leave type empty and isFromDeviceList false.
        var extras = intent.extras

        if (extras != null) {
            type = extras.getString(SELECTED_TYPE, "")
            isFromDeviceList = extras.getBoolean(FROM_DEVICELIST, false)

        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_service_ticket_list, menu)

        // Drops the create item when the list was opened from the device list, so that caller can
        // only pick an existing ticket.
        if(isFromDeviceList)
            menu.removeItem(R.id.menu_create_service_ticket);

        return true
    }

    override fun onListFragmentInteraction(item: ServiceTicket) {
        // Reuses the launching intent, so every extra the caller sent comes back in the result
        // along with the selected id and type.
        val returnIntent = intent
        returnIntent.putExtra(SELECTED_ITEM, item.id)
        returnIntent.putExtra(SELECTED_TYPE, type)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Starts the editor, then returns whatever the base class reports for this item.
            R.id.menu_create_service_ticket-> {
                startServiceTicketEditActivity();
                return super.onOptionsItemSelected(item)

            }
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)

        }
    }

    private fun startServiceTicketEditActivity(){
        val username = getBRSharedPreference("preference_username", "")
        // Permission is stored per user: a username of tech1 gives the key
        // tech1_preference_has_serviceticket_permissions, and a missing key counts as no
        // permission.
        val fieldPreference = java.lang.String.format("%s_%s", username, "preference_has_serviceticket_permissions")
        val hasPermission = getBRSharedPreferenceBoolean(fieldPreference, false)!!
        if (!hasPermission) {
            CommonUtils.makeLongToast(this, getString(R.string.service_ticket_feature_not_enabled))
            return
        }
        val intent = Intent(this, ServiceTicketEditActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)

        // The service, comment and solution values come from the inspection row for the current
        // scan number; a missing or non-string value is sent as an empty string.
        val inspection = dbInspectHelper.getInspectionByScanNumber(inspectionTableName, scanNumber)
        var sService = inspection["service"] as? String
        var sDevComments = inspection["comment"] as? String
        var sDevSolution = inspection["solution"] as? String

        intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceService", sService ?: "")
        intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceComment", sDevComments ?: "")
        intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceSolution", sDevSolution ?: "")
        launcher.launch(intent);
    }

}
