package com.solmevik.scanseries.common.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

/**
 * Base activity to be used when using the AppCompat libraries. Applies the persisted
 * language setting and forwards lifecycle and content calls to the AppCompat delegate.
 */
public abstract class BRAppCompatBaseActivity extends androidx.appcompat.app.c_2 {
    private e_2 mDelegate;

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("preference_selected_language", defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putString("preference_selected_language", language);

        // Apply changes
        editor.apply();
    }

    /**
     * Persists the language, sets the JVM default locale and returns the context to attach. Below
     * API 24 the resources are changed in place and the same context is returned.
     */
    public static Context setLocale(Context context, String language) {
        persist(context, language);

        if (Build.VERSION.SDK_INT >= 24) {
            return updateResources(context, language);
        }

        return updateResourcesLegacy(context, language);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    /*this is deprecated*/
    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    @Override
    protected void attachBaseContext(Context newBase){
        // Unlike BRActivity, any device language is accepted as the fallback here. setLocale
        // persists whatever is chosen.
        super.attachBaseContext(setLocale(newBase, getPersistedData(newBase, Locale.getDefault().getLanguage())));
    }

    public String getBRSharedPreference(String _key, String _defaultvalue)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return settings.getString( _key, _defaultvalue);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().m();
    }


    /**
     * Returns the {@link androidx.appcompat.app.ActionBar} to use with the ActionBar APIs.
     */
    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().n();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().q(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate receives the saved state before super.onCreate runs. Keep this order.
        getDelegate().o();
        getDelegate().r(savedInstanceState);
        super.onCreate(savedInstanceState);

        // The default "en" differs from the device-language fallback in attachBaseContext. It is
        // normally unused because attachBaseContext has already persisted a value.
        String lang = getBRSharedPreference("preference_selected_language", "en");

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(new Locale(lang));
        } else {
            config.locale = new Locale(lang);
        }
        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void onDestroy() {
        // On teardown the delegate is called after super, the reverse of onCreate.
        super.onDestroy();
        getDelegate().s();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().t(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().u();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().x();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().G(title);
    }

    /**
     * Sets the passed in toolbar as the action bar of this activity.
     *
     * @param toolbar the toolbar to use as the action bar
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().E(toolbar);
    }

    /**
     * Support library version of {@link android.app.Activity#invalidateOptionsMenu}.
     * <p>
     * Invalidate the activity's options menu. This will cause relevant presentations
     * of the menu to fully update via calls to onCreateOptionsMenu and
     * onPrepareOptionsMenu the next time the menu is requested.
     */
    @Override
    public void invalidateOptionsMenu() {
        getDelegate().p();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Content calls go to the delegate rather than the activity's own implementation.
        getDelegate().B(layoutResID);
    }

    @Override
    public void setContentView(View v) {
        getDelegate().C(v);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        getDelegate().D(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        getDelegate().d(v, lp);
    }
}
