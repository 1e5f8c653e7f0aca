package com.solmevik.scanseries

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.databinding.LayoutDeviceNavigatorRowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditComboBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditDetailrowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditImagerowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditParentrowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditPassfailSpecialcaseBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditScannumberBinding
import com.solmevik.scanseries.db.alias
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.scanhistory.ScanHistoryListActivity

class DeviceAttributeRecyclerViewAdapterTwo(
    private val mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {

    private var mValues: MutableList<attribute> = mutableListOf()
    private var aliasCombos: MutableList<alias> = mutableListOf()
    private val inflater: LayoutInflater


    init {
        // the listener is the hosting Context
        inflater = LayoutInflater.from(mListener as Context)
    }

    fun setAliasList(aliaslist: MutableList<alias>) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // here; it does not redraw rows already bound.
        aliasCombos = aliaslist
    }

    interface AttainAliasData {
        val items: ArrayList<String>
    }

    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Stays null until a row is bound, which is why the click handlers read it with ?.
         */
        open var mItem: attribute? = null
        override fun toString(): String {
            // Used for debugging output; it shows the bound label, or a marker when no item is
            // bound yet.
            return super.toString() + if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!"
        }

    }

    /**
     * Holds per-row state for view types 1, 5 and 6 between binds, with each group of fields used
     * only by its own view type.
     */
    class holderCache {
        //new instance of vh1 cache:
        var vh1ItemViewPosition = -1
        var vh1attribute: attribute? = null
        var vh1DatePicker: DatePickerDialog? = null
        var vh1TimePicker: TimePickerDialog? = null
        var vh1DateTextView: TextView? = null
        var vh1TimeTextView: TextView? = null
        var vh1EntryTextView: TextView? = null
        //end vh1 cache instance:

        //new instance of vh5 cache:
        var vh5Attribute: attribute? = null
        /**
         * Stays -1 until a position is recorded; adapter positions start at 0, so -1 never matches
         * a real row.
         */
        var vh5ItemViewPosition = -1
        var vh5ParentAttribute: attribute? = null
        //end vh5 cache instance:

        //new instance of vh6 cache:
        var vh6Attribute: attribute? = null
        var vh6ItemViewPosition = -1
        var vh6ParentAttribute: attribute? = null
        var vh6comboSourceItems: ArrayList<String>? = null
        var vh6comboReturnTextView: EditText? = null
        var vh6comboFilterString: String = ""
        //end vh6 cache instance:

    }

    // START of holders
    // special case 0 row --> pass/fail radiobutton row

    inner class ViewHolder00(itemView: View) :
        BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditPassfailSpecialcaseBinding
        var pass: RadioButton
        var fail: RadioButton

        init {
            binding = LayoutDeviceeditPassfailSpecialcaseBinding.bind(itemView);
            pass = binding.passButtonSpecialCase
            fail = binding.failButtonSpecialCase
            // Sets tested and passed together, so a saved row is never left passed but untested;
            // mItem must be bound before a click because it is handed on with !!.
            pass.setOnClickListener {
                mItem?.tested=true
                mItem?.passed=true //(pass && fail) should never be true
                mListener?.onListFragmentSaveAttribute(mItem!!)
                // Saves through the listener first, then rebinds every row rather than only this
                // one.
                notifyDataSetChanged()
            }
            fail.setOnClickListener {
                mItem?.tested=true
                // Passed is false here and true in the pass handler, so the two buttons always
                // leave the item in opposite states.
                mItem?.passed=false //(pass && fail) should never be true
                mListener?.onListFragmentSaveAttribute(mItem!!)
                notifyDataSetChanged()
            }
        }
    }

    // text view + image button for scan # entry row (and also scanhistory search)
    inner class ViewHolder1(itemView: View) :
        BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditScannumberBinding
        var textView: TextView
        var textView2: TextView
        var buttonScanHistory: ImageButton

        init {
            binding = LayoutDeviceeditScannumberBinding.bind(itemView);
            textView = binding.tvLabelScanNumber
            textView2 = binding.tvScanNumberEntry
            buttonScanHistory = binding.buttonScanHistory
            buttonScanHistory.setOnClickListener {
                // One listener serves both dialog buttons and branches on which button was
                // pressed, so only the positive button starts the activity.
                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // open the scan history for this item's scan number
                            val c = mListener as Context
                            val i = Intent(c, ScanHistoryListActivity::class.java)
                            // The scan number must be a non-null String; the cast throws on null
                            // or any other value type.
                            val scan = mItem?.value as String
                            i.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scan)
                            c.startActivity(i)
                        }

                        DialogInterface.BUTTON_NEGATIVE -> {
                            // intentionally no-op
                        }
                    }
                }
                val builder: AlertDialog.Builder = AlertDialog.Builder(mListener as Context)
                val ok = (mListener as Context?)?.resources?.getText(R.string.ok).toString()
                val cancel = (mListener as Context?)?.resources?.getText(R.string.cancel).toString()
                val msg = (mListener as Context?)?.resources?.getString(R.string.search_scan_history_for_device)

                builder.setMessage(msg)
                    .setPositiveButton(ok, dialogClickListener)
                    .setNegativeButton(cancel, dialogClickListener).show()
            }
        }
    }

    // text view for display-only text row
    inner class ViewHolder2(itemView: View) :
        BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditDetailrowBinding
        var textView: TextView
        var textView2: TextView

        init {
            binding = LayoutDeviceeditDetailrowBinding.bind(itemView)
            textView = binding.tvLabelDetailRow
            textView2 = binding.tvEntryDetailRow
        }
    }

    // text view + image view for name plate image display row
    inner class ViewHolder3(itemView: View) :
        BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditImagerowBinding
        var textView: TextView
        var imageView: ImageView

        init {
            binding = LayoutDeviceeditImagerowBinding.bind(itemView)
            textView = binding.tvLabelDetailRow
            imageView = binding.namePlateImage
        }
    }

    // listview element for listing children
    inner class ViewHolder4(itemView: View) :
        BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditParentrowBinding
        var listView: ListView

        init {
            binding = LayoutDeviceeditParentrowBinding.bind(itemView)
            listView = binding.listChildren
        }
    }

    // three text views for navigation row
    inner class ViewHolder5(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceNavigatorRowBinding
        var textView: TextView
        var textView2: TextView
        var textView3: TextView

        init {
            binding = LayoutDeviceNavigatorRowBinding.bind(itemView)
            textView = binding.firstLevel
            textView2 = binding.secondLevel
            textView3 = binding.thirdLevel
            // Only the first two navigation levels take clicks; the third level has no listener.
            textView.setOnClickListener { view -> handleNavigateClick(view as TextView) }
            textView2.setOnClickListener { view -> handleNavigateClick(view as TextView) }
        }
    }

    // text view + edit text + image button combo control row
    inner class ViewHolder6(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditComboBinding
        var textView: TextView
        var editText: EditText
        var comboButton: ImageButton

        init {
            binding = LayoutDeviceeditComboBinding.bind(itemView)
            textView = binding.tvEntryLabel
            editText = binding.editComboEntryText
            comboButton = binding.btnAction
        }
    }

    /**
     * Carries no views of its own beyond what BaseViewHolder provides.
     */
    private inner class ViewHolder7(mView: View) : BaseViewHolder(mView)
}
