/*
 * Maps a comment on a building inspection to the ORMLite table commentrecord, holding the author's
 * name parts, the comment text, the creation date and a sent value.
 */
package com.solmevik.scanseries.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "commentrecord")
class CommentRecord {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(canBeNull = false)
    var user: String = "nouser"

    @DatabaseField(canBeNull = true)
    var firstname: String? = null

    @DatabaseField(canBeNull = true)
    var middleinitial: String? = null

    @DatabaseField(canBeNull = true)
    var lastname: String? = null

    @DatabaseField(canBeNull = false)
    var buildingid: String = ""

    @DatabaseField(canBeNull = false)
    var inspectionid: Int = 0

    @DatabaseField(canBeNull = true)
    var comment: String? = null

    /**
     * This is mapped as not-null although the property starts null, so it must be set before the
     * record is stored.
     */
    @DatabaseField(canBeNull = false)
    var createddate: String? = null

    @DatabaseField(canBeNull = true)
    var commentid: String? = null

    @DatabaseField(canBeNull = false)
    var sent: Int = 0
}
