package com.solmevik.scanseries.login;

import android.content.Context;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Abstraction over the creation and use of a Cipher.
 * It also handles storing the encrypted data.
 */
public interface CryptographyManager {

    /**
     * Returns a Cipher initialized with the named key for [ENCRYPT_MODE][Cipher.ENCRYPT_MODE].
     */
    Cipher getInitializedCipherForEncryption(String keyName);

    /**
     * Returns a Cipher initialized with the named key and the given IV for [DECRYPT_MODE][Cipher.DECRYPT_MODE].
     */
    Cipher getInitializedCipherForDecryption(String keyName,
                                             byte[] initializationVector);


    String decryptData(byte[] ciphertext, Cipher cipher) throws BadPaddingException, IllegalBlockSizeException;

    CiphertextWrapper encryptData(String plaintext, Cipher cipher);

    void persistCiphertextWrapperToSharedPrefs(CiphertextWrapper ciphertextWrapper,
                                               Context context,
                                               String filename,
                                               int mode,
                                               String prefKey);

    CiphertextWrapper getCiphertextWrapperFromSharedPrefs(Context context,
                                                          String filename,
                                                          int mode,
                                                          String prefKey);
}
