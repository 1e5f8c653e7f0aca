package com.solmevik.scanseries.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Reads the result of a barcode scan activity (scan.BarcodeScannerActivity), which answers with the
 * extras SCAN_RESULT (the text) and SCAN_RESULT_FORMAT.
 */
public final class IntentIntegrator {

    /** The request code camera scans are started with (0xc0de). */
    public static final int REQUEST_CODE = 0x0000c0de;

    private IntentIntegrator() {
    }

    /**
     * The scan carried by an activity result: any successful result carrying SCAN_RESULT is a scan,
     * whatever its request code. A REQUEST_CODE result without one (cancelled) gives an empty
     * IntentResult; anything else gives null.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("SCAN_RESULT")) {
            String contents = intent.getStringExtra("SCAN_RESULT");
            String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
            return new IntentResult(contents, formatName);
        }
        if (requestCode == REQUEST_CODE) return new IntentResult();
        return null;
    }
}
