/*
 * Shows the lookup entries of one kind (service, comment, solution, manufacturer, location, floor,
 * direction or description) and lets the user flip each entry's favorite flag or remove entries,
 * writing changes straight to the database as raw SQL. onCreate reads the list kind and service
 * set from the launching intent, loads the matching rows through CommonDBUtils into dataset and
 * hands that list to CustomLookupEditListFavoriteAdapter. The adapter reports clicks back through
 * ListItemClickListener: a favorite click updates the row in the adapter and then runs saveItem,
 * and a delete click asks the adapter to remove the row. Every write goes through
 * dbHelper.queryRaw, and the table it touches is chosen by the runtime type of listItemFav.item.
 */
package com.solmevik.scanseries.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityCustomLookupEditBinding
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.f_commentset
import com.solmevik.scanseries.db.f_description
import com.solmevik.scanseries.db.f_direction
import com.solmevik.scanseries.db.f_floor
import com.solmevik.scanseries.db.f_location
import com.solmevik.scanseries.db.f_manufacturer
import com.solmevik.scanseries.db.f_serviceset
import com.solmevik.scanseries.db.f_solutionset
import com.solmevik.scanseries.db.queryraw

/**
 * Acts as the adapter's click listener so row actions return here; dataset and viewAdapter are set
 * in onCreate and must not be used before it.
 */
class CustomLookupEditActivity : BRActivity(), CustomLookupEditListFavoriteAdapter.ListItemClickListener {

    private var itemList: List<String>? = null
    private var linkId: Int = 0
    private  lateinit var colorDrawableBackground: ColorDrawable
    private lateinit var deleteIcon: Drawable

    /**
     * Listener callback that deletes one entry by rowid, with the table chosen by the item's type;
     * only commentset, solutionset, serviceset and manufacturer entries get a statement.
     * Manufacturer rows are matched on their sequence value, so sequence 7 gives DELETE FROM
     * manufacturer WHERE rowid = 7;
     */
    override fun deleteCustomItem(item: listItemFav){
        var sql = ""

        if(item.item is f_commentset) {
            val comment = item.item
            sql = String.format("DELETE FROM commentset WHERE rowid = %d;",comment.rowid)
        }
        else if(item.item is f_solutionset){
            val solution  = item.item
            sql = String.format("DELETE FROM solutionset WHERE rowid = %d;",solution.rowid)
        }
        else if(item.item is f_serviceset){
            val service = item.item
            sql = String.format("DELETE FROM serviceset WHERE rowid = %d;",service.rowid)
        }
        else if(item.item is f_manufacturer){
            val manufacturer = item.item
            sql = String.format("DELETE FROM manufacturer WHERE rowid = %d;",manufacturer.sequence)
        }

        dbHelper.queryRaw(queryraw::class.java,sql)
    }

    private lateinit var binding: ActivityCustomLookupEditBinding


    val EXTRA_LISTHELPERTITLE = "com.solmevik.scanseries.ui.CustomLookupEditActivity.LISTHELPERTITLE"
    val EXTRA_LISTHELPERARRAY = "com.solmevik.scanseries.ui.CustomLookupEditActivity.LISTHELPERARRAY"
    val EXTRA_LISTHELPERRESULT = "com.solmevik.scanseries.ui.CustomLookupEditActivity.LISTHELPERRESULT"
    val EXTRA_LISTHELPERTAG = "com.solmevik.scanseries.ui.CustomLookupEditActivity.LISTHELPERTAG"
    val EXTRA_LISTHELPERLINKID = "com.solmevik.scanseries.ui.CustomLookupEditActivity.LISTHELPERLINKID"
    val EXTRA_LISTHELPERSELECTEDVALUE = "com.solmevik.scanseries.ui.CustomLookupEditActivity.LISTHELPERSELECTEDVALUE"

    private var tag: String = ""
    private var selectedValue: String = ""
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>

