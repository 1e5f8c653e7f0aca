package com.solmevik.scanseries

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.model
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.BRTextWatcher
import com.solmevik.scanseries.util.BRTextWatcherLeakPercent
import com.solmevik.scanseries.util.CommonUtils
import java.util.HashMap
import java.util.Locale

/**
 * Adapter for the attribute rows of the device being edited. The companion handlers are static, so
 * each one takes the adapter as an argument and reaches the activity through its mListener.
 */
class DeviceAttributeRecyclerViewAdapter : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {
    /**
     * Most handlers cast this to DeviceEditActivity, so this listener must be that activity for
     * them to work.
     */
    private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?
    private var language: String? = null
    private var attributeTypeTranslation: TranslationAttributeType? = null

    open inner class BaseViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val mView: View = view
        open var mItem: attribute? = null

        override fun toString(): String {
            return super.toString() + if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!"
        }
    }

    companion object {

        /**
         * Navigate to the clicked child device
         */
        private fun onChildItemClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            p0: AdapterView<*>?,
            v: View?,
            p2: Int,
            p3: Long
        ) {
            val view = v?.findViewById<View>(R.id.deviceid)
            // The row's deviceid view carries the child's id as a String tag. If that view is
            // missing or the tag is not a String, this throws.
            val deviceId = view!!.tag as String
            // An empty id means the row has no device to open, so the click is ignored.
            if (deviceId.isNotEmpty()) {
                adapter.navigateToDevice(deviceId)
            }
        }

        private fun onFieldEnterClearsFocus2(view: View, keyCode: Int, event: KeyEvent): Boolean {
            val control = if (view is EditText) view as EditText else null
            // Some devices use the physical enter to action the scan and we need to clear the focus upon this
            // if that occurs and get the selector into the next control whish must be an EditText control.
            if (keyCode == KeyEvent.KEYCODE_ENTER && control != null) {
                control.clearFocus()
            }
            // Returning false leaves the key unconsumed, so Enter still gets its normal handling
            // after focus is cleared.
            return false
        }

        private fun onMoisturePercentageFocusLost(
            db: InspectDBHelper,
            adapter: DeviceAttributeRecyclerViewAdapter,
            view: View,
            hasFocus: Boolean
        ) {
            if (!hasFocus) {
                val control = view as EditText

                // The value is written to the database and then to the in-memory inspection map,
                // so both hold the same strattribute4. This only happens when the field loses
                // focus.
                db.updateInspection((adapter.mListener as DeviceEditActivity).inspectionTableName, (adapter.mListener as DeviceEditActivity).scanNumber, "strattribute4", control.text.toString())
                InspectDeviceBase.inspection["strattribute4"] = control.text.toString()
            }
        }

        private fun onFocusChangeForAttributes(view: View, hasFocus: Boolean) {
            when {
                // Only views tagged with a BRTextWatcher are logged. An untagged view logs
                // nothing.
                view!!.tag != null -> {
                    val label = ((view.tag) as BRTextWatcher).attr.label
                    Log.d("textEditFocusChange", String.format("Focus for %s is: %s", label, if (hasFocus) "true" else "false"))
                }
            }
        }

        private fun onFocusChangeForLeakPercent(focusedView: View, hasFocus: Boolean) {
            val watcher = focusedView?.tag
            when {
                focusedView!!.tag != null -> {
                    val label = (watcher as BRTextWatcherLeakPercent).attr.label
                    Log.d("textEditFocusChange", String.format("Focus for %s is: %s", label, if (hasFocus) "true" else "false"))
                }
            }
        }

        private fun onModelInfoClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            v: View?
        ) {
            // Get the attributes of the inspection
            val targetHashMap: HashMap<String, Any?> = HashMap()
            val deviceType = InspectDeviceBase.inspection.get("devicetype") as String?
            val manufacturer = InspectDeviceBase.inspection.get("manufacturer") as String?
            val model = InspectDeviceBase.inspection.get("modelnumber") as String?
            // First check to see if we have devicetype, manufaturer & model number as these are the key bits
            if (deviceType == null || manufacturer == null || model == null) {
                val alertDialog = AlertDialog.Builder(adapter.mListener as Context)
                val ok = (adapter.mListener as DeviceEditActivity?)!!.resources.getText(R.string.ok).toString()
                val message = "Manufacturer and Model are needed."
                alertDialog.setMessage(message)
                    .setPositiveButton(ok) { dialog, which -> onManufacturerModelNeededDialogClosed(dialog, which) }
                    .show()
            } else {
                // Device type and manufacturer are lowercased with Locale.ROOT so the result does
                // not depend on the device language. The model number is passed as entered.
                targetHashMap["devicetype"] = deviceType.lowercase(Locale.ROOT)
                targetHashMap["manufacturer"] = manufacturer.lowercase(Locale.ROOT)
                targetHashMap["model"] = model
                val modelTarget = (adapter.mListener as DeviceEditActivity?)!!.dbHelper.getDatabaseListMultiFilteredAnd(com.solmevik.scanseries.db.model::class.java, targetHashMap)

                // Got it but we need an info url
                if (modelTarget != null && modelTarget.count() > 0) {
                    // Only the first matching model is used.
                    val target = modelTarget[0] as model?
                    val url = target?.infoUrl
                    // A null URL does nothing at all, with no dialog. An empty URL shows the
                    // not-available message instead.
                    if (url != null) {
                        if (url.isEmpty()) {
                            val alertDialog = AlertDialog.Builder(adapter.mListener as Context)
                            val ok =
                                (adapter.mListener as DeviceEditActivity?)!!.resources.getText(R.string.ok).toString()
                            val message = (adapter.mListener as DeviceEditActivity?)!!.getString(R.string.model_info_not_available)
                            alertDialog.setMessage(message)
                                .setPositiveButton(ok) { dialog, which -> onInfoUrlMissingDialogClosed(dialog, which) }
                                .show()
                        } else {
                            // ACTION_VIEW hands the URL to whatever app the system picks to open
                            // it.
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            (adapter.mListener as DeviceEditActivity?)!!.startActivity(intent)
                        }
                    }
                } else {
                    val alertDialog: AlertDialog.Builder = AlertDialog.Builder(adapter.mListener as Context)
                    val ok =
                        (adapter.mListener as DeviceEditActivity?)!!.resources.getText(R.string.ok).toString()
                    val message = (adapter.mListener as DeviceEditActivity?)!!.getString(R.string.model_info_not_available)
                    alertDialog.setMessage(message)
                        .setPositiveButton(ok) { dialog, which -> onModelNotFoundDialogClosed(dialog, which) }
                        .show()
                }
            }
        }

        private fun onSetFocusForAttribs(
            adapter: DeviceAttributeRecyclerViewAdapter,
            inpItem: attribute,
            focusHandler: DeviceEditFragment.OnListFragmentInteractionListener,
            hasFocus: Boolean,
            view: View
        ) {
            // Every focus change first turns scanning off. Scanning is turned back on only when a
            // qualifying field gains focus.
            DeviceEditActivity.scannableField = false // turn off scan unless the item we clicked has the right db name
            DeviceEditActivity.scanEditControl = null
            val watcher = view.tag as BRTextWatcher
            val attribute = watcher.attr

            if (!hasFocus) {
                val control = view as EditText
                // When the manufacturer field loses focus, its text is added to the smart
                // manufacturer list for this application.
                if (inpItem.type == CONTROL_MANUFACTURER) {
                    adapter.addSmartManufacturerComboItem(
                        (focusHandler as DeviceEditActivity).applicationId,
                        attribute.set,
                        control.text.toString()
                    )
                }
            } else {
                val db = attribute.db
                val label = attribute.label
                // set up for possible scan of tag numbers, serial numbers and model numbers
                if (db == "modelnumber" ||
                    db == "serialnumber" ||
                    label.lowercase(Locale.ROOT) == "tag number"
                ) {
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = (view as EditText)
                }
            }
        }

        private fun onLogTextChangeEvent(view: View, hasFocus: Boolean) {
            // This also clears the scan state, so after it runs no field is scannable until
            // another handler sets it again.
            DeviceEditActivity.scannableField = false // turn off scan unless the item we clicked has the right db name
            DeviceEditActivity.scanEditControl = null
            val attribute = (view.tag as BRTextWatcher).attr
            val db = attribute.db
            val focus = String.format("%s", if (hasFocus) "focus" else "nofocus")
            val next = String.format(" value: %s", (view as EditText).text.toString())
            Log.d("onFocusChange", "$db - $focus$next")
        }

        private fun onTimerClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            position: Int,
            item: attribute,
            view: View
        ) {
            // The timer, camera and scan buttons carry their target EditText in their tag.
            val control = view.tag as EditText
            // scanEditControl is set before the activity check, so it changes even when no timer
            // is started.
            DeviceEditActivity.scanEditControl = control

            val ely = adapter.mListener
            if (ely is DeviceEditActivity) {
            (adapter.mListener as DeviceEditActivity?)
                ?.startTimerActivity(position, item.db)
            }
        }

        private fun onFieldEnterClearsFocus(view: View, keyCode: Int, event: KeyEvent): Boolean {
            val control = if (view is EditText) view as EditText else null
            // Some devices use the physical enter to action the scan and we need to clear the focus upon this
            // if that occurs and get the selector into the next control whish must be an EditText control.
            if (keyCode == KeyEvent.KEYCODE_ENTER && control != null) {
                control.clearFocus()
            }
            return false
        }

        private fun onCameraButtonClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            item: attribute,
            view: View
        ) {
            val control = view.tag as EditText
            // if there's no camera the scanner is our only option.
            if (!(adapter.mListener as DeviceEditActivity).cameraScanIsAvailable) {
                DeviceEditActivity.scannableField = true // has to be true since it's scanner only
                DeviceEditActivity.scanEditControl = control
                CommonUtils.makeShortToast(adapter.mListener as Context?, (adapter.mListener as DeviceEditActivity).getString(R.string.scan_to_enter_value))
            } else {
                val choiceBuilder = androidx.appcompat.app.AlertDialog.Builder(adapter.mListener as Context)
                // Both choices arm the field and store its label. The camera choice also calls
                // Scanner.acquireCameraScan.
                choiceBuilder.m(R.string.scanner_choice) { dialog, which ->
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = control
                    adapter.setLabelForPrefs(
                        item.labelValue,
                        view.context,
                        (adapter.mListener as DeviceEditActivity).applicationType
                    ) // read and setup from last used
                }
                    .j(R.string.camera_choice) { dialog, which ->
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = control

                    // The field is armed before the camera is started, so the scan state is
                    // already in place when the camera is launched.
                    Scanner.acquireCameraScan(adapter.mListener as Activity)

                    adapter.setLabelForPrefs(
                        item.labelValue,
                        view.context,
                        (adapter.mListener as DeviceEditActivity).applicationType
                    ) // read and setup from last used
                }
                    .g(R.string.camera_or_scanner).q(R.string.select_option).a().show()
            }
        }

        private fun onScanClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            item: attribute,
            view: View
        ) {
            val control = view.tag as EditText
            // if camera free and if we are not running a hardware scanner we can run device scan, do it
            if (!(adapter.mListener as DeviceEditActivity).cameraScanIsAvailable ||
                (adapter.mListener as DeviceEditActivity).getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) {
                // running scanner only - best to be verbose in the message
                DeviceEditActivity.scannableField = true
                DeviceEditActivity.scanEditControl = control
                CommonUtils.makeShortToast(adapter.mListener as Context?, (adapter.mListener as DeviceEditActivity).getString(R.string.scan_to_enter_value))
            } else {
                val choiceBuilder = androidx.appcompat.app.AlertDialog.Builder(adapter.mListener as Context)
                choiceBuilder.m(R.string.scanner_choice) { dialog, which ->
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = control
                    adapter.setLabelForPrefs(
                        item.labelValue,
                        view.context,
                        (adapter.mListener as DeviceEditActivity).applicationType
                    ) // read and setup from last used
                }
                    .j(R.string.camera_choice) { dialog, which ->
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = control

                    Scanner.acquireCameraScan(adapter.mListener as Activity)

                    adapter.setLabelForPrefs(
                        item.labelValue,
                        view.context,
                        (adapter.mListener as DeviceEditActivity).applicationType
                    ) // read and setup from last used
                }
                    .g(R.string.camera_or_scanner).q(R.string.select_option).a().show()
            }
        }
    }

    /**
     * Show the children of the current device in the given list
     */
    private fun populateDeviceChildren(chooser: ListView) {
        // This throws if there is no listener. The children are looked up by the activity's
        // scanNumber.
        val activity = mListener as DeviceEditActivity?
        val workId = activity!!.scanNumber
        val children = getDeviceChildren(workId)
        chooser.adapter = ChildDeviceAdapter(
            activity,
            children
        )
    }

    private fun setLabelForPrefs(
        fieldText: String,
        context: Context,
        layoutTypeLabel: String
    ) {
        // labels are stored translated unless the language is English
        val fieldLabel =
            if (language == "en") fieldText else attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(layoutTypeLabel, fieldText)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("RowLabelKey", fieldLabel)
        // commit writes synchronously, so RowLabelKey is stored before this returns. Its success
        // result is not checked.
        editor.commit()
    }
}
