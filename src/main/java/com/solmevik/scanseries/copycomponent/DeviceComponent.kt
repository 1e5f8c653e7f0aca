/*
 * Builds an in-memory tree of device components from one inspection's device table, starting at a
 * given row. Each constructor reads its row's scan number and device type. It then finds the rows
 * whose parentscannumber equals that scan number and constructs a child for each, so the whole
 * subtree loads recursively with queries per node. Children link back through parent.
 */
package com.solmevik.scanseries.copycomponent

import android.content.Context
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.queryraw
import com.j256.ormlite.dao.GenericRawResults
import java.sql.SQLException

class DeviceComponent constructor(
        context: Context,
        var applicationType: String,
        var buildingId: String,
        var inspectionId: String,
        rowId: Int)
{
    var parent: DeviceComponent? = null
    var children: ArrayList<DeviceComponent> = ArrayList()
    var devicetype: String? = ""
    var scanNumber: String? = ""
    /**
     * This is declared before the init block so it is already set when init runs the queries that
     * read it.
     */
    var context: Context? = context
    var rowId : Int = 0
    var newParentScanNumber : String? = null

    fun add(child: DeviceComponent)
    {
        child.parent = this
        children.add(child)
    }

    init
    {
        this.rowId = rowId
        this.getScanNumberAndType(rowId)

        // Build the subtree from the components whose parent is this scan number
        scanNumber?.let {current_scannumber ->
            val children = getChildrenRowIds(current_scannumber)

            if (children.isNotEmpty())
            {
                children.forEach {
                    // Skips a row that names itself as its parent, so it is not added as its own
                    // child.
                    if (it != this.rowId)
                    {
                        add(DeviceComponent(context, applicationType, buildingId, inspectionId, it))
                    }
                }
            }
        }
    }

    fun getChildrenRowIds(scanNumber : String) : List<Int>
    {
        val rowIds = ArrayList<Int>()
        val helper = GenericDBHelper.createInspectInstance(context, applicationType)
        // Each building and inspection pair has its own table; for example, building 12 and
        // inspection 3 give BLDG_12_3.
        val  deviceTableName = String.format("BLDG_%s_%s", buildingId, inspectionId)

        try
        {
            // Doubling single quotes keeps a scan number containing an apostrophe inside the SQL
            // string literal.
            val sql = String.format("SELECT rowid from %s WHERE parentscannumber = '%s'", deviceTableName, scanNumber.replace("'", "''"))
            val rows = helper.queryRaw(queryraw::class.java, sql) as GenericRawResults<Array<String?>>?

            rows?.forEach {result ->
                val rowId = (result[0] as String).toInt()
                rowIds.add(rowId)
            }
        }
        catch (excep: SQLException)
        {
            // On failure the ids gathered so far are returned, so the node just gets fewer or no
            // children.
            excep.printStackTrace()
        }
        return rowIds
    }

    fun getScanNumberAndType(rowId: Int)
    {
        val helper = GenericDBHelper.createInspectInstance(context, applicationType)

        helper?.let {
            val  deviceTableName = String.format("BLDG_%s_%s", buildingId, inspectionId)
            try
            {
                val sql = String.format("SELECT scannumber,devicetype from %s WHERE rowid = %d", deviceTableName, rowId)
                val rows = helper.queryRaw(queryraw::class.java, sql) as GenericRawResults<Array<String?>>?
                rows?.firstResult?.let {scanNumberAndType ->
                    if (scanNumberAndType.size > 1) {
                        this.scanNumber = scanNumberAndType[0]
                        this.devicetype = scanNumberAndType[1]
                    }
                }
            }
            catch (excep: SQLException)
            {
                excep.printStackTrace()
            }
        }
    }
}
