package com.solmevik.scanseries.login;

/**
 * The encrypted password together with the initialization vector needed to decrypt it.
 */
public final class CiphertextWrapper {

    private final byte[] ciphertext;
    private final byte[] initializationVector;

    public CiphertextWrapper(byte[] ciphertext, byte[] initializationVector) {
        this.ciphertext = ciphertext;
        this.initializationVector = initializationVector;
    }

    public byte[] getCiphertext() {
        return ciphertext;
    }

    public byte[] getInitializationVector() {
        return initializationVector;
    }
}
