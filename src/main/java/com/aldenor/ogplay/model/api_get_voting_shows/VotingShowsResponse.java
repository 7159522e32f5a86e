/*
 * Models the voting-shows reply, whose response carries four show lists. Two hold voting models
 * under swapped JSON keys, and the other two are chat and competition lists typed with those
 * classes' models. The voting model is a Shows subclass that parcels exactly as Shows does and
 * fixes its tag and isChat code.
 */
package com.aldenor.ogplay.model.api_get_voting_shows;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.aldenor.ogplay.model.api_check_for_updates.Status;

import java.util.ArrayList;

public class VotingShowsResponse {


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
         * Gson fills this field from the "Votingshows" key, so getShows returns the voting shows
         * while getVotingShows returns the "shows" list.
         */
        @SerializedName("Votingshows")
        private ArrayList<ShowsModel> shows = new ArrayList<>();

        @SerializedName("shows")
        private ArrayList<ShowsModel> votingShows = new ArrayList<>();

        /**
         * These two have no annotation, so Gson matches them by field name and the JSON keys must
         * be exactly "Chattingshows" and "Competitionshows".
         */
        private ArrayList<ChatShowsResponse.ShowsModel> Chattingshows = new ArrayList<>();

        private ArrayList<CompetitionShowsResponse.ShowsModel> Competitionshows = new ArrayList<>();

        public ArrayList<ShowsModel> getShows() {
            return shows;
        }

        public ArrayList<ShowsModel> getVotingShows() {
            return votingShows;
        }

        public ArrayList<ChatShowsResponse.ShowsModel> getChattingShows() {
            return Chattingshows;
        }

        public ArrayList<CompetitionShowsResponse.ShowsModel> getCompettion() {
            return Competitionshows;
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
            return "votingshow";
        }


        @Override
        public int isChat()
        {
            // Code 1 marks a voting show, alongside 2 for chat models and 3 for competition
            // models.
            return 1;
        }
    }


}
