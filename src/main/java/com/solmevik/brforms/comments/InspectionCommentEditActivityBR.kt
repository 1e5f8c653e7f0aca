/*
 * Lets the user edit one comment, which arrives with its list position, and returns the edited
 * text to the calling activity as a result. The text field is capped at 500 characters, and a text
 * watcher keeps the remaining count in the title. The back key and the home button both return the
 * text under the same position only when it is not blank after trimming. The delete menu item
 * returns the position with an empty string.
 */
package com.solmevik.brforms.comments

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

import androidx.appcompat.widget.Toolbar

import com.solmevik.ScanSeries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.util.CommonUtils


class InspectionCommentEditActivityBR : BRActivity() {

    /**
     * Base title that the watcher appends the remaining-character count to.
     */
    var countTitle = ""

    var textComment: EditText? = null
    /**
     * List position from the caller, sent back unchanged with the result; it is -1 when the extra
     * is missing.
     */
    var position = -1

    /**
     * Uses the same result keys as a save and differs only in the empty comment string.
     */
    fun deleteCurrentComment() {
        intent.putExtra("EXTRA_COMMENT_POSITION_ID", position)
        intent.putExtra("EXTRA_COMMENT_STRING", "")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspection_comment_edit)

        val myChildToolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(myChildToolbar)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setHomeButtonEnabled(true)

        val title = "Comment Edit"
        setTitle(title)
        countTitle = title

        textComment = findViewById<EditText>(R.id.textViewEditComment)
        if (textComment != null) {

            textComment!!.hint = getString(R.string.inspectioncomment_enter_comment_here)

            // The read-only extra defaults to true, so the field is disabled unless the caller
            // passes false.
            textComment!!.isEnabled = !intent.getBooleanExtra("EXTRA_COMMENT_READONLY", true)

            textComment!!.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.toString().length == 0) {
                        // Empty text shows (500), as all characters are left.
                        setTitle(String.format("%s (500)", countTitle))
                    } else {
                        // For example, 120 characters give the title "Comment Edit (380)".
                        setTitle(String.format("%s (%d)", countTitle, 500 - textComment!!.text.length))
                    }

                    //Make sure we don't get exceptions
                    if (s.toString().length > 500) {
                        // Replacing the text fires this watcher again with 500 characters, which
                        // sets the count to 0 and skips this branch.
                        val editable = textComment!!.text
                        textComment!!.text = editable.subSequence(0, 500) as Editable
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }

            })
        }

        position = intent.getIntExtra("EXTRA_COMMENT_POSITION_ID", -1)
        val commentString = intent.getStringExtra("EXTRA_COMMENT_STRING")
        if (commentString != null) {
            if (textComment != null) {
                // The watcher is already attached at this point, so the prefilled text is cut to
                // 500 characters and updates the title.
                textComment!!.setText(commentString)

                setTitle(String.format("%s (%d)", countTitle, 500 - textComment!!.text.length))
            }

        }
    }


    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_inspection_comment_edit, menu)

        return super.onCreateOptionsMenu(menu)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity closes only when the text is not blank after trim(). Otherwise a
            // toast is shown and the activity stays open.
            if (textComment!!.text.trim().length > 0) {
                if (textComment != null) {

                    intent.putExtra("EXTRA_COMMENT_POSITION_ID", position)
                    intent.putExtra("EXTRA_COMMENT_STRING", textComment!!.text)
                    setResult(Activity.RESULT_OK, intent)
                }

                finish()
            }
            // DONT SAVE IF STRING IS BLANK
            else {
                CommonUtils.makeShortToast(this, getString(R.string.unable_to_save_blank_comment))
            }

            // Returning true in both branches consumes the back key, so the default back handling
            // does not run.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        run {
            when (item.itemId) {
                // The up button follows the same save-or-toast rule as the back key.
                android.R.id.home ->
                    if (textComment!!.text.trim().length > 0) {
                        if (textComment != null) {
                            intent.putExtra("EXTRA_COMMENT_POSITION_ID", position)
                            intent.putExtra("EXTRA_COMMENT_STRING", textComment!!.text)
                            setResult(Activity.RESULT_OK, intent)
                        }

                        finish()
                    } else {
                        CommonUtils.makeShortToast(
                            this,
                            getString(R.string.unable_to_save_blank_comment)
                        )
                    }


                R.id.menuDeleteComment -> deleteCurrentComment()
            }
        }
        // super is called for every item, including after finish(), and its value is returned.
        return super.onOptionsItemSelected(item)
    }
}
