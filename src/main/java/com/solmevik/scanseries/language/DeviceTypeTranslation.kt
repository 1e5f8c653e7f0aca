/*
 * Row of the devicetypetranslation table that pairs a device type with its translated label.
 */
package com.solmevik.scanseries.language

import com.solmevik.scanseries.db.BRDataTable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "devicetypetranslation")
class DeviceTypeTranslation : BRDataTable() {
    @DatabaseField(canBeNull = false)
    var devicetype = ""

    @DatabaseField(canBeNull = false)
    var translation = ""
}
