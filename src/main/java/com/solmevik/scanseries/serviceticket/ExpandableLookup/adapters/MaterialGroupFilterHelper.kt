/*
 * Filters the groups of a ServiceMaterialExpandableAdapter by a text query and hands the result
 * back to that adapter. newInstance must run before any filtering: it stores the adapter and a
 * copy of the full group list in companion fields. These fields are shared by every instance and
 * replaced on each call. performFiltering searches all children of the stored list and regroups
 * the matches, and publishResults passes that list to the adapter and redraws it.
 */
package com.solmevik.scanseries.serviceticket.ExpandableLookup.adapters

import android.widget.Filter

import com.solmevik.scanseries.serviceticket.ExpandableLookup.MaterialGroup
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial

import java.util.Locale

class MaterialGroupFilterHelper : Filter() {
    fun addFindResult(currentArray: ArrayList<MaterialGroup?>, group: MaterialGroup) {
        if (!currentArray.contains(group)) {
            currentArray.add(group)
        }
    }

    /**
     * Android's Filter runs this off the main thread, then calls publishResults on the main thread
     * with the returned results.
     */
    override fun performFiltering(charSequence: CharSequence?): FilterResults {
        val results = FilterResults()
        /*
             * if search query is null
             * return all list
             */
        if (charSequence != null && charSequence.isNotEmpty()) {
            // The query and every searched field are lowercased with Locale.ROOT, so matching
            // ignores case the same way under any device locale.
            val charString = charSequence.toString().lowercase(Locale.ROOT)
            /*
                 * otherwise iterate through the list of categories
                 * and then iterate through items for each category
                 * find if it matches the query
                 * if yes, then add it to the matching child arraylist
                 * else ignore it
                 */
            val filteredList = ArrayList<MaterialGroup>()
            val filteredMaterialList = ArrayList<ServiceMaterial>()
            for (i in ALL_ITEMS.indices) {
                val materialListItems = ALL_ITEMS[i].childList
                for (j in materialListItems.indices) {
                    // An item matches when any of six fields contains the query; the continue
                    // after each hit adds the item once even if several fields match. For query
                    // "ab", an item with sku "XAB1" is added at the sku check, and its material id
                    // is never checked.
                    val item: ServiceMaterial = materialListItems[j]
                    val descriptionLower: String = item.servicedescription.lowercase(Locale.ROOT)
                    if (descriptionLower.contains(charString)) {
                        filteredMaterialList.add(item)
                        continue
                    }
                    val deviceTypeLower: String = item.devicetype.lowercase(Locale.ROOT)
                    if (deviceTypeLower.contains(charString)) {
                        filteredMaterialList.add(item)
                        continue
                    }

                    val modelLower: String = item.modelnumber.lowercase(Locale.ROOT)
                    if (modelLower.contains(charString)) {
                        filteredMaterialList.add(item)
                        continue
                    }

                    val manufacturerLower: String = item.manufacturer.lowercase(Locale.ROOT)
                    if (manufacturerLower.contains(charString)) {
                        filteredMaterialList.add(item)
                        continue
                    }

                    val skuLower: String = item.sku.lowercase(Locale.ROOT)
                    if (skuLower.contains(charString)) {
                        filteredMaterialList.add(item)
                        continue
                    }

                    val materialIdLower: String = item.materialid.lowercase(Locale.ROOT)
                    if (materialIdLower.contains(charString)) {
                        filteredMaterialList.add(item)
                        continue
                    }

                }
            }

            // Matches are regrouped by device type in the order found, and a new group starts
            // whenever devicetype changes; the original group names are not kept. Device types A,
            // A, B, A give three groups: A with two items, B with one, A with one.
            var curArray = ArrayList<ServiceMaterial>()
            filteredList.clear()
            var break_name = ""

            for (item in filteredMaterialList) {
                if (break_name != item.devicetype) {
                    if (break_name.isNotEmpty()) {
                        filteredList.add(MaterialGroup(break_name, curArray))
                        curArray = ArrayList<ServiceMaterial>()
                    }

                    curArray.add(item)
                    break_name = item.devicetype
                } else {
                    curArray.add(item)
                }
            }

            // Closes the last run, which the loop never adds because no later change of device
            // type follows it.
            if (curArray.isNotEmpty()) {
                filteredList.add(MaterialGroup(break_name, curArray))
            }

            results.count = filteredList.size
            results.values = filteredList
        } else {
            // A null or empty query returns the stored full list itself, not a copy.
            results.count = ALL_ITEMS.size
            results.values = ALL_ITEMS
        }
        return results
    }

    /**
     * The cast depends on values being an ArrayList of groups, which both branches of
     * performFiltering produce.
     */
    override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
        adapter!!.setParentList(
            filterResults!!.values as ArrayList<MaterialGroup>,
            false
        )

        // Need notification to refresh
        adapter!!.notifyDataSetChanged()
    }

    companion object {
        internal var adapter: ServiceMaterialExpandableAdapter? = null
        internal var ALL_ITEMS: MutableList<MaterialGroup> = ArrayList<MaterialGroup>()
        fun newInstance(
            initialList: List<MaterialGroup>,
            serviceAdapter: ServiceMaterialExpandableAdapter
        ): MaterialGroupFilterHelper {
            adapter = serviceAdapter
            // A shallow copy, so changes to the adapter's own list leave the search base alone,
            // while the MaterialGroup objects stay shared.
            ALL_ITEMS = ArrayList<MaterialGroup>(initialList)
            return MaterialGroupFilterHelper()
        }
    }
}
