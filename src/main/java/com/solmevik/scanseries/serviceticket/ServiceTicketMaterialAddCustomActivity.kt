/*
 * Lets the user enter a material that is not in the catalog and save it as a material row on one
 * service ticket. onCreate reads the ticket id from the launching intent, creates an empty
 * ServiceTicketMaterial and resets the form fields. When the save menu item is chosen, the
 * required fields are checked first. Only if they pass does saveCustomMaterial copy the field text
 * into that object and insert it, after which the screen closes.
 */
package com.solmevik.scanseries.serviceticket

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityServiceTicketMaterialAddCustomBinding
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial
import com.solmevik.scanseries.util.CommonUtils

class ServiceTicketMaterialAddCustomActivity : BRActivity() {

    /**
     * Set to a fresh, empty instance in onCreate. saveCustomMaterial dereferences it with !!, so
     * it must not be cleared before a save.
     */
    var currentCustomMaterial: ServiceTicketMaterial? = null
    /**
     * Ticket that the saved row is linked to; stays 0 when the launching intent carries no
     * SERVICETICKET_ID extra.
     */
    var serviceTicketId: Int = 0

    private lateinit var binding: ActivityServiceTicketMaterialAddCustomBinding

    /**
     * Every check runs, even after one has failed, so several empty fields still produce only one
     * toast. Device type, manufacturer, model number and description must be non-empty. Price,
     * cost and SKU are not checked here.
     */
    fun materialFieldsAreValid(): Boolean {
        var retVal = true
        val message = getString(R.string.dev_mfr_model_desc_sku_required)

        if (binding.editDeviceType.text.isNullOrEmpty()) {
            retVal = false
        }
        if (binding.editTextManufacturer.text.isNullOrEmpty()) {
            retVal = false
        }
        if (binding.editTextModelNumber.text.isNullOrEmpty()) {
            retVal = false
        }
        if (binding.editTextMaterialDesc.text.isNullOrEmpty()) {
            retVal = false
        }

        if (!retVal) {
            CommonUtils.makeLongToast(this@ServiceTicketMaterialAddCustomActivity, message)
        }
        return retVal
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceTicketMaterialAddCustomBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setTitle(getString(R.string.custom_material))
        // The toolbar must be installed as the action bar before the supportActionBar!! calls
        // below, or those calls would throw on null.
        setSupportActionBar(findViewById<View>(R.id.my_toolbar) as Toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Uses getIntExtra's default of 0 when the caller did not supply the key.
        serviceTicketId = intent.getIntExtra(ServiceTicketMaterialAddCustomActivity.Companion.SERVICETICKET_ID, 0)
        // The material must exist before any save; populateCustomMaterial then gives the form its
        // starting values.
        currentCustomMaterial = ServiceTicketMaterial()
        populateCustomMaterial()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_add_custom_material, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // Up navigation leaves without saving, so any typed values are discarded.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.menu_save_material -> {
                // When validation fails, the toast from materialFieldsAreValid is shown and the
                // screen stays open. The item is reported as handled either way.
                if (materialFieldsAreValid()) {
                    saveCustomMaterial()
                    finish()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sets the starting form state: text fields are empty, while price and cost start at "0.00".
     * The saved values therefore default to "0.00" unless the user edits them.
     */
    fun populateCustomMaterial() {
        findViewById<EditText>(R.id.editDeviceType).setText("")
        findViewById<EditText>(R.id.editTextManufacturer).setText("")
        findViewById<EditText>(R.id.editTextModelNumber).setText("")
        findViewById<EditText>(R.id.editTextPrice).setText("0.00")
        findViewById<EditText>(R.id.editTextCost).setText("0.00")
        findViewById<EditText>(R.id.editTextMaterialDesc).setText("")
        findViewById<EditText>(R.id.editTextSku).setText("")
    }

    /**
     * Every field is stored as text, including cost and price. A null Editable becomes "". The
     * insert happens on the calling thread before onOptionsItemSelected calls finish.
     */
    fun saveCustomMaterial() {
        currentCustomMaterial!!.devicetype = binding.editDeviceType.text?.toString() ?: ""
        currentCustomMaterial!!.manufacturer = binding.editTextManufacturer.text?.toString() ?: ""
        currentCustomMaterial!!.modelnumber = binding.editTextModelNumber.text?.toString() ?: ""
        currentCustomMaterial!!.servicedescription = binding.editTextMaterialDesc.text?.toString() ?: ""
        currentCustomMaterial!!.cost = binding.editTextCost.text?.toString() ?: ""
        currentCustomMaterial!!.price = binding.editTextPrice.text?.toString() ?: ""
        currentCustomMaterial!!.sku = binding.editTextSku.text?.toString() ?: ""
        currentCustomMaterial!!.serviceticketid = serviceTicketId
        dbInspectHelper.insertSingleDatabaseRowNoAppId(ServiceTicketMaterial::class.java, currentCustomMaterial)
    }

    companion object {
        /**
         * Callers must use this exact key to pass the ticket id; it differs from the key that the
         * lookup activity reads for its own ticket id.
         */
        const val SERVICETICKET_ID = "com.solmevik.scanseries.ServiceTicket.ServiceTicketMaterialAddCustomActivity.ServiceTicketID"
    }
}
