package com.solmevik.scanseries.scanhistory.xml

/**
 * Fields default to empty strings, so any tag absent from a building element leaves its field
 * empty, not null.
 */
class BuildingListEntry {
    /*
        <buildinglist>
       <building>
          <id>16518</id>
          <name>Building Number 4</name>
          <address></address>
          <city></city>
          <state>pa</state>
          <zipcode></zipcode>
       </building>
 */

    var buildingid: String = ""
    var name: String = ""
    var address: String = ""
    var city: String = ""
    var state: String = ""
    var zipcode: String = ""
}
