/*
 * Filters service times for a MyServiceTimeRecyclerViewAdapter by case-insensitive substring
 * match. newInstance must run first, because it stores the adapter and a snapshot of the full list
 * in companion fields that every instance shares. performFiltering builds a result from that
 * snapshot. publishResults then copies the result into ServiceTimeItemListContent.ITEMS and asks
 * the adapter to redraw.
 */
package com.solmevik.scanseries.serviceticket.adapters

import android.widget.Filter

import com.solmevik.scanseries.serviceticket.db.ServiceTime

import java.util.Locale

class TimeFilterHelper: Filter() {
    companion object {
        internal var adapter: MyServiceTimeRecyclerViewAdapter? = null
        internal var ALL_ITEMS: MutableList<ServiceTime> = ArrayList()

        /**
         * Replaces ALL_ITEMS with a copy of initialList.
         */
        fun newInstance(initialList: List<ServiceTime>, adapter: MyServiceTimeRecyclerViewAdapter):TimeFilterHelper {
            this.adapter = adapter
            // Because this is a copy, clearing ITEMS in publishResults never shrinks the source
            // that later filters search.
            ALL_ITEMS = ArrayList(initialList)
            return TimeFilterHelper()
        }
    }
    override fun performFiltering(constraint: CharSequence?): FilterResults {

        var results: FilterResults = FilterResults()

        // A null or empty constraint returns the whole snapshot.
        if (constraint != null && constraint.isNotEmpty()) {
            val filterString: CharSequence = constraint.toString().lowercase(Locale.ROOT)
            var filteredList= ArrayList<ServiceTime>()
            // Each item is added at most once, on the first of sku, type or timeid that matches.
            // For example, "ab" matches sku "XAB-1" after lowercasing.
            for (item in ALL_ITEMS) {
                if (item.sku.lowercase(Locale.ROOT).contains(filterString)) {
                    filteredList.add(item)
                } else if (item.type.lowercase(Locale.ROOT).contains(filterString)) {
                    filteredList.add(item)
                } else if (item.timeid.lowercase(Locale.ROOT).contains(filterString)) {
                    filteredList.add(item)
                }
            }
            results.count = filteredList.size
            results.values = filteredList
        } else {
            results.count = ALL_ITEMS.size
            // This returns the snapshot itself rather than a copy, and publishResults only reads
            // from it.
            results.values = ALL_ITEMS
        }
        return results
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        // Clearing and refilling keeps the same ITEMS list object rather than replacing it.
        ServiceTimeItemListContent.ITEMS.clear()
        ServiceTimeItemListContent.ITEMS.addAll(results!!.values as ArrayList<ServiceTime>)
        // This throws a NullPointerException if newInstance has not set the adapter.
        adapter!!.notifyDataSetChanged()
    }

}
