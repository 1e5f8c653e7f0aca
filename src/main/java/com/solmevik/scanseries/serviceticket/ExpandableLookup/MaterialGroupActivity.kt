/*
 * Shows the service materials from the inspect database as an expandable list grouped by device
 * type, with a search box that filters it. onCreate reads the extras, loads the rows sorted by
 * device type, cuts them into MaterialGroup objects and hands them to
 * ServiceMaterialExpandableAdapter. Tapping a child copies that material into a new
 * ServiceTicketMaterial row for the current service ticket and finishes with RESULT_OK. For the
 * "Material" lookup type, a menu item opens the custom material screen. The adapter is set in
 * onCreate and is then used by the search and state callbacks.
 */
package com.solmevik.scanseries.serviceticket.ExpandableLookup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.serviceticket.ExpandableLookup.adapters.ServiceMaterialExpandableAdapter
import com.solmevik.scanseries.serviceticket.ExpandableLookup.template.ExpandableRecyclerAdapter
import com.solmevik.scanseries.serviceticket.ServiceTicketActivity
import com.solmevik.scanseries.serviceticket.ServiceTicketMaterialAddCustomActivity
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial

class MaterialGroupActivity : BRActivity(), SearchView.OnQueryTextListener {

    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires. A returned result is only logged and the list is not
     * reloaded here.
     */
    var launcher : ActivityResultLauncher<Intent> = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    {
            result: ActivityResult ->
        if(result.data != null){
            Log.d("onActivityResult", "data returned")
        }
    }

    /**
     * Forwards the building, inspection, scan and row context kept by BRActivity, plus this
     * screen's service ticket id, to the custom material screen, and waits for its result through
     * launcher.
     */
    private fun startCustomMaterialAddActivity() {
        val intent = Intent(this@MaterialGroupActivity, ServiceTicketMaterialAddCustomActivity::class.java)
        intent.putExtra(
            "com.solmevik.ScanSeries.APPLICATION_TYPE",
            applicationType
        )
        intent.putExtra(
            "com.solmevik.ScanSeries.APPLICATIONID",
            applicationId
        )
        intent.putExtra(
            "com.solmevik.ScanSeries.BUILDINGID",
            buildingId
        )
        intent.putExtra(
            "com.solmevik.ScanSeries.BUILDINGNAME",
            buildingName
        )
        intent.putExtra(
            "com.solmevik.ScanSeries.INSPECTIONID",
            inspectionId
        )
        intent.putExtra(
            "com.solmevik.ScanSeries.DOWNLOADID",
            downloadId
        )
        intent.putExtra(
            "com.solmevik.ScanSeries.SCANNUMBER",
            scanNumber
        )
        intent.putExtra(
            "com.solmevik.ScanSeries.PREVIOUSS_ROWID",
            previousRowId
        )
        intent.putExtra(
            "com.solmevik.ScanSeries.ROWID",
            rowId
        )
        intent.putExtra(
            "com.solmevik.scanseries.ServiceTicket.ServiceTicketMaterialAddCustomActivity.ServiceTicketID",
            serviceTicketId
        )

        launcher.launch(intent)
    }

    /**
     * Copies the catalogue fields of the tapped material into a new ServiceTicketMaterial linked
     * to serviceTicketId, and inserts it at once, before the activity finishes.
     */
    fun createServiceTicketMaterial(item: ServiceMaterial) {
        val trackingMaterial = ServiceTicketMaterial()
        trackingMaterial.serviceticketid = serviceTicketId
        trackingMaterial.quantity = 0 //default passed item has none
        trackingMaterial.ticketmaterialid = item.ticketmaterialid
        trackingMaterial.sku = item.sku
        trackingMaterial.servicedescription = item.servicedescription
        trackingMaterial.modelnumber = item.modelnumber
        trackingMaterial.manufacturer = item.manufacturer
        trackingMaterial.materialid = item.materialid
        trackingMaterial.cost = item.cost
        trackingMaterial.price = item.price
        trackingMaterial.devicetype = item.devicetype
        dbInspectHelper.insertSingleDatabaseRowNoAppId(
            ServiceTicketMaterial::class.java,
            trackingMaterial
        )
    }

