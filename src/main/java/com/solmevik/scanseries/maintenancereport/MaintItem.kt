/*
 * Holds one device row for the maintenance list: its scan number, type, location, model, test and
 * pass state, and icon. It is Parcelable so it can be passed through intents or saved state.
 */
package com.solmevik.scanseries.maintenancereport

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MaintItem(
        var scannumber:String,
        var deviceType:String,
        var location:String,
        var model:String,
        var tested:Boolean,
        var passed:Boolean,
        var imageResourceId:Int

) : Parcelable
