/*
 * Holds one device record from a device list response, keeping every field as raw text that
 * defaults to an empty string, with the comment showing the element each field mirrors.
 */
package com.solmevik.scanseries.scanhistory.xml

class ScanHistoryDevice {
    /*
    <devicelist>
            <device>
               <inspectionid>10066</inspectionid>
               <deviceid>13579</deviceid>
               <inspectiondate>2024-02-11 16:25:17.963</inspectiondate>
               <devicetype>ESL</devicetype>
               <manufacturer>Stanley</manufacturer>
               <modelnumber>1221K441</modelnumber>
               <tested>1</tested>
               <passed>1</passed>
               <service>0</service>
               <comment/>
               <solution/>
               <floor>Main</floor>
               <direction>Middle</direction>
               <location>Lobby</location>
               <loc_description/>
               <areasuite>13</areasuite>
            </device>
 */

    var inspectionid: String = ""
    var deviceid: String = ""
    /**
     * Kept as the unparsed timestamp text, not as a date type.
     */
    var inspectiondate: String = ""
    var deviceType: String = ""
    var manufacturer: String = ""
    var modelnumber: String = ""
    /**
     * In the sample these hold "1" or "0" as text rather than as booleans.
     */
    var tested: String = ""
    var passed: String = ""
    var service: String = ""
    var comment: String = ""
    var solution: String = ""
    var floor: String = ""
    var direction: String = ""
    var location: String =""
    /**
     * Empty when the matching element is self-closing, as in the sample.
     */
    var loc_description: String = ""
    var areasuite: String = ""

}