    /**
     * Holds one placeholder entry until onCreate replaces it; if the tag matches none of the when
     * cases, this placeholder is what the adapter shows.
     */
    private var dataset: MutableList<listItemFav> = mutableListOf( listItemFav("item1", "label1", 0, false))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomLookupEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        var toolbar : Toolbar? = findViewById(R.id.my_toolbar)
        if(toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true);
            supportActionBar!!.setDisplayShowHomeEnabled(true);
            supportActionBar!!.setDisplayShowTitleEnabled(true);
            supportActionBar!!.setDisplayUseLogoEnabled(true);
            supportActionBar!!.setDisplayShowCustomEnabled(true)
        }


        val title : String? = intent.getStringExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERTITLE")
        if (title != null) {
            setTitle(title)
        }
        setTitle(getString(R.string.custom_edit_favorites_title))

        itemList = intent.getStringArrayListExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERARRAY")
        // Missing extras fall back to defaults: tag and selectedValue to an empty string, linkId
        // to 0.
        tag = intent.getStringExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERTAG") ?: ""
        linkId = intent.getIntExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERLINKID", 0)
        selectedValue = intent.getStringExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERSELECTEDVALUE") ?: ""
        // The service set narrows every loader call below; without the extra the literal "default"
        // is passed.
        var serviceset = intent.getStringExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICESET")
        if (serviceset == null) {
            serviceset = "default"
        }
        // Runs before any lookup query in the when block below.
        ListHelperFavActivity.createPriorityViewTablesIfNotExist(dbHelper)
        // Load the lookup entries for the requested list type
        when(tag.lowercase()) {
            "service" -> dataset = CommonDBUtils.getSetIntoListItemFav(dbHelper,applicationId,f_serviceset::class.java,serviceset)
            "comment" -> dataset = CommonDBUtils.getSetIntoListItemFav(dbHelper,applicationId,f_commentset::class.java,serviceset)
            "solution" -> dataset = CommonDBUtils.getSetIntoListItemFav(dbHelper,applicationId,f_solutionset::class.java,serviceset)
            "manufacturer" -> dataset = CommonDBUtils.getManufacturerIntoListItemFav(dbHelper,applicationId,f_manufacturer::class.java,serviceset)
            "location" -> dataset = CommonDBUtils.getLocationSetIntoListItemFav(dbHelper,applicationId,f_location::class.java,serviceset,"location")
            "floor" -> dataset = CommonDBUtils.getLocationSetIntoListItemFav(dbHelper,applicationId,f_floor::class.java,serviceset,"floor")
            "direction" -> dataset = CommonDBUtils.getLocationSetIntoListItemFav(dbHelper,applicationId,f_direction::class.java,serviceset,"direction")
            "description" -> dataset = CommonDBUtils.getLocationSetIntoListItemFav(dbHelper,applicationId,f_description::class.java,serviceset,"description")
        }

        // The adapter gets dataset and selectedValue; onListFavoriteItemClick later indexes
        // dataset with the position the adapter reports, so both must describe the same rows.
        viewAdapter = CustomLookupEditListFavoriteAdapter(this, dataset, selectedValue)
        viewManager = LinearLayoutManager(this)

        // Red background and the platform delete icon are built once here; both are lateinit and
        // only usable after this point.
        colorDrawableBackground = ColorDrawable(Color.parseColor("#ff0000"));
        deleteIcon = ContextCompat.getDrawable(this, android.R.drawable.ic_menu_delete)!!;

        val recyclerview : RecyclerView = binding.recyclerview
            recyclerview.apply {
            // Tells the RecyclerView that its own size does not change when items are added or
            // removed, so it can skip relayout of itself.
            setHasFixedSize(true)
            adapter = viewAdapter
            layoutManager = viewManager
            addItemDecoration(DividerItemDecoration(recyclerview.context,DividerItemDecoration.VERTICAL))
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Reuses the pass-inspection menu resource for this screen's toolbar.
        menuInflater.inflate(R.menu.activity_pass_inspection, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onListFavoriteItemClick(position: Int, itemType: Int, holder: RecyclerView.ViewHolder) {
        // dataset is read at the position passed by the adapter, while the adapter itself acts on
        // the holder's current position.
        toggleVisiblityListItem(dataset[position],holder) }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Stores the inverted favorite flag of the item in its favorite table
    fun saveItem ( listItem: listItemFav){
        // Writes 1 when the item's favorite field is false and 0 when it is true, reading the
        // field at call time; for example a commentset entry with rowid 12 and favorite false
        // gives INSERT OR REPLACE INTO commentset_favorite(id, favorite) VALUES(12, 1); and the
        // REPLACE keeps one row per id.
        var sql = ""
        if(listItem.item is f_commentset) {
            val comment =  listItem.item
            sql = String.format("INSERT OR REPLACE INTO commentset_favorite(id, favorite) VALUES(%s, %d);",comment.rowid , if(!comment.favorite) 1 else 0)
        }
        else if(listItem.item is f_solutionset){
            val solution  =  listItem.item
            sql = String.format("INSERT OR REPLACE INTO solutionset_favorite(id, favorite) VALUES(%s, %d);",solution.rowid , if(!solution.favorite) 1 else 0)
        }
        else if(listItem.item is f_serviceset){
            val service =  listItem.item
            sql = String.format("INSERT OR REPLACE INTO serviceset_favorite(id, favorite) VALUES(%s, %d);",service.rowid , if(!service.favorite) 1 else 0)
        }
        else if(listItem.item is f_manufacturer){
            val manufacturer =  listItem.item
            sql = String.format("INSERT OR REPLACE INTO manufacturer_favorite(id, favorite) VALUES(%s, %d);",manufacturer.sequence , if(!manufacturer.favorite) 1 else 0)
        }
        else if(listItem.item is f_floor){
            val floor = listItem.item
            sql = String.format("INSERT OR REPLACE INTO floor_favorite(id, favorite) VALUES(%s, %d);",floor.rowid , if(!floor.favorite) 1 else 0)
        }
        else if(listItem.item is f_direction){
            val direction = listItem.item
            sql = String.format("INSERT OR REPLACE INTO direction_favorite(id, favorite) VALUES(%s, %d);",direction.rowid , if(!direction.favorite) 1 else 0)
        }
        else if(listItem.item is f_location){
            val location = listItem.item
            sql = String.format("INSERT OR REPLACE INTO location_favorite(id, favorite) VALUES(%s, %d);",location.rowid , if(!location.favorite) 1 else 0)
        }
        else if(listItem.item is f_description){
            val description = listItem.item
            sql = String.format("INSERT OR REPLACE INTO description_favorite(id, favorite) VALUES(%s, %d);",description.rowid , if(!description.favorite) 1 else 0)
        }
        dbHelper.queryRaw(queryraw::class.java,sql)
    }


    /**
     * Order matters: the adapter updates the row first, then saveItem reads the item's favorite
     * field and writes the table row.
     */
    fun toggleVisiblityListItem(item: listItemFav, viewHolder: RecyclerView.ViewHolder){
        (viewAdapter as CustomLookupEditListFavoriteAdapter).toggleVisiblityListItem(viewHolder.bindingAdapterPosition, viewHolder)
        saveItem(item)
    }



    /**
     * Uses bindingAdapterPosition at the moment of the click, so the row removed is where the
     * holder currently sits, not where it was first bound.
     */
    fun deleteCustomListItem(viewHolder: RecyclerView.ViewHolder){
        (viewAdapter as CustomLookupEditListFavoriteAdapter).removeItem(viewHolder.bindingAdapterPosition,viewHolder)
    }

    /**
     * position and itemType are ignored, and the holder's current position decides which row
     * is removed.
     */
    override fun onListDeleteItemClick(position: Int, itemType: Int, holder: RecyclerView.ViewHolder) {
        deleteCustomListItem(holder)
    }

}
