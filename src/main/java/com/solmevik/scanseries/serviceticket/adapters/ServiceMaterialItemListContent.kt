package com.solmevik.scanseries.serviceticket.adapters

import com.solmevik.scanseries.serviceticket.db.ServiceMaterial

/**
 * Holds service material items as a list and as a map keyed by material id.
 */
object ServiceMaterialItemListContent {

    /**
     * The service material items.
     */
    val ITEMS: MutableList<ServiceMaterial> = ArrayList()

    /**
     * The service material items, by material id.
     */
    val ITEM_MAP: MutableMap<String, ServiceMaterial> = HashMap()

    private var COUNT = 0


    private fun createServiceMaterialItem(position: Int): ServiceMaterial {
        val item:ServiceMaterial = ServiceMaterial(String.format("materialid: %d", position))
        item.devicetype="Fire Extinguisher"
        item.manufacturer="manufacturer"
        item.modelnumber="modelnum"
        item.cost= "$0.00"
        item.price = "$1.00"
        item.servicedescription ="servicedescription"
        return item
    }

    /**
     * A repeated materialid replaces the ITEM_MAP entry but still appends to ITEMS and increments
     * COUNT, so the list can hold more entries than the map.
     */
    fun addItem(item: ServiceMaterial) {
        ITEMS.add(item)
        ITEM_MAP[item.materialid] = item
        COUNT++
    }

    /**
     * Both collections and the count are cleared together so they stay in step.
     */
    fun removeAllItems() {
        ITEMS.clear()
        ITEM_MAP.clear()
        COUNT = 0
    }


}
