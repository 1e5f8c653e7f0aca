/*
 * Base fragment that gives screens the form ids from the host activity's intent and string,
 * boolean and AES-key values in the default shared preferences. onCreate copies the form, version
 * and inspection ids from the activity's launch intent. Every preference helper also goes through
 * getActivity(), so each one needs the fragment attached to an activity. Secret keys are stored as
 * Base64 text and created on first read.
 */
package com.solmevik.scanseries.common.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.ScanDBHelper;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class BRFragmentX extends Fragment {

    private static String TAG = BRFragmentX.class.getSimpleName();

    /**
     * Set in onCreate from int extras; a missing extra gives 0, not null.
     */
    public Integer formID, inspectionID, version;
    public ScanDBHelper dbHelper ;
    public InspectDBHelper dbInspectHelper ;

    private boolean getIntentBooleanValue(Intent intent, String key) {

        return intent.getBooleanExtra(key, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null only while the fragment is attached, which holds during
        // onCreate.
        Intent intent = getActivity().getIntent();
        formID = intent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_ID", 0);
        version = intent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 0);
        inspectionID = intent.getIntExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", 0);

    }

    private String getIntentStringValue(Intent intent, String key) {
        if (intent.getStringExtra(key)!= null)
            return intent.getStringExtra(key);
        else
            return "";
    }

    public String getBRSharedPreference(String key, String currentValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return p.getString(key,currentValue);
    }

    /**
     * commit() writes synchronously; its outcome is ignored and true is returned regardless.
     */
    public boolean setBRSharedPreference(String key, String newValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = p.edit();
        editor.putString(key,newValue);
        editor.commit();

        return true;
    }

    public boolean setBRSharedPreferenceBoolean(String key, boolean newValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean(key,newValue);
        editor.commit();

        return true;
    }

    public Boolean getBRSharedPreferenceBoolean(String key, Boolean currentValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return p.getBoolean(key,currentValue);
    }

    /**
     * Creates a 256-bit AES key with the platform KeyGenerator, seeded by a new SecureRandom; it
     * throws only if no AES provider exists.
     */
    public static SecretKey generateKey() throws NoSuchAlgorithmException {
        // Generate a 256-bit key
        SecureRandom random = new SecureRandom();
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256, random);
        return generator.generateKey();
    }

    /**
     * Stores the raw key bytes as Base64 text under key, in the form
     * getBRSharedPreferenceSecretKey decodes.
     */
    public boolean setBRSharedPreference(String key, SecretKey key2Save) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = p.edit();
        editor.putString(key, Base64.encodeToString(key2Save.getEncoded(), Base64.DEFAULT));
        editor.commit();

        return true;
    }

    /**
     * Returns the stored key decoded from Base64. If nothing is stored under key, it generates a
     * new key and saves it first, so later calls get the same key. currentValue is not read, and
     * null is returned if key generation fails.
     */
    public SecretKey getBRSharedPreferenceSecretKey(String key, String currentValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String encodedKey = p.getString(key,"");
        SecretKey secretKey;
        if (!encodedKey.isEmpty()) {
            byte[] data = Base64.decode(encodedKey, Base64.DEFAULT);
            secretKey = new SecretKeySpec(data, 0, data.length, "AES");
        }else {
            // key doesn't exist, generate new and save
            try {
                secretKey = generateKey();
                // Saved through the String overload as Base64 text, the same form the other branch
                // decodes.
                setBRSharedPreference(key, Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }

        }
        return secretKey;
    }
}
