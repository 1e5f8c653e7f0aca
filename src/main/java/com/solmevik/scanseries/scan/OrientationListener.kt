/*
 * Turns sensor orientation into a Surface rotation and applies the activity's orientation
 * preference to both use cases' target rotation, the same policy displayListener applies; it is
 * enabled in onStart and disabled in onStop.
 */
package com.solmevik.scanseries.scan

import android.view.OrientationEventListener
import android.view.Surface

// Listens for orientation changes and set the correct target rotation for ImageAnalysis and Preview.
internal class OrientationListener(private val activity: BarcodeScannerActivity) : OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // Device tilt maps to the opposite surface rotation in 90-degree bands: 100 degrees gives
        // ROTATION_270, 200 gives ROTATION_180, and both 330 and 20 fall to ROTATION_0.
        val rotation = when (orientation) {
            in 45 until 135 -> Surface.ROTATION_270
            in 135 until 225 -> Surface.ROTATION_180
            in 225 until 315 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        // Safe calls skip use cases that are still null, so sensor events before startCamera binds
        // change nothing.
        if (activity.rotationPreferenceInt == activity.autorotate) {
            activity.previewUseCase?.targetRotation = rotation
            activity.analysisUseCase?.targetRotation = rotation
        } else if (activity.rotationPreferenceInt == activity.lockPortrait) {
            activity.previewUseCase?.targetRotation = Surface.ROTATION_0
            activity.analysisUseCase?.targetRotation = Surface.ROTATION_0
        } else if (activity.rotationPreferenceInt == activity.lockLandscape) {
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                activity.previewUseCase?.targetRotation = rotation
                activity.analysisUseCase?.targetRotation = rotation
            } else {
                activity.previewUseCase?.targetRotation = Surface.ROTATION_90
                activity.analysisUseCase?.targetRotation = Surface.ROTATION_90
            }
        }
    }
}
