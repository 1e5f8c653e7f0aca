/*
 * Holds six text fields describing a panel entry and lets them travel between Android components
 * inside a Parcel. writeToParcel writes the strings in constructor order and CREATOR reads them
 * back in that same order, so the two must change together.
 */
package com.solmevik.scanseries

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@Suppress("DEPRECATION")
@SuppressLint("ParcelCreator")
class PanelItem(deviceId:String, deviceType:String, location:String, inspectionDate:String, panelDate:String, panelInformation:String):
        Parcelable {

        var deviceId: String = deviceId
        var deviceType: String = deviceType
        var location: String = location
        var inspectionDate: String = inspectionDate
        var panelDate: String = panelDate
        var panelInformation: String = panelInformation

        /**
         * 0 means the parcel carries no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(deviceId)
                dest.writeString(deviceType)
                dest.writeString(location)
                dest.writeString(inspectionDate)
                dest.writeString(panelDate)
                dest.writeString(panelInformation)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
         * up when unparcelling.
         */
        companion object CREATOR: Parcelable.Creator<PanelItem> {
                override fun createFromParcel(parcel: Parcel): PanelItem {
                        // Each readString()!! throws if a null string was read, which
                        // writeToParcel never writes because all six fields are non-null.
                        return PanelItem(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!)
                }

                /**
                 * Returns an array of the requested size filled with nulls, which the framework
                 * then fills.
                 */
                override fun newArray(size: Int): Array<PanelItem?> {
                        return arrayOfNulls(size)
                }
        }

}
