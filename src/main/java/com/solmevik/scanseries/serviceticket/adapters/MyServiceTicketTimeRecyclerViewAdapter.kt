/*
 * Shows service ticket time entries in a RecyclerView where each row displays type, SKU, hourly
 * rate and minimum interval, and lets the user edit a quantity in minutes. Binding puts the item
 * in the row view's tag so the shared click and long-click listeners can find it; a long click
 * asks for confirmation before passing the item to the listener for deletion. Each bind installs a
 * fresh text watcher on the quantity field that raises the entry to the minimum interval,
 * recomputes the total with calculateTotal and hands the changed item to the listener to save. The
 * listener must also be a Context, since dialogs, strings and toasts are obtained from it.
 */
package com.solmevik.scanseries.serviceticket.adapters

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmevik.scanseries.R
import com.solmevik.scanseries.databinding.FragmentServicetickettimeBinding
import com.solmevik.scanseries.serviceticket.Fragments.ServiceFragment
import com.solmevik.scanseries.serviceticket.db.ServiceTicketTime
import com.solmevik.scanseries.util.CommonUtils

/**
 * [RecyclerView.Adapter] that displays [ServiceTicketTime] entries with an editable quantity.
 * The listener is expected to be a [Context].
 */
class MyServiceTicketTimeRecyclerViewAdapter(
    private val mValues: List<ServiceTicketTime>,
    private val mListener: ServiceFragment.OnListFragmentInteractionListener?)
        : RecyclerView.Adapter<MyServiceTicketTimeRecyclerViewAdapter.ViewHolder>() {

    /**
     * Built once in init and shared by every row; both read the item from the clicked view's tag,
     * which onBindViewHolder sets.
     */
    private val mOnClickListener: View.OnClickListener
    private val mOnLongClickListener: View.OnLongClickListener


    init {
        mOnClickListener = View.OnClickListener { v ->
            val item: ServiceTicketTime = v.tag as ServiceTicketTime
            mListener?.onListFragmentInteraction(item)
        }

        // Returning true consumes the long press so the plain click listener does not also fire;
        // the item is only passed on for deletion if the user picks the positive button.
        mOnLongClickListener = View.OnLongClickListener { v ->
            val item: ServiceTicketTime = v.tag as ServiceTicketTime

            // The cast throws if the listener is null or not a Context; after it, the listener is
            // smart-cast, so getString can be called on it directly.
            val builder: AlertDialog.Builder = AlertDialog.Builder(mListener as Context)
            builder.setTitle(mListener.getString(R.string.delete_time))
            builder.setMessage(mListener.getString(R.string.are_you_sure_delete_service_time))

            builder.setPositiveButton(mListener.getString(R.string.yes),
                {
                    dialog, which -> mListener.onListFragmentLongClick(item)
                })
            builder.setNegativeButton(mListener.getString(R.string.no),
                {
                    dialog, which -> Log.d("OnLongClick", "No delete")
                })
            val dialog: AlertDialog = builder.create()
            dialog.show()
            true
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_servicetickettime, parent, false)
        return ViewHolder(view)

    }

    /**
     * Null or non-numeric text gives an empty string; for example "12.5" becomes "$12.50".
     */
    private fun formatPrice(price: String?): String {
        var value: Float? = null
        if (price != null) {
            value = price.toFloatOrNull()
            if (value != null) {
                return String.format("$%.2f", value)
            }
        }
        return ""
    }

    /**
     * Quantity is treated as minutes and the rate as per hour, so rate "30" with quantity 90 gives
     * 30 × 1.5 = "$45.00". Zero quantity, an empty rate or a rate of zero or less yields "$0.00";
     * a non-numeric rate makes toFloat throw.
     */
    fun calculateTotal(item: ServiceTicketTime): String {
        if (item.quantity > 0 && item.rateperhour.isNotEmpty()) {
            // we have quantity
            // we have rate
            val rate: Float = item.rateperhour.toFloat()
            if (rate > 0f) {
                return String.format("$%.2f", rate * (item.quantity.toDouble() / 60.0))
            }
        }
        return String.format("$%.2f", 0.0)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]

        holder.mDescription.text = item.type
        holder.mSku.text = (mListener as Context).getString(R.string.sku)+ ": "+  item.sku
        holder.mHourRate.text = mListener.getString(R.string.hour_rate) + ": " + formatPrice(item.rateperhour)
        holder.mMinInterval.text = mListener.getString(R.string.minimum_interval) + ": "+ item.minintervalminutes
        // Detaching the watcher from this recycled row's previous binding keeps the setText below
        // from firing it and saving a different item.
        holder.mWatcher?.let { holder.mQuantity.removeTextChangedListener(it) }
        holder.mQuantity.setText(String.format("%d",item.quantity))
        holder.mTotal.text= this.calculateTotal(item)

        // Recompute the total and save the item whenever the quantity is edited
        val watcher = object : MyTextWatcher(holder.mTotal,position) {
            override fun afterTextChanged(s: Editable) {
                // Empty text, for example while the user clears the field, leaves the item and the
                // total untouched.
                if (s.length > 0) {
                    val quantity = s.toString().toIntOrNull()

                    if (quantity == null){
                        Log.d("afterTextChanged","Bad quantity")
                    } else {
                        // The position was captured when this row was bound, so the item is looked
                        // up in mValues by that position.
                        var item = mValues[this.getItemPosition()]
                        if (item.minintervalminutes.isNullOrEmpty()){
                            // no minimum enforcement
                            item.quantity = quantity
                        } else {
                            // we have minimum enforcement
                            if (quantity < item.minintervalminutes!!.toInt()) {
                                item.quantity = item.minintervalminutes!!.toInt()
                                CommonUtils.makeLongToast( mListener, String.format(mListener.getString(R.string.minimum_quantity_required), item.minintervalminutes) )
                            } else {
                                // We can use the entered quantity
                                item.quantity = quantity
                            }
                        }

                        this.getTotalTextView().text = calculateTotal(item)
                        mListener?.onListSaveDataInteraction( item)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        }
        // Kept on the holder so the next bind of this row can remove it before reusing the field.
        holder.mWatcher = watcher
        holder.mQuantity.addTextChangedListener(watcher)


        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
            setOnLongClickListener(mOnLongClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val binder = FragmentServicetickettimeBinding.bind(mView)

        val mDescription: TextView = binder.itemDescription
        val mSku: TextView = binder.itemSku
        val mHourRate: TextView = binder.itemHourlyrate
        val mMinInterval: TextView = binder.itemMinimuminterval
        val mQuantity: EditText = binder.editTextMinutesQty
        val mTotal: TextView = binder.textViewTimeTotal
        var mWatcher: TextWatcher? = null


        override fun toString(): String {
            return super.toString() + " '" + mDescription.text + "'"
        }
    }


    /**
     * Carries the total view and the bound position into the anonymous watcher created on each
     * bind.
     */
    abstract inner class MyTextWatcher(
        val textViewTotal: TextView,
        val position: Int
    )  : TextWatcher {


       fun getTotalTextView(): TextView {
           return textViewTotal
       }
       fun getItemPosition(): Int {
            return position
       }


    }

}
