package com.solmevik.scanseries.login;

/**
 * To get a CryptographyManager instance to use.
 */
public final class CryptographyManagerKt {
    public static final CryptographyManager CryptographyManager(){
        return new CryptographyManagerImpl();
    }
}
