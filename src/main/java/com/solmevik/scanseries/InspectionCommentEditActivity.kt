/*
 * Lets the user view or edit one inspection comment of up to 500 characters and returns the result
 * to the screen that launched it. onCreate reads the position, text and read-only flag from the
 * launching intent. It also attaches a text listener that keeps the title showing the characters
 * left and cuts longer text. Leaving by the back key or the up button returns the text and
 * position as RESULT_OK, but only when the text is not blank. The delete menu item returns an
 * empty string instead, which the comments list takes as a removal. The result reuses the
 * launching intent, so the caller's other extras come back with it.
 */
package com.solmevik.scanseries

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.widget.CustomEditText

class InspectionCommentEditActivity : BRActivity() {
    var textComment: CustomEditText? = null
    var vy = 0f
    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view there is no
     * window token to pass, so nothing is done.
     */
    fun closeKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Returns an empty comment with the current position and closes. The comments list deletes the
     * record at that position, and for a new comment (position -1) it stores nothing. Unlike the
     * back and up paths, there is no blank check here.
     */
    fun deleteCurrentComment() {
        val data = intent
        data.putExtra("EXTRA_COMMENT_POSITION_ID", position)
        data.putExtra("EXTRA_COMMENT_STRING", "")
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * List position of the edited comment, or -1 when the launcher sent none, which the comments
     * list treats as a new comment.
     */
    var position = -1
    var countTitle = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspection_comment_edit)
        setSupportActionBar(findViewById<View>(R.id.my_toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        title = getString(R.string.comment_edit)
        countTitle = getString(R.string.comment_edit)
        textComment = findViewById(R.id.textViewEditComment)
        if (textComment != null) {
            textComment!!.setHint(getString(R.string.enter_comment_here))
            // A missing read-only extra defaults to true, so the field is editable only when the
            // caller explicitly passes false.
            textComment!!.setEnabled(!intent.getBooleanExtra("EXTRA_COMMENT_READONLY", true))
            textComment!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    val textLength: Int
                    // The title shows the characters left out of 500; e.g. 120 typed gives
                    // "(380)". Empty text shows 500.
                    if (s.toString().length == 0) title = String.format("%s (%d)", countTitle, 500)
                    else {
                        textLength = 500 - textComment!!.getText().length
                        title = String.format("%s (%d)", countTitle, textLength)
                    }
                    // Cut the comment down to the 500 character limit
                    if (s.toString().length > 500) {
                        // setText fires this listener again with exactly 500 characters, so the
                        // title then shows 0 and no second cut happens.
                        textComment!!.setText(
                            textComment!!.getText().subSequence(0, 500)
                        )
                    }
                }
            })
        }
        position = intent
            .getIntExtra("EXTRA_COMMENT_POSITION_ID", -1)
        val extraVal = intent
            .getStringExtra("EXTRA_COMMENT_STRING")
        if (extraVal != null) {
            if (textComment != null) {
                // The listener is already attached, so this setText runs it as well: a stored
                // comment longer than 500 is cut before the count below is taken, which keeps the
                // title at 0 or more.
                textComment!!.setText(extraVal)
                val textLength: Int = 500 - textComment!!.getText().length
                title = String.format("%s (%d)", countTitle, textLength)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_inspection_comment_edit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed. A non-blank comment is returned and the screen closes, while a
        // blank one keeps the user here with a toast. Trimming is used only for the check; the
        // untrimmed text is what gets returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Check if there is a non-blank comment
            if (textComment!!.text!!.trim().isNotEmpty()) {
                if (textComment != null) {
                    val data = intent
                    data.putExtra("EXTRA_COMMENT_POSITION_ID", position)
                    // getText() is an Editable stored as a CharSequence extra; the comments list
                    // converts it to a String.
                    data.putExtra("EXTRA_COMMENT_STRING", textComment!!.getText())
                    setResult(Activity.RESULT_OK, data)
                }
                finish()
            } else {
                CommonUtils.makeShortToast(
                    this,
                    getString(R.string.unable_to_save_blank_comment)
                )
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Check if there is a non-blank comment
                if (textComment!!.text!!.trim().isNotEmpty()) {
                    if (textComment != null) {
                        val data = intent
                        data.putExtra("EXTRA_COMMENT_POSITION_ID", position)
                        data.putExtra("EXTRA_COMMENT_STRING", textComment!!.getText())
                        setResult(Activity.RESULT_OK, data)
                    }
                    finish()
                } else {
                    CommonUtils.makeShortToast(
                        this,
                        getString(R.string.unable_to_save_blank_comment)
                    )
                }
            }
            R.id.menuDeleteComment -> {
                deleteCurrentComment()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
