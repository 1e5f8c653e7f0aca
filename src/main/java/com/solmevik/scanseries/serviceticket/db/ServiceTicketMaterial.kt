/*
 * Maps one material line of a service ticket for ORMLite. It has no @DatabaseTable annotation, so
 * the table name comes from the class name. Because the constructor argument has a default of "0",
 * Kotlin also gives the class a no-argument constructor.
 */
package com.solmevik.scanseries.serviceticket.db

import com.j256.ormlite.field.DatabaseField

class ServiceTicketMaterial(materialid: String = "0") : ServiceType() {

    @field:DatabaseField(generatedId = true, canBeNull = false)
    var id: Int = 0

    @field:DatabaseField(canBeNull = false)
    var quantity: Int = 0

    @field:DatabaseField(canBeNull = false)
    var serviceticketid: Int = 0

    @field:DatabaseField(canBeNull = false)
    var materialid: String = materialid

    /**
     * These nullable columns still start as empty strings, so a newly built object stores empty
     * text, not NULL.
     */
    @field:DatabaseField(canBeNull = true)
    var ticketmaterialid: String = ""

    @field:DatabaseField(canBeNull = true)
    var devicetype: String = ""

    @field:DatabaseField(canBeNull = true)
    var manufacturer: String = ""

    @field:DatabaseField(canBeNull = true)
    var modelnumber: String = ""

    @field:DatabaseField(canBeNull = true)
    var sku: String = ""

    /**
     * Cost and price are stored as text, so the column enforces no numeric format.
     */
    @field:DatabaseField(canBeNull = true)
    var cost: String = ""

    @field:DatabaseField(canBeNull = true)
    var price: String = ""

    @field:DatabaseField(canBeNull = true)
    var servicedescription: String = ""
}
