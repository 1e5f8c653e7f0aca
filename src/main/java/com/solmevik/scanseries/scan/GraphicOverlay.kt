package com.solmevik.scanseries.scan

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Overlay laid over the camera preview. It maps coordinates of the analysed camera image to its
 * own view coordinates, the way the preview shows that image: scaled to fill the view, centred
 * and cropped, and mirrored for a front camera.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var imageWidth = 0
    private var imageHeight = 0
    private var isImageFlipped = false

    /**
     * Sets the size of the analysed image, already turned to the display's orientation, and
     * whether it is mirrored.
     */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        require(imageWidth > 0 && imageHeight > 0) { "image width and height must be positive" }
        synchronized(this) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            this.isImageFlipped = isFlipped
        }
        postInvalidate()
    }

    private fun scaleFactor(): Float {
        if (imageWidth <= 0 || imageHeight <= 0 || width == 0 || height == 0) return 1f
        return maxOf(width.toFloat() / imageWidth, height.toFloat() / imageHeight)
    }

    /** Image x to view x. */
    fun translateX(x: Float): Float {
        val scale = scaleFactor()
        val offset = (imageWidth * scale - width) / 2f
        val mapped = x * scale - offset
        return if (isImageFlipped) width - mapped else mapped
    }

    /** Image y to view y. */
    fun translateY(y: Float): Float {
        val scale = scaleFactor()
        val offset = (imageHeight * scale - height) / 2f
        return y * scale - offset
    }
}
