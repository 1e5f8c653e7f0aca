/*
 * Lists comment records and handles adding, editing and deleting them through the edit screen and
 * the inspection database helper. Each time the screen becomes visible, onStart installs a fresh
 * CommentListAdapter and the item listeners. A tap opens the edit screen with that item's list
 * position, and the add menu item opens it with no position. The result callback on launcher then
 * decides by position and text. A position above -1 updates or deletes that list item's record, no
 * position inserts a new record, and empty text for a new comment is dropped. A long press asks
 * for confirmation and deletes the record directly. After each result or deletion the adapter is
 * replaced so the list is rebuilt.
 */
package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.CommentRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InspectionCommentsActivity : BRActivity() {
    /**
     * Registered during field initialization, before the activity starts, as the Activity Result
     * API requires. The result code is not checked; any non-null data intent is processed.
     */
    var launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        if (data != null) {
            val listViewCommentList =
                findViewById<View>(R.id.listViewCommentList) as ListView
            // The position indexes the adapter as it was when the edit screen opened; -1 or a
            // missing extra means a new comment.
            val commentPosition =
                data.extras?.get("EXTRA_COMMENT_POSITION_ID") as Int?
            val commentText = data.extras?.get("EXTRA_COMMENT_STRING")?.toString() as String
            if (commentPosition != null && commentPosition > -1) {
                val record =
                    listViewCommentList.adapter.getItem(commentPosition) as CommentRecord
                record.comment = commentText
                // An emptied comment is removed
                if (commentText.isEmpty()) {
                    dbInspectHelper.deleteItemNoAppId(
                        CommentRecord::class.java,
                        record
                    )
                } else if (record.sent != 1) {
                    // Sent comments open read-only and are left as they are.
                    record.user = getBRSharedPreference("preference_username", "")
                    // Edited unsent comments are reset to commentid "0" and sent 0, then stamped
                    // with the current user and time, as if newly written.
                    record.commentid = "0"
                    record.sent = 0
                    record.buildingid = buildingId
                    // Locale.ENGLISH keeps this 24-hour timestamp in ASCII digits whatever the
                    // device language is.
                    record.createddate =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())
                    dbInspectHelper.updateSingleDatabaseRow(CommentRecord::class.java, record)
                }
            } else {
                // An empty new comment is dropped without touching the database.
                if (commentText.isNotEmpty()) {
                    val newRecord = CommentRecord()
                    newRecord.buildingid = buildingId
                    newRecord.createddate =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())
                    newRecord.comment = commentText
                    newRecord.user = getBRSharedPreference("preference_username", "")
                    dbInspectHelper.insertSingleDatabaseRowNoAppId(
                        CommentRecord::class.java,
                        newRecord
                    )
                }
            }
            // A fresh adapter replaces the old one after every result, including results where
            // nothing was written.
            listViewCommentList.adapter = CommentListAdapter(this@InspectionCommentsActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspection_comments)
        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        title = getString(R.string.comments)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_inspection_comments, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menuAddComment -> startCommentEditActivity()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        val listViewCommentList = findViewById<View>(R.id.listViewCommentList) as ListView
        // Runs on every onStart, so returning to this screen rebuilds the adapter and reattaches
        // both listeners.
        listViewCommentList.adapter = CommentListAdapter(this)
        listViewCommentList.onItemClickListener =
            AdapterView.OnItemClickListener { _, itemview, position, _ ->
                val clickedComment =
                    listViewCommentList.adapter.getItem(position) as CommentRecord
                Log.d("onItemClickListener", String.format("position %d clicked", position))

                // Open the Comment Edit with the clicked comment
                val editCommentIntent = Intent(
                    this@InspectionCommentsActivity,
                    InspectionCommentEditActivity::class.java
                )
                editCommentIntent.putExtra("EXTRA_COMMENT_STRING", clickedComment.comment)
                // The position sent here comes back in the result and selects which record is
                // updated or deleted.
                editCommentIntent.putExtra("EXTRA_COMMENT_POSITION_ID", position)
                // Sent comments open read-only; the edit screen disables its text field when this
                // is true.
                editCommentIntent.putExtra("EXTRA_COMMENT_READONLY", clickedComment.sent == 1)
                editCommentIntent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                editCommentIntent.putExtra(
                    "com.solmevik.ScanSeries.BUILDINGNAME",
                    buildingName
                )
                editCommentIntent.putExtra(
                    "com.solmevik.ScanSeries.INSPECTIONID",
                    inspectionId
                )
                editCommentIntent.putExtra(
                    "com.solmevik.ScanSeries.APPLICATION_TYPE",
                    applicationType
                )
                launcher.launch(editCommentIntent)
            }
        listViewCommentList.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { _, itemview, position, _ ->
                val longClickedComment =
                    listViewCommentList.adapter.getItem(position) as CommentRecord
                // Only the positive button deletes; the negative button matches no branch of the
                // when, and the dialog just closes.
                val dialogClickListener =
                    DialogInterface.OnClickListener { _, which ->
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                dbInspectHelper.deleteItemNoAppId(
                                    CommentRecord::class.java,
                                    longClickedComment
                                )
                                listViewCommentList.adapter =
                                    CommentListAdapter(this@InspectionCommentsActivity)
                            }
                        }
                    }
                val alertDialogBuilder = AlertDialog.Builder(this)
                val yesLabel =
                    this@InspectionCommentsActivity.resources.getText(R.string.yes).toString()
                val noLabel =
                    this@InspectionCommentsActivity.resources.getText(R.string.no).toString()
                alertDialogBuilder.setMessage("Are you sure you would like to delete this comment?")
                    .setPositiveButton(yesLabel, dialogClickListener)
                    .setNegativeButton(noLabel, dialogClickListener).show()
                // Returning true consumes the long press, so the tap listener does not also open
                // the editor.
                true
            }
    }

    /**
     * No position extra is sent, so the edit screen keeps -1 and a non-empty result is inserted as
     * a new record.
     */
    fun startCommentEditActivity() {
        // Open the Comment Edit with the new input content
        val editCommentIntent =
            Intent(this@InspectionCommentsActivity, InspectionCommentEditActivity::class.java)
        editCommentIntent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        editCommentIntent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        editCommentIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        editCommentIntent.putExtra("EXTRA_COMMENT_READONLY", false)
        launcher.launch(editCommentIntent)
    }
}
