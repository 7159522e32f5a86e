/*
 * Models the login reply: a status and a user record. The record is parcelable so it can be handed
 * between Android components. Its three setters let callers change the password, app user id and
 * mobile after it is built. The response and status fields are public as well as having getters.
 */
package com.aldenor.ogplay.model.api_login;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.api_check_for_updates.Status;

public class LoginResponse {



    public ResponseEntity response;
    public Status status;

    public ResponseEntity getResponse() {
        return response;
    }

    public Status getStatus() {
        return status;
    }

    public static class ResponseEntity implements Parcelable {


        /**
         * These fields are package-private, so code in the same package can read or set them
         * without the getters.
         */
        String userid;
        /**
         * The only numeric field, parcelled with readLong and writeLong, unlike the string fields.
         */
        long profileid;
        String appuserid;
        String fullname;
        String code;
        String mobile;
        String email;
        /**
         * Declared here but parcelled last, after rating, in both directions.
         */
        String password;
        String countrycode;

        public String getPassword() {
            return password;
        }

        String status;



        String isemailverified;
        String ismobileverified;
        String rating;



        /**
         * Parcel and Bundle readers use this to rebuild the record, and newArray backs typed array
         * reads.
         */
        public static final Creator<ResponseEntity> CREATOR = new Creator<ResponseEntity>() {
            @Override
            public ResponseEntity createFromParcel(Parcel in) {
                return new ResponseEntity(in);
            }

            @Override
            public ResponseEntity[] newArray(int size) {
                return new ResponseEntity[size];
            }
        };

        /**
         * Reads fields in the same order writeToParcel writes them: userid, profileid, appuserid
         * and so on, with password last. Any change to one side must be mirrored in the other, or
         * later values land in the wrong fields.
         */
        protected ResponseEntity(Parcel in) {
            userid = in.readString();
            profileid = in.readLong();
            appuserid = in.readString();
            fullname = in.readString();
            code = in.readString();
            mobile = in.readString();
            email = in.readString();
            countrycode = in.readString();
            status = in.readString();
            isemailverified = in.readString();
            ismobileverified = in.readString();
            rating = in.readString();
            password = in.readString();
        }

        public String getUserid() {
            return userid;
        }

        public long getProfileid() {
            return profileid;
        }

        public String getAppuserid() {
            return appuserid;
        }

        public String getFullname() {
            return fullname;
        }

        public String getCode() {
            return code;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getCountrycode() {
            return countrycode;
        }

        public String getStatus() {
            return status;
        }

        public String getIsemailverified() {
            return isemailverified;
        }

        public String getIsmobileverified() {
            return ismobileverified;
        }

        public String getRating() {
            return rating;
        }

        /**
         * Leaves every string null and profileid 0 until the fields are set.
         */
        public ResponseEntity(){

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the wire format, so keep it matched to the parcel constructor.
            dest.writeString(userid);
            dest.writeLong(profileid);
            dest.writeString(appuserid);
            dest.writeString(fullname);
            dest.writeString(code);
            dest.writeString(mobile);
            dest.writeString(email);
            dest.writeString(countrycode);
            dest.writeString(status);
            dest.writeString(isemailverified);
            dest.writeString(ismobileverified);
            dest.writeString(rating);
            dest.writeString(password);
        }

        /**
         * A password stored here is then included when the record is parcelled.
         */
        public void setPassword(String password) {
            this.password = password;
        }
        public void setAppuserid(String id)
        {
            this.appuserid = id;
        }
        public void setMobile(String mobile)
        {
            this.mobile =mobile;
        }
    }
}
