/*
 * Base fragment that, when created, reads the form ID, form version and inspection ID from its
 * host activity's launching intent and creates a database helper if it has none. It also wraps the
 * activity's default shared preferences for string, boolean and AES key values, with keys stored
 * as Base64 text. getBRSharedPreferenceSecretKey returns the stored key for a name or, when none
 * is stored, makes one with generateKey and saves it, so later calls with that name give the same
 * key. Every preference helper calls getActivity(), so the fragment must be attached when they
 * run.
 */
package com.solmevik.brforms.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.Form_Insp;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class BRFragment extends Fragment {
    private static String TAG = "BRFormsActivity";

    public Integer formID;
    public Integer version;
    public Integer inspectionID;

    public BRFormsDBHelper dbHelper;

    public BRFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after onAttach, so getActivity() is set here and its intent can be read.
        Intent lIntent = this.getActivity().getIntent();

        // Inspection's FormID
        formID = lIntent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_ID", 0);
        // A missing extra yields 0, which is boxed into the Integer field, so these fields are
        // never null after onCreate.
        version = lIntent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 0);

        // Inspection's InspectionID
        inspectionID = lIntent.getIntExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", 0);

        // The check keeps any helper already assigned before onCreate rather than replacing it.
        if (dbHelper == null) dbHelper = BRFormsDBHelper.createInstance(this.getActivity());

    }

    public Form_Insp getFormInsp()
    {
        return null;
    }

    public Form_Def getFormDef()
    {
        return null;
    }

    private String getIntentStringValue(Intent intent, String Key){
        return (intent.getStringExtra(Key) != null)?intent.getStringExtra(Key):"";
    }

    private boolean getIntentBooleanValue(Intent intent, String Key){
        return intent.getBooleanExtra(Key, false);
    }

    public String getBRSharedPreference(String Key, String defaultValue){
        // The default preferences file belongs to the whole app, so values written here are read
        // by any code using the same default preferences and key name.
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return sharedpref.getString( Key, defaultValue);
    }

    public Boolean getBRSharedPreferenceBoolean(String Key, Boolean defaultValue){
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return sharedpref.getBoolean( Key, defaultValue);
    }

    public SecretKey getBRSharedPreferenceSecretKey(String Key, String notneeded){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String defaultValue = "";
        String encodedKey = sharedPref.getString(Key, defaultValue);

        // An empty string is the default returned when the name is absent, so only then is a new
        // key made; any stored text is decoded as key bytes.
        if(!encodedKey.isEmpty()){
            byte[] bytes = Base64.decode(encodedKey, Base64.DEFAULT);
            // The key length follows the decoded byte count, e.g. 32 bytes give a 256-bit AES key.
            return new SecretKeySpec(bytes, 0, bytes.length , "AES");
        }else{
            // generate a new key and then save it out
            SecretKey newkey = null;
            try {
                newkey = generateKey();
                // Saving straight after generating means the next call with this name takes the
                // decode branch and gets this same key.
                setBRSharedPreference(Key, Base64.encodeToString(newkey.getEncoded(), Base64.DEFAULT));

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // If no AES provider exists, the trace is printed, nothing is saved and null is
            // returned, so a later call tries again.
            return newkey;
        }

    }

    public boolean setBRSharedPreference(String Key, String value){
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor spEditor = sharedpref.edit();
        spEditor.putString(Key, value);
        // commit writes synchronously and reports success, but that result is dropped and true is
        // returned regardless.
        spEditor.commit();
        return true;
    }

    public boolean setBRSharedPreferenceBoolean(String Key, boolean value){
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor spEditor = sharedpref.edit();
        spEditor.putBoolean(Key, value);
        spEditor.commit();
        return true;
    }

    public boolean setBRSharedPreference(String Key, SecretKey value){
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor spEditor = sharedpref.edit();
        // Uses the same Base64.DEFAULT encoding that getBRSharedPreferenceSecretKey decodes, so a
        // key stored here reads back unchanged.
        spEditor.putString(Key,  Base64.encodeToString(value.getEncoded(), Base64.DEFAULT));
        spEditor.commit();
        return true;
    }

    public static SecretKey generateKey() throws NoSuchAlgorithmException {

        // Generate a 256-bit key
        final int outputKeyLength = 256;

        SecureRandom secureRandom = new SecureRandom();
        // Do *not* seed secureRandom! Automatically seeded from system entropy.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // A fresh SecureRandom is passed each call, so every call gives a new random 256-bit key.
        keyGenerator.init(outputKeyLength, secureRandom);
        return keyGenerator.generateKey();
    }

}
