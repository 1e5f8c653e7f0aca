/*
 * Shows a list of devices, read from the inspection database, for the user to pick one and return
 * its scan number to the caller. onCreate reads a title and a query suffix from the launching
 * intent, builds the rows with getDeviceItems and loads them into the shared
 * DeviceListSelectListContent store. getDeviceItems turns each result row into a
 * DeviceListSelectItem, picking its status icon and joining its location text with formatLocation.
 * When a row is tapped, onListFragmentInteraction puts the scan number on the intent, sets
 * RESULT_OK and closes the screen.
 */
package com.solmevik.scanseries.deviceselect

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.util.CommonUtils

class DeviceListSelectListActivity : BRActivity(),
    DeviceListSelectItemFragment.OnListFragmentInteractionListener {

    /**
     * Query suffix taken from the intent in onCreate; it stays null when the extra is absent, and
     * then no query runs.
     */
    var whereStatement : String? = null

    companion object {
        const val TAG = "DeviceListSelectItemListActivity"
        const val EXTRA_DEVICESELECT_TITLE =
            "com.solmevik.ScanSeries.deviceselect.DeviceListSelectListActivity.EXTRA_DEVICESELECT_TITLE "
        const val EXTRA_DEVICESELECT_WHERESTATEMENT =
            "com.solmevik.ScanSeries.deviceselect.DeviceListSelectListActivity.EXTRA_DEVICESELECT_DEVICELIST"

        /**
         * Joins the non-empty parts in the fixed order floor, direction, location, description,
         * area/suite, with one space between them. Each part is passed through the translator when
         * one is given, or used as it is when it is null. For example, floor "2", direction null,
         * location "Lobby" and the rest empty gives "2 Lobby". If every part is null or empty, the
         * result is "".
         */
        @JvmStatic
        fun formatLocation(
            applicationType: String,
            translationAttributeType: TranslationAttributeType?,
            dbFloor: String?, dbDirection: String?, dbLocation: String?,
            dbDescription: String?, dbAreaSuite: String?
        ): String {
            var location = ""
            if (!dbFloor.isNullOrEmpty()) {
                location += if (translationAttributeType != null) translationAttributeType.lookupAttributeTypeLanguageTranslation(
                    applicationType,
                    dbFloor
                ) else dbFloor
            }
            if (!dbDirection.isNullOrEmpty()) {
                // A space is added only when text is already present, so the result never starts
                // with a space and never has two spaces between parts.
                if (location.isNotEmpty()) {
                    location += if (translationAttributeType != null) " " + translationAttributeType.lookupAttributeTypeLanguageTranslation(
                        applicationType,
                        dbDirection
                    ) else " $dbDirection"
                } else {
                    location += if (translationAttributeType != null) translationAttributeType.lookupAttributeTypeLanguageTranslation(
                        applicationType,
                        dbDirection
                    ) else dbDirection
                }
            }
            if (!dbLocation.isNullOrEmpty()) {
                if (location.isNotEmpty()) {
                    location += if (translationAttributeType != null) " " + translationAttributeType.lookupAttributeTypeLanguageTranslation(
                        applicationType,
                        dbLocation
                    ) else " $dbLocation"
                } else {
                    location += if (translationAttributeType != null) translationAttributeType.lookupAttributeTypeLanguageTranslation(
                        applicationType,
                        dbLocation
                    ) else dbLocation
                }
            }
            if (!dbDescription.isNullOrEmpty()) {
                if (location.isNotEmpty()) {
                    location += if (translationAttributeType != null) " " + translationAttributeType.lookupAttributeTypeLanguageTranslation(
                        applicationType,
                        dbDescription
                    ) else " $dbDescription"
                } else {
                    location += if (translationAttributeType != null) translationAttributeType.lookupAttributeTypeLanguageTranslation(
                        applicationType,
                        dbDescription
                    ) else dbDescription
                }
            }
            if (!dbAreaSuite.isNullOrEmpty()) {
                if (location.isNotEmpty()) {
                    location += if (translationAttributeType != null) " " + translationAttributeType.lookupAttributeTypeLanguageTranslation(
                        applicationType,
                        dbAreaSuite
                    ) else " $dbAreaSuite"
                } else {
                    location += if (translationAttributeType != null) translationAttributeType.lookupAttributeTypeLanguageTranslation(
                        applicationType,
                        dbAreaSuite
                    ) else dbAreaSuite
                }
            }
            return location
        }
    }

    /**
     * Each launch clears the shared list content and refills it, so rows left from an earlier
     * selection do not stay on screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deviceselect_device_list)

        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        //Title of Activity
        val title = intent.getStringExtra(EXTRA_DEVICESELECT_TITLE)
        if (title != null) {
            setTitle(title)
        }

        //Grab list of devices matching the passed query filter.
        whereStatement = intent.getStringExtra(EXTRA_DEVICESELECT_WHERESTATEMENT)
        // Without the query extra the shared content is neither cleared nor filled, so it keeps
        // whatever an earlier use left in it.
        if (whereStatement != null) {
            val deviceItems = getDeviceItems(whereStatement!!)
            // The content is cleared before the empty check, so when no devices match the user
            // sees the toast over an empty list instead of old rows.
            DeviceListSelectListContent.removeAllItems()
            if (deviceItems.isEmpty()) {
                CommonUtils.makeLongToast(
                    this,
                    getString(R.string.devicelist_no_devices_found)
                )
            } else {
                //Populate list with content
                DeviceListSelectListContent.removeAllItems()
                for (deviceItem in deviceItems) {
                    DeviceListSelectListContent.addItem(deviceItem)
                }
            }
        }
    }

    /**
     * Runs a query on the building's device table and returns one item per row that has a scan
     * number, in the order the rows come back. An empty list means that no row matched or that
     * every matching row had an empty scan number.
     */
    fun getDeviceItems(whereStatement: String): List<DeviceListSelectItem> {
        val deviceItems: MutableList<DeviceListSelectItem> = ArrayList()

        //Setup Table Name
        val tableName = CommonDBUtils.BuildingTableName(buildingId, inspectionId)
        val deviceDB = GenericDBHelper.createInspectInstance(baseContext, applicationType)

        // The suffix is pasted in as given right after the table name, so the caller must supply
        // the full clause, including its WHERE or ORDER BY keywords, or an empty string. The
        // column order here fixes the indices read below: 0 scannumber, 1 devicetype, 2
        // modelnumber, 4 tested, 5 passed, 6 to 10 the location parts, 11 the note length.
        val query_str = java.lang.String.format(
            "SELECT scannumber, devicetype, modelnumber, type, tested, passed, floor, direction, location, description, areasuite, length(ifnull(note, '')) AS notelength FROM %s %s",
            tableName,
            whereStatement
        )
        // A null result leaves the list empty, because the forEach below is skipped.
        val rows =
            deviceDB.queryRaw(queryraw::class.java, query_str) as Iterable<Array<String?>>?

        rows?.forEach {
            // Null or empty columns become "", so the item's text fields are never null.
            val scannumber = if (it[0].isNullOrEmpty()) "" else it[0].toString()
            val deviceType = if (it[1].isNullOrEmpty()) "" else it[1].toString()
            val model = if (it[2].isNullOrEmpty()) "" else it[2].toString()
            // Only the exact text "1" counts as tested or passed; any other value, or null, leaves
            // the flag false.
            var isTested = false
            var isPassed = false
            var drawableImageResourceId = 0

            it[4].let { tested ->
                if (!tested.isNullOrEmpty() && tested == "1") {
                    isTested = true
                }
            }

            //check passed and toggle correct image
            it[5].let { passed ->
                if (!passed.isNullOrEmpty() && passed == "1") {
                    isPassed = true
                }
            }
            // length(ifnull(note, '')) gives 0 for a null note, so hasNote is true only when the
            // note has at least one character.
            it[11].let { notelength ->
                var hasNote = false
                if (!notelength.isNullOrEmpty()) {
                    val length = notelength.toInt()
                    if (length > 0) {
                        hasNote = true
                    }
                }

                // The "testednot" icon is the default and is kept for every untested row, even
                // when passed is "1". getIdentifier returns 0 if the drawable is not found in the
                // named package.
                drawableImageResourceId =
                    resources.getIdentifier(
                        "testednot",
                        "drawable",
                        "com.solmevik.ScanSeries"
                    )
                // Tested and passed gives the warning icon only when the notes preference is on
                // and the row has a note, otherwise the passed icon. Tested and not passed gives
                // the failed icon. For example, tested "1", passed "0" gives testedfailed.
                if (isTested) {
                    if (isPassed) {
                        val highlightNotes = getBRSharedPreferenceBoolean(
                            "preference_devices_with_notes",
                            false
                        )
                        drawableImageResourceId = if (highlightNotes && hasNote) {
                            resources.getIdentifier(
                                "testedwarning",
                                "drawable",
                                "com.solmevik.ScanSeries"
                            )
                        } else {
                            resources.getIdentifier(
                                "testedpassed",
                                "drawable",
                                "com.solmevik.ScanSeries"
                            )
                        }
                    } else {
                        drawableImageResourceId =
                            resources.getIdentifier(
                                "testedfailed",
                                "drawable",
                                "com.solmevik.ScanSeries"
                            )
                    }
                }
            }

            // Rows with an empty scan number are dropped, because selecting an item returns its
            // scan number to the caller.
            if (scannumber.isNotEmpty()) {
                // The translator argument is null, so the location is built from the raw column
                // values.
                val location = formatLocation(
                    applicationType,
                    null,
                    it[6],
                    it[7],
                    it[8],
                    it[9],
                    it[10]
                )
                val item = DeviceListSelectItem(
                    scannumber,
                    deviceType, location, model,
                    isTested, isPassed, drawableImageResourceId
                )
                deviceItems.add(item)
            }
        }
        return deviceItems
    }

    /**
     * Returns the scan number to the caller by putting it on this activity's own intent. If the
     * scan number is empty, the activity stays open and no result is set.
     */
    override fun onListFragmentInteraction(item: DeviceListSelectItem?) {
        if (item!!.scannumber.isNotEmpty()) {
            intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", item.scannumber)
            setResult(Activity.RESULT_OK, intent)
            this.finish()
        }
    }

    /**
     * The Up arrow closes the screen without calling setResult, so the caller gets Android's
     * default cancelled result and no scan number.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
