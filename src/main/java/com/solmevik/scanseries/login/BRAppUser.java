/*
 * Keeps the current user's name, password and token in static fields shared process-wide, next to
 * one fixed instance.
 */
package com.solmevik.scanseries.login;

final public class BRAppUser {

    public static String password;
    public static String username;
    public static String token;
    public static final BRAppUser INSTANCE = new BRAppUser();

    private BRAppUser() {

    }

}
