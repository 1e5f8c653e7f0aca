/*
 * Abstract base activity that applies the persisted language when the base context is attached and
 * again in onCreate. Menu, action bar, title, content-view and lifecycle calls are routed through
 * the AppCompat delegate returned by getDelegate. The language helpers persist the chosen language
 * and return a context configured for it. setLocale therefore both stores and applies, and
 * attachBaseContext must run before onCreate reads the preference back.
 */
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
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

/**
 * Base activity to be used when using the AppCompat libraries. Applies the persisted
 * language setting and forwards lifecycle and content calls to the AppCompat delegate.
 */
public abstract class BRAppCompatBaseActivity extends androidx.appcompat.app.AppCompatActivity {
    private AppCompatDelegate mDelegate;

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("preference_selected_language", defaultLanguage);
    }

    /**
     * apply stores the value asynchronously in the default preferences file under the language
     * key.
     */
    private static void persist(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putString("preference_selected_language", language);

        // Apply changes
        editor.apply();
    }

    /**
     * Stores the language first, then returns a new configuration context on API 24 and later, or
     * the same context after updating its resources in place on older versions.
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
        // Locale.setDefault changes the process-wide default locale, not only this activity's.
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

        // Older versions mutate the context's Resources directly.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    @Override
    protected void attachBaseContext(Context newBase){
        // Any device language is accepted as the fallback here, with no en/es restriction. A
        // stored preference still wins, and setLocale writes the chosen value back.
        super.attachBaseContext(setLocale(newBase, getPersistedData(newBase, Locale.getDefault().getLanguage())));
    }

    public String getBRSharedPreference(String _key, String _defaultvalue)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return settings.getString( _key, _defaultvalue);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }


    /**
     * Returns the {@link androidx.appcompat.app.ActionBar} to use with the ActionBar APIs.
     */
    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the delegate can update its own state after the framework handles the
        // change.
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate's view factory must be installed before super.onCreate so views inflated
        // afterwards go through the delegate.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Reapplies the stored language, or "en" when none is stored, to this activity's Resources
        // after creation.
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
        super.onDestroy();
        // The delegate is destroyed only after the activity's own onDestroy has run.
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the delegate's title in step with the activity title.
        getDelegate().setTitle(title);
    }

    /**
     * Sets the passed in toolbar as the action bar of this activity.
     *
     * @param toolbar the toolbar to use as the action bar
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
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
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Each content-view call goes to the delegate so the layout is placed inside the decor
        // view it manages, next to its action bar.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View v) {
        getDelegate().setContentView(v);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        getDelegate().setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        getDelegate().addContentView(v, lp);
    }
}
