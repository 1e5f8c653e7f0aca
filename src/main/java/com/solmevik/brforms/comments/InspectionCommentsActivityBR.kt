/*
 * Shows the comments of one inspection in a list and lets the user add, edit and delete them.
 * onCreate reads the inspection id and makes sure the comment table exists. onStart fills the list
 * and wires the click handlers. Tapping a row or the add menu item opens
 * InspectionCommentEditActivityBR through commentResultLauncher. Its callback then inserts,
 * updates or deletes the row through dbInspectHelper and sets a new adapter. A long press deletes
 * a row once the user confirms.
 */
package com.solmevik.brforms.comments

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ListView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.solmevik.ScanSeries.R
import com.solmevik.brforms.db.BRFormsDBHelper
import com.solmevik.scanseries.db.CommentRecord
import com.solmevik.scanseries.util.CommonUtils
import java.text.SimpleDateFormat
import java.util.Date

class InspectionCommentsActivityBR : AppCompatActivity() {

    /**
     * Stays 0 when the starting intent has no inspection id extra; it is forwarded to the edit
     * screen and stamped on every inserted or updated comment.
     */
    var inspectionId = 0
    /**
     * Passed unchanged to the edit screen; nothing in this activity assigns another value.
     */
    var applicationType = "BRI"

    // Opened on first use, once the activity has its context.
    val dbInspectHelper by lazy { BRFormsDBHelper.createInstance(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspection_comments)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The id is read under this key but forwarded to the edit screen under
        // "com.solmevik.ScanSeries.INSPECTIONID".
        inspectionId = intent.getIntExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", 0)

        // Creating the table here means the insert, update and delete calls made later in this
        // activity run against an existing table.
        if (!dbInspectHelper.tableExists(CommentRecord::class.java)) {
            dbInspectHelper.createTable(CommentRecord::class.java)
        }

        setTitle("Comments")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_inspection_comments, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        when {
            // The up arrow enabled in onCreate closes this screen and returns to the previous one.
            id == android.R.id.home -> {
                this.finish()
            }
            // A new comment is opened with no position or comment text extras, only the inspection
            // id, type and an editable flag.
            id == R.id.menuAddComment -> {
                var intent: Intent
                intent = Intent(this, InspectionCommentEditActivityBR::class.java)

                intent.putExtra(
                    "com.solmevik.ScanSeries.INSPECTIONID",
                    inspectionId,
                )
                intent.putExtra(
                    "com.solmevik.ScanSeries.APPLICATION_TYPE",
                    applicationType,
                )
                intent.putExtra(
                    "EXTRA_COMMENT_READONLY",
                    false,
                )
                // launch through the result launcher to get the edited comment back
                commentResultLauncher.launch(intent)
            }
        }

        // Every item, handled or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The adapter and listeners are rebuilt on each start, so returning to this screen shows the
     * current table contents.
     */
    override fun onStart() {
        super.onStart()

        val commentListView: ListView = findViewById<ListView>(R.id.listViewCommentList)

        commentListView.adapter = CommentListAdapter(this)
        commentListView.onItemClickListener = AdapterView.OnItemClickListener { adapter, v, position, id ->
            val selectedComment: CommentRecord = commentListView.adapter.getItem(position) as CommentRecord
            val logString = String.format("position %d clicked", position)
            Log.d("onItemClickListener", logString)

            var intent: Intent
            intent = Intent(this, InspectionCommentEditActivityBR::class.java)
            intent.let {
                it.putExtra("EXTRA_COMMENT_STRING", selectedComment.comment)
                // For example, tapping the third row sends 2, which the callback uses as the
                // adapter index of the row to update.
                it.putExtra("EXTRA_COMMENT_POSITION_ID", position)
                // A comment whose sent flag is 1 opens read-only.
                it.putExtra("EXTRA_COMMENT_READONLY", selectedComment.sent == 1)
                it.putExtra(
                    "com.solmevik.ScanSeries.INSPECTIONID",
                    inspectionId,
                )
                it.putExtra(
                    "com.solmevik.ScanSeries.APPLICATION_TYPE",
                    applicationType,
                )
            }

            // launch through the result launcher to get the edited comment back
            commentResultLauncher.launch(intent)
        }
        // A long press asks for confirmation before deleting the pressed comment.
        commentListView.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { adapter, v, position, id ->
                val commentToDelete = commentListView.adapter.getItem(position) as CommentRecord

                val dialogClickListener =
                    DialogInterface.OnClickListener { dialog, which ->
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                // Only Yes deletes; the row is removed from the table, then a
                                // fresh adapter is set so the list drops it.
                                dbInspectHelper.deleteItemNoAppId(
                                    CommentRecord::class.java,
                                    commentToDelete
                                )
                                commentListView.adapter = CommentListAdapter(
                                    this@InspectionCommentsActivityBR)
                            }
                            DialogInterface.BUTTON_NEGATIVE -> {
                            } //do nothing because they say "No" or anything else other than "YES".
                        }
                    }

                val builder = AlertDialog.Builder(this)
                val strYes = resources.getText(R.string.yes).toString()
                val strNo = resources.getText(R.string.no).toString()
                builder.setMessage("Are you sure you would like to delete this comment?")
                    .setPositiveButton(strYes, dialogClickListener)
                    .setNegativeButton(strNo, dialogClickListener).show()

                // Returning true consumes the long press, so the single-click handler does not
                // also open the editor.
                true
            }
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it starts.
     */
    var commentResultLauncher: ActivityResultLauncher<Intent> =
                this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    var intent: Intent? = result.data
                    var commentListView = findViewById<ListView>(R.id.listViewCommentList)

