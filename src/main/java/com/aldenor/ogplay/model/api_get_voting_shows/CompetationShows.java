/*
 * Models a competition-shows reply: a status and a response whose list holds show models that
 * parcel exactly as Shows does. The model reports the chat tag string but isChat code 3, the same
 * pair CompetitionShowsResponse uses, so code that must tell chat and competition items apart has
 * to check isChat.
 */
package com.aldenor.ogplay.model.api_get_voting_shows;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.api_check_for_updates.Status;

import java.util.ArrayList;

public class CompetationShows {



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
         * Empty by default, so getShows returns an empty list rather than null when the reply
         * lacks this key.
         */
        private ArrayList<ShowsModel> shows = new ArrayList<>();

        public ArrayList<ShowsModel> getShows() {
            return shows;
        }
    }


    public static class ShowsModel extends Shows implements Parcelable {


        public static final Creator<ShowsModel> CREATOR = new Creator<ShowsModel>() {
            @Override
            public ShowsModel createFromParcel(Parcel in) {
                return new ShowsModel(in);
            }

            @Override
            public ShowsModel[] newArray(int size) {
                return new ShowsModel[size];
            }
        };

        public ShowsModel()
        {

        }

        protected ShowsModel(Parcel in) {
            super(in);

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String getTypeOfArray() {
            // Same tag as the chat model, so only isChat() distinguishes the two.
            return "chattingshow";
        }

        @Override
        public int isChat()
        {
            return 3;
        }

    }
}
