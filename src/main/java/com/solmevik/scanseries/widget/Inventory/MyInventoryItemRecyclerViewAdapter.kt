/*
 * Binds InventoryContent items to list rows and picks a layout per item: a section header, the
 * "empty" placeholder or a normal row. Each view type is the layout resource id itself, so
 * onCreateViewHolder inflates viewType directly.
 */
package com.solmevik.scanseries.widget.Inventory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R

/**
 * [RecyclerView.Adapter] that can display a list of [InventoryContent.InventoryItem]
 */
class MyInventoryItemRecyclerViewAdapter(
        private val values: List<InventoryContent.InventoryItem>)
    : RecyclerView.Adapter<MyInventoryItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * Ids come from the label's hash, so items with equal labels get equal ids.
     */
    override fun getItemId(position: Int): Long {
        return values[position].label.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {

        return when {
            values[position].isSection == true -> R.layout.fragment_inventory_item_section
            else -> {
                // The "empty" label set by InventoryItemListActivity when the query returns no
                // rows selects the placeholder layout.
                if (values[position].label == "empty") return R.layout.fragment_inventory_item_empty else return R.layout.fragment_inventory_item
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.idView.text = item.id
        // Section rows only fill the id view. Content text is set only for non-section rows.
        if (item.isSection == false)
            holder.contentView.text = item.content
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // The listener reads the row's displayed id text. The cast requires the RecyclerView's
        // context to be an InventoryItemListActivity; any other context throws ClassCastException
        // on tapping the placeholder.
        view.setOnClickListener({ v ->
            val idView: TextView = v.findViewById<TextView>(R.id.item_number)
            // tapping the "empty" placeholder clears the active filters
            if (idView.text == "empty") (parent.context as InventoryItemListActivity).clearFilters()
        })
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = values.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val idView: TextView = view.findViewById(R.id.item_number)
        val contentView: TextView = view.findViewById(R.id.content)
        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }
}
