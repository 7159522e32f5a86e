/*
 * Exposes four string constants, each read once from a SecurityClass getter when this class is
 * first initialised, so every later reader shares those values.
 */
package com.aldenor.ogplay.utility.security;

import com.aldenor.ogplay.SecurityClass;

/**
 * Keys and app credentials, all taken from SecurityClass.
 */
public class SecurityConstants {
    public static final String MASTER_KEY = SecurityClass.getMasterkey();
    public static final String MASTER_IV = SecurityClass.getMasterIv();
    public static final String APP_USERNAME = SecurityClass.getAppUsername();
    public static final String APP_PASSWORD = SecurityClass.getAppPassword();
}
