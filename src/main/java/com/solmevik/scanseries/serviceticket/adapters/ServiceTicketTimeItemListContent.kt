/*
 * Holds service ticket time entries in a shared singleton, as an ordered list and a map keyed by
 * timeid, with a public COUNT of adds since the last clear.
 */
package com.solmevik.scanseries.serviceticket.adapters

import com.solmevik.scanseries.serviceticket.db.ServiceTicketTime

object ServiceTicketTimeItemListContent {

    val ITEMS: MutableList<ServiceTicketTime> = ArrayList()

    val ITEM_MAP: MutableMap<String, ServiceTicketTime> = HashMap()

    var COUNT = 0

    fun addItem(item: ServiceTicketTime) {
        ITEMS.add(item)
        ITEM_MAP.put(item.timeid, item)
        COUNT += 1
    }

    fun removeAllItems() {
        ITEMS.clear()
        ITEM_MAP.clear()
        COUNT = 0
    }
}
