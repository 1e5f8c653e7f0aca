/*
 * Holds one serviced device's summary values and flattens them into an Android Parcel and back,
 * through writeToParcel and the CREATOR instance.
 */
package com.solmevik.scanseries.servicesummary

import android.os.Parcel
import android.os.Parcelable

data class ServiceItem(
    var scannumber: String,
    var deviceType: String,
    var location: String,
    var model: String,
    var tested: Boolean,
    var passed: Boolean,
    var imageResourceId: Int
    ) : Parcelable {

    override fun describeContents(): Int  = 0

    /**
     * Fields are written in constructor order and createFromParcel reads them back in that same
     * order, so the two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(scannumber)
        out.writeString(deviceType)
        out.writeString(location)
        out.writeString(model)
        // Booleans go out as 1 or 0 and read back as true for any nonzero value.
        out.writeInt(if (tested) 1 else 0)
        out.writeInt(if (passed) 1 else 0)
        out.writeInt(imageResourceId)
    }

    class Creator : Parcelable.Creator<ServiceItem> {
        override fun createFromParcel(parcel: Parcel): ServiceItem = parcel.run {
            // The !! asserts each string is present; the properties are non-null, so writeToParcel
            // always writes non-null strings.
            ServiceItem(readString()!!,readString()!!,readString()!!,readString()!!,readInt() != 0,readInt() != 0,readInt())
        }

        override fun newArray(size: Int): Array<ServiceItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceItem> = Creator()
    }
}
