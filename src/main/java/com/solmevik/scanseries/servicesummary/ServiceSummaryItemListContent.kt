package com.solmevik.scanseries.servicesummary

/**
 * Holds the service items shown in the service summary list.
 */
object ServiceSummaryItemListContent
{

    /**
     * The service items shown in the list.
     */
    val ITEMS: MutableList <ServiceItem> = ArrayList()

    /**
     * The service items, by scannumber.
     */
    val ITEM_MAP: MutableMap <String, ServiceItem> = HashMap()

    private var COUNT = 0

    fun addItem(item: ServiceItem) {
        ITEMS.add(item)
        ITEM_MAP[item.scannumber] = item
        COUNT++
    }
    fun removeAllItems() {
        ITEMS.clear()
        ITEM_MAP.clear()
        COUNT = 0
    }

    private fun createServiceItem( position: Int): ServiceItem {
        val uniqueID = String.format("count: %d", position)
        return ServiceItem(uniqueID, "Fire Extinguisher", "loc", "model", true, true, 0)
    }


}
