/*
 * Holds service ticket materials in a shared singleton, as an ordered list and a map keyed by
 * materialid, which addItem fills and removeAllItems empties together.
 */
package com.solmevik.scanseries.serviceticket.adapters

import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial

object ServiceTicketMaterialItemListContent {

    val ITEMS: MutableList<ServiceTicketMaterial> = ArrayList()

    val ITEM_MAP: MutableMap<String, ServiceTicketMaterial> = HashMap()

    private var COUNT = 0

    fun addItem(item: ServiceTicketMaterial) {
        ITEMS.add(item)
        // A repeated materialid replaces the map entry but the list keeps both, so ITEMS.size can
        // exceed ITEM_MAP.size.
        ITEM_MAP.put(item.materialid, item)
        COUNT += 1
    }

    fun removeAllItems() {
        ITEMS.clear()
        ITEM_MAP.clear()
        COUNT = 0
    }
}
