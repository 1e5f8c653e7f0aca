/*
 * ORMLite-mapped row for one floor plan, holding its file name, image path, identifiers, floor,
 * direction and size, with every column stored as text.
 */
package com.solmevik.scanseries.floorplan

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "floorplanrecord")
class FloorPlanRecord {
    /**
     * Assigned by the database on insert, so it stays 0 until the record has been saved.
     */
    @DatabaseField(generatedId = true)
    var id = 0

    @DatabaseField(canBeNull = false)
    lateinit var filename: String

    /**
     * Defaults to an empty string instead of being lateinit, so reading it before assignment does
     * not throw.
     */
    @DatabaseField(canBeNull = false)
    var imageDataPath: String = ""

    @DatabaseField(canBeNull = false)
    lateinit var name: String

    @DatabaseField(canBeNull = false)
    lateinit var floorplanid: String

    @DatabaseField(canBeNull = false)
    lateinit var floorplanversionid: String

    /**
     * Only column allowed to be null, for a plan not tied to a building.
     */
    @DatabaseField(canBeNull = true)
    var buildingid: String? = null

    @DatabaseField(canBeNull = false)
    lateinit var floor: String

    @DatabaseField(canBeNull = false)
    lateinit var direction: String

    /**
     * Width and height are kept as strings, so callers must parse them before doing arithmetic.
     */
    @DatabaseField(canBeNull = false)
    lateinit var width: String

    @DatabaseField(canBeNull = false)
    lateinit var height: String
}
