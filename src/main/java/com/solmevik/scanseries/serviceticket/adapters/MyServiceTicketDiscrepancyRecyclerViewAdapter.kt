/*
 * Lists service ticket discrepancies: device type translated for the chosen language, scan number,
 * service, comment, solution and a switch for the fixed state. A tap passes the item to the
 * listener. A long press asks for confirmation in a dialog before asking the listener to delete
 * the item. Turning the switch rewrites the item's fixed flag and asks the listener to save it.
 * TranslationDeviceType is a shared object that is set up again on every bind, using the language
 * stored in the default shared preferences.
 */
package com.solmevik.scanseries.serviceticket.adapters

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.databinding.FragmentServiceticketdiscrepancyBinding
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.serviceticket.Fragments.ServiceFragment
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy

class MyServiceTicketDiscrepancyRecyclerViewAdapter(

    private val applicationType: String,
    private val appId: Int,
    private val mValues: List<ServiceTicketDiscrepancy>,
    private val mListener: ServiceFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<MyServiceTicketDiscrepancyRecyclerViewAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener
    private val mOnLongClickListener: View.OnLongClickListener

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as ServiceTicketDiscrepancy
            mListener?.onListFragmentInteraction(item)
        }

        mOnLongClickListener = View.OnLongClickListener { v ->
            val item = v.tag as ServiceTicketDiscrepancy

            // The listener also serves as the dialog's Context, so it must be a Context. After
            // this cast Kotlin treats mListener as a non-null Context, which is why the getString
            // calls below compile.
            val builder = AlertDialog.Builder(mListener as Context)
            builder.setTitle(mListener.getString(R.string.delete_deficiency))
            builder.setMessage(mListener.getString(R.string.are_you_sure_delete_service_deficiency))
            // Only the listener acts on a confirmed delete; the adapter leaves mValues untouched
            // here.
            builder.setPositiveButton(mListener.getString(R.string.yes)) { dialog: DialogInterface, which: Int ->
                mListener.onListFragmentLongClick(item)
            }
            builder.setNegativeButton(mListener.getString(R.string.no)) { dialog: DialogInterface, which: Int ->
                Log.d("OnLongClick", "No delete")
            }
            val dialog = builder.create()
            dialog.show()
            // Returning true consumes the long press, so the click listener does not also fire
            // after it.
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_serviceticketdiscrepancy, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.mView.context
        // Falls back to "en" when no language is stored. getString can still return null if null
        // was stored, which the check below handles.
        val selectedLanguageString = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_selected_language", "en")
        val translationDeviceType = TranslationDeviceType
        val item = mValues[position]

        // With a null language, setup is skipped and the lookup uses whatever state
        // TranslationDeviceType already holds.
        if (selectedLanguageString != null) translationDeviceType.setup(context, appId, applicationType, selectedLanguageString)

        val deviceTypeValue = translationDeviceType.lookupDeviceTypeTranslation(context, applicationType, item.devicetype)
        // E.g. a translated device type "Pump" and scan number 1234 give "Pump - 1234".
        holder.mDeviceTypeScanNumber.text = String.format("%s - %s", deviceTypeValue, item.scannumber)
        holder.mService.text = context.getString(R.string.service) + ": " + item.service
        holder.mComment.text = context.getString(R.string.comment) + ": " + item.comment
        holder.mSolution.text = context.getString(R.string.solution) + ": " + item.solution

        with(holder.mFixedSwitch) {
            // Detach the recycled holder's listener so rebinding does not write to the previous item
            setOnCheckedChangeListener(null)
            // Fixed is kept as text; only exactly "true" checks the switch, and any other value
            // leaves it unchecked.
            isChecked = item.fixed.equals("true")
            // The listener reads this position when the switch is toggled. It therefore relies on
            // mValues keeping the same order until the row is bound again.
            tag = position
            setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                val pos = buttonView.tag as Int
                val discrepancy = mValues[pos]

                // The item is changed in place and handed to the listener to save; no notify is
                // needed because the switch already shows the new state.
                discrepancy.fixed = if (isChecked) "true" else "false"
                mListener?.onListSaveDataInteraction(discrepancy)
            }
        }

        with(holder.mView) {
            // This tag holds the item for the click and long-click listeners, separate from the
            // switch's position tag.
            tag = item
            setOnClickListener(mOnClickListener)
            setOnLongClickListener(mOnLongClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * All views are resolved once through the binding, so each bind only sets their values.
         */
        val binder = FragmentServiceticketdiscrepancyBinding.bind(mView)
        val mDeviceTypeScanNumber: TextView = binder.itemDevicetypeScannumber
        val mService: TextView = binder.itemService
        val mComment: TextView = binder.itemComment
        val mSolution: TextView = binder.itemSolution
        val mFixedSwitch: SwitchCompat = binder.switchDeficiencyFixed

        override fun toString(): String {
            return super.toString() + " '" + mDeviceTypeScanNumber.text + "'"
        }
    }
}
