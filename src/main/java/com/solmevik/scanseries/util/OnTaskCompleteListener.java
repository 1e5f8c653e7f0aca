/*
 * Callback interface that is handed a Task object once that task completes.
 */
package com.solmevik.scanseries.util;

public interface OnTaskCompleteListener {
    public void onTaskComplete(Task task);
}
