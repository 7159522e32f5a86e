/*
 * Exposes four static getters, each returning a fixed string literal. Every call gives the same
 * value.
 */
package com.aldenor.ogplay;

public class SecurityClass {

    public static String getMasterkey() {
        return "DEV_MASTER_KEY16";
    }

    public static String getMasterIv() {
        return "DEV_MASTER_IV_16";
    }


    public static String getAppUsername() {
        return "APP_USERNAME_PLACEHOLDER";
    }

    public static String getAppPassword() {
        return "APP_PASSWORD_PLACEHOLDER";
    }
}
