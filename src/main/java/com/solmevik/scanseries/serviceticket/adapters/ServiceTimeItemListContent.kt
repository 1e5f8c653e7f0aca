/*
 * Holds service times in a shared singleton, as an ordered list and a map keyed by timeid.
 */
package com.solmevik.scanseries.serviceticket.adapters

import com.solmevik.scanseries.serviceticket.db.ServiceTime

object ServiceTimeItemListContent {

    /**
     * TimeFilterHelper.publishResults rewrites this list in place but leaves ITEM_MAP and COUNT
     * untouched.
     */
    val ITEMS: MutableList<ServiceTime> = ArrayList()

    val ITEM_MAP: MutableMap<String, ServiceTime> = HashMap()

    private var COUNT = 0

    fun addItem(item: ServiceTime) {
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
