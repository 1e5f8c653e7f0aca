/*
 * Maps one stored signature row for ORMLite. Unlike the other ticket classes, it extends
 * BRDataTable, and every column accepts NULL.
 */
package com.solmevik.scanseries.serviceticket.db

import com.solmevik.scanseries.db.BRDataTable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField

class ServiceTicketSignature : BRDataTable() {

    @field:DatabaseField(generatedId = true)
    var id: Int = 0

    @field:DatabaseField(canBeNull = true)
    var serviceticketid: Int = 0

    /**
     * DataType.BYTE_ARRAY stores the raw bytes as a blob, and the field stays null until bytes are
     * assigned.
     */
    @field:DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = true)
    var signature: ByteArray? = null

    @field:DatabaseField(canBeNull = true)
    var type: String = ""

    @field:DatabaseField(canBeNull = true)
    var name: String = ""

    /*
   * time of the signing
   * */
    @field:DatabaseField(canBeNull = true)
    var datesigned: String = ""
}
