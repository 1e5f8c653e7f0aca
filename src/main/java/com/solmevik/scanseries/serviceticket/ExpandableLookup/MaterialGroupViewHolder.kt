/*
 * Draws a material group header row: bind puts the group name in the text view, and the arrow
 * image shows whether the group is open. setExpanded snaps the arrow to 180 or 0 degrees without
 * animation, while onExpansionToggled plays a 200 ms rotation around the arrow's centre.
 */
package com.solmevik.scanseries.serviceticket.ExpandableLookup

import android.annotation.SuppressLint
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.serviceticket.ExpandableLookup.template.ParentViewHolder
import com.solmevik.scanseries.serviceticket.ExpandableLookup.template.model.Parent

/**
 * Parent ViewHolder showing a [MaterialGroup]
 *
 */
class MaterialGroupViewHolder(itemView: View) : ParentViewHolder<Parent<View>, View>(itemView) {

    private val mGroupTextView: TextView = itemView.findViewById<View>(R.id.group_textview) as TextView
    private val mArrowExpandImageView: ImageView = itemView.findViewById<View>(R.id.arrow_expand_imageview) as ImageView
    fun bind(group: MaterialGroup) {
        mGroupTextView.text = group.name
    }

    override fun onExpansionToggled(expanded: Boolean) {
        super.onExpansionToggled(expanded)

        val rotateAnimation: Animation
        if (expanded) { // rotate counterclockwise
            // When expanded is true, the arrow turns from 180 back to 0 degrees. Otherwise it
            // turns from -180 to 0, so the two cases turn in opposite directions.
            rotateAnimation = RotateAnimation(
                ROTATED_POSITION,
                INITIAL_POSITION,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
            )
        } else { // rotate clockwise
            rotateAnimation = RotateAnimation(
                -1 * ROTATED_POSITION,
                INITIAL_POSITION,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
            )
        }
        rotateAnimation.duration = 200
        // fillAfter keeps the arrow at the end angle after the animation finishes instead of
        // letting it jump back.
        rotateAnimation.fillAfter = true
        mArrowExpandImageView.startAnimation(rotateAnimation)
    }

    @SuppressLint("NewApi")
    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        if (expanded) {
            mArrowExpandImageView.rotation = ROTATED_POSITION
        } else {
            mArrowExpandImageView.rotation = INITIAL_POSITION
        }
    }

    companion object {
        private const val ROTATED_POSITION = 180f
        private const val INITIAL_POSITION = 0f
    }
}
