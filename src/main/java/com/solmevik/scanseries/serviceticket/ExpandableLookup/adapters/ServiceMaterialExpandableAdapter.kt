/*
 * Binds MaterialGroup parents and their ServiceMaterial children to rows of an expandable
 * RecyclerView. It inflates a group or child layout and leaves the display to each holder's bind.
 * It also offers a text filter through MaterialGroupFilterHelper, which writes the filtered groups
 * back into this adapter.
 */
package com.solmevik.scanseries.serviceticket.ExpandableLookup.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter

import com.solmevik.scanseries.R
import com.solmevik.scanseries.serviceticket.ExpandableLookup.MaterialGroup
import com.solmevik.scanseries.serviceticket.ExpandableLookup.MaterialGroupViewHolder
import com.solmevik.scanseries.serviceticket.ExpandableLookup.ServiceMaterialViewHolder
import com.solmevik.scanseries.serviceticket.ExpandableLookup.template.ExpandableRecyclerAdapter
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial

class ServiceMaterialExpandableAdapter(context: Context, mGroupList: List<MaterialGroup>) :
    ExpandableRecyclerAdapter<MaterialGroup, ServiceMaterial, MaterialGroupViewHolder, ServiceMaterialViewHolder>(
        mGroupList
    ) {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var helper: MaterialGroupFilterHelper? = null

    /**
     * The helper is created only on the first call, so the filter's full list is parentList as it
     * stood then. Later calls return the same helper, which keeps filtering against that saved
     * list.
     */
    fun getFilter() : Filter {
        if (this.helper == null) {
            this.helper = MaterialGroupFilterHelper.newInstance(this.parentList, this)
        }
        return this.helper!!
    }

    override fun onCreateParentViewHolder(
        parentViewGroup: ViewGroup,
        viewType: Int
    ): MaterialGroupViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout parameters.
        val view = mInflater.inflate(R.layout.group_view, parentViewGroup, false)
        return MaterialGroupViewHolder(view)
    }

    override fun onCreateChildViewHolder(
        childViewGroup: ViewGroup,
        viewType: Int
    ): ServiceMaterialViewHolder {
        val view = mInflater.inflate(R.layout.child_view, childViewGroup, false)
        // The child ViewGroup is passed so the holder can load string resources through its
        // context.
        return ServiceMaterialViewHolder(childViewGroup, view)
    }

    override fun onBindParentViewHolder(
        groupViewHolder: MaterialGroupViewHolder,
        position: Int,
        materialGroup: MaterialGroup
    ) {
        groupViewHolder.bind(materialGroup)
    }

    override fun onBindChildViewHolder(
        materialViewHolder: ServiceMaterialViewHolder,
        position: Int,
        childPosition: Int,
        serviceMaterial: ServiceMaterial
    ) {
        materialViewHolder.bind(serviceMaterial)
    }
}
