/*
 * Shows one ServiceMaterial as a child row of an expandable list by filling three TextViews from
 * formatted string resources. The views are looked up once in the init block, and the context
 * comes from the parent ViewGroup, so bind can run again each time the row is recycled for another
 * material.
 */
package com.solmevik.scanseries.serviceticket.ExpandableLookup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solmevik.scanseries.R
import com.solmevik.scanseries.serviceticket.ExpandableLookup.template.ChildViewHolder
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial

/*
 * Each child row has a ViewHolder class that is responsible for
 * displaying all of the information for its associated object. In
 * this case, children are ServiceMaterial items shown on three lines.
 *
 */
class ServiceMaterialViewHolder(viewGroup: ViewGroup, itemView: View) :
    ChildViewHolder<View?>(itemView) {
    private val mLine1: TextView
    private val mLine2: TextView
    private val mLine3: TextView
    /**
     * Taken from the parent ViewGroup and used only to load the format string for each line.
     */
    private val context: Context = viewGroup.context

    /**
     * Sets all three lines, so no text from a previously bound material stays on a recycled row.
     */
    fun bind(material: ServiceMaterial) {
        mLine1.text = formatLine1(material)
        mLine2.text = formatLine2(material)
        mLine3.text = formatLine3(material)
    }

    fun formatLine1(item: ServiceMaterial): String {
        return String.format(context.getString(R.string.material_line_1), item.devicetype, item.sku)
    }

    fun formatLine2(item: ServiceMaterial): String {
        return String.format(context.getString(R.string.material_line_2), item.servicedescription)
    }

    fun formatLine3(item: ServiceMaterial): String {
        return String.format(context.getString(R.string.material_line_3), item.manufacturer,
            item.modelnumber, item.price);
    }

    /**
     * Runs after the context initializer above, in declaration order; the layout passed as
     * itemView must contain all three ids.
     */
    init {
        mLine1 = itemView.findViewById(R.id.item_line1)
        mLine2 = itemView.findViewById(R.id.item_line2)
        mLine3 = itemView.findViewById(R.id.item_line3)
    }
}
