package com.solmevik.scanseries

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.FlowChart
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.maintenancereport.MaintenanceReportActivity
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.BRTextWatcher
import com.solmevik.scanseries.util.BRTextWatcherLeakPercent
import com.solmevik.scanseries.util.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.Calendar
import java.util.Locale

/**
 * [RecyclerView.Adapter] that displays the [attribute] rows of a device and makes calls to the
 * specified [DeviceEditFragment.OnListFragmentInteractionListener].
 */
class DeviceAttributeRecyclerViewAdapter(
    private val mValues: List<attribute>,
    private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {

    /**
     * language is compared with "en". Any other value, null included, sends text through
     * deviceTypeTranslation or attributeTypeTranslation, which must then be non-null or the !!
     * throws.
     */
    private var deviceTypeTranslation: TranslationDeviceType? = null
    private var attributeTypeTranslation: TranslationAttributeType? = null
    private var language: String? = null

    /**
     * This is the base holder for every row type. mItem is the attribute last bound, set at the
     * end of onBindViewHolder.
     */
    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        private var mItem: attribute? = null

        override fun toString(): String {
            return super.toString() + if (getMItem() != null) " '" + getMItem()!!.label + "'" else " mItem is NULL!!!"
        }

        open fun getMItem(): attribute? {
            return mItem
        }

        open fun setMItem(mItem: attribute?) {
            this.mItem = mItem
        }
    }

    override fun onBindViewHolder(baseHolder: BaseViewHolder, position: Int) {
        val current : attribute = mValues[position]
        // mListener must be a DeviceEditActivity; a null or other listener makes this cast throw.
        // Later branches also cast it to Context and FragmentActivity.
        val attributeListener = mListener as DeviceEditActivity
        val deviceType: String? = attributeListener.deviceType
        val dbInspectHelper = attributeListener.dbInspectHelper
        val view: View = baseHolder.mView
        // Recycled views keep the colour of the row they showed before, so every bind starts from
        // transparent; the date and leak branches may then highlight it.
        view.setBackgroundColor(Color.TRANSPARENT)

        val viewType = baseHolder.getItemViewType()

        if (viewType == TYPE_PASSFAIL)
        {
            val holder = baseHolder as ViewHolder0
            // Exactly one of pass, fail and untested is selected.
            holder.pass.isSelected = current.tested && current.passed
            holder.fail.isSelected = current.tested && !current.passed
            holder.untested.isSelected = !current.tested
        }
        else if (viewType == TYPE_PASSFAIL_SPECIAL)
        {
            val holder = baseHolder as ViewHolder00
            // This variant has no untested button, so an untested item shows neither pass nor fail
            // selected.
            holder.pass.isSelected = current.tested && current.passed
            holder.fail.isSelected = current.tested && !current.passed
        }
        else if (viewType == TYPE_SCANNUMBER)
        {
            val holder = baseHolder as ViewHolder1
            // Special-case rows show the device type name instead of the label, in English or
            // translated, and hide scan history.
            if (current.isSpecialCase)
            {
                if (deviceType == "Sound Test")
                {
                    if (language == "en")
                    {
                        holder.textView.text = "Sound Test"
                    }
                    else
                    {
                        holder.textView.text = deviceTypeTranslation!!.lookupDeviceTypeTranslation(mListener as Context, (mListener as DeviceEditActivity).applicationType, "Sound Test")
                    }
                }
                else if (deviceType == "Impairment")
                {
                    if (language == "en")
                    {
                        holder.textView.text = "Impairment"
                    }
                    else
                    {
                        holder.textView.text = deviceTypeTranslation!!.lookupDeviceTypeTranslation(mListener as Context, (mListener as DeviceEditActivity).applicationType, "Impairment")
                    }
                }
                else if (deviceType == "Pump Test")
                {
                    if (language == "en")
                    {
                        holder.textView.text = "Pump Test"
                    }
                    else
                    {
                        holder.textView.text = deviceTypeTranslation!!.lookupDeviceTypeTranslation(mListener as Context, (mListener as DeviceEditActivity).applicationType, "Pump Test")
                    }
                }
                holder.buttonScanHistory.visibility = View.GONE
            }
            else
            {
                holder.buttonScanHistory.visibility = View.VISIBLE
                holder.textView.text = current.getLabel()
            }
            // value must be a non-null String for scan-number rows, or this cast throws.
            holder.textView2.text = formatSpecialCaseScanNumber(current.value as String)
        }
        else if (viewType == TYPE_DEVICETYPE)
        {
            val holder = baseHolder as ViewHolder2
            holder.textView.text = current.labelValue
            if (language == "en")
            {
                holder.textView2.text = current.value as CharSequence?
            }
            else
            {
                holder.textView2.text = deviceTypeTranslation!!.lookupDeviceTypeTranslation(mListener as Context, (mListener as DeviceEditActivity).applicationType, current.value.toString())
            }
        }
        else if (viewType == TYPE_MULTICOMBO || viewType == TYPE_LOCATION || viewType == TYPE_NOTE || viewType == TYPE_SYSTEM || viewType == TYPE_ADDRESS || viewType == TYPE_FLOORPLAN)
        {
            val holder = baseHolder as ViewHolder2
            holder.textView.text = current.labelValue
            if (language == "en")
            {
                holder.textView2.text = current.value as CharSequence?
            }
            else
            {
                holder.textView2.text = attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation((mListener as DeviceEditActivity).applicationType, current.value.toString())
            }

        }
        else if (viewType == TYPE_INFODATE)
        {
            val holder = baseHolder as ViewHolder16
            holder.textView.text = current.labelValue
            if (current.value != null)
            {
                val valueAsString = current.value.toString()
                // A value containing a colon is taken as a date-time and reformatted by
                // CommonUtils.formatStringDate. The result is written back into the item, so the
                // list keeps the formatted text.
                if (valueAsString.contains(":"))
                {
                    val dateValue = CommonUtils.formatStringDate(current.value.toString())
                    current.value = dateValue
                }
                holder.textView2.text = current.value.toString()
            }
            else
            {
                holder.textView2.text = ""
            }
            holder.infoButton.setOnClickListener {
                attributeListener.showMaintenanceSummaryWidget()
            }
            // For HVACScan, dateattribute1 is copied to a shared preference keyed per scan; for
            // example, scan number 42 gives "42_BRTxtLeak_dateattribute1".
            if ((mListener as DeviceEditActivity).applicationType == "HVACScan" && current.db == "dateattribute1")
            {
                val targetTxtKey: String = String.format("%s_BRTxtLeak_dateattribute1", (mListener as DeviceEditActivity).scanNumber)
                (mListener as DeviceEditActivity).setBRSharedPreference(targetTxtKey, current.value.toString())
            }
        }
        else if (viewType == TYPE_DATE)
        {
            val holder = baseHolder as ViewHolder2
            holder.textView.text = current.labelValue
            if (current.value != null)
            {
                val valueAsString = current.value.toString()
                if (valueAsString.contains(":"))
                {
                    val dateValue = CommonUtils.formatStringDate(current.value.toString())
                    current.value = dateValue
                }
                holder.textView2.text = current.value.toString()
            }
            else
            {
                holder.textView2.text = ""
            }

            if ((mListener as DeviceEditActivity).applicationType == "HVACScan" && current.db == "dateattribute1")
            {
                val targetTxtKey: String = String.format("%s_BRTxtLeak_dateattribute1", (mListener as DeviceEditActivity).scanNumber)
                (mListener as DeviceEditActivity).setBRSharedPreference(targetTxtKey, current.value.toString())
            }
            holder.mView.setBackgroundColor(Color.TRANSPARENT)
            val inspection = InspectDeviceBase.inspection
            var currentDeviceType = inspection["type"] as? String
            // A Cylinder with battribute1 equal to "1" is checked as a "49CFR Compliant" type
            // instead of its own type.
            if (inspection["devicetype"] != null && inspection["devicetype"] == "Cylinder")
            {
                if (inspection["battribute1"] != null && inspection["battribute1"] == "1")
                {
                    currentDeviceType = "49CFR Compliant"
                }
            }

            var translatedDeviceType = currentDeviceType
            if (language != "en")
            {
                translatedDeviceType = attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(
                    (mListener as DeviceEditActivity).applicationType, translatedDeviceType.toString()
                )
            }

            // Highlighting applies only to SafetyScan fire-extinguisher subtypes, and only to rows
            // whose db is serviceddate or hydrodate, compared case-insensitively.
            if (translatedDeviceType != null && (mListener as DeviceEditActivity).applicationType == "SafetyScan"
                && deviceType != null && isExistingFireExtinguisherSubType(current, translatedDeviceType!!) && current.getDb() != null &&
                (current.getDb()!!.lowercase(Locale.ROOT) == "serviceddate" || current.getDb()!!.lowercase(
                    Locale.ROOT
                ) == "hydrodate"))
            {
                // Highlight the serviced or hydro date when this year's maintenance item calls for it
                val mYear = Calendar.getInstance().get(Calendar.YEAR)
                val maintenanceItem = MaintenanceReportActivity.getMaintenanceItem(
                    dbInspectHelper, attributeListener.inspectionTableName, attributeListener.scanNumber, mYear
                )

                // A maintenance year at or before the current year means the work is due. The
                // serviced date turns light red for a breakdown, and the hydro date for a hydro
                // test.
                if (maintenanceItem != null && maintenanceItem.maintenanceyear <= mYear)
                {
                    if (current.getDb()!!.lowercase(Locale.ROOT) == "serviceddate" && maintenanceItem.isBreakdown)
                    {
                        holder.mView.setBackgroundColor(Color.rgb(255, 167, 157))
                    }
                    else if (current.getDb()!!.lowercase(Locale.ROOT) == "hydrodate" && maintenanceItem.isHydro)
                    {
                        holder.mView.setBackgroundColor(Color.rgb(255, 167, 157))
                    }
                    else
                    {
                        holder.mView.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        }
        else if (viewType == TYPE_IMAGE)
        {
            val holder = baseHolder as ViewHolder3
            holder.textView.text = current.labelValue
            // A null, non-String or empty value shows the no-image placeholder.
            if (current.value != null && current.value is String)
            {
                if ((current.value as String).isNotEmpty())
                {
                    val image: File
                    // The value is a file name. TC55 devices keep pictures in the app's external
                    // Pictures directory, and other devices in internal files.
                    if (Scanner.isTC55())
                    {
                        image = File((mListener as DeviceEditActivity).getExternalFilesDir(Environment.DIRECTORY_PICTURES), current.value as String)
                    }
                    else
                    {
                        image = File((mListener as DeviceEditActivity).filesDir, current.value as String)
                    }
                    // The authority is the package name plus ".provider" and must match the
                    // FileProvider declared for this package.
                    val authority = (mListener as DeviceEditActivity).getApplicationContext().getPackageName() + ".provider"
                    val imageUri: Uri
                    try
                    {
                        // Below Android 7.0 a plain file URI is used; from 7.0 on, a content URI
                        // comes from FileProvider. getUriForFile throws IllegalArgumentException
                        // for a file outside the provider's paths. The catch only prints the
                        // error, and the ImageView keeps whatever it showed.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                        {
                            imageUri = Uri.fromFile(image)
                        }
                        else
                        {
                            imageUri = FileProvider.getUriForFile(mListener as Context, authority, image)
                        }

                        val options = RequestOptions().centerCrop()
                        // Glide is tied to the activity, so mListener must also be a
                        // FragmentActivity.
                        Glide.with(mListener as FragmentActivity)
                            .load(imageUri)
                            .apply(options)
                            .into((holder as ViewHolder3).imageView)
                    }
                    catch (e: Exception)
                    {
                        e.printStackTrace()
                    }

                }
                else
                {
                    holder.imageView.setImageDrawable(
                        ContextCompat.getDrawable(mListener as Context, R.drawable.noimagehelveticanueu)
                    )
                }
            }
            else
            {
                holder.imageView.setImageDrawable(
                    ContextCompat.getDrawable(mListener as Context, R.drawable.noimagehelveticanueu)
                )
            }
        }
        else if (viewType == TYPE_PARENT)
        {
            val holder = baseHolder as ViewHolder4
            populateDeviceChildren(holder.listView)
            // The list sits inside the RecyclerView. Each touch asks the parent not to intercept
            // so the inner list can scroll, and returning false lets the list handle the event
            // itself.
            ViewCompat.setNestedScrollingEnabled(holder.mView, true)
            holder.listView.setOnTouchListener { v, event ->
                holder.mView.parent.requestDisallowInterceptTouchEvent(true)
                false
            }

            holder.listView.onItemClickListener = (AdapterView.OnItemClickListener { parent, view, position, id ->

            })

        }
        else if (viewType == TYPE_NAVIGATOR)
        {
            val dbInspectionTableName = (mListener as DeviceEditActivity).inspectionTableName
            setParentChildPreference(baseHolder, dbInspectionTableName)
        }
        else if (viewType == TYPE_COMBO || viewType == TYPE_MANUFACTURER)
        {
            val holder = baseHolder as ViewHolder6
            val activityListener = mListener as DeviceEditActivity
            holder.textView.text = current.labelValue
            holder.editText.onFocusChangeListener = ComboFocusChangeListener(current)
            Log.d("TYPE_COMBO", String.format("label %s, value %s", current.labelValue, current.value))

            // Each EditText keeps its current BRTextWatcher in its tag. A recycled holder still
            // carries the watcher of the row it showed before, so that one is removed first;
            // otherwise typing here would also write into the earlier row's attribute.
            val editTextWatcher = BRTextWatcher(mListener as DeviceEditActivity, current, holder.editText)
            val oldTextWatcher = holder.editText.tag
            if (oldTextWatcher != null)
            {
                val brEditText = oldTextWatcher as BRTextWatcher
                holder.editText.removeTextChangedListener(brEditText)
            }
            holder.editText.tag = editTextWatcher
            holder.editText.addTextChangedListener(editTextWatcher)

            val formType = (mListener as DeviceEditActivity).applicationType
            val inspection = InspectDeviceBase.inspection

            // The new watcher is already attached at this point, so the setText calls below run it
            // with the bound value.
            if (current.value != null)
            {
                if (language == "en")
                {
                    holder.editText.setText(current.value.toString())
                }
                else
                {
                    holder.editText.setText(attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation((mListener as DeviceEditActivity).applicationType, current.value.toString()))
                }
            }
            else
            {
                holder.editText.setText("")
            }

            // These are the request codes passed to ComboClickListener: 17 by default, 34 for the
            // Pump Test strattribute1 row in SprinklerScan, and 18 for any db containing
            // "manufacturer". db must be non-null unless the Pump Test case matched first.
            val isManufacturerSearchRequest = 18
            val isManufacturerOrModelNumberRequest = 17
            val isModelNumberSearchRequest = 34

            var calledAction = isManufacturerOrModelNumberRequest
            if (formType == "SprinklerScan" && current.db == "strattribute1" && inspection["devicetype"] == "Pump Test")
            {
                calledAction = isModelNumberSearchRequest
            }
            else if(current.db!!.lowercase().contains("manufacturer"))
            {
                calledAction = isManufacturerSearchRequest
            }

            if (calledAction==34)
            {
                holder.comboButton.setOnClickListener(
                    ComboClickListener(calledAction,current,1,holder.editText,holder.comboButton))
            }
            else
            {
                holder.comboButton.setOnClickListener(
                    ComboClickListener(calledAction,current,position,holder.editText,holder.comboButton))
            }

            // The discharge device field is read-only and is matched by its displayed label text.
            if (holder.textView.text == activityListener.resources.getString(R.string.discharge_dev))
            {
                holder.editText.isEnabled = false
            }

            holder.editText.addTextChangedListener(
                object : TextWatcher
                {
                    @Throws(Exception::class)
                    override fun beforeTextChanged(
                        charSequence: CharSequence,
                        i: Int,
                        i2: Int,
                        i3: Int
                    )
                    {

                    }

                    @Throws(Exception::class)

                    override fun onTextChanged(
                        charSequence: CharSequence,
                        i: Int,
                        i2: Int,
                        i3: Int
                    )
                    {
                        // For HVACScan rows with a device type, the Refrigerant Type row saves the
                        // item's value. The device model number row starts an advanced search with
                        // the typed text on every change.
                        if (formType == "HVACScan" && deviceType!=null)
                        {
                            val db1 = current.db
                            if (db1 == "model" && current.labelValue == "Refrigerant Type")
                            {
                                activityListener.saveDeviceRefrigerantType(current.value.toString())
                            }
                            else if (db1 == "devicemodelno")
                            {
                                activityListener.getScanResults(
                                    Scanner.ADVANCEDSEARCHPOSTIONSERIALNO,
                                    holder.editText.text.toString(), deviceType
                                )
                            }

                        }

                        holder.editText.requestFocus()

                    }

                    @Throws(Exception::class)

                    override fun afterTextChanged(editable: Editable) {}
                })

            // A view holds one focus listener, so this replaces the ComboFocusChangeListener set
            // earlier in this branch. Focusing broadcasts the label only when BLE is on and the
            // BLE device is a TSC scanner.
            holder.editText.onFocusChangeListener =
                View.OnFocusChangeListener { view, hasFocus ->
                    if (mListener?.getIsBleEnabled() == true && mListener?.getBleDeviceType() == Scanner.TSCSCANNER) {
                        mListener?.postDeviceBroadcastBle(current.labelValue.toString(), "", current)
                    }
                }

        }
        else if (viewType == TYPE_CHECKBOX)
        {
            val holder = baseHolder as ViewHolder7
            // The value is stored as text, and only "true" checks the box; null or anything else
            // leaves it clear. Any change saves the attribute through databaseUpdateAttributes.
            holder.checkBox.isChecked = current.value ==  "true"
            holder.textView.text = current.labelValue
            holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                databaseUpdateAttributes(dbInspectHelper, current, "", attributeListener)
            }
        }
        else if (viewType == TYPE_MODELNUMBER)
        {
            val holder = baseHolder as ViewHolder8
            holder.textView.text = current.labelValue
            Log.d("TAG", "ROW SCANNER " + current.labelValue)

            val oldTextWatcher = holder.editText.tag
            if (oldTextWatcher != null)
            {
                val brEditText = oldTextWatcher as BRTextWatcher
                holder.editText.removeTextChangedListener(brEditText)
            }

            // In this branch the text is set while no watcher is attached, and the new
            // BRTextWatcher is added only afterwards, so binding does not run it.
            if (current.value != null)
            {
                holder.editText.setText(current.value.toString())
            }
            else
            {
                holder.editText.setText("")
            }

            val editTextWatcher = BRTextWatcher(mListener as DeviceEditActivity, current, holder.editText)
            holder.editText.tag = editTextWatcher
            holder.editText.addTextChangedListener(editTextWatcher)
            holder.editText.setOnFocusChangeListener { view, hasFocus -> }

            // The scan button appears when a camera scan is available or the device is a modern
            // Janam, TC56 or XM5. It is never shown for special-case device types.
            if ((mListener as DeviceEditActivity).cameraScanIsAvailable || Scanner.isModernJanam() || Scanner.isTC56() || Scanner.isXM5())
            {
                if ((mListener as DeviceEditActivity).isSpecialCase((mListener as DeviceEditActivity).deviceType))
                {
                    holder.btnCameraButton.visibility = View.GONE
                }
                else
                {
                    holder.btnCameraButton.visibility = View.VISIBLE
                    holder.btnCameraButton.tag = holder.editText

                    // The row's EditText and position are stored in INPUTBOX_ID and CUR_POS before
                    // a scan starts. With camera scanning, a modern Janam decodes and other
                    // devices take a picture. Without it, TC56 and XM5 read straight into the
                    // EditText, and the rest start the decoder.
                    holder.btnCameraButton.setOnClickListener { view ->
                        INPUTBOX_ID = view.tag as EditText
                        CUR_POS = position
                        if ((mListener as DeviceEditActivity).cameraScanIsAvailable)
                        {
                            if (!Scanner.isModernJanam())
                            {
                                (mListener as DeviceEditActivity).takePicture()
                            }
                            else
                            {
                                (mListener as DeviceEditActivity).startDecoding()
                            }
                        }
                        else
                        {
                            if (!Scanner.isTC56() && !Scanner.isXM5())
                            {
                                (mListener as DeviceEditActivity).initDecoder()
                                (mListener as DeviceEditActivity).startDecoding()
                            }
                            else
                            {
                                (mListener as DeviceEditActivity).setScannerInputToEditText(holder.editText, null)
                            }
                        }
                    }
                }
            }
            else
            {
                holder.btnCameraButton.visibility = View.GONE
            }
        }
        else if (viewType == TYPE_MODELNUMBER_INFO)
        {
            val holder = baseHolder as ViewHolder9
            holder.editText.onFocusChangeListener = ComboFocusChangeListener(current)
            // These are the same request codes as the combo rows: 17 by default, and 34 for the
            // SprinklerScan Pump Test strattribute1 row.
            var requesting = 17
            if ((mListener as DeviceEditActivity).applicationType == "SprinklerScan" && current.db == "strattribute1" && InspectDeviceBase.inspection["devicetype"] == "Pump Test")
            {
                requesting = 34
            }
            holder.btnAction.setOnClickListener(
                ComboClickListener(requesting,current,position,holder.editText,holder.btnAction))
            holder.btnInfo.setOnClickListener {
                mListener?.showDeviceInfoDialog()
            }
        }
        else if (viewType == TYPE_TEXTBOX)
        {
            val holder = baseHolder as ViewHolder10
            holder.textView.text = current.labelValue
            Log.d("TAG", "ROW SCANNER " + current.labelValue)
            // The previous watcher is detached before the text is set, so loading this row's value
            // does not run a watcher left over from another row.
            if (holder.editText.tag != null)
            {
                holder.editText.removeTextChangedListener(holder.editText.tag as TextWatcher)
            }
            if (current.value != null)
            {
                // setText is skipped when the box already shows the value, which leaves the cursor
                // and any selection in place.
                if (holder.editText.text.toString() != current.value.toString())
                {
                    if (language == "en")
                    {
                        holder.editText.setText(current.value.toString())
                    }
                    else
                    {
                        holder.editText.setText(attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation((mListener as DeviceEditActivity).applicationType, current.value.toString()))
                    }
                }
            }
            else
            {
                holder.editText.setText("")
            }

            if ((mListener as DeviceEditActivity).applicationType == "HVACScan"
                && (current.db == "strattribute1" || current.db == "strattribute2" || current.db == "strattribute3"))
            {
                // strattribute3 holds the leak percentage, computed here from values kept in
                // shared preferences. strattribute1 and strattribute2 take a
                // BRTextWatcherLeakPercent instead, in the else branch.
                if (current.db!!.lowercase(Locale.ROOT) == "strattribute3")
                {
                    // Each key is a format constant filled with the scan number, so every scan
                    // keeps its own set of values.
                    val fullChargeCapacity: String = String.format(
                        BRTextWatcherLeakPercent.constFullChargeCapacity, (mListener as DeviceEditActivity).scanNumber
                    )
                    val fullChargeCapacityText: String? = (mListener as DeviceEditActivity).getBRSharedPreference(
                        fullChargeCapacity, ""
                    )

                    val lbsCharged: String =
                        String.format(BRTextWatcherLeakPercent.constLbsCharged, (mListener as DeviceEditActivity).scanNumber)
                    val lbsChargedText: String? =
                        (mListener as DeviceEditActivity).getBRSharedPreference(lbsCharged, "")

                    val lastCharged: String =
                        String.format(BRTextWatcherLeakPercent.constLastCharged, (mListener as DeviceEditActivity).scanNumber)
                    val lastChargedText: String? =
                        (mListener as DeviceEditActivity).getBRSharedPreference(lastCharged, "")

                    val percentLeak: String =
                        String.format(BRTextWatcherLeakPercent.constPercentLeak, (mListener as DeviceEditActivity).scanNumber)
                    val percentLeakText: String? =
                        (mListener as DeviceEditActivity).getBRSharedPreference(percentLeak, "")

                    // The percentage is computed only when capacity, pounds charged and last
                    // charged are all non-blank; otherwise the stored value is shown as it is.
                    if (fullChargeCapacityText != null && !fullChargeCapacityText.isBlank() && lbsChargedText != null && !lbsChargedText.isBlank() && lastChargedText != null && !lastChargedText.isBlank())
                    {
                        val LeakRatePercent: String? =
                            BRTextWatcherLeakPercent.calculateLeakPercentage(
                                fullChargeCapacityText, lbsChargedText, lastChargedText
                            )
                        // A null result leaves the stored value and the database unchanged.
                        if (LeakRatePercent != null)
                        {
                            // The write happens only when the result differs from the last stored
                            // percentage, so rebinding an unchanged row causes no database update.
                            // The new value goes to the inspection table, then the activity's
                            // record, then the bound item.
                            if (percentLeakText != LeakRatePercent)
                            {
                                Log.d("LeakRatePercent: ", LeakRatePercent)
                                // The key here is constPercentLeak itself, not formatted with the
                                // scan number. Its value is buildingId and scanNumber joined by an
                                // underscore; for example, building 7 and scan 42 give "7_42".
                                val valuePercenLeak: String =
                                    String.format("%s_%s", (mListener as DeviceEditActivity).buildingId, (mListener as DeviceEditActivity).scanNumber)
                                (mListener as DeviceEditActivity).setBRSharedPreference(
                                    BRTextWatcherLeakPercent.constPercentLeak, valuePercenLeak
                                )
                                (mListener as DeviceEditActivity).dbInspectHelper?.updateInspection(
                                    (mListener as DeviceEditActivity).inspectionTableName,
                                    (mListener as DeviceEditActivity).scanNumber,
                                    "strattribute3", LeakRatePercent
                                )
                                (mListener as DeviceEditActivity).updateInspectionRecord(
                                    "strattribute3",
                                    LeakRatePercent
                                )

                                current.value = LeakRatePercent
                            }
                        }
                    }

                    DeviceEditActivity.setLeakPercentEditText(holder.editText)
                    DeviceEditActivity.setLeakPercentView(holder.mView)

                    view.setBackgroundColor(Color.TRANSPARENT)
                    var leakPercment = 0.0
                    // The value must parse as a Double here. The highlight threshold depends on
                    // the parent device type: Commercial at 20 or more, Industrial at 30 or more,
                    // and anything else at 10 or more. For example, 25 is highlighted under a
                    // Commercial parent but not under an Industrial one.
                    if (current.value.toString().length > 0)
                    {
                        leakPercment = current.value.toString().toDouble()
                        view.setBackgroundColor(Color.TRANSPARENT)
                        val deviceType = (mListener as DeviceEditActivity).getParentDeviceType()
                        if (deviceType.contains("Commercial"))
                        {
                            if (leakPercment >= 20)
                            {
                                view.setBackgroundColor(Color.rgb(255, 167, 157))
                            }
                            else
                            {
                                view.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                        else if (deviceType.contains("Industrial"))
                        {
                            if (leakPercment >= 30)
                            {
                                view.setBackgroundColor(Color.rgb(255, 167, 157))
                            }
                            else
                            {
                                view.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                        else
                        {
                            if (leakPercment >= 10)
                            {
                                view.setBackgroundColor(Color.rgb(255, 167, 157))
                            }
                            else
                            {
                                view.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }

                    // This runs after the computation, so the box shows a freshly computed
                    // percentage rather than the one loaded at the top of this branch.
                    if (current.value != null)
                    {
                        if (holder.editText.text.toString() != current.value.toString())
                        {
                            holder.editText.setText(current.value.toString())
                        }
                    }
                    else
                    {
                        holder.editText.setText("")
                    }
                }
                else
                {
                    // strattribute1 and strattribute2 get a leak-percent watcher, which receives
                    // the holder and this adapter, and plain text input.
                    val editTextWatcher = BRTextWatcherLeakPercent(
                        mListener as DeviceEditActivity, current, holder, this
                    )
                    holder.editText.tag = editTextWatcher
                    holder.editText.addTextChangedListener(editTextWatcher)
                    holder.editText.inputType = InputType.TYPE_CLASS_TEXT
                    if (holder.editText != null)
                    {
                        holder.editText.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus -> })
                    }
                }
            }
            else
            {
                val editTextWatcher = BRTextWatcher(mListener as DeviceEditActivity, current, holder.editText)
                holder.editText.tag = editTextWatcher
                holder.editText.addTextChangedListener(editTextWatcher)

                holder.editText.inputType = InputType.TYPE_CLASS_TEXT
                holder.editText.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus -> })
            }

            // The scan button appears only for the serial number and tag number rows. db and label
            // must be non-null here.
            if ((mListener as DeviceEditActivity).cameraScanIsAvailable || Scanner.isXM5() || Scanner.isModernJanam() || Scanner.isTC56())
            {
                val db: String? = current.getDb()
                if(db!!.lowercase() == "serialnumber" || current.getLabel()!!.lowercase() == "tag number")
                {
                    holder.cameraButton.visibility = View.VISIBLE
                    holder.cameraButton.tag = holder.editText

                    holder.cameraButton.setOnClickListener { view ->
                        INPUTBOX_ID = view.tag as EditText
                        CUR_POS = position
                        if ((mListener as DeviceEditActivity).cameraScanIsAvailable)
                        {
                            if (!Scanner.isModernJanam())
                            {
                                (mListener as DeviceEditActivity).takePicture()
                            }
                            else
                            {
                                (mListener as DeviceEditActivity).startDecoding()
                            }
                        }
                        else
                        {
                            if (!Scanner.isTC56() && !Scanner.isXM5())
                            {
                                (mListener as DeviceEditActivity).initDecoder()
                                (mListener as DeviceEditActivity).startDecoding()
                            }
                            else
                            {
                                (mListener as DeviceEditActivity).setScannerInputToEditText(
                                    holder.editText, null
                                )
                            }
                        }
                    }
                }
                else
                {
                    holder.cameraButton.visibility = View.GONE
                }
            }
            else
            {
                holder.cameraButton.visibility = View.GONE
            }
        }
        else if (viewType == TYPE_TEXTBOXNUMERIC)
        {
            val holder = baseHolder as ViewHolder10
            holder.textView.text = current.labelValue

            // RecyclerView reuses a holder only for the same view type, so the tag here holds a
            // BRTextWatcher set by this branch, or nothing.
            if (holder.editText.tag != null)
            {
                holder.editText.removeTextChangedListener(holder.editText.tag as BRTextWatcher?)
            }
            if (current.value != null)
            {
                if (holder.editText.text.toString() != current.value.toString())
                {
                    holder.editText.setText(current.value.toString())
                }
            }
            else
            {
                holder.editText.setText("")
            }
            val editTextWatcher = BRTextWatcher(mListener as DeviceEditActivity, current, holder.editText)
            holder.editText.tag = editTextWatcher
            holder.editText.addTextChangedListener(editTextWatcher)

            holder.editText.inputType = InputType.TYPE_CLASS_TEXT
            holder.cameraButton.visibility = View.GONE
            // Discharge PSI accepts unsigned decimals; every other numeric field also accepts a
            // minus sign.
            if (current.getLabel() == "Discharge PSI")
            {
                holder.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            else
            {
                holder.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            if (position < mValues.size)
            {
                // The last editable row shows Done on the keyboard and the others show Next, so
                // the IME action moves through the fields in order.
                if (isLastEditText(position))
                {
                    holder.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                    holder.editText.setOnKeyListener { v, keyCode, event ->
                        false
                    }
                }
                else
                {
                    holder.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                }
            }
            else
            {
                holder.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
        }
        else if (viewType == TYPE_TIMER)
        {
            val holder = baseHolder as ViewHolder10
            holder.textView.text = current.labelValue

            if (holder.editText.tag != null)
            {
                holder.editText.removeTextChangedListener(holder.editText.tag as BRTextWatcher?)
            }
            if (current.value != null)
            {
                if (holder.editText.text.toString() != current.value.toString())
                {
                    holder.editText.setText(current.value.toString())
                }
            }
            else
            {
                holder.editText.setText("")
            }
            val editTextWatcher = BRTextWatcher(mListener as DeviceEditActivity, current, holder.editText)
            holder.editText.tag = editTextWatcher
            holder.editText.addTextChangedListener(editTextWatcher)

            holder.editText.inputType = InputType.TYPE_CLASS_TEXT
            holder.cameraButton.setImageDrawable(
                ContextCompat.getDrawable(
                    mListener as Context, R.drawable.stop_clock
                )
            )
            holder.cameraButton.tag = holder.editText
            holder.cameraButton.setOnClickListener { view ->
                val inspectionWakeLock = (mListener as DeviceEditActivity).inspectionWakeLock
                // Timer state lives in StateManager, not in the row, so the button toggles one
                // shared timer. Starting sets the state, swaps the icon, runs MyTimerChecker once
                // against this EditText, takes the wake lock and keeps the screen on. Stopping
                // leaves the screen-on mode before stopTimer, then restores the icon.
                if (!StateManager.getInstance().getTimerState()) {
                    StateManager.getInstance().setTimerState(true)
                    (mListener as DeviceEditActivity).timerImage(holder.cameraButton, true)
                    val handler: Handler = this.getHandler()
                    val myTimerChecker = MyTimerChecker(handler, this, holder.editText)
                    myTimerChecker.run()
                    // The wake lock may be null, in which case acquire is skipped.
                    inspectionWakeLock?.acquire()
                    (mListener as DeviceEditActivity).setAltScreenOn(true, holder.mView, inspectionWakeLock)
                } else {
                    (mListener as DeviceEditActivity).setAltScreenOn(false, holder.mView, inspectionWakeLock)
                    this.stopTimer(holder.mView)
                    (mListener as DeviceEditActivity).timerImage(holder.cameraButton, false)
                }
            }

            if (current.getLabel() == "Discharge PSI")
            {
                holder.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            else
            {
                holder.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            if (position < mValues.size)
            {
                if (isLastEditText(position))
                {
                    holder.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                    holder.editText.setOnKeyListener { v, keyCode, event ->
                        false
                    }
                }
                else
                {
                    holder.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                }
            }
            else
            {
                holder.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
        }
        else if (viewType == TYPE_SECTION_TITLE)
        {
            val holder = baseHolder as ViewHolder11
            holder.textView.text = current.labelValue
        }

        else if (viewType == TYPE_PUMP_TEST)
        {
            val holder = baseHolder as ViewHolder12
            Log.d("onbindviewholder", "TYPE_PUMP_TEST")
            holder.textView.text = current.labelValue
        }
        else if (viewType == TYPE_FLOWCHART)
        {
            val holder = baseHolder as ViewHolder13
            Log.d("onbindviewholder", "TYPE_FLOWCHART")
            // dischargedev holds a prefix. The first FlowChart entry whose dischargedev starts
            // with it supplies the label; for example, a stored "AB" shows the first entry
            // beginning with "AB". The list returned by getDatabaseListNoAppId must be non-null
            // and hold no null entries.
            if (current.dischargedev.length > 0)
            {
                holder.textView.text = current.dischargedev;
                holder.textView.isEnabled = false;
                val allDischargeDevices: List<FlowChart?>? =
                    (mListener as DeviceEditActivity).dbHelper.getDatabaseListNoAppId(
                        FlowChart::class.java
                    )
                for (device in allDischargeDevices!!)
                {
                    if (device!!.dischargedev
                            .startsWith(current.dischargedev)
                    )
                    {
                        if (language == "en")
                        {
                            holder.textView.text = device.dischargedev
                        }
                        else
                        {
                            holder.textView.text = attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation((mListener as DeviceEditActivity).applicationType, device.dischargedev)
                        }
                        break
                    }
                }
            }
            if (current.sizetype.length > 0)
            {
                if (holder.textView2 != null)
                {
                    if (language == "en")
                    {
                        holder.textView2.text = current.sizetype
                    }
                    else
                    {
                        holder.textView2.text = attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation((mListener as DeviceEditActivity).applicationType, current.sizetype)
                    }
                }
            }
            // Recommended PSI for the discharge device, size and flow
            if (holder.textView3 != null)
            {
                // An empty flow counts as 0. Otherwise flow must be an integer string, or parseInt
                // throws NumberFormatException.
                val mFlow = if (current.flow.length > 0) if (current.flow.length > 0) Integer.parseInt(
                    current.flow
                ) else 0 else 0
                val psi = (mListener as DeviceEditActivity).getPSIFromPreference(
                    current.dischargedev,
                    current.sizetype,
                    mFlow
                )
                holder.editText.setText(psi)
            }

            if (holder.editText != null)
            {
                // A non-empty flow replaces the PSI text written into this box just above.
                if (current.flow != null && current.flow.length != 0)
                {
                    holder.editText.setText(current.flow)
                }
                // When the field loses focus, updateFlowChart1 runs before the total is
                // recomputed.
                holder.editText.onFocusChangeListener =
                    View.OnFocusChangeListener { view, hasFocus ->
                        if (!hasFocus)
                        {
                            updateFlowChart1(current, (view as EditText).text.toString())
                            updateTotalFlowWithValidateAndTooltip()
                        }
                    }
            }
            wireFlowChart(holder.mView)
        }
        else if (viewType == TYPE_FLOWGPM || viewType == TYPE_FLOWHOSEMONSTER)
        {
            val holder = baseHolder as ViewHolder14
            Log.d("onbindviewholder", "TYPE_FLOWGPM, TYPE_FLOWHOSEMONSTER")

            if (holder.textView != null)
            {
                holder.textView.text = current.labelValue
            }
            if (holder.editText != null)
            {
                if (current.value != null)
                {
                    if (language == "en")
                    {
                        holder.editText.setText(current.value.toString())
                    }
                    else
                    {
                        holder.editText.setText(attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation((mListener as DeviceEditActivity).applicationType, current.value.toString()))
                    }
                }
                else
                {
                    holder.editText.setText("")
                }
            }
            wireFlowGpm(holder.mView, current, false)
        }

        // The item is set after every branch has run, and the click listener below reads it back,
        // so a tap reports the attribute currently bound.
        baseHolder.setMItem(mValues[position])
        // The view id is the adapter position at bind time and is not refreshed if rows move
        // without a rebind.
        baseHolder.mView.id = position
        baseHolder.mView.setOnClickListener { view ->
            mListener?.onListFragmentInteraction(baseHolder.getMItem())
        }
    }
}
