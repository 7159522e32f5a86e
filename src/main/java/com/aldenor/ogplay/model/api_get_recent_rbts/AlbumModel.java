/*
 * Holds an album's name and image URL and moves them through a Parcel. writeToParcel writes the
 * two strings, and CREATOR rebuilds the object through the protected constructor, which reads them
 * back in that same order.
 */
package com.aldenor.ogplay.model.api_get_recent_rbts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Album of a tone.
 */
public class AlbumModel implements Parcelable {
    private String albumname;
    private String imageurl;

    /**
     * Reads in the order writeToParcel writes: albumname, imageurl.
     */
    protected AlbumModel(Parcel in) {
        albumname = in.readString();
        imageurl = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an album from a Parcel; newArray gives an array of
     * the requested size with every slot null.
     */
    public static final Creator<AlbumModel> CREATOR = new Creator<AlbumModel>() {
        @Override
        public AlbumModel createFromParcel(Parcel in) {
            return new AlbumModel(in);
        }

        @Override
        public AlbumModel[] newArray(int size) {
            return new AlbumModel[size];
        }
    };

    public String getAlbumname() {
        return albumname;
    }

    public String getImageurl() {
        return imageurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumname);
        dest.writeString(imageurl);
    }
}
