/*
 * Binds service ticket materials into RecyclerView rows showing device type, manufacturer, model,
 * unit price, an editable quantity and a computed line total. Each bind attaches a new TextWatcher
 * to the quantity field and keeps it in the field's tag so the next bind can detach it. A valid
 * integer typed there updates the item in mValues, refreshes the total and passes the item to the
 * listener's save callback. A tap forwards the row's item to onListFragmentInteraction, and a long
 * press opens a yes/no dialog where only "yes" forwards it to onListFragmentLongClick.
 */
package com.solmevik.scanseries.serviceticket.adapters

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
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
import com.solmevik.scanseries.databinding.FragmentServiceticketmaterialBinding
import com.solmevik.scanseries.serviceticket.Fragments.ServiceFragment
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial

/**
 * mValues is mutated in place by quantity edits, so the list the caller passed in sees every
 * change.
 */
class MyServiceTicketMaterialRecyclerViewAdapter(private val applicationType: String,private val appId:Int,
    private val mValues: MutableList<ServiceTicketMaterial>,
                                                 private val mListener: ServiceFragment.OnListFragmentInteractionListener?
) :
    RecyclerView.Adapter<MyServiceTicketMaterialRecyclerViewAdapter.ViewHolder>() {

    /**
     * Created once in init and shared by every row; it reads the item from the clicked view's tag
     * rather than from a position.
     */
    private val mOnClickListener: View.OnClickListener
    private val mOnLongClickListener: View.OnLongClickListener


    /**
     * Text watcher which is responsible for updating the quantity total assigned
     * to a specific material. This value is contained in the textViewTotal value
     */
    abstract inner class MyTextWatcher(val textViewTotal:TextView,val position: Int) : TextWatcher {
        /**
         * Read-only aliases that return the constructor values unchanged.
         */
        val itemPosition: Int
            get() = position
        val totalTextView: TextView
            get() = textViewTotal
    }

    /**
     * Returns "" for null or non-numeric input, otherwise a dollar sign and two decimals, e.g. "3"
     * gives "$3.00" and "abc" gives "".
     */
    private fun formatPrice(rawPrice: String?): String
    {
        var formattedPrice = ""
        if (rawPrice != null)
        {
            val floatPrice = rawPrice.toFloatOrNull()
            if (floatPrice != null) {
                formattedPrice = String.format("$%.2f", floatPrice )
            }
        }
        return formattedPrice
    }
    /**
     * Returns price times quantity as dollars, e.g. price "2.5" and quantity 4 give "$10.00"; a
     * quantity of zero or less or an empty price gives "$0.00", and so does a non-numeric price,
     * which counts as 0.
     */
    fun calculateTotal(item : ServiceTicketMaterial): String
    {
        var total = 0.0
        var formattedTotal = String.format("$%.2f", total )
        if ((item.quantity > 0)&&(item.price.length > 0))
        {
            // Float times Int stays Float, and multiplying by 1.0 widens the result to the Double
            // that total holds.
            total =  ((item.price.toFloatOrNull() ?: 0f) * item.quantity * 1.0)
            formattedTotal = String.format("$%.2f", total )
        }
        return formattedTotal
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.mView.context
        val item = mValues[position]
        holder.mDeviceType.text = item.devicetype
        holder.mManufacturer.text = context.getString(R.string.manufacturer) + ": " + item.manufacturer
        holder.mModel.text = context.getString(R.string.label_model) + ": " + item.modelnumber
        holder.mPrice.text = context.getString(R.string.label_price) + ": " + formatPrice(item.price)
        // Remove the watcher of a previous bind so it does not write into another item
        (holder.mQuantity.tag as? TextWatcher)?.let { holder.mQuantity.removeTextChangedListener(it) }
        // Runs while no watcher is attached, so showing the stored quantity neither writes it back
        // nor calls the save callback.
        holder.mQuantity.setText(String.format("%d",item.quantity))
        holder.mTotal.setText(calculateTotal(item))
        // The watcher captures this bind's position and total view, so each edit goes to the item
        // shown at bind time.
        val watcher = object: MyTextWatcher(holder.mTotal,position) {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(editable: Editable) {
                 /**
                  * This gets called every time the text changes. Recalculates the total
                  * and updates it on the UI
                  */
                if (editable.isNotEmpty()) {
                    // An emptied field leaves the stored quantity and total unchanged, and text
                    // that is not an integer is only logged; a negative such as "-3" is stored,
                    // and calculateTotal then shows "$0.00".
                    val quantity = editable.toString().toIntOrNull()
                    if (quantity == null) {
                        Log.d("afterTextChanged", "Bad quantity")
                    } else {
                        // Writing into the shared list keeps the edit when the row is later
                        // rebound from mValues.
                        mValues[this.position].quantity = quantity
                        val total = calculateTotal(mValues[this.position])
                        this.textViewTotal.setText(total)
                        /**
                         * Write the quantity change back to the database without the user
                         * having to click on the item to cause this
                         */
                        mListener?.onListSaveDataInteraction(mValues[this.position])
                    }
                }
            }
        }
        holder.mQuantity.addTextChangedListener(watcher)
        // Keeping the watcher in the tag lets the next onBindViewHolder for this holder remove it
        // before replacing the text.
        holder.mQuantity.tag = watcher
        with(holder.mView) {
            // The item rides in the row's tag so the shared click listeners can find it without a
            // position.
            tag = mValues[position]
            setOnClickListener(mOnClickListener)
            setOnLongClickListener(mOnLongClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_serviceticketmaterial, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * The binding lookups run once per inflated row, so onBindViewHolder only assigns text.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val binder: FragmentServiceticketmaterialBinding =  FragmentServiceticketmaterialBinding.bind(mView)

        val mDeviceType: TextView = binder.itemDevicetype
        val mManufacturer: TextView = binder.itemManufacturer
        val mModel: TextView = binder.itemModel
        val mPrice: TextView = binder.itemPrice
        val mQuantity: EditText = binder.editTextQuantity
        val mTotal : TextView = binder.textViewTotal

        override fun toString(): String {
            return super.toString() + " '" + mDeviceType.text + "'"
        }
    }

    /**
     * Both listeners assume the view tag holds a ServiceTicketMaterial, which onBindViewHolder
     * sets before attaching them.
     */
    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as ServiceTicketMaterial
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }

        mOnLongClickListener = View.OnLongClickListener { v ->
            val item = v.tag as ServiceTicketMaterial
            // The listener also serves as the dialog's Context, so it must be a Context, or the
            // cast throws.
            val context : Context = mListener as Context
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.delete_material))
            builder.setMessage(context.getString(R.string.are_you_sure_delete_service_material))
            // Only the yes button forwards the item; no merely logs.
            builder.setPositiveButton(context.getString(R.string.yes)) { dialog: DialogInterface?, which: Int ->
                mListener?.onListFragmentLongClick(item)
            }
            builder.setNegativeButton(context.getString(R.string.no)) { dialog: DialogInterface?, which: Int -> Log.d("OnLongClick", "No delete") }
            val alert = builder.create()
            alert.show()
            // Returning true marks the long press as handled, so a normal click is not delivered
            // as well.
            true
        }

    }
}
