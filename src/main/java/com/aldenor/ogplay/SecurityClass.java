package com.aldenor.ogplay;

/**
 * Each getter returns a compile-time constant, so every call gives the same string.
 */
public class SecurityClass {

    public static String getMasterkey() {
        return "MASTER_KEY_PLACEHOLDER";
    }

    public static String getMasterIv() {
        return "MASTER_IV_PLACEHOLDER";
    }


    public static String getAppUsername() {
        return "APP_USERNAME_PLACEHOLDER";
    }

    public static String getAppPassword() {
        return "APP_PASSWORD_PLACEHOLDER";
    }
}
