/*
 * Narrows service materials to those whose text fields contain the query, ignoring case, and
 * copies the matches into ServiceMaterialItemListContent.ITEMS before telling the linked adapter
 * to redraw. The companion object holds state shared by every instance: the full list ALL_ITEMS
 * and the adapter currently linked. newInstance sets both, so it must run before publishResults,
 * which needs a non-null adapter. Android's Filter runs performFiltering off the UI thread and
 * publishResults on it. A null or empty query restores the full list.
 */
package com.solmevik.scanseries.serviceticket.adapters

import android.widget.Filter
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial
import java.util.Locale

class MaterialFilterHelper : Filter() {

    companion object {

        /**
         * Shared by all filters; newInstance compares it by identity to decide whether to take a
         * new copy of the source list.
         */
        internal var adapter: MyServiceMaterialRecyclerViewAdapter? = null

        fun newInstance(initialList: List<ServiceMaterial>, adapter: MyServiceMaterialRecyclerViewAdapter): MaterialFilterHelper {
            // The adapter asks for a new filter on every query, so the source list is taken only
            // from a new adapter, while its list still holds every item.
            if (this.adapter !== adapter) {
                // ArrayList(...) makes a separate copy, so the clear in publishResults empties
                // only ITEMS and never this full list.
                ALL_ITEMS = ArrayList(initialList)
            }
            this.adapter = adapter
            return MaterialFilterHelper()
        }

        /**
         * Starts empty, so a filter run before any newInstance call yields no items.
         */
        internal var ALL_ITEMS: MutableList<ServiceMaterial> = ArrayList()
    }

    override fun performFiltering(sequence: CharSequence?): FilterResults {

        val results = FilterResults()

        if (sequence != null && sequence.isNotEmpty()) {
            // Locale.ROOT keeps matching the same on every device locale, e.g. query "PUMP"
            // becomes "pump" and matches description "Sump pump".
            val filterSequence = sequence.toString().lowercase(Locale.ROOT)
            val filteredList: ArrayList<ServiceMaterial> = ArrayList()

            // Search for servicedescription match
            for (i in 0 until ALL_ITEMS.size) {
                val item = ALL_ITEMS[i]
                val description = item.servicedescription.lowercase(Locale.ROOT)
                if (description.contains(filterSequence)) {
                    filteredList.add(item)
                } else {
                    // Look for matches on other properties
                    val devicetype = item.devicetype.lowercase(Locale.ROOT)
                    if (devicetype.contains(filterSequence)) {
                        filteredList.add(item)
                    } else {
                        val modelnumber = item.modelnumber.lowercase(Locale.ROOT)
                        if (modelnumber.contains(filterSequence)) {
                            filteredList.add(item)
                        } else {
                            val manufacturer = item.manufacturer.lowercase(Locale.ROOT)
                            if (manufacturer.contains(filterSequence)) {
                                filteredList.add(item)
                            } else {
                                val sku = item.sku.lowercase(Locale.ROOT)
                                if (sku.contains(filterSequence)) {
                                    filteredList.add(item)
                                } else {
                                    val materialId = item.materialid.lowercase(Locale.ROOT)
                                    if (materialId.contains(filterSequence)) {
                                        filteredList.add(item)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Set our results for matches on ServiceMaterial items
            results.count = filteredList.size
            // filteredList is a fresh list, so clearing ITEMS in publishResults cannot empty these results
            // before they are copied.
            results.values = filteredList

        } else {
            // The full list itself is returned; publishResults copies it into ITEMS, a different
            // list, so ALL_ITEMS is never cleared.
            results.count = ALL_ITEMS.size
            results.values = ALL_ITEMS
        }

        return results
    }

    override fun publishResults(sequence: CharSequence?, results: FilterResults?) {
        // Replacing the contents keeps the same ITEMS list object rather than assigning a new one.
        ServiceMaterialItemListContent.ITEMS.clear()
        ServiceMaterialItemListContent.ITEMS.addAll(results!!.values as ArrayList<ServiceMaterial>)

        // A full refresh, since any number of rows may have been added or removed.
        adapter!!.notifyDataSetChanged()
    }
}
