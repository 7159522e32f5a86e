/*
 * Builds a two-part request with param and secure only; there is no input part. Both parts start
 * null until their setters run.
 */
package com.aldenor.ogplay.model.request;

public class RequestBean {

    ParamBean param;
    SecureBean secure;

    public void setSecure(SecureBean secure) {
        this.secure = secure;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    /**
     * Every field starts with a literal default: test for username and password, empty udid and
     * udid_id, Android for company and a fixed deviceid. Each has a setter that replaces it.
     */
    public static class ParamBean {

        String username = "test";
        String udid = "";
        String udid_id = "";
        String password = "test";
        String company = "Android";
        String deviceid = "000000000000000";

        public void setUsername(String username) {
            this.username = username;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        public void setUdid_id(String udid_id) {
            this.udid_id = udid_id;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }
    }

    /**
     * data and securehash start as test until setData and setSecurehash replace them.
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
