/*
 * Callback that receives progress text updates while work runs and a completion notice.
 */
package com.solmevik.scanseries.util;

public interface IProgressTracker {
    void onProgress(String updateMessage);
    void onComplete();
}
