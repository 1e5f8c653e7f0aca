/*
 * Stopwatch screen started for a result. The first press of its single button starts a Chrono on a
 * background thread. The second press stops it and returns the elapsed seconds along with the
 * control position and database field taken from the launching intent. The start time and running
 * flag are saved across recreation, and a running timer is restarted with the saved start time.
 * updateTimerText posts text to the UI thread, so callers on other threads can use it.
 */
package com.solmevik.scanseries

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.util.Chrono

class TimerActivity : BRActivity() {


    companion object {
        /**
         * These keys are read from the launching intent and written back, unchanged, into the
         * result intent.
         */
        val EXTRA_TIMER_VALUE = "com.solmevik.scanseries.TimerActivity.EXTRA_TIMER_VALUE"
        val EXTRA_TIMER_CONTROLID = "com.solmevik.scanseries.TimerActivity.EXTRA_TIMER_CONTROLID"
        val EXTRA_TIMER_DBFIELD = "com.solmevik.scanseries.TimerActivity.EXTRA_TIMER_DBFIELD"
    }

    private var mChrono: Chrono? = null
    private var mStartTime = 0L
    private var isStart = false
    private var mThreadChrono: Thread? = null
    private var textViewTimer: TextView? = null
    private var mBtnStart: Button? = null
    /**
     * Stays -1 when the launcher sends no control id, and is returned as is.
     */
    private var position = -1
    private var dbField: String? = null


    private fun updateButtons() {
        if (isStart) {
            mBtnStart?.setBackgroundResource(R.drawable.roundedbutton_100_red)
            mBtnStart?.setText(getString(R.string.stop_timer))
        } else {
            mBtnStart?.setBackgroundResource(R.drawable.roundedbutton_100_green)
            mBtnStart?.setText(getString(R.string.start_timer_string))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timer)

        position = intent.getIntExtra(EXTRA_TIMER_CONTROLID, -1)
        dbField = intent.getStringExtra(EXTRA_TIMER_DBFIELD)

        textViewTimer=findViewById<TextView>(R.id.textViewTimer)
        textViewTimer?.setText(getString(R.string.start_timer_string))
        mBtnStart = findViewById<Button>(R.id.btnStartStopTimer)
        mBtnStart?.setOnClickListener {
            startTimer()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getLong returns 0 when no start time was saved. startTimer treats 0 as "no saved time"
        // because of its > 0 checks.
        mStartTime = savedInstanceState.getLong("startTime")
        isStart = savedInstanceState.getBoolean("timerRunning")
        updateButtons()
        // mChrono is still null after recreation, so startTimer takes its first branch and gives
        // the saved start time to a new Chrono.
        if (isStart) {
            startTimer()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The start time is saved only once a chrono exists. Otherwise the key is absent and
        // restores as 0.
        if (mChrono != null) {
            outState.putLong("startTime", mChrono?.startTime!!)
        }
        outState.putBoolean("timerRunning", isStart)
    }
    /**
     * The button's single entry point. With no chrono it creates and starts one. While it is
     * running, the next call stops it and finishes with a result. Otherwise it restarts the
     * existing chrono.
     */
    fun startTimer() {
        if (mChrono == null) {
            mChrono = Chrono(this)
            if (mStartTime > 0) {
                mChrono?.startTime = mStartTime
            }
            mThreadChrono = Thread(mChrono)
            mThreadChrono?.start()
            mChrono?.start()
            isStart = true
            mBtnStart?.setBackgroundResource(R.drawable.roundedbutton_100_red)
            mBtnStart?.setText(getString(R.string.stop_timer))
        } else if (isStart) {
            if (mChrono != null) {
                mChrono?.stop()
                mThreadChrono?.interrupt()
                mThreadChrono = null
            }


            val resultIntent = Intent().apply {
                // timerSeconds is read after stop(), so the value returned reflects the stopped
                // timer.
                putExtra(EXTRA_TIMER_VALUE, mChrono?.timerSeconds)
                putExtra(EXTRA_TIMER_CONTROLID, position)
                putExtra(EXTRA_TIMER_DBFIELD, dbField)
            }
            setResult(RESULT_OK, resultIntent)

            finish()
        } else {
            if (mStartTime > 0 && mChrono != null) {
                mChrono?.startTime = mStartTime
            }
            mChrono?.start()
            isStart = true
        }
    }

    override fun onDestroy() {
        // The chrono is stopped and its thread interrupted before super.onDestroy, so the worker
        // does not outlive the activity.
        mChrono?.stop()
        mThreadChrono?.interrupt()
        mThreadChrono = null
        super.onDestroy()
    }

    /**
     * update UI in UI thread
     */
    fun updateTimerText(timerText: String) {
        runOnUiThread {
            textViewTimer?.setText(timerText)
        }
    }
}
