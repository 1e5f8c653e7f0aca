/*
 * Encrypts a string with a 256-bit AES/GCM key kept in the Android Keystore and stores the result
 * as JSON in SharedPreferences. Encryption runs getInitializedCipherForEncryption, then the user's
 * authentication, then encryptData and persistCiphertextWrapperToSharedPrefs. Decryption reads the
 * wrapper back, passes its IV to getInitializedCipherForDecryption, and finishes with decryptData.
 * Both cipher methods look the key up by name and create it on first use, so they must be given
 * the same keyName. The IV from encryption is stored beside the ciphertext because GCM decryption
 * needs exactly that IV.
 */
package com.solmevik.scanseries.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * CryptographyManager backed by an AES key in the Android Keystore that needs the user's biometric
 * authentication. The wrapper is kept as JSON (Base64 fields) in the given SharedPreferences file.
 */
public class CryptographyManagerImpl implements CryptographyManager {

    private static final int KEY_SIZE = 256;
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    private static final String ENCRYPTION_BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM;
    /**
     * GCM needs no padding. The key spec lists the same padding, and a key only accepts the modes
     * and paddings it was generated with.
     */
    private static final String ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_NONE;
    private static final String ENCRYPTION_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;

    @Override
    public Cipher getInitializedCipherForEncryption(String keyName) {
        try {
            Cipher cipher = getCipher();
            SecretKey secretKey = getOrCreateSecretKey(keyName);
            // No IV is passed, so the provider makes a fresh random one. encryptData reads it back
            // with getIV.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher;
        } catch (Exception e) {
            // Keystore and cipher setup errors, for example a key that has been invalidated, reach
            // the caller unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Cipher getInitializedCipherForDecryption(String keyName, byte[] initializationVector) {
        try {
            Cipher cipher = getCipher();
            SecretKey secretKey = getOrCreateSecretKey(keyName);
            // 128 is the GCM tag length in bits. With a wrong IV or an altered ciphertext, doFinal
            // in decryptData throws AEADBadTagException, which is a BadPaddingException.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, initializationVector));
            return cipher;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String decryptData(byte[] ciphertext, Cipher cipher) throws BadPaddingException, IllegalBlockSizeException {
        // Unlike encryptData, failures are passed on to the caller as checked exceptions.
        byte[] plaintext = cipher.doFinal(ciphertext);
        return new String(plaintext, StandardCharsets.UTF_8);
    }

    @Override
    public CiphertextWrapper encryptData(String plaintext, Cipher cipher) {
        try {
            byte[] ciphertext = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
            return new CiphertextWrapper(ciphertext, cipher.getIV());
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void persistCiphertextWrapperToSharedPrefs(CiphertextWrapper ciphertextWrapper, Context context,
                                                      String filename, int mode, String prefKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(filename, mode).edit();
        // A null wrapper deletes the stored entry instead of writing one.
        if (ciphertextWrapper == null) {
            editor.remove(prefKey).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // NO_WRAP keeps the Base64 text on one line. Reading back uses the same flag.
            json.put("ciphertext", Base64.encodeToString(ciphertextWrapper.getCiphertext(), Base64.NO_WRAP));
            json.put("initializationVector", Base64.encodeToString(ciphertextWrapper.getInitializationVector(), Base64.NO_WRAP));
            // apply writes to disk asynchronously. The new value is readable from the in-memory
            // prefs at once.
            editor.putString(prefKey, json.toString()).apply();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CiphertextWrapper getCiphertextWrapperFromSharedPrefs(Context context, String filename, int mode, String prefKey) {
        String json = context.getSharedPreferences(filename, mode).getString(prefKey, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new CiphertextWrapper(Base64.decode(object.getString("ciphertext"), Base64.NO_WRAP),
                    Base64.decode(object.getString("initializationVector"), Base64.NO_WRAP));
        } catch (JSONException e) {
            // Malformed JSON returns null, the same as nothing stored, so callers handle both
            // cases alike.
            return null;
        }
    }

    private Cipher getCipher() throws Exception {
        // Gives "AES/GCM/NoPadding".
        String transformation = ENCRYPTION_ALGORITHM + "/" + ENCRYPTION_BLOCK_MODE + "/" + ENCRYPTION_PADDING;
        return Cipher.getInstance(transformation);
    }

    private SecretKey getOrCreateSecretKey(String keyName) throws Exception {
        // If the SecretKey exists, return it
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        // The Android Keystore has to be loaded with a null stream before entries can be read.
        keyStore.load(null);
        java.security.Key key = keyStore.getKey(keyName, null);
        if (key != null) {
            return (SecretKey) key;
        }

        // Otherwise create a key that can only be used after biometric authentication
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
        builder.setBlockModes(ENCRYPTION_BLOCK_MODE);
        builder.setEncryptionPaddings(ENCRYPTION_PADDING);
        builder.setKeySize(KEY_SIZE);
        // With no validity duration set, every cipher operation with this key needs its own user
        // authentication.
        builder.setUserAuthenticationRequired(true);

        KeyGenerator keyGenerator = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM, ANDROID_KEYSTORE);
        keyGenerator.init(builder.build());
        return keyGenerator.generateKey();
    }
}
