/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding under a caller-supplied
 * SecretKey. encrypt draws a fresh random salt and IV on each call and returns
 * "ciphertext]salt]iv", each part Base64 encoded. decrypt splits that text on "]", decodes the
 * parts, and returns the plaintext as raw bytes. Both throw on a null or empty message.
 */
package com.solmevik.scanseries.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class MCrypt {
    private int iterationCount = 10000;
    private int saltLength = 8;
    private int keyLength = 128;


    public byte[] decrypt(String message, SecretKey key) throws Exception {

        if (message == null || message.length() == 0)
            throw new Exception("Empty string");

        // "]" is not in the Base64 alphabet, so the split cannot cut inside a field; the newlines
        // Base64.DEFAULT inserts stay within each part.
        String[] fields = message.split( "]");
        byte[] cipherText = Base64.decode(fields[0].getBytes(),Base64.DEFAULT);
        byte[] salt = Base64.decode(fields[1].getBytes(),Base64.DEFAULT);
        byte[] iv = Base64.decode(fields[2].getBytes(),Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        // Returns bytes, so the caller decodes them as UTF-8 to recover the string passed to
        // encrypt.
        return cipher.doFinal(cipherText);

    }

    public String encrypt(String message, SecretKey key) throws Exception {

        if (message == null || message.length() == 0)
            throw new Exception("Empty string");

        SecureRandom random = new SecureRandom();

        byte[] salt = new byte[saltLength];
        random.nextBytes(salt);

        Cipher pbkdfCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV length comes from the cipher's block size, 16 bytes for AES, which CBC requires.
        byte[] iv = new byte[pbkdfCipher.getBlockSize()];
        random.nextBytes(iv);

        pbkdfCipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // Encoding as UTF-8 keeps non-ASCII text intact across the round trip.
        byte[] cipherText = pbkdfCipher.doFinal(message.getBytes(StandardCharsets.UTF_8));

        return new StringBuffer().append(Base64.encodeToString(cipherText,Base64.DEFAULT)).append("]").append(Base64.encodeToString(salt,Base64.DEFAULT)).append("]").append(Base64.encodeToString(iv,Base64.DEFAULT)).toString();
    }
}
