/*
 * Holds one device row for the selection list (scan number, type, location, model, test flags and
 * a drawable id) and makes it Parcelable so it can be put into a Bundle or Intent. writeToParcel
 * writes the seven fields in a fixed order and CREATOR reads them back in that same order, so the
 * two must always change together.
 */
package com.solmevik.scanseries.deviceselect

import android.os.Parcel
import android.os.Parcelable

data class DeviceListSelectItem (
    var scannumber: String,
    var deviceType: String,
    var location: String,
    var model: String,
    var tested: Boolean,
    var passed: Boolean,
    var imageResourceId: Int
    ) :Parcelable  {

    override fun describeContents(): Int = 0


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(scannumber)
        out.writeString(deviceType)
        out.writeString(location)
        out.writeString(model)
        // Booleans travel as ints, 1 for true and 0 for false; createFromParcel turns any nonzero
        // int back into true.
        out.writeInt(if (tested) 1 else 0)
        out.writeInt(if (passed) 1 else 0)
        out.writeInt(imageResourceId)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DeviceListSelectItem> = object : Parcelable.Creator<DeviceListSelectItem> {
            override fun createFromParcel(parcel: Parcel): DeviceListSelectItem {
                // The non-null assertions throw if a string slot holds null; a parcel written by
                // writeToParcel carries only the non-null String properties.
                return  DeviceListSelectItem(
                    scannumber             = parcel.readString()!!,
                    deviceType             = parcel.readString()!!,
                    location               = parcel.readString()!!,
                    model                  = parcel.readString()!!,
                    tested                 = parcel.readInt() != 0,
                    passed                 = parcel.readInt() != 0,
                    imageResourceId        = parcel.readInt()
                )
            }
            override fun newArray(size: Int): Array<DeviceListSelectItem?> = arrayOfNulls(size)
        }
    }
}
