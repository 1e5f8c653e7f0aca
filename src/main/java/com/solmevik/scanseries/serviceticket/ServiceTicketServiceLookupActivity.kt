/*
 * Lets the user pick a catalog material or a time entry and add it to a service ticket. The
 * LOOKUP_TYPE extra decides which list fragment fills the content area, which screen title is
 * shown and whether the add-custom menu item stays. Typing in the search view filters the current
 * fragment's adapter on each change. When the fragment reports a picked item, a
 * ServiceTicketMaterial or ServiceTicketTime row linked to serviceTicketId is inserted. The screen
 * then finishes with RESULT_OK and a SELECTED_ITEM extra telling the caller which kind was added.
 * In material mode, the add-custom item opens ServiceTicketMaterialAddCustomActivity and forwards
 * the ticket id and the simple extras.
 */
package com.solmevik.scanseries.serviceticket

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.serviceticket.Fragments.ServiceMaterialFragment
import com.solmevik.scanseries.serviceticket.Fragments.ServiceTimeFragment
import com.solmevik.scanseries.serviceticket.adapters.MyServiceMaterialRecyclerViewAdapter
import com.solmevik.scanseries.serviceticket.adapters.MyServiceTimeRecyclerViewAdapter
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial
import com.solmevik.scanseries.serviceticket.db.ServiceTicketTime
import com.solmevik.scanseries.serviceticket.db.ServiceTime

