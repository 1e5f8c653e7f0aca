/*
 * Measures wall-clock time from construction and logs whole elapsed seconds under an optional
 * label.
 */
package com.solmevik.scanseries.util;

import android.util.Log;

public class BRTimer {

	long start = 0;
	String label="";
	
	public BRTimer() {
		start = System.currentTimeMillis();
	}
	
	public BRTimer(String label_) {
		start = System.currentTimeMillis();
		label =label_;
	}
	
	public long getElapsedSeconds() {
		float f = System.currentTimeMillis() - start;
		f = f / 1000.0f;
		// Casting truncates, so 2999 ms gives 2.999 and reports 2.
		long seconds =(long) f;
		Log.v("BRTimer: ", label + " " + String.format(
			"Elapsed time: %d", seconds));
		return seconds;
	}
	
}
