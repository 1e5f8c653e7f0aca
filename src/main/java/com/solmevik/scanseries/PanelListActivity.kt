/*
 * Shows the list of panels for the current building and inspection, and opens PanelMatchActivity
 * for the row the user taps. onStart builds a new PanelListAdapter, which reads its rows from the
 * database when it is created. The click handler passes on the tapped PanelItem along with the
 * activity's building, inspection and application type values as extras.
 */
package com.solmevik.scanseries

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.common.base.BRActivity

class PanelListActivity : BRActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_panel_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))
        // The toolbar was installed as the action bar just above, so supportActionBar is set here;
        // the up arrow enabled here is handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        title = "Panel List"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        val listViewPanelList = findViewById<ListView>(R.id.listViewPanelList)
        // The adapter is built here rather than in onCreate, so the list is queried again each
        // time the activity becomes visible, such as on return from PanelMatchActivity.
        listViewPanelList.adapter = PanelListAdapter(this)
        listViewPanelList.setOnItemClickListener { _, _, position, _ ->
            val panelItem = listViewPanelList.adapter.getItem(position) as PanelItem
            Log.d("onItemClickListener", String.format("position %d clicked", position))
            val intent = Intent(this, PanelMatchActivity::class.java)
            intent.putExtra("panelItem", panelItem)
            intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
            intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
            intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            startActivity(intent)
        }
    }
}
