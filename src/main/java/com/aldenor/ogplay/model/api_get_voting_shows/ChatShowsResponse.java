/*
 * Models a chat-shows reply: a status plus a response holding a list of show models tagged as chat
 * shows. The show model adds no fields to Shows. It only fixes the array tag and the isChat code,
 * and it parcels by delegating to Shows.
 */
package com.aldenor.ogplay.model.api_get_voting_shows;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.api_check_for_updates.Status;

import java.util.ArrayList;

public class ChatShowsResponse {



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
         * Starts as an empty list, so getShows returns an empty list rather than null when the
         * reply leaves this field unset.
         */
        private ArrayList<ShowsModel> shows = new ArrayList<>();




        public ArrayList<ShowsModel> getShows() {
            return shows;
        }
    }



    public static class ShowsModel extends Shows implements Parcelable {

        public ShowsModel()
        {

        }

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
            return "chattingshow";
        }

        @Override
        public int isChat()
        {
            // Fixed code 2 marks a chat show, whatever isChat value the parcel carried.
            return 2;
        }
    }

}
