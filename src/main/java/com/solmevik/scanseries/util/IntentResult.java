package com.solmevik.scanseries.util;

/**
 * One barcode scan: its text and the name of its format (e.g. "QR_CODE"). Both are null when the scan
 * was cancelled.
 */
public final class IntentResult {
    private final String contents;
    private final String formatName;

    IntentResult() {
        this(null, null);
    }

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    public String getFormatName() {
        return formatName;
    }
}
