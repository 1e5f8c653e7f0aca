/*
 * Maps a time-type row of the servicetime table for ORMLite. It declares no generated id, so the
 * unique, non-null timeid is its only key column.
 */
package com.solmevik.scanseries.serviceticket.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "servicetime")
class ServiceTime(timeid: String = "0") : ServiceType() {
    /**
     * With the unique constraint, inserting a second object with the same timeid fails. Objects
     * built without an argument get "0".
     */
    @field:DatabaseField(unique = true, canBeNull = false)
    var timeid: String = timeid

    @field:DatabaseField(canBeNull = true)
    var tickettimeid: String = ""

    @field:DatabaseField(canBeNull = true)
    var type: String = ""

    @field:DatabaseField(canBeNull = true)
    var sku: String = ""

    @field:DatabaseField(canBeNull = true)
    var rateperhour: String = ""

    @field:DatabaseField(canBeNull = true)
    var minintervalminutes: String = ""
}
