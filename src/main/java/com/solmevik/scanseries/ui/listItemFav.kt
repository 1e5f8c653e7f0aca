/*
 * Wraps any item with a label, a type and a favorite flag; instances sort by label text alone.
 */
package com.solmevik.scanseries.ui

class listItemFav(item: Any, label: String, itemtype: Int, favorite: Boolean) : Comparable<listItemFav> {

    val item: Any = item
    var label: String = label
    var itemtype: Int = itemtype
    var favorite: Boolean = favorite
    override fun compareTo(other: listItemFav): Int {

        return label.compareTo(other.label)

    }
}
