/*
 * Maps one time entry on a service ticket to the servicetickettime table. It repeats the
 * ServiceTime columns keyed by timeid and adds its own generated id, quantity and serviceticketid.
 */
package com.solmevik.scanseries.serviceticket.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "servicetickettime")
class ServiceTicketTime(timeid: String = "0") : ServiceType() {

    @field:DatabaseField(generatedId = true, canBeNull = false)
    var id: Int = 0

    @field:DatabaseField(canBeNull = false)
    var quantity: Int = 0

    @field:DatabaseField(canBeNull = false)
    var serviceticketid: Int = 0

    @field:DatabaseField(canBeNull = false)
    var timeid: String = timeid

    @field:DatabaseField(canBeNull = true)
    var tickettimeid: String = ""

    @field:DatabaseField(canBeNull = true)
    var type: String = ""

    @field:DatabaseField(canBeNull = true)
    var sku: String = ""

    /**
     * The hourly rate and the minimum interval are kept as text, and this class does no numeric
     * parsing.
     */
    @field:DatabaseField(canBeNull = true)
    var rateperhour: String = ""

    @field:DatabaseField(canBeNull = true)
    var minintervalminutes: String = ""

}
