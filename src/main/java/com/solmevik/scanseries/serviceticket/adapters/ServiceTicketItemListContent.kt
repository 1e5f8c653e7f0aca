/*
 * Holds loaded service tickets in one shared singleton, as a list in insertion order and a map
 * keyed by id text, with a public COUNT of adds since the last clear.
 */
package com.solmevik.scanseries.serviceticket.adapters

import com.solmevik.scanseries.serviceticket.db.ServiceTicket

object ServiceTicketItemListContent {

    val ITEMS: MutableList<ServiceTicket> = ArrayList()

    val ITEM_MAP: MutableMap<String, ServiceTicket> = HashMap()

    var COUNT = 0

    fun addItem(item: ServiceTicket) {
        ITEMS.add(item)
        ITEM_MAP.put(item.id.toString(), item)
        COUNT += 1
    }

    fun removeAllItems() {
        ITEMS.clear()
        ITEM_MAP.clear()
        COUNT = 0
    }
}
