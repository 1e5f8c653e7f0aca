/*
 * An activity lets the user edit three text values of one inspection record (header, type and
 * riser) through a single fragment. That fragment shows three EditTexts and three picker buttons
 * that open a list helper. onCreate loads the values from intent extras into the activity's fields
 * before the fragment's onCreateView reads them, so that order must hold. Each picker result is
 * written to the inspection table at once and shown in its field. When the user presses Back or
 * Home, the activity reads all three fields, writes them to the table again, returns them as
 * result extras and finishes. For any language other than "en", values are shown through
 * lookupAttributeTypeLanguageTranslation and stored or returned through
 * lookupAttributeTypeEnglish.
 */
package com.solmevik.scanseries.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.lookup
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.util.CommonUtils

import java.sql.SQLException

class SystemActivity : BRActivity() {
    private val translationAttributeType = TranslationAttributeType
    /**
     * Holds the value last set by the intent, a picker result or a focus change; saveChanges
     * overwrites it from the EditText before anything is saved.
     */
    var header: String? = null
    var riser: String? = null
    var type: String? = null

    /**
     * Builds the form, fills it from the host activity's fields, and reads and writes those fields
     * through mainActivity instead of keeping its own copies.
     */
    class PlaceholderFragment : Fragment() {
        var mainActivity: SystemActivity? = null

        /**
         * The launchers are created as property initializers, so they are registered while the
         * fragment is being constructed, which the Activity Result API requires before the
         * fragment is created.
         */
        var launcherSystemHeader = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val data = result.data
            // A cancelled result, or one without data, leaves the field, the activity state and
            // the table unchanged.
            if (data != null && result.resultCode == Activity.RESULT_OK) {
                mainActivity?.header = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")
                // When the language is not English, the picked text is converted with
                // lookupAttributeTypeEnglish before it is written to the "roomheader" column; the
                // English path writes it unchanged but trims scanNumber.
                if (mainActivity?.language !="en") {
                    mainActivity?.let {
                        mainActivity?.dbInspectHelper?.updateInspection(mainActivity?.inspectionTableName,
                            mainActivity?.scanNumber,
                            "roomheader",
                            mainActivity?.translationAttributeType?.lookupAttributeTypeEnglish(mainActivity?.applicationType!!, mainActivity?.header!!))
                    }
                }
                else {
                    mainActivity?.let {
                        mainActivity?.dbInspectHelper?.updateInspection(
                            mainActivity?.inspectionTableName,
                            mainActivity?.scanNumber?.trim(),
                            "roomheader",
                            mainActivity?.header)
                    }
                }
                // The view is reached through the activity's container lookup, because the
                // launcher callback holds no reference to the EditText.
                mainActivity?.updateEditTextInFragment(R.id.editSystemHeaderText, mainActivity?.header)
            }
        }

