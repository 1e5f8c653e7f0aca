package com.solmevik.scanseries.widget

import android.content.Context

/**
 * One row of the service summary: either a device-type row (isHeader, no count) or a row of
 * devices that share type, size, service, comment and solution, with their count.
 * resultLookup holds the same row with the untranslated database values.
 */
class ServiceSummaryDetailInfo private constructor(
    var devicetype: String,
    var count: String?,
    val tested: Boolean,
    val passed: Boolean,
    val isHeader: Boolean
) {
    var size: String? = null
    var type: String? = null
    var service: String? = null
    var comment: String? = null
    var solution: String? = null
    lateinit var resultLookup: ServiceSummaryDetailInfo

    /** device-type row */
    constructor(devicetype: String, tested: Boolean, passed: Boolean) : this(devicetype, null, tested, passed, true)

    /** row of devices with their count */
    constructor(devicetype: String, count: String, tested: Boolean, passed: Boolean) : this(devicetype, count, tested, passed, false)

    fun getSummaryInfo(context: Context): String = getSummaryInfo(context, type)

    /**
     * Size and type of the row, for example "10 lb, A.B.C.". A missing part is left out.
     */
    fun getSummaryInfo(context: Context, type: String?): String {
        val s = size?.trim() ?: ""
        val t = type?.trim() ?: ""
        return when {
            s.isEmpty() -> t
            t.isEmpty() -> s
            else -> "$s, $t"
        }
    }
}
