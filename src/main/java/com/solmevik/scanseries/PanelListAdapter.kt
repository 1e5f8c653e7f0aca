/*
 * Loads one PanelItem for each row of the inspection table joined to PanelSpyRecord, and feeds
 * those items to a ListView. The list is read only once, in init, through the PanelListActivity
 * passed as context, so a new adapter is needed to show fresh data. getCount, getItem and getView
 * all read that cached list. getView fills each recycled row through a ListRowHolder kept in the
 * row's tag.
 */
package com.solmevik.scanseries

import android.annotation.SuppressLint
import android.content.Context
import android.database.DatabaseUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solmevik.scanseries.db.PanelSpyRecord
import com.solmevik.scanseries.db.queryraw
import java.text.SimpleDateFormat

class PanelListAdapter(private val mContext: Context) : BaseAdapter() {
    /**
     * This is null only until init runs, because getPanelListData returns a list, possibly empty,
     * rather than null.
     */
    private var panelList: ArrayList<PanelItem>? = null
    private val mInflator: LayoutInflater = LayoutInflater.from(mContext)

    init {
        panelList = getPanelListData()
    }

    /**
     * A null value gives "" and adds no spacer. With an empty spacer a single space is used
     * instead, so any non-empty result starts with a space. For example, floor null and direction
     * "N" gives " " followed by "N".trim().
     */
    fun checkValue(value: String?, spacer: String): String {
        var formatted = ""
        value?.let {
            formatted = if (spacer.isNotEmpty()) {
                String.format("%s%s", spacer, it.trim().toString())
            } else {
                String.format(" %s", it.trim().toString())
            }
        }
        return formatted
    }

    /**
     * Joins the four columns, each trimmed and led by one space, and skips nulls. For example,
     * floor "2", direction null, location " Rm 3 " and description "East" give " 2 Rm 3 East".
     */
    fun formatLocation(floor: String?, direction: String?, location: String?, description: String?): String {
        var formattedString = ""
        formattedString += checkValue(floor, "")
        formattedString += checkValue(direction, " ")
        formattedString += checkValue(location, " ")
        formattedString += checkValue(description, " ")
        return formattedString
    }

    override fun getCount(): Int {
        panelList?.let {
            return it.size
        }
        return 0
    }

    override fun getItem(position: Int): Any {
        panelList?.let {
            return it[position]
        }
        return PanelSpyRecord()
    }

    /**
     * The position doubles as the item id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SimpleDateFormat")
    fun getPanelListData(): ArrayList<PanelItem> {
        val panelItems = ArrayList<PanelItem>()
        val activity = mContext as PanelListActivity

        try {
            // The LEFT JOIN keeps every row of the inspection table; dateString and panelData come
            // back null where no PanelSpyRecord matches the ON conditions. Rows are ordered newest
            // inspectionDate first, and the ids are inserted as quoted SQL literals.
            val query = String.format("SELECT b.scannumber, devicetype, floor, direction, location, description, inspectionDate, dateString, panelData FROM %s b LEFT JOIN PanelSpyRecord r on r.buildingid = b.buildingid and r.inspectionid = b.inspectionid and b.scannumber = r.scannumber and b.buildingid = %s and b.inspectionid = %s ORDER BY inspectiondate DESC;",
                activity.inspectionTableName,
                DatabaseUtils.sqlEscapeString(activity.buildingId.toString()),
                DatabaseUtils.sqlEscapeString(activity.inspectionId.toString()))
            val data = activity.dbInspectHelper.queryRaw(queryraw::class.java, query)
            for (row in data) {
                val deviceId = row[0] ?: ""
                val deviceType = row[1] ?: ""
                val location = formatLocation(row[2], row[3], row[4], row[5])
                var inspectionDate = row[6]
                if (inspectionDate == null) {
                    inspectionDate = ""
                }

                var panelDate = ""
                var panelInformation = ""
                // Both panel fields are filled only when a record supplied dateString; otherwise
                // both stay empty.
                if (row[7] != null) {
                    // dateString is parsed as yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm:ss, and
                    // the same formatter is re-patterned after parsing. If parsing fails, the date
                    // stays empty but panelData is still shown.
                    val sdf = SimpleDateFormat("yyyyMMddHHmmss")
                    try {
                        val panelCalendar = sdf.parse(row[7])
                        if(panelCalendar != null) {
                            val millis = panelCalendar.time
                            sdf.applyPattern("yyyy-MM-dd HH:mm:ss")
                            panelDate = sdf.format(millis)
                        }
                    } catch (ex: Exception) {
                        Log.d("panelListData", "" + ex.message)
                    }
                    panelInformation = row[8] ?: ""
                }
                panelItems.add(PanelItem(deviceId, deviceType, location, inspectionDate, panelDate, panelInformation))
            }
        } catch(ex: Exception) {
            Log.e("panelListData", "" + ex.message)
            // The PanelSpyRecord table may not exist yet, create it
            activity.dbInspectHelper.createTable(PanelSpyRecord::class.java)
        }

        return panelItems
    }

    /**
     * A row is inflated only when no recycled view is given. A recycled view already carries its
     * ListRowHolder in its tag, so its six TextViews are not looked up again.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        val holder: ListRowHolder
        if (convertView == null) {
            view = mInflator.inflate(R.layout.panel_list_row, parent, false)
            holder = ListRowHolder(view)
            view?.tag = holder
        } else {
            holder = view?.tag as ListRowHolder
        }

        val panelItem = panelList?.get(position)
        panelItem?.let { it ->
            holder.timestamp.text = it.inspectionDate
            holder.scannumber.text = it.deviceId
            holder.devicetype.text = it.deviceType
            holder.location.text = it.location
            holder.panelDate.text = it.panelDate
            holder.panelData.text = it.panelInformation
        }
        return view!!
    }

    private class ListRowHolder(tview: View?) {
        val timestamp: TextView = tview!!.findViewById(R.id.textViewTimeStamp)
        val scannumber: TextView = tview!!.findViewById(R.id.textViewScanNumber)
        val location: TextView = tview!!.findViewById(R.id.textViewLocation)
        val devicetype: TextView = tview!!.findViewById(R.id.textViewDeviceType)
        val panelDate: TextView = tview!!.findViewById(R.id.textViewPanelDate)
        val panelData: TextView = tview!!.findViewById(R.id.textViewPanelData)
    }
}
