/*
 * Holds an artist's name, image URL and name translations, and moves them through a Parcel.
 * writeToParcel writes the two strings and then the typed list, and CREATOR rebuilds the object
 * through the protected constructor. That constructor must read the fields in the same order, or
 * every later read is shifted.
 */
package com.aldenor.ogplay.model.api_get_recent_rbts;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.TranslationModel;

import java.util.ArrayList;

/**
 * Artist of a tone, with the translations of its name.
 */
public class ArtistModel implements Parcelable {
    private String artistname;
    private String imageurl;
    private ArrayList<TranslationModel> translations;

    /**
     * Reads in the order writeToParcel writes: artistname, imageurl, translations.
     */
    protected ArtistModel(Parcel in) {
        artistname = in.readString();
        imageurl = in.readString();
        // Gives null if a null list was written.
        translations = in.createTypedArrayList(TranslationModel.CREATOR);
    }

    public static final Creator<ArtistModel> CREATOR = new Creator<ArtistModel>() {
        @Override
        public ArtistModel createFromParcel(Parcel in) {
            return new ArtistModel(in);
        }

        @Override
        public ArtistModel[] newArray(int size) {
            return new ArtistModel[size];
        }
    };

    public String getArtistname() {
        return artistname;
    }

    public String getImageurl() {
        return imageurl;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
     * this model.
     */
    public ArrayList<TranslationModel> getTranslations() {
        return translations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistname);
        dest.writeString(imageurl);
        // Each translation is written by its own writeToParcel and is read back through
        // TranslationModel.CREATOR.
        dest.writeTypedList(translations);
    }
}
