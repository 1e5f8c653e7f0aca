/*
 * Defines the ORMLite-mapped service material row, extending ServiceType, with materialid as a
 * required unique column and the other fields as optional text columns.
 */
package com.solmevik.scanseries.serviceticket.db

import com.j256.ormlite.field.DatabaseField

class ServiceMaterial (_materialid:String="0") : ServiceType() {

    /**
     * Because of unique=true, every stored material needs a distinct id, and two materials left at
     * the default "0" cannot both be inserted.
     */
    @DatabaseField(canBeNull=false,unique=true)
    var materialid: String = _materialid

    @DatabaseField(canBeNull = true)
    var ticketmaterialid: String = ""

    @DatabaseField(canBeNull = true)
    var devicetype: String= ""

    @DatabaseField(canBeNull = true)
    var manufacturer: String=""

    @DatabaseField(canBeNull = true)
    var modelnumber: String=""

    @DatabaseField(canBeNull = true)
    var sku: String=""

    /**
     * cost and price are kept as text, so arithmetic on them needs parsing first.
     */
    @DatabaseField(canBeNull = true)
    var cost: String=""

    @DatabaseField(canBeNull = true)
    var price: String=""

    @DatabaseField(canBeNull = true)
    var servicedescription: String= ""


}
