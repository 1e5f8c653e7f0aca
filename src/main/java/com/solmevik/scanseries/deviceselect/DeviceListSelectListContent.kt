/*
 * Holds the devices shown by the selection screen in one process-wide store, kept both in display
 * order and by scan number. The activity clears it and refills it on each launch.
 */
package com.solmevik.scanseries.deviceselect

object DeviceListSelectListContent {
    private val itemList: MutableList<DeviceListSelectItem> = ArrayList()
    /**
     * Keyed by scan number, so a later item with the same scan number replaces the earlier one
     * here, while the list keeps both.
     */
    private val itemMap: MutableMap<String, DeviceListSelectItem> = HashMap()
    private var COUNT = 0


    /**
     * These getters return the live collections themselves, not copies, so any change made through
     * them changes the store.
     */
    val ITEMS: MutableList<DeviceListSelectItem>
        get() = itemList
    val ITEM_MAP: MutableMap<String, DeviceListSelectItem>
        get() = itemMap

    fun addItem(item: DeviceListSelectItem) {
        itemList.add(item)
        itemMap[item.scannumber] = item
        COUNT++
    }

    fun removeAllItems() {
        itemList.clear()
        itemMap.clear()
        COUNT = 0
    }

    private fun createDeviceListSelectItem(position: Int): DeviceListSelectItem {
        return DeviceListSelectItem(
            String.format("count: %d", position), "Fire Extinguisher", "loc", "model",
            true, true, 0
        )
    }
}
