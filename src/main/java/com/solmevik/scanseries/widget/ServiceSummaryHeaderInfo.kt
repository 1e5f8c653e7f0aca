package com.solmevik.scanseries.widget

import java.util.ArrayList

/**
 * One group of the service summary ("Failed/Other" or "Passed") with its rows.
 */
class ServiceSummaryHeaderInfo(val name: String) {
    val deviceList = ArrayList<ServiceSummaryDetailInfo>()

    /** number of rows added so far */
    val count: Int
        get() = deviceList.size

    fun addServiceItem(item: ServiceSummaryDetailInfo) {
        deviceList.add(item)
    }
}