        /**
         * Same flow as the header launcher, but it sets type and writes the "systemtype" column.
         */
        var launcherType = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val data = result.data
            if (data != null && result.resultCode == Activity.RESULT_OK) {
                mainActivity?.type = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")
                if (mainActivity?.language !="en") {
                    mainActivity?.let {
                        mainActivity?.dbInspectHelper?.updateInspection(mainActivity?.inspectionTableName,
                            mainActivity?.scanNumber,
                            "systemtype",
                            mainActivity?.translationAttributeType?.lookupAttributeTypeEnglish(mainActivity?.applicationType!!, mainActivity?.type!!))
                    }
                }
                else {
                    mainActivity?.let {
                        mainActivity?.dbInspectHelper?.updateInspection(
                            mainActivity?.inspectionTableName,
                            mainActivity?.scanNumber?.trim(),
                            "systemtype",
                            mainActivity?.type)
                    }
                }
                mainActivity?.updateEditTextInFragment(R.id.editSystemTypeText, mainActivity?.type)
            }
        }

        /**
         * Same flow again; the riser value is stored in the "protectedarea" column.
         */
        var launcherArea = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val data = result.data
            if (data != null && result.resultCode == Activity.RESULT_OK) {
                mainActivity?.riser = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")
                if (mainActivity?.language !="en") {
                    mainActivity?.let {
                        mainActivity?.dbInspectHelper?.updateInspection(mainActivity?.inspectionTableName,
                            mainActivity?.scanNumber,
                            "protectedarea",
                            mainActivity?.translationAttributeType?.lookupAttributeTypeEnglish(mainActivity?.applicationType!!, mainActivity?.riser!!))
                    }
                }
                else {
                    mainActivity?.let {
                        mainActivity?.dbInspectHelper?.updateInspection(
                            mainActivity?.inspectionTableName,
                            mainActivity?.scanNumber?.trim(),
                            "protectedarea",
                            mainActivity?.riser)
                    }
                }
                mainActivity?.updateEditTextInFragment(R.id.editRiserText, mainActivity?.riser)
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // The cast throws if the fragment is hosted by any activity other than SystemActivity.
            mainActivity = activity as SystemActivity

            val rootView = inflater.inflate(R.layout.fragment_system_selector, container, false)
            // The toolbar is optional in the layout; only when it is present does it become the
            // action bar with Up enabled, which onOptionsItemSelected handles as
            // android.R.id.home.
            val toolbar = rootView.findViewById<View>(R.id.my_toolbar) as Toolbar?
            if (toolbar != null) {
                mainActivity!!.setSupportActionBar(toolbar)
                mainActivity!!.supportActionBar!!.setHomeButtonEnabled(true)
                mainActivity!!.supportActionBar!!.setDisplayShowHomeEnabled(true)
                mainActivity!!.supportActionBar!!.setDisplayShowTitleEnabled(true)
                mainActivity!!.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                mainActivity!!.supportActionBar!!.setDisplayShowCustomEnabled(true)
            }
            val llRoomHeader = rootView.findViewById<View>(R.id.llRoomHeader) as LinearLayout?
            val editSystemHeader = rootView.findViewById<View>(R.id.editSystemHeaderText) as EditText
            val btnSystemAction = rootView.findViewById<View>(R.id.btnSystemAction) as ImageButton
            val editSystemType = rootView.findViewById<View>(R.id.editSystemTypeText) as EditText
            // The type field cannot be typed into, so only the type picker changes its value.
            editSystemType.isEnabled = false
            val btnSystemTypeAction = rootView.findViewById<View>(R.id.btnSystemTypeAction) as ImageButton
            val editSystemRiser = rootView.findViewById<View>(R.id.editRiserText) as EditText
            val btnSystemRiserAction = rootView.findViewById<View>(R.id.btnSystemRiserAction) as ImageButton

            // A null header stays null, so the field is left empty; otherwise non-English users
            // see the translated form of the stored value.
            if (mainActivity!!.language !="en") {
                editSystemHeader.setText(mainActivity!!.header?.let { text ->
                    mainActivity!!.translationAttributeType.lookupAttributeTypeLanguageTranslation(mainActivity!!.applicationType!!, text) } )
            }
            else {
                editSystemHeader.setText(mainActivity!!.header)
            }
            // On focus loss the typed text, in the display language, is copied to the activity, so
            // a later picker launch preselects what the user typed.
            editSystemHeader.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                if (!hasFocus)
                    mainActivity!!.header = (v as EditText).text.toString()
            }
            if (mainActivity!!.language !="en") {
                editSystemType.setText(mainActivity!!.type?.let { text ->
                    mainActivity!!.translationAttributeType.lookupAttributeTypeLanguageTranslation(mainActivity!!.applicationType!!, text) } )

            }
            else {
                editSystemType.setText(mainActivity!!.type)
            }
            editSystemType.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                if (!hasFocus)
                    mainActivity!!.type = (v as EditText).text.toString()
            }
            if (mainActivity!!.language !="en") {
                editSystemRiser.setText(mainActivity!!.riser?.let { text ->
                    mainActivity!!.translationAttributeType.lookupAttributeTypeLanguageTranslation(mainActivity!!.applicationType!!, text) } )

            }
            else {
                editSystemRiser.setText(mainActivity!!.riser)
            }
            editSystemRiser.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                if (!hasFocus)
                    mainActivity!!.riser = (v as EditText).text.toString()
            }
            // INVISIBLE hides the header row but still keeps its space in the layout.
            if (mainActivity!!.applicationType == "SuppressionScan") {
                if (llRoomHeader != null) llRoomHeader.visibility = View.INVISIBLE
                editSystemType.isEnabled = false
            }
            if (mainActivity!!.applicationType == "SprinklerScan") {
                editSystemType.isEnabled = false

            }
            // The option lists are built once per view creation, so values picked during this
            // session are not added to them until the view is recreated.
            val systemHeaderList = getSystemHeaderList(mainActivity!!)
            val systemTypeList = getSystemTypeList(mainActivity!!)
            val systemRiserList = getSystemRiserList(mainActivity!!)

            // Each button passes its own launcher, a title, its list and the current value, so the
            // result comes back to the matching callback.
            btnSystemAction.setOnClickListener {
                CommonUtils.startListHelper(launcherSystemHeader, mainActivity!!,
                    mainActivity!!.getString(R.string.systemactivity_select_system_header),
                   systemHeaderList, mainActivity!!.header)
            }
            btnSystemTypeAction.setOnClickListener {
                CommonUtils.startListHelper(launcherType, mainActivity!!,
                    mainActivity!!.getString(R.string.systemactivity_select_system_type),
                    systemTypeList, mainActivity!!.type)
            }
            btnSystemRiserAction.setOnClickListener {
                CommonUtils.startListHelper(launcherArea, mainActivity!!,
                    mainActivity!!.getString(R.string.systemactivity_select_protected_area),
                    systemRiserList, mainActivity!!.riser)
            }
            return rootView
        }

        /**
         * Starts with the "roomheadertypes" lookup values, then adds values already stored in the
         * roomheader column that are not among them. Example in English: lookup ["A","B"] and a
         * table holding "B" and "C" give ["C","A","B"].
         */
        private fun getSystemHeaderList(activity: SystemActivity): ArrayList<String> {
            val headerReturnList = ArrayList<String>()
            val headerList = activity.dbHelper.getDatabaseListFiltered(activity.applicationId, lookup::class.java, "id", "roomheadertypes")
            for (header in headerList)
                headerReturnList.add(header.value)

            // The table values are compared with the lookup entries after lookupToEnglish,
            // matching the form written by the launchers; new values are added at the end, and
            // only if not already present.
            if (!mainActivity?.language.equals("en") ) {
                val distinctListEnglish = getDistinctColumnFromInspectionTable(activity, lookupToEnglish(headerReturnList), "roomheader")
                if (distinctListEnglish.isNotEmpty()) {
                    distinctListEnglish.forEach { dbHeader ->
                        if (!headerReturnList.contains(dbHeader))
                            headerReturnList.add(dbHeader)
                    }
                }
            }
            else {
                // In English, table-only values are inserted at the front in query order, ahead of
                // the lookup values.
                val distinctList = getDistinctColumnFromInspectionTable(activity, headerReturnList, "roomheader")
                if (distinctList.isNotEmpty())
                    headerReturnList.addAll(0, distinctList)
            }
            return headerReturnList
        }

        /**
         * The type list holds only the lookup values; values already in the table are not merged
         * in.
         */
        private fun getSystemTypeList(activity: SystemActivity): ArrayList<String> {
            val typeReturnList = ArrayList<String>()
            val typeList = activity.dbHelper.getDatabaseListFiltered(activity.applicationId, lookup::class.java, "id", "systemtypes")
            for (type in typeList)
                typeReturnList.add(type.value)
            return typeReturnList
        }

        /**
         * Builds the riser options the same way as the header list, from "protectedareatypes" and
         * the protectedarea column.
         */
        private fun getSystemRiserList(activity: SystemActivity): ArrayList<String>{
            val riserReturnList = ArrayList<String>()
            val riserList = activity.dbHelper.getDatabaseListFiltered(activity.applicationId, lookup::class.java, "id", "protectedareatypes")
            for (dbRiser in riserList)
                riserReturnList.add(dbRiser.value)

            if (!mainActivity?.language.equals("en") ) {
                val distinctListEnglish = getDistinctColumnFromInspectionTable(activity, lookupToEnglish(riserReturnList), "protectedarea")
                if (distinctListEnglish.isNotEmpty()) {
                    distinctListEnglish.forEach { dbRiser ->
                        if (!riserReturnList.contains(dbRiser))
                            riserReturnList.add(dbRiser)
                    }
                }
            }
            else {
                val distinctList = getDistinctColumnFromInspectionTable(activity, riserReturnList, "protectedarea")
                if (distinctList.isNotEmpty())
                    riserReturnList.addAll(0, distinctList)
            }

            return riserReturnList
        }

        /**
         * Runs SELECT DISTINCT on one column of the inspection table, with both names
         * bracket-quoted by String.format, and keeps the non-null values missing from listCompare,
         * in query order. A SQLException is printed and leaves the list empty or partly filled.
         */
        private fun getDistinctColumnFromInspectionTable(activity: SystemActivity, listCompare: List<String?>, columnToCompare: String): ArrayList<String> {
            val dbReturnList = ArrayList<String>()
            try {
                val results = activity.dbInspectHelper.queryRaw(queryraw::class.java, String.format("SELECT DISTINCT [%s] FROM [%s];", columnToCompare, activity.inspectionTableName))
                if (results != null) {
                    @Suppress("UNCHECKED_CAST")
                    val rows = results.results as List<Array<String?>>
                    if (rows.isNotEmpty()) {
                        rows.forEach { row: Array<String?> ->
                            val value = row[0]
                            if (value != null && !listCompare.contains(value)) {
                                dbReturnList.add(value)
                            }
                        }
                    }
                }
            }
            catch (ex: SQLException) {
                ex.printStackTrace()
            }
            return dbReturnList
        }

        private fun lookupToEnglish(listLookupToEnglish: List<String?>): ArrayList<String?> {
            val listToReturn = ArrayList<String?>()
            listLookupToEnglish.forEach { dbHeader ->
                // null entries are skipped rather than translated
                if (dbHeader != null)
                    // If applicationType is null, the entry is added as null instead of a
                    // converted value.
                    listToReturn.add(mainActivity?.applicationType?.let { at ->
                        mainActivity?.translationAttributeType?.lookupAttributeTypeEnglish(at, dbHeader) } )
            }
            return listToReturn
        }
    }

    /**
     * saveChanges runs first so that the fields hold the current EditText text; the activity's own
     * launching intent is then reused as the result, with the values converted back through
     * lookupAttributeTypeEnglish for non-English users.
     */
    private fun saveAndQuit() {
        saveChanges()
        intent.putExtra(EXTRA_SYSTEM_HEADER, if (language != "en") header?.let { translationAttributeType.lookupAttributeTypeEnglish(applicationType, it) } else header)
        intent.putExtra(EXTRA_SYSTEM_RISER, if (language != "en") riser?.let { translationAttributeType.lookupAttributeTypeEnglish(applicationType, it) } else riser)
        intent.putExtra(EXTRA_SYSTEM_TYPE, if (language != "en") type?.let { translationAttributeType.lookupAttributeTypeEnglish(applicationType, it) } else type)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Nothing is read or written when the container holds no fragment; each field is refreshed
     * only if its view is found, and then all three columns are written.
     */
    private fun saveChanges() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment != null) {
            var editSystemHeader: EditText? = null
            editSystemHeader = fragment.view?.findViewById<View>(R.id.editSystemHeaderText) as EditText?
            if (editSystemHeader != null) header = editSystemHeader.text.toString()
            var editSystemType: EditText? = null
            editSystemType = fragment.view?.findViewById<View>(R.id.editSystemTypeText) as EditText?
            if (editSystemType != null) type = editSystemType.text.toString()
            var editSystemRiser: EditText? = null
            editSystemRiser = fragment.view?.findViewById<View>(R.id.editRiserText) as EditText?
            if (editSystemRiser != null) riser = editSystemRiser.text.toString()
            if (language !="en") {
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "roomheader", translationAttributeType.lookupAttributeTypeEnglish(applicationType, header!!))
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "systemtype", translationAttributeType.lookupAttributeTypeEnglish(applicationType, type!!))
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "protectedarea", translationAttributeType.lookupAttributeTypeEnglish(applicationType, riser!!))
            }
            else {
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "roomheader", header)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "systemtype", type)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "protectedarea", riser)
            }
        }
    }

    /**
     * Does nothing if the fragment, its view or the target id cannot be found.
     */
    private fun updateEditTextInFragment(id: Int, text: String?) {
        var editTextView = supportFragmentManager.findFragmentById(R.id.container)?.view?.findViewById<View>(id) as TextView?
        editTextView?.text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_selector)
        setTitle(R.string.title_activity_system)

        // Missing extras leave the fields null, and the fragment then shows empty fields.
        header = intent.getStringExtra(EXTRA_SYSTEM_HEADER)
        type = intent.getStringExtra(EXTRA_SYSTEM_TYPE)
        riser = intent.getStringExtra(EXTRA_SYSTEM_RISER)

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would create a duplicate; the fields, however, are read from the intent again, not from
        // saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, PlaceholderFragment())
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.system, menu)
        return true
    }

    /**
     * Home or Up saves and returns the result, the same as Back.
     */
    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                saveAndQuit()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back is consumed after saving; every other key returns false without calling super, so
     * Activity.onKeyDown never sees it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                saveAndQuit()
                return true
            }
            else -> {
                return false
            }
        }
    }


    /**
     * The same keys serve as input extras in onCreate and as result extras in saveAndQuit.
     */
    companion object {
        const val EXTRA_SYSTEM_HEADER = "com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_HEADER"
        const val EXTRA_SYSTEM_TYPE = "com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_TYPE"
        const val EXTRA_SYSTEM_RISER = "com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_RISER"
    }
}
