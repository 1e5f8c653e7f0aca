/*
 * Holds the maintenance items currently shown, as an ordered list for display and a map keyed by
 * scan number, in a single object shared by the whole process. The fragment fills it and the
 * adapter reads ITEMS.
 */
package com.solmevik.scanseries.maintenancereport

object MaintenanceItemListContent {

    private val itemList: MutableList<MaintItem> = ArrayList()
    private val itemMap: MutableMap<String, MaintItem> = HashMap()

    private var COUNT = 0

    val ITEMS: List<MaintItem>
        get() = itemList

    val ITEM_MAP : Map<String,MaintItem>
        get() = itemMap

    fun addItem(item : MaintItem)
    {
        itemList.add(item)
        // With a duplicate scan number the list keeps both items but the map keeps only the last
        // one.
        itemMap.put(item.scannumber, item)
        COUNT++
    }
    fun removeAllItems()
    {
        itemList.clear()
        itemMap.clear()
        COUNT =  0
    }

    /** A maintenance item representing a piece of content.  */
    private fun createMaintenanceItem(i: Int): MaintItem {
        val scannumber = String.format("count: %d",i)
        return MaintItem(scannumber,"Fire Extinguisher","loc","model",true,true,0)
    }
}
