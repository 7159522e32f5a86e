/*
 * Models a response envelope holding a status and a list of RBTSModel entries, plus ToneModel, a
 * record of four tone strings and four nested models that can travel through an Android Parcel.
 * Nothing in this file assigns status or response, so both stay null until something outside fills
 * them. ToneModel is built only from a Parcel, and its constructor must read values in exactly the
 * order writeToParcel writes them.
 */
package com.aldenor.ogplay.model.api_rbts_albums;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.api_check_for_updates.Status;
import com.aldenor.ogplay.model.api_get_recent_rbts.AlbumModel;
import com.aldenor.ogplay.model.api_get_recent_rbts.ArtistModel;
import com.aldenor.ogplay.model.api_get_recent_rbts.CategoryModel;
import com.aldenor.ogplay.model.api_get_recent_rbts.CompanyModel;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;

import java.util.ArrayList;

public class RbtsForAlbumsResponse {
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
         * Starts as an empty list, so a new ResponseEntity returns an empty list rather than null;
         * getRBTs hands back this same list, not a copy, so changes made by callers show up here.
         */
        private ArrayList<RbtsResponse.RBTSModel> RBTs = new ArrayList<>();

        public ArrayList<RbtsResponse.RBTSModel> getRBTs() {
            return RBTs;
        }
    }

    public static class ToneModel implements Parcelable {

        private String imageurl;
        private String tonedesc;
        private String toneid;
        private String tonename;

        private CategoryModel category;
        private CompanyModel company;
        private AlbumModel album;
        private ArtistModel artist;

        /**
         * Reads four strings, then four nested objects, in the same order writeToParcel writes
         * them; a Parcel holds no field names, so swapping any two reads would put values in the
         * wrong fields. Example: toneid is written first and read first, even though it is
         * declared third.
         */
        protected ToneModel(Parcel in) {
            toneid = in.readString();
            tonename = in.readString();
            tonedesc = in.readString();
            imageurl = in.readString();

            // Each nested read passes that model's class loader so the Parcel can rebuild the
            // right class; a null written by writeParcelable comes back as null.
            company = in.readParcelable(CompanyModel.class.getClassLoader());
            category = in.readParcelable(CategoryModel.class.getClassLoader());
            album = in.readParcelable(AlbumModel.class.getClassLoader());
            artist = in.readParcelable(ArtistModel.class.getClassLoader());
        }

        public String getToneid() {
            return toneid;
        }

        public String getTonename() {
            return tonename;
        }

        public String getTonedesc() {
            return tonedesc;
        }

        public String getImageurl() {
            return imageurl;
        }

        public CompanyModel getCompany() {
            return company;
        }

        public CategoryModel getCategory() {
            return category;
        }

        public AlbumModel getAlbum() {
            return album;
        }

        public ArtistModel getArtist() {
            return artist;
        }

        /**
         * This is the public way to get a ToneModel, since the only constructor is protected and
         * takes a Parcel.
         */
        public static final Creator<ToneModel> CREATOR = new Creator<ToneModel>() {
            @Override
            public ToneModel createFromParcel(Parcel in) {
                return new ToneModel(in);
            }

            @Override
            public ToneModel[] newArray(int size) {
                return new ToneModel[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero declares no special contents such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(toneid);
            dest.writeString(tonename);
            dest.writeString(tonedesc);
            dest.writeString(imageurl);

            dest.writeParcelable(company, flags);
            dest.writeParcelable(category, flags);
            dest.writeParcelable(album, flags);
            dest.writeParcelable(artist, flags);
        }
    }
}
