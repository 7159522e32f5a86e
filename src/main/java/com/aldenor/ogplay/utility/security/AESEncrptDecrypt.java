package com.aldenor.ogplay.utility.security;

import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.utility.Utility;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of passwords and the HMAC that signs every request.
 */
public class AESEncrptDecrypt {

    /**
     * AES/CBC/PKCS5Padding encryption.
     *
     * @param iv    initialisation vector (16 bytes)
     * @param key   AES key
     * @param plain bytes to encrypt
     * @return the cipher text
     */
    public static byte[] encrypt(byte[] iv, byte[] key, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(plain);
    }

    /**
     * Lower-case hex form of the bytes, two digits per byte.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * HmacSHA256 of the UTF-8 json, keyed with the secure key the server handed out
     * (JSON/GetSecretKey, stored as prefs_secure_key), in lower-case hex.
     *
     * @throws Exception when no secure key is stored yet
     */
    public static String getHmac(String json) throws Exception {
        String secureKey = Utility.getStringSharedPreference(ApplicationController.getApplicationInstance(), "prefs_secure_key");
        if (secureKey.isEmpty()) {
            throw new Exception("No secure key stored");
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secureKey.getBytes("UTF-8"), "HmacSHA256"));
        return bytesToHexString(mac.doFinal(json.getBytes("UTF-8")));
    }
}
