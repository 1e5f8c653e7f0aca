package com.solmevik.scanseries

import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.AssociatedImage
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceListActivity : BRActivity(), c_2, i_2 {
    private var filter: String = ""
    private val defaultLocationSetId: String = ""

    /**
     * This is the big query
     */
    protected fun getDeviceListQuery(): String {
        // filter is a field but is rebuilt from the preference on every call. Clauses appended by
        // an earlier call never build up. The default keeps only rows whose deleted flag is null
        // or 0.
        filter = getBRSharedPreference(appSpecific("preference_devicelistfilter"), "ifnull(i.deleted,0) = 0")
        var sort = getBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor")
        val sortOrder = getBRSharedPreference(appSpecific("preference_devicelist_sortorder"), "ASC")
        val soundTestFilter = getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_soundtest"), "No")
        val impairmentFilter = getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_impairment"), "No")
        val showAllComponents = getBRSharedPreference(appSpecific("preference_devicelist_show_all_components"), "No")
        val extraLogIndicator = getBRSharedPreference(appSpecific("preference_devicelist_note"), "No") == "Yes"
        val displayPhotos = getBRSharedPreference(appSpecific("preference_devicelist_photos"), "No") == "Yes"
        val displayPhotosOnly = getBRSharedPreference(appSpecific("preference_devicelist_photos_photo"), "No") == "Yes"
        // Emptiness is tested on the raw preference, before the quote doubling below.
        val hasCustomSearch = getBRSharedPreference(appSpecific("preference_devicelist_customsearch"), "") != ""
        // single quotes are doubled so the search text stays inside the SQL string literals
        val customSearch = getBRSharedPreference(appSpecific("preference_devicelist_customsearch"), "").replace("'", "''")

        val jTrans = if(hasCustomSearch) {
            if (language != "en") {
                // In format, %% produces a literal percent sign, so each term becomes a LIKE on
                // '%text%'. For example, a search of O'Neil, after quote doubling, gives like
                // '%O''Neil%'. The aliases a to f refer to the attributetranslation joins returned
                // just below, so this clause only works together with jTrans.
                filter += " AND (a.name like '%%%s%%' OR b.name like '%%%s%%' OR c.name like '%%%s%%' OR d.name like '%%%s%%' OR e.name like '%%%s%%' OR translation like '%%%s%%' OR i.scannumber like '%%%s%%' OR manufacturer like '%%%s%%' OR modelnumber like '%%%s%%' OR f.name like '%%%s%%')".format(customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch)
                " LEFT JOIN devicetypetranslation dt on dt.devicetype = i.devicetype AND dt.applicationid = %d LEFT JOIN attributetranslation a on a.english = i.floor AND a.applicationid = %d LEFT JOIN attributetranslation b ON b.english = i.direction AND b.applicationid = %d LEFT JOIN attributetranslation c ON c.english = i.location AND c.applicationid = %d LEFT JOIN attributetranslation d ON d.english = i.description AND d.applicationid = %d LEFT JOIN attributetranslation e ON e.english = i.areasuite AND e.applicationid = %d LEFT JOIN attributetranslation f ON f.english = i.type AND f.applicationid = %d".format(applicationId, applicationId, applicationId, applicationId, applicationId, applicationId, applicationId)
            } else {
                // In English the search runs on the raw columns, so no translation joins are
                // needed and jTrans stays empty.
                filter += " AND (floor like '%%%s%%' OR direction like '%%%s%%' OR location like '%%%s%%' OR description like '%%%s%%' OR areasuite like '%%%s%%' OR devicetype like '%%%s%%' OR i.scannumber like '%%%s%%' OR manufacturer like '%%%s%%' OR modelnumber like '%%%s%%' OR type like '%%%s%%')".format(customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch)
                ""
            }
        } else {
            ""
        }

        // The photo preference both adds the ImageListEntry join and splits the list. Only rows
        // with an image are shown when "photo only" is set. Otherwise only rows without one are
        // shown.
        val imageJoin: String = if(displayPhotos) {
            // The AssociatedImage table is created if it is absent before the photo filtering is
            // applied.
            if (!dbInspectHelper.tableExists(AssociatedImage::class.java)) {
                dbInspectHelper.createTable(AssociatedImage::class.java)
            }
            if(displayPhotosOnly) {
                filter += " AND p.id IS NOT NULL"
            } else {
                filter += " AND p.id ISNULL"
            }
            " LEFT JOIN ImageListEntry p ON i.scannumber = p.scannumber AND i.inspectionid = p.inspectionid"
        } else {
            ""
        }

        if(extraLogIndicator) {
            // This keeps only rows whose note is non-empty. A null note counts as empty.
            filter += " and length(ifnull(note,'')) > 0"
        }

        //alter query for fire/suppression specific functions
        if (applicationType == "FireScan" || applicationType == "SuppressionScan") {
            if(soundTestFilter.isNotEmpty()) {
                // Only "Yes" narrows the list, to rows flagged as sound tests or with devicetype
                // 'Sound Test'.
                if (soundTestFilter == "Yes") {
                    filter += " and (ifnull(issoundtest,0) = 1 or devicetype = 'Sound Test')"
                }
            }
        }

        if (applicationType == "SprinklerScan") {
            if(impairmentFilter.isNotEmpty()) {
                if (impairmentFilter == "Yes") {
                    // Turning on the impairment filter replaces everything added to filter so far.
                    // The stored filter, the custom search, the photo clause and the note clause
                    // are all dropped. The image and translation joins are still added to the
                    // query.
                    filter = "ifnull(i.deleted,0) = 0"
                    filter += " and (ifnull(isimpairment,0) = 1 or devicetype = 'Impairment')"
                }
            }
            // Pump-test rows are excluded from every SprinklerScan list, whether or not the
            // impairment filter is on.
            filter += " and ifnull(ispumptest,0) = 0"
        }

        // SafetyScan has no address sort. A stored "address" sort is switched back to floor and
        // the address flags are saved as "No", so later calls start from floor.
        if(applicationType == "SafetyScan" && sort == "address") {
            sort = "floor"
            setBRSharedPreference(appSpecific("preference_devicelist_sortitem"), sort)
            setBRSharedPreference(appSpecific("preference_devicelist_address_sort"), "No")
            setBRSharedPreference(appSpecific("preference_devicelist_address_sort_string"), "No")
        }

        if(applicationType == "HVACScan") {
            if(showAllComponents == "No") {
                // Unless all components are requested, only rows with no parentscannumber are
                // listed.
                filter += " and ifnull(parentscannumber, '') = ''"
            }
        }

        // Grouping by system applies only to SprinklerScan and SuppressionScan, even if the
        // preference is set for another type.
        val displayBySystem = getBRSharedPreference(appSpecific("preference_devicelist_group_by_systemtype"), "No") == "Yes" && (applicationType == "SprinklerScan" || applicationType == "SuppressionScan")
        val displayByAddress = getBRSharedPreference(appSpecific("preference_devicelist_address_sort"), "No") == "Yes" && applicationType != "SafetyScan"
        val displayByAddressString = getBRSharedPreference(appSpecific("preference_devicelist_address_sort_string"), "No") == "Yes" && applicationType != "SafetyScan"

        // Floor sort and address sort cannot both stay stored, so the address flags are saved as
        // "No". This only affects later calls. The displayByAddress values already read are still
        // used for this query.
        if ((displayByAddress || displayByAddressString) && sort == "floor") {
            setBRSharedPreference(appSpecific("preference_devicelist_address_sort"), "No")
            setBRSharedPreference(appSpecific("preference_devicelist_address_sort_string"), "No")
        }

        // Floor order uses coalesce(l.rowid, floor, 9999). A floor found in the location set sorts
        // by that row's rowid, any other floor sorts by its own text, and a null floor gets 9999.
        // The placeholders are table, applicationId, location set id, joins, where clause, then
        // sort direction.
        return if (sort == "floor" && !displayBySystem) {

            // The Fire and Suppression variant also returns controlpanel, zone and address.
            val sql = if (applicationType == "SuppressionScan" || applicationType == "FireScan") {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) as tested, ifnull(passed,0) as passed, coalesce(l.rowid, floor, 9999) AS sortorder, length(ifnull(note, '')) AS notelength FROM %s i LEFT JOIN ( select rowid, name from locationset where applicationid = %d and locationsetid = '%s' and id = 'floor') l ON l.name = i.floor %s WHERE %s ORDER BY sortorder %s, i.scannumber ASC"
            } else {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(tested,0) as tested, ifnull(passed,0) as passed, coalesce(l.rowid, floor, 9999) AS sortorder, length(ifnull(note, '')) AS notelength FROM %s i LEFT JOIN ( select rowid, name from locationset where applicationid = %d and locationsetid = '%s' and id = 'floor') l ON l.name = i.floor %s WHERE %s ORDER BY sortorder %s, i.scannumber ASC"
            }

            // An empty stored filter falls back to the deleted-row condition, so the WHERE clause
            // is never blank.
            if (filter.isNotEmpty()) {
                sql.format(inspectionTableName, applicationId, defaultLocationSetId, imageJoin + jTrans, filter, sortOrder)
            } else {
                sql.format(inspectionTableName, applicationId, defaultLocationSetId, imageJoin + jTrans, "ifnull(i.deleted,0) = 0", sortOrder)
            }

        } else if(displayBySystem) {
            val sql = if (applicationType == "SprinklerScan") {
                // The system column is roomheader, systemtype and protectedarea joined with
                // spaces, and rows are grouped by it. In address mode, addressable is the
                // applicationId when the device type has an 'address' attribute and null
                // otherwise. Ascending order places null first in SQLite.
                if(!displayByAddress && !displayByAddressString) {
                    "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(roomheader, '') || ' ' || ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description', ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY system ASC, %s"
                }else {
                    "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, i.type, ifnull(floor,'')  AS floor, ifnull(roomheader, '') || ' ' || ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description', ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, l.addressable, length(ifnull(note, '')) AS notelength FROM %s i LEFT OUTER JOIN ( SELECT devicetype as dt, applicationId AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address') l ON l.dt = i.devicetype %s WHERE %s ORDER BY system ASC, addressable ASC, %s"
                }
            } else if (applicationType == "SuppressionScan") {
                if(!displayByAddress && !displayByAddressString) {
                    "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor,  ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY system ASC, %s"
                }else{
                    "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, i.type, ifnull(floor,'')  AS floor,  ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', ifnull(floor,'') AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description', ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, l.addressable, length(ifnull(note, '')) AS notelength FROM %s i LEFT OUTER JOIN ( SELECT devicetype as dt, applicationId AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address') l ON l.dt = i.devicetype %s WHERE %s ORDER BY system ASC, addressable ASC, %s"
                }
            } else ""

            if (filter.isNotEmpty()) {
                // The address variants have an extra %d for applicationId in the DeviceAttribute
                // subquery. The argument list has to match the chosen template or format shifts
                // every value by one.
                if(!displayByAddress && !displayByAddressString) {
                    sql.format(inspectionTableName, imageJoin + jTrans, filter, getSort())
                }else{
                    sql.format(inspectionTableName, applicationId, imageJoin + jTrans, filter, getSort())
                }
            } else {
                if(!displayByAddress && !displayByAddressString) {
                    sql.format(inspectionTableName, imageJoin + jTrans, "ifnull(i.deleted,0) = 0", getSort())
                }else{
                    sql.format(inspectionTableName, applicationId, imageJoin + jTrans, "ifnull(i.deleted,0) = 0", getSort())
                }
            }
        } else if(displayByAddress || displayByAddressString) {
            // The null addressable value becomes 0, so descending order lists addressable device
            // types before the rest.
            if(filter.isNotEmpty()) {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, i.type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, ifnull(addressable, 0) AS addressable, length(ifnull(note, '')) AS notelength FROM %s i LEFT OUTER JOIN ( SELECT devicetype as dt, applicationId AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address') l ON l.dt = i.devicetype %s WHERE %s ORDER BY addressable DESC, %s".format(inspectionTableName, applicationId, imageJoin + jTrans, filter, getSort())
            } else {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, i.type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, ifnull(addressable, 0) AS addressable, length(ifnull(note, '')) AS notelength FROM %s i LEFT OUTER JOIN ( SELECT devicetype as dt, applicationId AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address') l ON l.dt = i.devicetype %s WHERE %s ORDER BY addressable DESC, %s".format(inspectionTableName, applicationId, imageJoin + jTrans, "ifnull(i.deleted,0) = 0", getSort())
            }
        } else {
            // Types without some columns return constant '' or 0 under the same aliases, so those
            // columns are still present in the result.
            val sql = if (applicationType == "SafetyScan") {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(hydrodate,'') AS hydrodate, '' AS controlpanel, '' AS zone, '' AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY %s"
            } else if(applicationType == "HVACScan") {
                "SELECT DISTINCT i.rowid _id, i.scannumber, parentscannumber, i.devicetype, type, '' AS 'system', ifnull(floor,'') AS floor, ifnull(direction,'') AS direction, ifnull(location,'') AS location, ifnull(description,'') AS description, ifnull(areasuite,'') AS areasuite, ifnull(modelnumber,'') AS modelnumber, '' AS manufacturedate, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, '' AS 'controlpanel', '' AS 'zone', '' AS 'address', 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY %s"
            } else {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY %s"
            }

            if (filter.isNotEmpty()) {
                sql.format(inspectionTableName, imageJoin + jTrans, filter, getSort())
            } else {
                sql.format(inspectionTableName, imageJoin + jTrans,"ifnull(i.deleted,0) = 0", getSort())
            }
        }
    }
}
