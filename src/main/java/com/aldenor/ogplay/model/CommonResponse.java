/*
 * Holds a response whose nested entity carries one securekey string, readable through getters.
 */
package com.aldenor.ogplay.model;

public class CommonResponse {
    public ResponseEntity response;

    public ResponseEntity getResponse() {
        return response;
    }

    public static class ResponseEntity {
        String securekey;

        public String getSecurekey() {
            return securekey;
        }
    }
}
