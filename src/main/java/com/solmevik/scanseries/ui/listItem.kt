/*
 * Holds a string item with a type and a visibility flag, ordered by item text.
 */
package com.solmevik.scanseries.ui

class listItem(var item: String, var itemtype: Int, var visible: Boolean) : Comparable<listItem> {

    override fun compareTo(other: listItem): Int {

        return item.compareTo(other.item)
    }
}
