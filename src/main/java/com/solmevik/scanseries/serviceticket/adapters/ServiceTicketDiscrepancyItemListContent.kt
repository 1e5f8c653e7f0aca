/*
 * Holds service ticket discrepancies in one process-wide singleton, as a list in insertion order
 * and a map keyed by the decimal text of serviceTicketId.
 */
package com.solmevik.scanseries.serviceticket.adapters

import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy

object ServiceTicketDiscrepancyItemListContent {

    val ITEMS: MutableList<ServiceTicketDiscrepancy> = ArrayList()

    val ITEM_MAP: MutableMap<String, ServiceTicketDiscrepancy> = HashMap()

    private var COUNT = 0

    fun addItem(item: ServiceTicketDiscrepancy) {
        ITEMS.add(item)
        // Discrepancies from the same ticket share a key, so the map keeps only the last one added
        // while ITEMS keeps them all.
        ITEM_MAP.put(String.format("%d", item.serviceTicketId), item)
        COUNT += 1
    }

    fun removeAllItems() {
        ITEMS.clear()
        ITEM_MAP.clear()
        COUNT = 0
    }
}
