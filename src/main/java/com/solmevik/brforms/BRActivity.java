package com.solmevik.brforms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.solmevik.brforms.db.BRFormsDBHelper;

/**
 * Base activity of the forms screens: reads the form, version and inspection IDs from the
 * starting intent, opens the forms database helper and reads/writes the shared preferences.
 * fragments/BRFragment does the same for fragments.
 */
public class BRActivity extends AppCompatActivity {
    private static String TAG = "BRActivity";

    public int formID;
    public int version;
    public int inspectionID;

    public BRFormsDBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent lIntent = getIntent();
        // A missing extra gives 0 for formID, version and inspectionID.
        formID = lIntent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_ID", 0);
        version = lIntent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 0);
        inspectionID = lIntent.getIntExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", 0);

        if (dbHelper == null) dbHelper = BRFormsDBHelper.createInstance(this);
    }

    public String getBRSharedPreference(String Key, String defaultValue) {
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedpref.getString(Key, defaultValue);
    }

    public Boolean getBRSharedPreferenceBoolean(String Key, Boolean defaultValue) {
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedpref.getBoolean(Key, defaultValue);
    }

    public boolean setBRSharedPreference(String Key, String value) {
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedpref.edit().putString(Key, value).commit();
        return true;
    }

    public boolean setBRSharedPreferenceBoolean(String Key, boolean value) {
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedpref.edit().putBoolean(Key, value).commit();
        return true;
    }
}
