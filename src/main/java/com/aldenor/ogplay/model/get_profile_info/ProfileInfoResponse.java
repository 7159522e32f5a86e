/*
 * Models a profile response: a status plus a ResponseEntity wrapping one Profile made of string
 * fields. Nothing here assigns Profile values, so each stays null until filled from outside; the
 * getters only read them.
 */
package com.aldenor.ogplay.model.get_profile_info;

import com.aldenor.ogplay.model.api_check_for_updates.Status;

public class ProfileInfoResponse {

    public ResponseEntity response;
    public Status status;

    public ResponseEntity getResponse() {
        return response;
    }

    public Status getStatus() {
        return status;
    }

    public static class ResponseEntity {

        /**
         * Created eagerly, so getUserInfo on a new ResponseEntity returns an empty Profile rather
         * than null.
         */
        public Profile UserInfo = new Profile();

        public Profile getUserInfo() {
            return UserInfo;
        }
    }

    public static class Profile {

        String firstname;
        String lastname;
        String profileimage;
        /**
         * Stored as a string, not a boolean.
         */
        String isuserverified;
        String email;
        String mobilenumber;
        String userid;

        public String getMobilenumber() {
            return mobilenumber;
        }

        public String getUserid() {
            return userid;
        }

        public String getEmail() {
            return email;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String getIsuserverified() {
            return isuserverified;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

    }
}
