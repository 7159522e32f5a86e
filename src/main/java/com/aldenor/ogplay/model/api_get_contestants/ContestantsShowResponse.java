/*
 * Holds a contestants response: a status object plus a ResponseEntity whose ShowsModel entries
 * each carry text fields, payment channels, translations and a selected flag. Apart from selected,
 * no field here has a setter.
 */
package com.aldenor.ogplay.model.api_get_contestants;

import com.aldenor.ogplay.model.PaymentChannelModel;
import com.aldenor.ogplay.model.TranslationModel;
import com.aldenor.ogplay.model.api_check_for_updates.Status;

import java.util.ArrayList;

public class ContestantsShowResponse {
    /**
     * No setter or constructor in this class assigns it, so it stays null until filled from
     * outside the class; check it before calling getContestants.
     */
    private ResponseEntity response;

    private Status status;

    public ResponseEntity getResponse() {
        return response;
    }

    public Status getStatus() {
        return status;
    }

    public static class ResponseEntity {
        /**
         * Starts as an empty list; the getter returns this same list, so a caller's changes to it
         * show in the entity.
         */
        private ArrayList<ShowsModel> Contestants = new ArrayList<>();

        public ArrayList<ShowsModel> getContestants() {
            return Contestants;
        }

        public static class ShowsModel {
            private String contestantdesc;
            private String contestantname;
            private String contestantid;
            private String ImageURL;
            private String usermsg;
            private ArrayList<PaymentChannelModel> paymentchannel;
            private ArrayList<TranslationModel> translations;
            /**
             * Defaults to false and changes only through setSelected; no other member reads or
             * writes it.
             */
            private boolean selected;

            public String getContestantid() {
                return contestantid;
            }

            public String getContestantname() {
                return contestantname;
            }

            public String getContestantdesc() {
                return contestantdesc;
            }

            public String getImageURL() {
                return ImageURL;
            }

            public String getUsermsg() {
                return usermsg;
            }

            public ArrayList<PaymentChannelModel> getPaymentchannel() {
                return paymentchannel;
            }

            public ArrayList<TranslationModel> getTranslations() {
                return translations;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public boolean isSelected() {
                return selected;
            }
        }
    }
}