                    // When the editor returns no data, nothing is saved, but the list is still
                    // rebuilt below.
                    intent?.let {
                        // a position of -1 means a new comment was entered
                        if (it.extras?.get("EXTRA_COMMENT_POSITION_ID") as Int > -1) {
                            // The returned text decides the branch below, trimmed for the blank
                            // check but stored untrimmed.
                            var commentString = it.extras!!.get("EXTRA_COMMENT_STRING").toString()
                            // The returned position indexes the adapter as it stood at launch;
                            // this holds only if the list order has not changed since.
                            val updateCommentItem =
                                commentListView.adapter.getItem(it.extras!!.get("EXTRA_COMMENT_POSITION_ID") as Int) as CommentRecord
                            updateCommentItem.comment = it.extras!!.get("EXTRA_COMMENT_STRING").toString()
                            // Text that is blank after trimming, such as "   ", deletes the
                            // existing row instead of saving it.
                            if (commentString.trim().isEmpty()) {
                                dbInspectHelper.deleteItemNoAppId(
                                    CommentRecord::class.java,
                                    updateCommentItem
                                )
                            } else if (updateCommentItem.sent != 1) {
                                // Sent comments open read-only and are left as they are.
                                val username: String = CommonUtils.getBRSharedPreference(
                                    this,
                                    "preference_username", "nouser"
                                )
                                // An edited unsent comment is restamped with the current user,
                                // comment id "0", sent 0, this inspection and the current time, so
                                // its created date becomes the edit time.
                                updateCommentItem.user = username
                                updateCommentItem.commentid = "0"
                                updateCommentItem.sent = 0
                                updateCommentItem.inspectionid = inspectionId
                                // The pattern uses 24-hour clock fields in the device's default
                                // time zone.
                                updateCommentItem.createddate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                                dbInspectHelper.updateSingleDatabaseRow(
                                    CommentRecord::class.java,
                                    updateCommentItem
                                )
                            }
                        } else {
                            // A new comment is saved only when its text is not empty; this check
                            // does not trim, so text of only spaces is still inserted.
                            if (it.extras!!.get("EXTRA_COMMENT_STRING").toString().length > 0) {
                                // The sent flag and comment id of a new record keep whatever
                                // defaults CommentRecord gives them.
                                var newComment = CommentRecord()
                                newComment.inspectionid = inspectionId
                                newComment.createddate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                                newComment.comment = it.extras!!.get("EXTRA_COMMENT_STRING").toString()
                                // "nouser" is stored when no username preference has been saved.
                                val username: String = CommonUtils.getBRSharedPreference(
                                    this,
                                    "preference_username", "nouser"
                                )
                                newComment.user = username
                                dbInspectHelper.insertSingleDatabaseRowNoAppId(
                                    CommentRecord::class.java,
                                    newComment
                                )
                            }
                        }
                    }
                    // A new adapter is set after saving so the list shows the written rows.
                    commentListView.adapter = CommentListAdapter(this)
                }
}
