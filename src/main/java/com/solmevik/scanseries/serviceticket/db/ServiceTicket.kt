/*
 * Maps a service ticket onto an ORMLite table through @DatabaseField columns, extending
 * BRDataTable. inspectionID, organizationID, appID and buildingID are required, and the other
 * columns accept null. Dates and event times are stored as strings, not date types.
 */
package com.solmevik.scanseries.serviceticket.db

import com.solmevik.scanseries.db.BRDataTable
import com.j256.ormlite.field.DatabaseField

class ServiceTicket: BRDataTable() {

    /**
     * The database assigns this on insert, so it stays 0 until then. ServiceTicketItemListContent
     * keys its map by this value's text, so unsaved tickets all collide on "0".
     */
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(canBeNull = false)
    var inspectionID: Int = 0

    @DatabaseField(canBeNull = false)
    var organizationID: Int = 0

    @DatabaseField(canBeNull = false)
    var appID: String = ""

    @DatabaseField(canBeNull = false)
    var buildingID: String = ""

    @DatabaseField(canBeNull = true)
    var ticketID: String  = ""

    @DatabaseField(canBeNull = true)
    var customerPO: String = ""

    @DatabaseField(canBeNull = true)
    var identifier: String = ""

    @DatabaseField(canBeNull = true)
    var status: String = ""

    @DatabaseField(canBeNull = true)
    var priority: String = ""

    @DatabaseField(canBeNull = true)
    var reason: String = ""

    @DatabaseField(canBeNull = true)
    var serviceDescription: String = ""

    @DatabaseField(canBeNull = true)
    var createdby: String = ""

    @DatabaseField(canBeNull = true)
    var createdDate: String = ""

    @DatabaseField(canBeNull = true)
    var modifiedDate: String = ""

    @DatabaseField(canBeNull = true)
    var eventStart: String = ""

    @DatabaseField(canBeNull = true)
    var eventEnd: String = ""

    @DatabaseField(canBeNull = true)
    var assignedUser: String = ""

    @DatabaseField(canBeNull = true)
    var followUpRequired: Boolean = false

    @DatabaseField(canBeNull = true)
    var webinspectionid: String = ""

    @DatabaseField(canBeNull = true)
    var accountID: Int = 0

    /**
     * hastimes and hasmaterials are stored flags that this class does not derive from time or
     * material rows, so whatever writes them must keep them current.
     */
    @DatabaseField(canBeNull = true)
    var hastimes: Boolean = false

    @DatabaseField(canBeNull = true)
    var hasmaterials: Boolean = false


}