class ServiceTicketServiceLookupActivity : BRActivity(), ServiceMaterialFragment.OnListFragmentInteractionListener,
    ServiceTimeFragment.OnListFragmentInteractionListener, SearchView.OnQueryTextListener {

    /**
     * Read from the intent in onCreate. It is 0, "" and "" respectively when the corresponding
     * extra is missing.
     */
    private var serviceTicketId: Int = 0
    private var jsessionid = ""
    private var lookupType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_ticket_service_lookup)
        title = getString(R.string.title_activity_select_something)
        // The session id is only passed on to the fragment factories below.
        jsessionid = intent.getStringExtra(JSESSIONID) ?: ""
        lookupType = intent.getStringExtra(LOOKUP_TYPE) ?: ""
        serviceTicketId = intent.getIntExtra(SERVICETICKET_ID, 0)

        setSupportActionBar(findViewById<View>(R.id.my_toolbar) as Toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val searchView: SearchView? = findViewById(R.id.serviceItemSearch)
        if (searchView != null) {
            searchView.setOnQueryTextListener(this)
            // Opening the search view expanded shows the text field right away instead of only the
            // search icon.
            searchView.setIconified(false)
        }

        // Only the exact string "Material" selects the material list. Any other value, including a
        // missing extra (""), falls through to the time list, and the title set just above is
        // replaced here.
        val myfrag: Fragment = if (lookupType == "Material") {
            title = getString(R.string.title_activity_select_material)
            ServiceMaterialFragment.newInstance(applicationId, applicationType, jsessionid)
        } else {
            title = getString(R.string.title_activity_select_time)
            ServiceTimeFragment.newInstance(applicationId, applicationType, jsessionid)
        }

        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is added only on first creation. Otherwise two lists would be stacked in the
        // container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.servicelookupContent, myfrag).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_service_ticket_lookup, menu)
        // The custom-entry item applies to materials only, so it is removed in every other lookup
        // mode.
        if (lookupType != "Material") {
            menu.removeItem(R.id.menu_add_custom)
        }
        return true
    }

    /**
     * The picked item is copied into the ticket, then the screen finishes with RESULT_OK.
     * SELECTED_ITEM is 0 for material and 1 for time.
     */
    override fun onListFragmentInteraction(item: ServiceMaterial) {
        if (item != null)
            createServiceTicketMaterial(item)

        // The result is returned in this activity's own launching intent, so the caller receives
        // all the extras it sent, plus SELECTED_ITEM.
        intent.putExtra(SELECTED_ITEM, ServiceTicketActivity.SERVICE_MATERIAL_FRAGMENT)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onListFragmentInteraction(item: ServiceTime) {
        if (item != null)
            createServiceTicketTime(item)

        intent.putExtra(SELECTED_ITEM, ServiceTicketActivity.SERVICE_TIME_FRAGMENT)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_add_custom -> {
                // The lookup activity and the custom activity use different SERVICETICKET_ID keys,
                // so the ticket id is put explicitly under the custom activity's key. The loop
                // below then copies only String and Int extras; values of any other type are not
                // forwarded.
                val i = Intent(this, ServiceTicketMaterialAddCustomActivity::class.java)
                i.putExtra(ServiceTicketMaterialAddCustomActivity.SERVICETICKET_ID, serviceTicketId)
                val extras = intent.extras
                extras?.let {
                    for (key in extras.keySet()) {
                        val value = extras.get(key)
                        if (value is String) {
                            i.putExtra(key, value)
                        }
                        if (value is Int) {
                            i.putExtra(key, value)
                        }
                    }
                }
                // This screen is not finished here, so it is still shown when the custom entry
                // screen closes.
                startActivity(i)
                return super.onOptionsItemSelected(item)
            }
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Submitting does nothing extra, because filtering already happens on every text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Works on whichever fragment is in the container, so it follows the lookup mode. If no
        // fragment is attached yet, the text is ignored. Null or empty text becomes "", e.g.
        // clearing the box passes "" to the filter.
        val frag = supportFragmentManager.findFragmentById(R.id.servicelookupContent)
        val query = if (newText.isNullOrEmpty()) "" else newText

        frag?.let {
            if (frag is ServiceMaterialFragment) {
                val adapter : MyServiceMaterialRecyclerViewAdapter? = frag.getAdapter()
                adapter?.let {
                    adapter.getFilter().filter(query)
                    adapter.notifyDataSetChanged()
                }
            }

            if (frag is ServiceTimeFragment) {
                val adapter: MyServiceTimeRecyclerViewAdapter? = frag.adapter
                adapter?.let {
                    adapter.getFilter().filter(query)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        return true
    }

    /**
     * The catalog item's fields are copied onto a new ticket row with quantity 0, linked to the
     * current serviceTicketId.
     */
    fun createServiceTicketMaterial(item: ServiceMaterial) {
        val serviceticketmaterial = ServiceTicketMaterial()
        serviceticketmaterial.serviceticketid = serviceTicketId
        serviceticketmaterial.quantity = 0
        serviceticketmaterial.ticketmaterialid = item.ticketmaterialid
        serviceticketmaterial.sku = item.sku
        serviceticketmaterial.servicedescription = item.servicedescription
        serviceticketmaterial.modelnumber = item.modelnumber
        serviceticketmaterial.manufacturer = item.manufacturer
        serviceticketmaterial.materialid = item.materialid
        serviceticketmaterial.cost = item.cost
        serviceticketmaterial.price = item.price
        serviceticketmaterial.devicetype = item.devicetype
        dbInspectHelper.insertSingleDatabaseRowNoAppId(ServiceTicketMaterial::class.java, serviceticketmaterial)
    }

    fun createServiceTicketTime(item: ServiceTime) {
        val servicetickettime = ServiceTicketTime()
        servicetickettime.serviceticketid = serviceTicketId
        // The starting quantity is the item's minimum interval in minutes, e.g. "15" gives 15,
        // while null or "" gives 0. Text that is not a whole number, such as "15.5", makes toInt
        // throw NumberFormatException.
        servicetickettime.quantity = if (item.minintervalminutes.isNullOrEmpty()) 0 else item.minintervalminutes!!.toInt()
        servicetickettime.timeid = item.timeid
        servicetickettime.tickettimeid = item.tickettimeid
        servicetickettime.rateperhour = item.rateperhour
        servicetickettime.minintervalminutes = item.minintervalminutes
        servicetickettime.sku = item.sku
        servicetickettime.type = item.type
        dbInspectHelper.insertSingleDatabaseRowNoAppId(ServiceTicketTime::class.java, servicetickettime)
    }

    companion object {
        const val LOOKUP_TYPE = "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.lookuptype"
        const val SERVICETICKET_ID = "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.ServiceTicketID"
        const val SELECTED_ITEM = "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.selected_item"
        const val JSESSIONID = "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.jsessionid"
        const val DEFAULT_SEARCH = "com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.DEFAULT_SEARCH"
    }
}
