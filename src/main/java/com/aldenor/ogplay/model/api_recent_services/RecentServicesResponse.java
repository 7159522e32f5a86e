/*
 * Models a response that wraps a status and a list of ServicesModel entries. Each ServicesModel
 * exposes its service data as read-only strings, plus three values that callers can change
 * afterwards: header and footer flags and a header text.
 */
package com.aldenor.ogplay.model.api_recent_services;

import com.aldenor.ogplay.model.api_check_for_updates.Status;

import java.util.ArrayList;

public class RecentServicesResponse {
    private Status status;

    private ResponseEntity response;

    public ResponseEntity getResponse() {
        return response;
    }

    public Status getStatus() {
        return status;
    }


    public static class ResponseEntity {
        /**
         * Starts empty, so getServices returns an empty list rather than null on a new entity; the
         * getter returns this list itself, not a copy.
         */
        private ArrayList<ServicesModel> Services = new ArrayList<>();

        public ArrayList<ServicesModel> getServices() {
            return Services;
        }
    }

    public static class ServicesModel {

        /**
         * header and footer start false and headerText starts null; only these three have setters,
         * so they are the part callers set themselves rather than receive.
         */
        private boolean header;
        private boolean footer;
        private String headerText;

        String ImageURL;

        String ImageURL2;

        /**
         * Price is held as a string, so it must be parsed before any arithmetic.
         */
        String price;

        String productid;

        String serviceid;

        String servicename;

        String servicedesc;

        String shortcode;

        /**
         * Kept as a string, not a boolean, so callers must compare its text rather than test it
         * directly.
         */
        String isFavourite;

        String usermsg;

        String validityperiod;

        public String getServiceid() {
            return serviceid;
        }

        public String getPrice() {
            return price;
        }

        public String getProductid() {
            return productid;
        }

        public String getServicename() {
            return servicename;
        }

        public String getServicedesc() {
            return servicedesc;
        }

        public String getShortcode() {
            return shortcode;
        }

        public String getUsermsg() {
            return usermsg;
        }

        public String getValidityperiod() {
            return validityperiod;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public String getIsFavourite() {
            return isFavourite;
        }

        public String getImageURL2() {
            return ImageURL2;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        public boolean isFooter() {
            return footer;
        }

        public void setFooter(boolean footer) {
            this.footer = footer;
        }

        public String getHeaderText() {
            return headerText;
        }

        public void setHeaderText(String headerText) {
            this.headerText = headerText;
        }
    }
}
