/*
 * Lists the comment records of an inspection or building for a ListView. The records are queried
 * once, when the adapter is built, through the commentListData getter. getView then binds each
 * record to a reused row whose views are cached in a ListRowHolder kept in the row's tag.
 */
package com.solmevik.scanseries

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solmevik.scanseries.db.CommentRecord
import com.solmevik.scanseries.db.PanelSpyRecord
import java.text.SimpleDateFormat

class CommentListAdapter(context: Context) : BaseAdapter() {

    private val mInflator: LayoutInflater = LayoutInflater.from(context)
    private val mContext = context
    private var commentList: List<CommentRecord>? = null

    init {
        commentList = commentListData
    }

    /**
     * Each read runs a new query, and the context must be an InspectionCommentsActivity. When
     * inspectionId is null or buildingId is empty the filter uses inspectionid, otherwise
     * buildingid; rows are ordered by id with the flag false, and a null result becomes an empty
     * list.
     */
    val commentListData: List<CommentRecord>
        get() {
            val activity = mContext as InspectionCommentsActivity
            val filter = HashMap<String, Any>()
            if (activity.inspectionId == null || activity.buildingId.length <= 0) {
                filter["inspectionid"] = activity.inspectionId
            } else {
                filter["buildingid"] = activity.buildingId
            }
            return activity.dbInspectHelper.getDatabaseListMultiFilteredAndOrderByNoAppId(CommentRecord::class.java, filter, "id", false)
                    ?: emptyList()
        }

    override fun getCount(): Int {
        return if (commentList != null) commentList!!.size else 0
    }

    override fun getItem(position: Int): Any {
        return if (commentList != null) commentList!![position] else PanelSpyRecord()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, currentView: View?, viewGroup: ViewGroup?): View {
        val holder: ListRowHolder
        var view = currentView
        if (view == null) {
            // A row is inflated only when no view is offered for reuse; a reused view already
            // carries its holder in the tag.
            view = mInflator.inflate(R.layout.comment_list_row, viewGroup, false)
            holder = ListRowHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as ListRowHolder
        }
        var record: CommentRecord? = null
        if (commentList != null) record = commentList!![position]
        if (record != null) {
            // createddate must be stored as yyyy-MM-dd HH:mm:ss and is shown in 12-hour form with
            // the month name, so 14:07:00 appears as 02:07 PM; text in another pattern makes parse
            // throw ParseException.
            val sdfLookup = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val startDate = sdfLookup.parse(record.createddate!!)
            if (startDate != null) {
                val sdfShow = SimpleDateFormat("MMM dd, yyyy hh:mm a")
                val dateString = sdfShow.format(startDate)
                holder.timestamp.text = dateString
                holder.comment.text = String.format("%s - %s", record.user, record.comment)
            }
        }
        return view
    }

    private class ListRowHolder(row: View?) {
        val timestamp: TextView = row!!.findViewById<View>(R.id.textViewTimeStamp) as TextView
        val comment: TextView = row!!.findViewById<View>(R.id.textViewComment) as TextView
    }
}