    /**
     * Returns the materials ordered by devicetype, which the grouping loop in onCreate depends on.
     * If the table does not exist yet, it is created and an empty list is returned, giving an
     * empty screen.
     */
    fun getServiceMaterialItems(): MutableList<ServiceMaterial>? {
        val dbHelper: GenericDBHelper = GenericDBHelper.createInspectInstance(this@MaterialGroupActivity, applicationType)
        return if (dbHelper.tableExists(ServiceMaterial::class.java)) {
            dbHelper.getDatabaseListNoAppIdOrderBy(ServiceMaterial::class.java, "devicetype", true)
        } else {
            dbHelper.createTable(ServiceMaterial::class.java);
            ArrayList<ServiceMaterial>()
        }
    }

    private var mAdapter: ServiceMaterialExpandableAdapter? = null
    private var jsessionid: String = ""
    private var lookupType: String = ""
    private var defaultSearch: String = ""
    /**
     * Read from the SERVICETICKET_ID extra. It is 0 when the caller passed none, and it is stored
     * on every material row created here.
     */
    private var serviceTicketId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycler_view_groups)
        title = "Material List"

        // Get the Toolbar and set it as the action bar for the Activity
        val mToolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(mToolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setDisplayShowHomeEnabled(true);
        supportActionBar!!.setDisplayShowTitleEnabled(true);
        supportActionBar!!.setDisplayUseLogoEnabled(true);
        supportActionBar!!.setDisplayShowCustomEnabled(true);

        supportActionBar?.setDisplayShowHomeEnabled(true)

        // toString() on a missing extra gives the text "null", not "". Then lookupType never equals
        // "Material", and the add-custom menu item is removed.
        jsessionid = intent.getStringExtra(JSESSIONID).toString()
        lookupType = intent.getStringExtra(LOOKUP_TYPE).toString()
        serviceTicketId = intent.getIntExtra(SERVICETICKET_ID, 0)
        // A missing default search becomes an empty string, which skips the initial query below.
        defaultSearch = intent.getStringExtra(DEFAULT_SEARCH) ?: ""
        val serviceMaterialItems: MutableList<ServiceMaterial>? = getServiceMaterialItems();
        val groups: MutableList<MaterialGroup> = ArrayList<MaterialGroup>()

        val groupNames: MutableList<String> = ArrayList<String>()
        var material: MutableList<ServiceMaterial> = ArrayList<ServiceMaterial>()
        var prevDeviceType: String = ""

        if (serviceMaterialItems != null) {
            groups.clear()
            // Group the materials (ordered by device type) into one group per device type
            for (materialItem in serviceMaterialItems) {
                // A new group starts when the device type differs from the previous row, and the
                // finished group is only added when the previous type is non-empty, so the first
                // row closes nothing. Example: types A, A, B close group A with two items when B
                // arrives, and B with one item is added after the loop.
                if (prevDeviceType != materialItem.devicetype) {
                    groupNames.add(materialItem.devicetype)
                    if (prevDeviceType.isNotEmpty()) {
                        groups.add(MaterialGroup(prevDeviceType, material))
                        material = ArrayList()
                    }
                    material.add(materialItem)
                    prevDeviceType = materialItem.devicetype
                } else {
                    material.add(materialItem)
                }
            }
            // Adds the last group, which no later type change closed.
            if (!material.isEmpty()) {
                groups.add(MaterialGroup(prevDeviceType, material))
            }
        }

        // Initialize back data and adapters
        mAdapter = ServiceMaterialExpandableAdapter(this, groups)
        mAdapter?.setChildClickListener(object : ExpandableRecyclerAdapter.OnClickChildListener {
            override fun onChildTapped(groupPosition: Int, childPosition: Int) {
                // Here retrieve the selected child items if you need
                val group: MaterialGroup = mAdapter!!.getParentList().get(groupPosition)
                val item: ServiceMaterial = group.getChildList().get(childPosition)
                createServiceTicketMaterial(item)
                // The launching intent is reused as the result, so the caller gets its own extras
                // back along with SELECTED_ITEM, which names the service material fragment.
                val returnIntent = intent
                returnIntent.putExtra(SELECTED_ITEM, ServiceTicketActivity.SERVICE_MATERIAL_FRAGMENT);
                // The result has to be set before finish for the caller to receive RESULT_OK.
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        })
        // Groups are shown expanded on first display even though MaterialGroup reports them as
        // initially collapsed.
        mAdapter!!.expandAllParents()
        val myRecyclerView = findViewById<View>(R.id.recyclerview) as RecyclerView
        myRecyclerView.setAdapter(mAdapter)
        myRecyclerView.setLayoutManager(LinearLayoutManager(this))


        val searchBar = findViewById<SearchView>(R.id.serviceItemSearch)

        if (searchBar != null) {
            searchBar.setOnQueryTextListener(this)
            // Opens the search field right away instead of showing only the icon.
            searchBar.setIconified(false)
        }
        if (defaultSearch.length > 0 && searchBar != null) {
            // Setting the query also changes its text, which runs onQueryTextChange and filters
            // the list before the user types.
            searchBar.setQuery(defaultSearch, true)
        }
    }

    companion object {
        const val JSESSIONID = "com.solmevik.scanseries.ServiceTicket.MaterialGroupActivity.jsessionid"
        const val LOOKUP_TYPE = "com.solmevik.scanseries.ServiceTicket.MaterialGroupActivity.lookuptype"
        const val SELECTED_ITEM = "com.solmevik.scanseries.ServiceTicket.MaterialGroupActivity.selected_item"

        //Search default value passed into the MaterialGroupActivity
        const val DEFAULT_SEARCH =
            "com.solmevik.scanseries.ServiceTicket.MaterialGroupActivity.DEFAULT_SEARCH"

        //A ServiceTicket id upon which this component acts
        const val SERVICETICKET_ID =
            "com.solmevik.scanseries.ServiceTicket.MaterialGroupActivity.ServiceTicketID"

        /**
         * Returns a bare intent; callers add extras using the keys above.
         */
        fun newIntent(packageContext: Context): Intent {
            return Intent(packageContext, MaterialGroupActivity::class.java)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_service_ticket_lookup, menu)
        // The add-custom item stays only for the "Material" lookup type. Any other value,
        // including the text "null" from a missing extra, removes it.
        if(lookupType != "Material"){
            menu.removeItem(R.id.menu_add_custom)
        }
        return true
    }

    override fun onQueryTextSubmit(s: String?): Boolean {
        // Filtering already follows each text change, so submitting does nothing more; returning
        // true marks the event as handled.
        return true
    }

    override fun onQueryTextChange(s: String?): Boolean {
        var s = s
        // A null or empty query becomes "", so the filter always receives a non-null string.
        if (s == null || s!!.length == 0) {
            s = ""
        }
        if (mAdapter != null) {
            Log.d("filter", s)
            mAdapter!!.getFilter().filter(s)
            // Parents are expanded again after filtering so that matching children stay visible.
            mAdapter!!.expandAllParents()
        }
        return true
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // mAdapter is created in onCreate, which runs before state restore and save, so the
        // non-null assertions hold in these two callbacks.
        mAdapter!!.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the adapter store its own state in the same bundle that onRestoreInstanceState
        // later receives.
        mAdapter!!.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.getItemId() == android.R.id.home) {
            finish()
            true
        } else {
            // Opening the custom screen does not consume the event, which still falls through to
            // the superclass handler.
            if(item.itemId == R.id.menu_add_custom){
                startCustomMaterialAddActivity()
            }
            super.onOptionsItemSelected(item)
        }
    }
}
