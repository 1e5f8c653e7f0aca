/*
 * Base activity without application context that manages only the app language and shared
 * preferences. attachBaseContext picks a language, persists it and wraps the base context in it.
 * The static setLocale(Activity) and setLocaleToEnglish let callers reapply the saved language or
 * force English on a live activity. The language lives in the default shared preferences under
 * preference_selected_language, written with apply() by persist and with commit() by
 * setBRSharedPreference.
 */
package com.solmevik.scanseries.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.solmevik.scanseries.ScanSeriesActivity;

import java.util.Locale;

public class BRNoAppBaseActivity extends AppCompatActivity {

    /**
     * Device languages other than "es" fall back to "en", but only when nothing is saved yet; e.g.
     * device "de" with "es" saved gives "es". setLocale writes the result back, so it is stored
     * even on the first launch.
     */
    protected void attachBaseContext(Context newBase) {
        String lang = Locale.getDefault().getLanguage();
        if( lang.equals("en") ) { // default locale is English
            lang = "en";
        } else if(lang.equals("es") ) { // default locale is Spanish
            lang = "es";
        } else { // all other locales
            lang = "en";
        }
        super.attachBaseContext(BRNoAppBaseActivity.setLocale(newBase, BRNoAppBaseActivity.getPersistedData(newBase, lang)));
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("preference_selected_language", defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("preference_selected_language", language);
        editor.apply();
    }

    /**
     * Applies the saved language (default "en") to the activity's current Configuration object and
     * to the process-wide default Locale. It does not call updateConfiguration and persists
     * nothing.
     */
    public static void setLocale(Activity activity) {
        String persistedLanguage = BRNoAppBaseActivity.getPersistedData(activity,"en");
        Locale locale = new Locale(persistedLanguage);
        Configuration config = activity.getResources().getConfiguration();
        Locale.setDefault(locale);
        // This branch also builds a one-entry LocaleList, so the default list and the
        // configuration hold only the chosen locale.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else {
            config.locale = locale;
        }
    }

    // Set forced English Locale - return true if it was actually changed
    public static boolean setLocaleToEnglish(Activity activity) {
        // android version rely on resource based locale
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Returns false without changing anything when the configuration has no locales or its
        // first locale is already English. Otherwise it switches to "en" and returns true; e.g. a
        // first locale of "es" gives true.
        String lang = "en";
        // The trailing else belongs to this emptiness check, because the inner if already has its
        // own else.
        if (!config.getLocales().isEmpty())
            if (config.getLocales().get(0).getLanguage().equals(lang))
                return false;
            else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(new Locale(lang));
                } else {
                    config.locale = new Locale(lang);
                }
                // Only a ScanSeriesActivity gets "en" saved as its language preference. For other
                // activities the change is in memory only, so attachBaseContext applies the saved
                // language again on the next creation.
                if (activity instanceof ScanSeriesActivity){
                    ScanSeriesActivity scanSeriesActivity = (ScanSeriesActivity)activity;
                    scanSeriesActivity.setBRSharedPreference("preference_selected_language", lang);
                }
                // Sets the default Locale and LocaleList and edits the configuration, then
                // updateConfiguration pushes the change into the resources.
                Locale locale = new Locale(lang);
                Configuration cfg = activity.getResources().getConfiguration();
                Locale.setDefault(locale);
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                    cfg.setLocale(locale);
                    LocaleList localeList = new LocaleList(locale);
                    LocaleList.setDefault(localeList);
                    cfg.setLocales(localeList);
                } else {
                    cfg.locale = locale;
                }
                resources.updateConfiguration(cfg, dm);
            }
        else
            return false;

        return true;
    }

    public String getBRSharedPreference(String key, String currentValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        return p.getString(key,currentValue);
    }

    /**
     * commit() is synchronous; its result is ignored and the method returns true in every case.
     */
    public boolean setBRSharedPreference(String key, String newValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = p.edit();
        editor.putString(key,newValue);
        editor.commit();

        return true;
    }

    public Boolean getBRSharedPreferenceBoolean(String key, Boolean currentValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        return p.getBoolean(key,currentValue);
    }

    public boolean setBRSharedPreferenceBoolean(String key, boolean newValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean(key,newValue);
        editor.commit();

        return true;
    }

    /**
     * Persists the language, then on API 24+ returns a new configuration context; on older
     * versions it changes the given context's resources and returns that context. Both paths
     * change the default Locale.
     */
    public static Context setLocale(Context context, String language) {

        persist(context, language);

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            return updateResources(context, language);
        }
        return updateResourcesLegacy(context, language);
    }


    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language)  {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("depreciation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
            configuration.setLayoutDirection(locale);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private boolean getIntentBooleanValue(Intent intent, String key) {

        return intent.getBooleanExtra(key, false);
    }

    private String getIntentStringValue(Intent intent, String key) {
        if (intent.getStringExtra(key)!= null)
            return intent.getStringExtra(key);
        else
            return "";
    }

}
