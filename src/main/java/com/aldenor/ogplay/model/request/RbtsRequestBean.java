/*
 * Builds a three-part request from fixed defaults. ParamBean and SecureBean carry literal values
 * and have no setters, while InputBean starts with every field null and gets its values through
 * its setters. Unlike NewRequestBean's ParamBean, nothing here reads device or stored state. The
 * outer param, secure and input fields stay null until set.
 */
package com.aldenor.ogplay.model.request;

public class RbtsRequestBean {

    ParamBean param;
    SecureBean secure;
    InputBean input;

    public void setInput(InputBean input) {
        this.input = input;
    }

    public void setSecure(SecureBean secure) {
        this.secure = secure;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    public static class InputBean {

        String albumid;
        String artistid;
        String categoryid;
        String showid;
        String countryid;
        String count;
        String lastid;
        String operatorid;
        String userid;
        /**
         * CountryID, OperatorID and UserID are fields separate from countryid, operatorid and
         * userid and differ only in case; each setter fills only its own field, so setCountryid
         * leaves CountryID null.
         */
        String CountryID;
        String OperatorID;
        String Type;
        String ContentID;
        String UserID;

        public void setCountryID(String countryID) {
            CountryID = countryID;
        }

        public void setOperatorID(String operatorID) {
            OperatorID = operatorID;
        }

        public void setType(String type) {
            Type = type;
        }

        public void setContentID(String contentID) {
            ContentID = contentID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public void setAlbumid(String albumid) {
            this.albumid = albumid;
        }

        public void setArtistid(String artistid) {
            this.artistid = artistid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public void setShowid(String showid) {
            this.showid = showid;
        }

        public void setCountryid(String countryid) {
            this.countryid = countryid;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setLastid(String lastid) {
            this.lastid = lastid;
        }

        public void setOperatorid(String operatorid) {
            this.operatorid = operatorid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }

    /**
     * No setters exist here, so within this class every field keeps its literal default, for
     * example CountryCode KW and company Android.
     */
    public static class ParamBean {

        String username = "test";
        String udid = "";
        String udid_id = "";
        String deviceuniqueid = "000000000000000";
        String appusername = "iBand";
        String apppassword = "iBand";
        String os = "Android";
        String userid = "";
        String mobile = "";
        String email = "";
        String CountryCode = "KW";
        String password = "test";
        String company = "Android";
        String deviceid = "000000000000000";

    }

    /**
     * Also setter-free, so data and securehash stay test unless code in this package writes the
     * fields directly.
     */
    public static class SecureBean {
        /**
         * data : test
         * securehash : test
         */

        String data = "test";
        String securehash = "test";
    }
}
