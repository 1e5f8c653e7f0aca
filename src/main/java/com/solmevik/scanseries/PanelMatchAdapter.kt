/*
 * Adapter that fills a list of scan rows from panel records. It loads the records from its hosting
 * PanelMatchActivity's database once, at construction, filtered by the activity's building,
 * inspection and application ids. getView then reuses inflated rows through a holder. Each row
 * shows a reformatted timestamp, the scan number and the panel data, plus a checkbox ticked when
 * the scan number matches the activity's selected panel device id.
 */
package com.solmevik.scanseries

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.solmevik.scanseries.db.PanelSpyRecord
import java.text.SimpleDateFormat

class PanelMatchAdapter(context: Context) : BaseAdapter() {
    private val mContext : Context = context
    private val mInflator : LayoutInflater = LayoutInflater.from(context)
    /**
     * Runs during construction and reads mContext, so it must stay declared after mContext or the
     * cast in getPanelData fails.
     */
    private var panelList: ArrayList<PanelSpyRecord>? = getPanelData()
    /**
     * One formatter is shared by every row, and getView switches its pattern back and forth.
     */
    private val formatter= SimpleDateFormat("yyyyMMddHHmmss")

    /**
     * Null parts are dropped and the rest are trimmed and joined with single spaces, e.g. ("1 ",
     * null, "B", null) gives "1 B".
     */
    fun formatLocation(floor:String?, wing:String?, area:String?, sector:String?):String {
        var result = ""

        result += checkValue(floor, "")
        result += checkValue(wing, " ")
        result += checkValue(area, " ")
        result += checkValue(sector, " ")
        return result
    }

    fun checkValue(value:String?, spacer:String): String {
        var result = ""
        if (value != null) {
            result = String.format("%s%s", spacer, value.trim())
        }
        return result
    }

    override fun getCount(): Int {
        return panelList?.size ?:0
    }

    override fun getItem(position: Int): Any {
        // The empty record is returned only when the list is null; a bad position on a loaded list
        // still throws.
        return panelList?.get(position) ?: PanelSpyRecord()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getPanelData(): ArrayList<PanelSpyRecord> {
        var activity = mContext as PanelMatchActivity
        // Needs mContext to be a PanelMatchActivity; any other Context throws ClassCastException.
        return activity.dbInspectHelper.getDatabaseListMultiFilteredAnd(
                PanelSpyRecord::class.java,
                HashMap<String, Any>().apply {
                    put("buildingid", activity.buildingId)
                    put("inspectionid", activity.inspectionId)
                    put("applicationid", activity.appId)
                }
            )
                as ArrayList<PanelSpyRecord>
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        val holder : ListRowHolder

        if ( view == null ) {
            view = mInflator.inflate(R.layout.panel_match_row, parent, false)
            holder = ListRowHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as ListRowHolder
        }

        var record: PanelSpyRecord? = panelList?.get(position)
        if ( record != null) {
            val recDate = record?.dateString.orEmpty()
            if ( !recDate.isNullOrBlank()) {
                // Re-applies the input pattern, because the previous row left the formatter on the
                // display pattern.
                formatter.applyPattern("yyyyMMddHHmmss")
                val date = formatter.parse(recDate)
                formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
                val time = formatter.format(date)
                holder.timestamp.text = time
            } else {
                holder.timestamp.text = ""
            }
            holder.scanNumber.text = record.scannumber
            holder.panelData.text = record.paneldata

            var activity = mContext as PanelMatchActivity
            var scannum = record.scannumber
            val detailDevice = activity.panelItem?.deviceId
            /**
             * Case-sensitive match; Kotlin's nullable equals also ticks the box when both values
             * are null.
             */
            holder.isSelected.isChecked = scannum.equals(detailDevice, ignoreCase = false)
            holder.isSelected.isClickable = false // Disable clicking
        }

        return view
    }

    /**
     * Caches the four child views so recycled rows skip findViewById; the row must not be null.
     */
    private class ListRowHolder(row: View?) {
        val timestamp: TextView = row!!.findViewById<TextView>(R.id.textViewTimeStamp)
        val scanNumber: TextView = row!!.findViewById<TextView>(R.id.textViewScanNumber)
        val panelData: TextView = row!!.findViewById<TextView>(R.id.textViewDeviceType)
        val isSelected : CheckBox = row!!.findViewById(R.id.checkBox)
    }
}
