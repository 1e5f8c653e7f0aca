/*
 * Supplies list rows for the comments read from the hosting activity's inspection database. The
 * list is queried once when the adapter is built. getCount, getItem and getView then read that
 * stored list, and each row shows the reformatted creation time plus the user and the comment
 * text.
 */
package com.solmevik.brforms.comments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.solmevik.ScanSeries.R
import com.solmevik.scanseries.db.CommentRecord
import com.solmevik.scanseries.db.PanelSpyRecord


import java.text.SimpleDateFormat

class CommentListAdapter(private val mContext: Context) : BaseAdapter() {
    private val mInflator: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Filled once at construction by running the query in commentListData; nothing in this class
     * assigns it again, so later database changes do not reach it.
     */
    private var commentList: List<CommentRecord>? = commentListData

    val commentListData: List<CommentRecord>
        get() {
            // The context must be an InspectionCommentsActivityBR, because its inspectionId and
            // dbInspectHelper drive the query.
            val activity = mContext as InspectionCommentsActivityBR?
            val argsOpened = HashMap<String, Any>()
            // An inspectionId of zero or below adds no inspectionid filter, so the query runs with
            // an empty filter map.
            if (activity!!.inspectionId > 0) {
                argsOpened.put("inspectionid", activity!!.inspectionId)
            }
            val commentList = activity!!.dbInspectHelper
                .getDatabaseListMultiFilteredAndOrderByNoAppId(
                    CommentRecord::class.java, argsOpened,
                    "id", false
                )
            // A null query result is replaced with emptyList(), so this getter never returns null.
            return commentList ?: emptyList()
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

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertViewOut = convertView

        val holder: ListRowHolder
        // Rows are recycled. A row is inflated and its holder stored in the tag only when
        // convertView is null; otherwise the stored holder is reused.
        if (convertViewOut == null) {
            convertViewOut = mInflator.inflate(R.layout.comment_list_row, parent, false)
            holder = ListRowHolder(convertViewOut)
            convertViewOut!!.tag = holder
        } else {
            holder = convertViewOut!!.tag as ListRowHolder
        }

        var record = if (commentList == null) null else commentList!![position]
        if (record != null) {
            var dateformat: SimpleDateFormat? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Both text views are cleared first and filled only when the created date is present and parses.
            // SimpleDateFormat.parse throws if the stored text does not match yyyy-MM-dd HH:mm:ss.
            holder.timestamp.setText("")
            holder.comment.setText("")
            if (record.createddate != null) {
                val createdDate = dateformat!!.parse(record.createddate!!)

                if (createdDate != null) {
                    // The stored 24-hour text is shown again as month name, day, year and 12-hour
                    // time with an AM/PM marker.
                    dateformat = SimpleDateFormat("MMM dd, yyyy hh:mm a")

                    holder.timestamp.setText(dateformat.format(createdDate))
                    // The row text joins the user and the comment with a dash, so user "A" and
                    // comment "B" give "A - B".
                    holder.comment.setText(String.format("%s - %s", record.user, record.comment))
                }
            }
        }

        return convertViewOut
    }

    private class ListRowHolder(view: View?) {
        val timestamp: TextView
        val comment: TextView

        init {
            timestamp = view!!.findViewById<View>(R.id.textViewTimeStamp) as TextView
            comment = view.findViewById<View>(R.id.textViewComment) as TextView
        }
    }
}
