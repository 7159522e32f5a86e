/*
 * Models the competition-shows reply, whose list is read through getCompetitionShows. Each item is
 * a Shows subclass with no fields of its own. Its parcel constructor and writeToParcel just
 * delegate, so its parcel layout is exactly that of Shows, and it fixes the array tag and the
 * isChat code.
 */
package com.aldenor.ogplay.model.api_get_voting_shows;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.api_check_for_updates.Status;

import java.util.ArrayList;

public class CompetitionShowsResponse {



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
         * Initialised to an empty list, so a reply without this key yields an empty list, not
         * null.
         */
        private ArrayList<ShowsModel> shows = new ArrayList<>();

        public ArrayList<ShowsModel> getCompetitionShows() {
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
            return "chattingshow";
        }

        @Override
        public int isChat()
        {
            // Code 3 marks a competition show, regardless of the isChat value carried in the
            // parcel.
            return 3;
        }
    }
}
