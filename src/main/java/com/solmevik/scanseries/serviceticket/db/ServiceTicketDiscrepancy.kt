/*
 * Maps one discrepancy row of the serviceticketdiscrepancy table for ORMLite, extending
 * ServiceType. Every column is declared non-null, so each text field starts as empty text rather
 * than null and a new object can be saved before its values are filled in.
 */
package com.solmevik.scanseries.serviceticket.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "serviceticketdiscrepancy")
class ServiceTicketDiscrepancy : ServiceType() {

    /**
     * ORMLite fills this in when the row is created, so it stays 0 on an object that has not been
     * inserted.
     */
    @field:DatabaseField(generatedId = true, canBeNull = false)
    var id: Int = 0

    /**
     * A plain integer column rather than an ORMLite foreign field, so no related object is loaded
     * with the row.
     */
    @field:DatabaseField(canBeNull = false)
    var serviceTicketId: Int = 0

    /**
     * Starts as "E1" on each new object, unlike the other text columns, which start empty.
     */
    @field:DatabaseField(canBeNull = false)
    var appid: String = "E1"

    @field:DatabaseField(canBeNull = false)
    var buildingid: String = ""

    @field:DatabaseField(canBeNull = false)
    var scannumber: String = ""

    @field:DatabaseField(canBeNull = false)
    var devicetype: String = ""

    @field:DatabaseField(canBeNull = false)
    var manufacturer: String = ""

    @field:DatabaseField(canBeNull = false)
    var model: String = ""

    @field:DatabaseField(canBeNull = false)
    var location: String = ""

    @field:DatabaseField(canBeNull = false)
    var service: String = ""

    @field:DatabaseField(canBeNull = false)
    var comment: String = ""

    @field:DatabaseField(canBeNull = false)
    var solution: String = ""

    @field:DatabaseField(canBeNull = false)
    var fixed: String = ""
}
