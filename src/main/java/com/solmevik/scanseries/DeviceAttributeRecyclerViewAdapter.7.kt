package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.databinding.LayoutDeviceNavigatorRowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditCheckboxBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditComboBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditDetailrowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditImagerowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditParentrowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditPassfailSpecialcaseBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditScannumberBinding
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.scanhistory.ScanHistoryListActivity

class DeviceAttributeRecyclerViewAdapter(private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?)
    : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {

    /**
     * Inner so every row holder can reach the adapter's listener and call notifyDataSetChanged.
     */
    open inner class BaseViewHolder( val mView: View) : RecyclerView.ViewHolder(mView)
    {
        /**
         * Null until the adapter binds an attribute to this holder; click handlers must tolerate
         * that.
         */
        open var mItem: attribute? = null

        override fun toString(): String {
            // Appends the bound attribute's label, or a marker when nothing is bound yet.
            return super.toString() + if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!"
        }
    }


     inner class ViewHolder00 ( itemView : View): BaseViewHolder(itemView) {
        lateinit var binding : LayoutDeviceeditPassfailSpecialcaseBinding

        var pass : RadioButton
        var fail : RadioButton

        init {
             binding = LayoutDeviceeditPassfailSpecialcaseBinding.bind(itemView)
             pass = binding.passButtonSpecialCase
             fail = binding.failButtonSpecialCase

             // Pass and fail both mark the attribute as tested; only the passed flag differs
             // between them.
             pass.setOnClickListener { view ->
                 if (mItem != null)
                 {
                     mItem!!.tested = true
                     mItem!!.passed = true
                 }

                 // The save is skipped when there is no listener, but the in-memory attribute has
                 // already been changed.
                 if (mListener != null) {
                     // Save the updated attribute through the listener.
                     mListener!!.onListFragmentSaveAttribute(mItem!!)
                 }

                 // Rebinds every row rather than just this one, so each holder is redrawn from the
                 // updated attribute.
                 notifyDataSetChanged()
             }

             fail.setOnClickListener { view ->
                 if (mItem != null)
                 {
                     mItem!!.tested = true
                     mItem!!.passed = false
                 }

                 if (mListener != null) {
                     // Save the updated attribute through the listener.
                     mListener!!.onListFragmentSaveAttribute(mItem!!)
                 }

                 notifyDataSetChanged()
             }
         }
     }

        inner class ViewHolder1( itemView : View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditScannumberBinding
            var textView : TextView             // Label
            var textView2 : TextView            // Scan number entry
            var buttonScanHistory: ImageButton

            init {
                binding = LayoutDeviceeditScannumberBinding.bind(itemView)

                textView = binding.tvLabelScanNumber
                textView2 = binding.tvScanNumberEntry

                buttonScanHistory = binding.buttonScanHistory

                // Each press builds a new dialog and reads mItem at click time, so the scan number
                // is whatever row this holder is bound to then.
                buttonScanHistory.setOnClickListener {
                        view ->
                    // Ask whether to open the scan history for this device's scan number
                    fun searchpos(dialog: DialogInterface, which: Int) {
                        run {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Yes button clicked
                                val intent = Intent(  mListener as Context, ScanHistoryListActivity::class.java)
                                // The row's value must be a non-null String when OK is pressed;
                                // otherwise this cast throws.
                                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", mItem?.value as String)
                                (mListener as Context).startActivity(intent)
                            }
                        }
                    }

                    // Button labels and the message are read from the listener's resources, so
                    // every access below also requires it to be a Context.
                    val def_positive =  (mListener as Context).resources?.getText(R.string.ok).toString()
                    val def_negative = (mListener as Context).resources?.getText(R.string.cancel).toString()
                    AlertDialog.Builder(mListener as Context)
                        .setMessage((mListener as Context).resources?.getString(R.string.search_scan_history_for_device))
                        .setPositiveButton(def_positive, { dialog, which -> searchpos(dialog, which) })
                        .setNegativeButton(def_negative, { dialog, which -> searchpos(dialog, which) })
                        .show()
                }

            }
        }

        inner class ViewHolder2( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditDetailrowBinding
            var textView  : TextView
            var textView2 : TextView

            init {
                binding = LayoutDeviceeditDetailrowBinding.bind(itemView)
                textView = binding.tvLabelDetailRow
                textView2 = binding.tvEntryDetailRow
            }
        }

        inner class ViewHolder3( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var  binding : LayoutDeviceeditImagerowBinding
            var textView: TextView
            var imageView: ImageView

            init {
                 binding = LayoutDeviceeditImagerowBinding.bind(itemView)
                textView = binding.tvLabelDetailRow
                imageView = binding.namePlateImage
            }
        }

        inner class ViewHolder4( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditParentrowBinding
            var listView : ListView

            init {
                binding = LayoutDeviceeditParentrowBinding.bind(itemView)
                listView = binding.listChildren
            }
        }

        inner class ViewHolder5( itemView: View) : BaseViewHolder(itemView)
        {
            /**
             * Each holder binds its views once at construction; rebinding only changes their
             * contents, not the listeners.
             */
            lateinit var binding : LayoutDeviceNavigatorRowBinding      // for e.g. 104->11
            var textView : TextView     // level "1"
            var textView2 : TextView    // level "2"
            var textView3 : TextView    // level "3"

            init {
                binding = LayoutDeviceNavigatorRowBinding.bind(itemView)
                textView = binding.firstLevel
                textView2 = binding.secondLevel
                textView3 = binding.thirdLevel

                // Only the first two levels react to taps; the third level has no click listener.
                textView.setOnClickListener { view -> handleNavigateClick(view as TextView) }

                textView2.setOnClickListener { view -> handleNavigateClick(view as TextView) }
            }


        }

    // Combo Entry Box
        inner class ViewHolder6( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditComboBinding
            var textView : TextView     // label
            var editText : EditText    // entry text
            var comboButton : ImageButton    // combo action button

            init {
                binding = LayoutDeviceeditComboBinding.bind(itemView)
                textView = binding.tvEntryLabel
                editText = binding.editComboEntryText
                comboButton = binding.btnAction
            }
        }

    // Check Box
        inner class ViewHolder7( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditCheckboxBinding
            var textView : TextView     // label
            var checkBox : CheckBox    // clickable box

            init {
                binding = LayoutDeviceeditCheckboxBinding.bind(itemView)
                textView = binding.tvEntryLabel
                checkBox = binding.deviceEditCheckBox
            }
        }
    }
