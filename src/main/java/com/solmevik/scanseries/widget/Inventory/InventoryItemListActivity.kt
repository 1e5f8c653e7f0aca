/*
 * Shows how many non-deleted inspection records exist for each device type, plus an overall total,
 * using SQL built from stored preferences. getInventoryListQuery and getInventoryListSumQuery read
 * the filter, sort and special-case preferences and format them into raw queries.
 * getInventoryItems runs the list query, refills the shared InventoryContent lists with a header
 * and one item per row, sorts them and swaps in a new InventoryItemFragment. getInventoryTotals
 * writes the matching record count to a TextView. The sort/filter screen is opened through
 * launcher, and when it returns the menu title, list and total are all reloaded.
 */
package com.solmevik.scanseries.widget.Inventory

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.solmevik.brforms.db.queryraw
import com.solmevik.scanseries.InventorySortFilterActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRFragmentActivity
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import java.sql.SQLException

class InventoryItemListActivity : BRFragmentActivity() {
    val translationDeviceType = TranslationDeviceType
    val translationAttributeType = TranslationAttributeType
    lateinit var launcher: ActivityResultLauncher<Intent>

    /**
     * Registering in init means the launcher exists before the activity starts, which
     * registerForActivityResult requires. The callback ignores the result code, so coming back by
     * cancel also reloads. invalidateOptionsMenu makes onPrepareOptionsMenu run again so the menu
     * title shows the new filter state.
     */
    init {
        launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                invalidateOptionsMenu()
                getInventoryItems()
                getInventoryTotals()
            }
    }

    private fun getInventoryListQuery(): String {
        var query = ""
        // The stored filter is a raw SQL WHERE fragment and is spliced into the query text
        // unchanged. Its default only excludes deleted rows, and the special-case and pump-test
        // conditions below are appended to it with "and".
        var filter =
            getBRSharedPreference(appSpecific("preference_inventoryfilter"), "ifnull(i.deleted,0) = 0")
        val prefInvSortBy = getBRSharedPreference(
            appSpecific("preference_inventory_sortitem"),
            "devicetype"
        )
        var prefInvSortOrder = getBRSharedPreference(appSpecific("preference_inventory_sortorder"), "ASC")
        // The sound-test preference is read for FireScan and SuppressionScan and the impairment
        // preference for every other type. A condition is only appended for FireScan and
        // SprinklerScan.
        var prefSpecialCaseFilter = if ((applicationType == "FireScan") || (applicationType == "SuppressionScan")) getBRSharedPreference(appSpecific("preference_inventory_specialcasefilter_soundtest"), "") else getBRSharedPreference(appSpecific("preference_inventory_specialcasefilter_impairment"), "")
        if (prefSpecialCaseFilter.length > 0 && prefSpecialCaseFilter == "Yes") {
            if (applicationType == "FireScan")
                filter += " and (ifnull(issoundtest,0) = 1 or devicetype = 'Sound Test')"
            else if (applicationType == "SprinklerScan")
                filter +=
                    " and (ifnull(isimpairment,0) = 1 or devicetype = 'Impairment')"
        }
        if (applicationType == "SprinklerScan") {
            // if we're on Sprinkler, don't show the pump test entry as a device in inventory list
            filter += " and ifnull(ispumptest,0) = 0"
        }
        // In this mode rows are grouped by a system key first and then by device type. For
        // example, a SprinklerScan row with roomheader "B1", systemtype "Wet" and a null
        // protectedarea gets the system value "B1 Wet " because ifnull turns the null into an
        // empty string. The columns are then _id, system, devicetype and Count, so
        // getInventoryItems reads the system text as the label and the device type as the
        // subtitle.
        if (getBRSharedPreference(appSpecific("preference_inventorylist_group_by_systemtype"), "No") == "Yes") {
            if (applicationType == "SprinklerScan") {
                query =
                    "SELECT rowid _id, ifnull(roomheader, '') || ' ' || ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', devicetype, count(*) as 'Count' FROM %s i WHERE %s GROUP BY ifnull(i.roomheader, ''), ifnull(i.systemtype, ''), ifnull(i.protectedarea, ''), i.devicetype ORDER BY i.roomheader ASC, i.systemtype ASC, i.protectedarea ASC, %s %s"
            } else if (applicationType == "SuppressionScan") {
                query =
                    "SELECT rowid _id, ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', devicetype, count(*) as 'Count' FROM %s i WHERE %s GROUP BY ifnull(i.systemtype, ''), ifnull(i.protectedarea, ''), i.devicetype ORDER BY i.systemtype ASC, i.protectedarea ASC, %s %s"
            }
            // The four %s placeholders are filled in order: table, filter, sort column, sort
            // direction. The sort values go in as raw SQL, so the stored preferences must be a
            // valid column name and ASC or DESC.
            query = String.format(query, inspectionTableName, filter, prefInvSortBy, prefInvSortOrder)
        } else if (filter.length > 0) {
            // When sorting by count, SafetyScan groups by device type only and returns three
            // columns. Otherwise it groups by device type and type, and labels Fire Extinguisher
            // rows that have no type as 'type not set'. Every other application returns '' as
            // type, so its rows always have four columns, with Count in the last column.
            if (applicationType == "SafetyScan") {
                query =
                    if (prefInvSortBy == getString(R.string.count))
                        "select rowid _id, devicetype, count(*) as 'Count' from %s i where %s AND ifnull(i.deleted,0) = 0 group by i.devicetype order by %s %s"
                    else
                        "select rowid _id, devicetype, CASE WHEN (type IS NULL OR type='') AND devicetype = 'Fire Extinguisher' THEN 'type not set' ELSE ifnull(type, '') END as type, count(*) as 'Count' from %s i where %s AND ifnull(i.deleted,0) = 0 group by i.devicetype, i.type order by %s %s"
            } else {
                query =
                    "select rowid _id, devicetype, '' as type, count(*) as 'Count' from %s i where %s AND ifnull(i.deleted,0) = 0 group by i.devicetype order by %s %s"
            }
            query = String.format(query, inspectionTableName, filter, prefInvSortBy, prefInvSortOrder)
        } else {
            if (applicationType == "SafetyScan") {
                query =
                    if (prefInvSortBy == getString(R.string.count))
                        "select rowid _id, devicetype, count(*) as 'Count' from %s where ifnull(deleted,0) = 0 group by devicetype, type order by %s %s"
                    else
                        "select rowid _id, devicetype, CASE WHEN (type IS NULL OR type='') AND devicetype = 'Fire Extinguisher' THEN 'type not set' ELSE ifnull(type, '') END as type, count(*) as 'Count' from %s where ifnull(deleted,0) = 0 group by devicetype, type order by %s %s"
            } else {
                query =
                    "select rowid _id, devicetype, '' as type, count(*) as 'Count' from %s where ifnull(deleted,0) = 0 group by devicetype order by %s %s"
            }
            // Only three arguments are passed because the filter is not part of these queries.
            query = String.format(query, inspectionTableName, prefInvSortBy, prefInvSortOrder)
        }
        Log.d("InventoryQuery", query)
        return query
    }

    /**
     * Builds a single ungrouped count using the same WHERE conditions as the list query. The total
     * therefore equals the sum of the counts shown in the list.
     */
    private fun getInventoryListSumQuery(): String {
        var query: String
        var filter =
            getBRSharedPreference(appSpecific("preference_inventoryfilter"), "ifnull(i.deleted,0) = 0")
        var prefSpecialCaseFilterSoundTest = getBRSharedPreference(appSpecific("preference_inventory_specialcasefilter_soundtest"), "")
        var prefSpecialCaseFilterImpairment = getBRSharedPreference(appSpecific("preference_inventory_specialcasefilter_impairment"), "")

        if (applicationType == "FireScan") {
            if (prefSpecialCaseFilterSoundTest == "Yes") {
                filter += " and (ifnull(issoundtest,0) = 1 or devicetype = 'Sound Test')"
            }
        } else if ((applicationType == "SprinklerScan" && (prefSpecialCaseFilterImpairment == "Yes"))) {
            filter += " and (ifnull(isimpairment,0) = 1 or devicetype = 'Impairment')"
        }
        if (applicationType == "SprinklerScan") {
            // if we're on Sprinkler, don't show the pump test entry as a device in inventory list
            filter += " and ifnull(ispumptest,0) = 0"
        }
        if (filter.length > 0)
            query =
                "select count(*) as 'Count' from %s i where %s AND ifnull(i.deleted,0) = 0;"
        else
            query = "select count(*) as 'Count' from %s where ifnull(deleted,0) = 0;"
        // When the filter is empty the query has one placeholder, and String.format ignores the
        // extra filter argument.
        query = String.format(query, inspectionTableName, filter)
        return query
    }

    /**
     * Any stored filter that differs from the default string counts as applied. This value picks
     * the menu title in onPrepareOptionsMenu.
     */
    private val isFilterApplied: Boolean
        private get() {
            val filter =
                getBRSharedPreference(appSpecific("preference_inventoryfilter"), "ifnull(i.deleted,0) = 0")
            return filter != "ifnull(i.deleted,0) = 0"
        }

    /**
     * The TextView is looked up on every call, and the update is skipped when the current layout
     * does not contain it.
     */
    private fun setCountTotal(total: Long) {
        val tv = findViewById<View>(R.id.tvTotalCount_inventory) as TextView?
        if (tv != null) {
            val formattedTotal = String.format("%d", total)
            tv.text = formattedTotal
        }
    }

    /**
     * The extras tell the sort/filter screen which application's preferences to edit. Opening it
     * through launcher is what triggers the reload when it returns.
     */
    private fun startInventorySortFilterActivity() {
        val intent = Intent(this, InventorySortFilterActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        launcher.launch(intent)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * Only the filter preference is reset. The sort and special-case preferences keep their
     * values.
     */
    fun clearFilters() {
        setBRSharedPreference(appSpecific("preference_inventoryfilter"), "ifnull(i.deleted,0) = 0")
        getInventoryItems()
        getInventoryTotals()
    }

    /**
     * InventoryContent is shared state. It is cleared and refilled only when the query returns
     * results. If the query throws, the previous entries stay but are still sorted and shown in a
     * new fragment.
     */
    fun getInventoryItems() {
        val ivQuery = getInventoryListQuery()
        try {
            val results = dbInspectHelper.queryRaw(queryraw::class.java, ivQuery)
            if (results != null) {
                // Both the map and the list are cleared so that reloads do not pile up duplicate
                // entries.
                InventoryContent.ITEM_MAP.clear()
                InventoryContent.ITEMS.clear()
                val prefInvSortBy = getBRSharedPreference(
                    appSpecific("preference_inventory_sortitem"),
                    "devicetype"
                )
                val header: String
                if (prefInvSortBy == "Count")
                    header = getString(R.string.inventory_list_section_header)
                else
                    header = getString(R.string.device_type)
                // The header item is added before any rows with a count of 0.
                InventoryContent.addSection(
                    InventoryContent.InventoryItem(
                        header,
                        0
                    )
                )
                try {
                    val tempList: List<Array<String?>> = results.results
                    if (tempList.size > 0) {
                        // For example, a default-mode row ["12", "Smoke Detector", "", "5"]
                        // becomes the item "Smoke Detector - " with the value 5.
                        for (row in tempList) {
                            var deviceTypeLabel: String = ""
                            // For any language other than English, labels go through the
                            // translation tables that onCreate sets up.
                            if (language == "en") {
                                deviceTypeLabel = row[1].toString()
                            } else {
                                deviceTypeLabel =
                                    translationDeviceType.lookupDeviceTypeTranslation(
                                        this,
                                        applicationType,
                                        row[1].toString()
                                    )
                            }
                            // In count mode the count is taken from the last column because the
                            // SafetyScan count query has only three columns.
                            if (prefInvSortBy == getString(R.string.count)) {
                                InventoryContent.addItem(
                                    InventoryContent.InventoryItem(
                                        deviceTypeLabel,
                                        Integer.valueOf(row[row.size - 1])
                                    )
                                )

                            } else {
                                var deviceTypeLabelSubtitle: String = ""
                                if (language == "en") {
                                    deviceTypeLabelSubtitle = row[2].toString()
                                } else {
                                    deviceTypeLabelSubtitle =
                                        translationAttributeType.lookupAttributeTypeLanguageTranslation(
                                            applicationType,
                                            row[2].toString()
                                        )
                                }
                                InventoryContent.addItem(
                                    InventoryContent.InventoryItem(
                                        deviceTypeLabel + " - " + deviceTypeLabelSubtitle,
                                        Integer.valueOf(row[3])
                                    )
                                )

                            }
                        }
                    } else {
                        // The "empty" label is a marker. The adapter uses it to choose the empty
                        // layout, and tapping that row clears the filters.
                        InventoryContent.addItem(InventoryContent.InventoryItem("empty", 0))
                    }
                } catch (se: SQLException) {
                    Log.e("getFormItems", se.message + "")
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        val prefInvSortBy = getBRSharedPreference(
            appSpecific("preference_inventory_sortitem"),
            "devicetype"
        )
        val prefInvSortOrder =
            getBRSharedPreference(appSpecific("preference_inventory_sortorder"), "ASC")
        // Sorting runs after every load, including when the query failed.
        InventoryContent.sortItems(prefInvSortBy, prefInvSortOrder)
        // A new fragment replaces the old one so the list is rebuilt from the refreshed
        // InventoryContent.
        supportFragmentManager.beginTransaction().replace(R.id.container, InventoryItemFragment())
            .commit()
    }

    fun getInventoryTotals() {
        val sumQuery = getInventoryListSumQuery()
        var total = dbInspectHelper.getLongForRawQuery(sumQuery)
        setCountTotal(total)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_item_list)
        title = getString(R.string.title_activity_device_inventory)
        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The non-null assertions rely on setSupportActionBar having just set the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setDisplayUseLogoEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)

        // language
        language = getBRSharedPreference("preference_selected_language", "en")

        // get translations
        translationDeviceType.setup(this, applicationId, applicationType, language)
        translationAttributeType.setup(this, applicationId, applicationType, language)

        // The language and translation setup must happen before this call because
        // getInventoryItems uses them to build labels.
        getInventoryItems()
        getInventoryTotals()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.activity_device_inventory, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the sort/filter screen. The list and total refresh when it returns through
            // launcher.
            R.id.menu_inventory_sortfilter -> {
                startInventorySortFilterActivity()
                return true
            }
            // The Up button just closes this screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // This assumes the sort/filter entry is the first item in the inflated menu. Its title
        // changes depending on whether a non-default filter is stored.
        val menuItem = menu.getItem(0)
        if (isFilterApplied == true) {
            menuItem.setTitle(R.string.filtered_inventory_sort_filter)
        } else {
            menuItem.setTitle(R.string.unfiltered_inventory_sort_filter)
        }
        return true
    }
}
