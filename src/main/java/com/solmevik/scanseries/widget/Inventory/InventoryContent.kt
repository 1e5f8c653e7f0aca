/*
 * Holds one in-memory inventory shared across the app: items go into a list and an id-keyed map,
 * an optional section header is kept apart, and sorting reorders the list in place. getItemList
 * joins the header and the current list order into a fresh list, so sort before building it.
 */
package com.solmevik.scanseries.widget.Inventory

object InventoryContent {

    /**
     * The list of inventory items.
     */
    val ITEMS: MutableList<InventoryItem> = ArrayList()
    /**
     * A map of inventory items, by ID.
     */
    val ITEM_MAP: MutableMap<String, InventoryItem> = HashMap()
    /**
     * Kept outside ITEMS so sorting never moves it, and each addSection call replaces the previous
     * header.
     */
    var sectionHeader: InventoryItem? = null

    /**
     * Any value other than "Count" sorts by label, and any direction other than "ASC" sorts
     * descending.
     */
    var sortItem: String = "Count"
    var sortDirection: String = "ASC"

    private fun createDummyItem(position: Int): InventoryItem {
        return InventoryItem("Item " + position, position)
    }

    private fun makeDetails(position: Int): String {
        val builder = StringBuilder()
        builder.append("count: ").append(position)
        return builder.toString()
    }

    /**
     * The map is keyed by id, which is the label, so a repeated label leaves two list entries but
     * only the newer item in the map.
     */
    fun addItem(item: InventoryItem) {

        ITEMS.add(item)
        ITEM_MAP.put(item.id, item)
    }

    fun addSection(item: InventoryItem) {
        item.isSection = true
        sectionHeader = item
    }

    /**
     * Builds a new list on each call, with the header first if one is set, then the items in their
     * current order.
     */
    fun getItemList(): MutableList<InventoryItem> {

        val returnList: MutableList<InventoryItem> = mutableListOf<InventoryItem>()
        sectionHeader?.run {
            returnList.add(0, this)
        }
        returnList.addAll(InventoryContent.ITEMS)
        return returnList

    }

    fun sortCurrentList() {
        if (sortItem == "Count") {
            if (sortDirection == "ASC") {
                if (ITEMS.size > 1) {
                    // A stable sort, so equal counts keep their relative order; counts 3, 1, 2
                    // become 1, 2, 3.
                    ITEMS.sortBy { inventoryItem: InventoryItem -> inventoryItem.count }
                }
            }
            else {
                if (ITEMS.size > 1) {
                    ITEMS.sortByDescending { inventoryItem: InventoryItem -> inventoryItem.count }
                }
            }
        }
        else {
            if (sortDirection == "ASC") {
                if (ITEMS.size > 1) {
                    // Labels compare as plain strings, so "Item 10" sorts before "Item 2".
                    ITEMS.sortBy { inventoryItem: InventoryItem -> inventoryItem.label }
                }
            }
            else {
                if (ITEMS.size > 1) {
                    ITEMS.sortByDescending { inventoryItem: InventoryItem -> inventoryItem.label }
                }
            }
        }
    }

    /**
     * The choice is stored, so later sortCurrentList calls keep using it.
     */
    fun sortItems(by: String, direction: String) {
        sortItem = by
        sortDirection = direction

        // Sort the currently loaded list of items
        sortCurrentList()

    }

    /**
     * An item representing a piece of content.
     */
    abstract class InventoryListItem(public val id: String, public val content: String) {
        public var isSection: Boolean = false

        override fun toString(): String = content
    }

    class InventoryItem(public val label: String, public val count: Int)
        : InventoryListItem(label, count.toString())

    class InventorySection(public val label: String, public val count: Int)
        : InventoryListItem(label, count.toString())
}
