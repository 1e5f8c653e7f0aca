/*
 * List-based counterpart of BRFragment: a ListFragment that, when created, reads the form ID, form
 * version and inspection ID from the host activity's intent and obtains a database helper. The
 * same preference helpers read and write strings, booleans and AES keys in the activity's default
 * shared preferences, with keys kept as Base64 text. getBRSharedPreferenceSecretKey either decodes
 * a stored key or generates and stores a new 256-bit one. All helpers call getActivity() and so
 * need the fragment attached.
 */
package com.solmevik.brforms.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.fragment.app.ListFragment;

import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.Form_Insp;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class BRListFragment extends ListFragment {

    private static String TAG = "BRFormsActivity";

    public Integer formID;
    public Integer version;
    public Integer inspectionID;

    public BRFormsDBHelper dbHelper;



    public Form_Insp getFormInsp()
    {
        return null;
    }

    public Form_Def getFormDef()
    {
        return null;
    }

    public BRListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is available because onCreate follows onAttach in the fragment lifecycle.
        Intent lIntent = this.getActivity().getIntent();

        // Inspection's FormID
        formID = lIntent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_ID", 0);
        // Absent extras default to 0, so each Integer field holds a value once onCreate has run.
        version = lIntent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 0);

        // Inspection's InspectionID
        inspectionID = lIntent.getIntExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", 0);

        // Only creates a helper when none was assigned earlier, leaving a preset one in place.
        if (dbHelper == null) dbHelper = BRFormsDBHelper.createInstance(this.getActivity());

    }

    private String getIntentStringValue(Intent intent, String Key){
        return (intent.getStringExtra(Key) != null)?intent.getStringExtra(Key):"";
    }

    private boolean getIntentBooleanValue(Intent intent, String Key){
        return intent.getBooleanExtra(Key, false);
    }

    public String getBRSharedPreference(String Key, String defaultValue){
        // Default preferences are shared across the app, so these values match those written
        // through BRFragment's helpers under the same name.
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

        // Only the empty default means no key is stored; any other stored text is taken as Base64
        // key bytes.
        if(!encodedKey.isEmpty()){
            byte[] bytes = Base64.decode(encodedKey, Base64.DEFAULT);
            // The AES key size comes from the decoded length, e.g. 32 decoded bytes form a 256-bit
            // key.
            return new SecretKeySpec(bytes, 0, bytes.length , "AES");
        }else{
            // generate a new key and then save it out
            SecretKey newkey = null;
            try {
                newkey = generateKey();
                // The new key is saved at once, so later reads with this name decode it instead of
                // generating another.
                setBRSharedPreference(Key, Base64.encodeToString(newkey.getEncoded(), Base64.DEFAULT));

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // null is returned and nothing is saved when AES is unavailable, so the next call
            // generates again.
            return newkey;
        }

    }

    public boolean setBRSharedPreference(String Key, String value){
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor spEditor = sharedpref.edit();
        spEditor.putString(Key, value);
        // commit blocks until written and returns success, which is ignored; the method always
        // returns true.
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
        // Encoded with Base64.DEFAULT, the flag the read path decodes with, so the stored key
        // round-trips.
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
        // Each call seeds a new SecureRandom from system entropy, so each call yields a different
        // 256-bit key.
        keyGenerator.init(outputKeyLength, secureRandom);
        return keyGenerator.generateKey();
    }

}
