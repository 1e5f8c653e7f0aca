/*
 * Declares one method that reports a WebView error along with its code, description and failing
 * URL.
 */
package com.solmevik.scanseries;

import android.webkit.WebView;

public interface Callback {
        void onRecievedError(WebView view,
                                  int errorCode, String description, String failingUrl);
}
