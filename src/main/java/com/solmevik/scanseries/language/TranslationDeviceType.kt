/*
 * Process-wide cache of device type translations, keyed by application name and then by text.
 * setup stores the language and, for any code other than "en", creates the maps once and loads
 * every DeviceTypeTranslation row from that application's database without a language filter.
 * lookupDeviceTypeTranslation maps a device type to its label, and reverseDeviceTypeTranslation
 * maps a label back to a device type. Both return their input unchanged when nothing matches.
 */
package com.solmevik.scanseries.language

import android.content.Context

import com.solmevik.scanseries.R
import com.solmevik.scanseries.db.GenericDBHelper

object TranslationDeviceType {

    var appTranslation: HashMap<String, HashMap<String, String>>? = null
    var appReverseTranslation: HashMap<String, HashMap<String, String>>? = null
    var currentLanguage: String = "en"

    private fun getDeviceTypeTranslations(
        context: Context,
        applicationId: Int,
        currentApp: String
    ) {
        // Nothing is loaded until setup has created the maps; an application already present is
        // skipped.
        if (appTranslation != null) {
            if (!appTranslation!!.containsKey(currentApp)) {
                val genericDBHelper = GenericDBHelper.createInstance(context, currentApp)
                if (genericDBHelper != null) {

                    val deviceTypeTranslationList =
                        genericDBHelper.getDatabaseList(
                            applicationId,
                            DeviceTypeTranslation::class.java
                        )

                    // A null or empty list leaves the application absent, so a later setup call
                    // retries the query.
                    if (deviceTypeTranslationList != null && deviceTypeTranslationList.size > 0) {
                        val idTranslation = HashMap<String, String>()
                        val idReverseTranslation = HashMap<String, String>()
                        for (deviceTypeTranslation in deviceTypeTranslationList) {
                            idTranslation[deviceTypeTranslation.devicetype] =
                                deviceTypeTranslation.translation
                            // When two device types share one translation, the last row read wins
                            // in the reverse map.
                            idReverseTranslation[deviceTypeTranslation.translation] =
                                deviceTypeTranslation.devicetype
                        }
                        appTranslation!![currentApp] = idTranslation
                        appReverseTranslation!![currentApp] = idReverseTranslation
                    }
                }
            }
        }
    }

    fun lookupDeviceTypeTranslation(
        context: Context,
        applicationType: String,
        deviceType: String
    ): String {
        // English short-circuits before any map access, even if maps exist from an earlier
        // non-English setup.
        if (currentLanguage == "en") {
            return deviceType
        }

        val deviceTypeTranslationHashMap =
            if (appTranslation == null) null else appTranslation!![applicationType]

        if (deviceTypeTranslationHashMap == null) {
            return deviceType
        } else if (!deviceTypeTranslationHashMap.isEmpty()) {
            // The localized "all devices" label is passed through as is, even if the table
            // contains an entry for it.
            if(deviceType == context.getString(R.string.device_default_activity_all_devices)) {
                return deviceType
            } else {
                if (deviceTypeTranslationHashMap[deviceType] != null) {
                    return deviceTypeTranslationHashMap[deviceType]!!
                }
            }
        }

        return deviceType
    }

    /**
     * Unlike the forward lookup, this method does not check currentLanguage; it consults the
     * reverse map whenever that map holds an entry for the application.
     */
    fun reverseDeviceTypeTranslation(applicationType: String, translation: String): String {

        val deviceTypeTranslationHashMap =
            if (appReverseTranslation == null) null else appReverseTranslation!![applicationType]

        if (deviceTypeTranslationHashMap == null) {
            return translation
        } else if (!deviceTypeTranslationHashMap.isEmpty() && deviceTypeTranslationHashMap[translation] != null) {
            return deviceTypeTranslationHashMap[translation]!!
        }

        return translation
    }

    fun setup(
        context: Context,
        applicationId: Int,
        applicationName: String,
        language: String
    ) {
        currentLanguage = language

        // English needs no table, so the method returns before creating the maps or opening a
        // database helper.
        if (language == "en") return;

        if (appTranslation == null) {
            appTranslation = HashMap()
            appReverseTranslation = HashMap()
        }

        getDeviceTypeTranslations(
            context,
            applicationId,
            applicationName
        )
    }

    init {
            println("TranslationDeviceType default init.")
    }

}
