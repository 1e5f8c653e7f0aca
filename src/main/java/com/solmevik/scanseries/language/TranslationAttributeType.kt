/*
 * Process-wide cache of attribute translations, keyed first by application name and then by text.
 * setup records the language and, for any code other than "en", creates the two maps once and
 * loads that application's rows filtered by language. The forward map goes from name to english,
 * and the reverse map goes from english back to name. Lookups read only from memory and return
 * their input unchanged whenever no map or entry matches.
 */
package com.solmevik.scanseries.language

import android.content.Context

import com.solmevik.scanseries.db.GenericDBHelper

object TranslationAttributeType {

    var appTranslation: HashMap<String, HashMap<String, String>>? = null
    var appReverseTranslation: HashMap<String, HashMap<String, String>>? = null
    var currentLanguage: String = "en"

    init {
        println("TranslationAttributeType default init.")
    }

    private fun getAttributeTranslations(
        context: Context,
        applicationId: Int,
        currentApp: String,
        passedLanguage: String
    ) {
        // Both maps are null until a non-English setup call creates them, so before that no
        // database query happens.
        if (appTranslation != null) {
            // An application is loaded once; a later setup call with a different language does not
            // reload it.
            if (!appTranslation!!.containsKey(currentApp)) {

                val attributeTranslationList =
                    GenericDBHelper.createInstance(
                        context,
                        currentApp
                    ).getDatabaseListFiltered(
                        applicationId,
                        AttributeTranslation::class.java,
                        "language",
                        passedLanguage
                    )

                // A null or empty result leaves the application key absent, so the next setup call
                // queries the database again.
                if (attributeTranslationList != null && attributeTranslationList.isNotEmpty()) {
                    val idTranslation = HashMap<String, String>()
                    val idReverseTranslation = HashMap<String, String>()
                    for (attributeTranslation in attributeTranslationList) {
                        idTranslation[attributeTranslation.name] =
                            attributeTranslation.english
                        // If two rows share the same english value, the later row overwrites the
                        // earlier one in the reverse map.
                        idReverseTranslation[attributeTranslation.english] =
                            attributeTranslation.name
                    }
                    appTranslation!![currentApp] = idTranslation
                    appReverseTranslation!![currentApp] = idReverseTranslation
                }
            }
        }
    }

    /**
     * Returns the english column for a name. For example, with no map loaded for applicationType,
     * "X" comes back as "X".
     */
    fun lookupAttributeTypeEnglish(applicationType: String, attributeValue: String): String {

        val attributeTranslationHashMap =
            if (appTranslation == null) null else appTranslation!![applicationType]

        if (attributeTranslationHashMap == null) {
            return attributeValue
        } else if (!attributeTranslationHashMap.isEmpty() && attributeTranslationHashMap[attributeValue] != null) {
            return attributeTranslationHashMap[attributeValue]!!
        }

        return attributeValue
    }

    /**
     * Returns the name for a given english text, using the reverse map, and falls back to the
     * input in the same way as the forward lookup.
     */
    fun lookupAttributeTypeLanguageTranslation(

        applicationType: String,
        translation: String
    ): String {

        val attributeTranslationHashMap =
            if (appReverseTranslation == null) null else appReverseTranslation!![applicationType]

        if (attributeTranslationHashMap == null) {
            return translation
        } else if (!attributeTranslationHashMap.isEmpty() && attributeTranslationHashMap[translation] != null) {
            return attributeTranslationHashMap[translation]!!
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

        // English needs no table, so the method returns before creating maps or querying the
        // database; any maps filled by an earlier call are kept.
        if (language == "en") return;

        if (appTranslation == null) {
            appTranslation = HashMap()
            appReverseTranslation = HashMap()
        }

        getAttributeTranslations(
            context,
            applicationId,
            applicationName,
            language
        )
    }

    /**
     * When the current language is "en" the forward map is used; for any other language the
     * reverse map is used.
     */
    fun lookupAttributeTypeLanguageCurrent(applicationType: String, translation: String): String {
        return if (currentLanguage == "en") {
            lookupAttributeTypeEnglish(applicationType, translation)
        } else {
            lookupAttributeTypeLanguageTranslation(applicationType, translation)
        }
    }
}
