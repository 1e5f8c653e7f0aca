/*
 * Holds one named group of service materials as a parent row for the expandable list; the child
 * list is returned as given and groups start collapsed.
 */
package com.solmevik.scanseries.serviceticket.ExpandableLookup

import com.solmevik.scanseries.serviceticket.ExpandableLookup.template.model.Parent
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial

class MaterialGroup(name: String, materials: List<ServiceMaterial>) : Parent<ServiceMaterial> {

    private val mServiceMaterials: List<ServiceMaterial>
    val name : String

    init {
        this.name = name
        mServiceMaterials = materials
    }

    override fun getChildList(): List<ServiceMaterial> {
        return mServiceMaterials
    }

    override fun isInitiallyExpanded(): Boolean {
        return false
    }

    /**
     * Indexes the stored list directly, so an index outside 0 until size throws.
     */
    fun getMaterial(index: Int): ServiceMaterial {
        return mServiceMaterials[index]
    }
}
