package com.aldenor.ogplay.model.request;

/**
 * Request body in three parts, param, secure and input, shaped like the sample below. Any part not
 * set through its setter stays null.
 */
public class LoginRequestBean {

    /**
     * param : {"username":"test","password":"test","deviceuniqueid":"000000000000000","appusername":"iBand","apppassword":"iBand","os":"Android"}
     * secure : {"data":"test","securehash":"test"}
     * input : {"username":"","password":""}
     */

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

    /**
     * Setters only. Every field starts null and keeps a value only when a caller sets it.
     */
    public static class InputBean {
        /**
         * username :
         * password :
         */

        String username;
        /**
         * These fields go beyond the username and password shown in the sample. A caller fills
         * only those its request needs.
         */
        String password;
        String code;
        String mobile;
        String newmobilenumber;
        String userid;
        String countrycode;
        String appuserid;
        String firstname;
        String lastname;
        String email;
        String dob;
        String fullname;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setNewmobilenumber(String newmobilenumber) {
            this.newmobilenumber = newmobilenumber;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setAppuserid(String appuserid) {
            this.appuserid = appuserid;
        }

        public void setCountrycode(String countrycode) {
            this.countrycode = countrycode;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    /**
     * Every field starts with the sample value listed below and keeps it unless a setter replaces
     * it.
     */
    public static class ParamBean {
        /**
         * username : test
         * password : test
         * deviceuniqueid : 000000000000000
         * appusername : iBand
         * apppassword : iBand
         * os : Android
         */

        String username = "test";
        String password = "test";
        String deviceuniqueid = "000000000000000";
        String appusername = "iBand";
        String apppassword = "iBand";
        String os = "Android";

        public void setUsername(String username) {
            this.username = username;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setDeviceuniqueid(String deviceuniqueid) {
            this.deviceuniqueid = deviceuniqueid;
        }

        public void setAppusername(String appusername) {
            this.appusername = appusername;
        }

        public void setApppassword(String apppassword) {
            this.apppassword = apppassword;
        }

        public void setOs(String os) {
            this.os = os;
        }
    }

    /**
     * Both fields start with the sample values below until callers set real ones.
     */
    public static class SecureBean {
        /**
         * data : test
         * securehash : test
         */

        String data = "test";
        String securehash = "test";

        public void setData(String data) {
            this.data = data;
        }

        public void setSecurehash(String securehash) {
            this.securehash = securehash;
        }
    }
}
