package com.solmevik.scanseries.scan

import android.graphics.Rect
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * A detected barcode placed on the GraphicOverlay: transformedRect is its bounding box in the
 * overlay's coordinates (empty when the barcode has no box). Without an overlay the box stays in
 * image coordinates.
 */
class BarcodeGraphic(overlay: GraphicOverlay?, barcode: Barcode) {
    val transformedRect: Rect = Rect()

    init {
        barcode.boundingBox?.let { box ->
            if (overlay == null) {
                transformedRect.set(box)
            } else {
                // Mirroring swaps left and right, so the edges are sorted again.
                val x1 = overlay.translateX(box.left.toFloat())
                val x2 = overlay.translateX(box.right.toFloat())
                transformedRect.set(
                    minOf(x1, x2).toInt(),
                    overlay.translateY(box.top.toFloat()).toInt(),
                    maxOf(x1, x2).toInt(),
                    overlay.translateY(box.bottom.toFloat()).toInt()
                )
            }
        }
    }
}
