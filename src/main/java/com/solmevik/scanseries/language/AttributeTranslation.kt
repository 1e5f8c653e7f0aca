/*
 * Row of the attributetranslation table that pairs an attribute name with its English text for one
 * language code.
 */
package com.solmevik.scanseries.language

import com.solmevik.scanseries.db.BRDataTable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "attributetranslation")
class AttributeTranslation : BRDataTable() {
    @DatabaseField(canBeNull = false)
    var name = ""

    @DatabaseField(canBeNull = false)
    var english = ""

    @DatabaseField(canBeNull = false)
    var language = ""
}
