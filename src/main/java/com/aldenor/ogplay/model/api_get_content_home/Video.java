/*
 * Describes one video that Gson fills from the annotated JSON keys and that can be written to, and
 * rebuilt from, an Android Parcel. writeToParcel and the Parcel constructor handle the same
 * thirteen values in the same order, starting with the long id. Any field added to one must
 * therefore be added to the other at the same position. company is not carried through the Parcel,
 * so it is null after a rebuild.
 */
package com.aldenor.ogplay.model.api_get_content_home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video implements Parcelable {
    @SerializedName("ID")
    @Expose
    public long iD;

    @SerializedName("Name")
    @Expose
    public String name;

    @SerializedName("Description")
    @Expose
    public String description;

    @SerializedName("ThumbnailimageUrl")
    @Expose
    public String thumbnailimageUrl;

    @SerializedName("CoverImageUrl")
    @Expose
    public String coverImageUrl;

    /**
     * Read by Gson only: Company does not implement Parcelable, and both Parcel methods skip it.
     */
    @SerializedName("company")
    @Expose
    public Company company;

    @SerializedName("OriginalVideoUrl")
    @Expose
    public String originalVideoUrl;

    @SerializedName("TrailerUrl")
    @Expose
    public String trailerUrl;

    @SerializedName("Rating")
    @Expose
    public String rating;

    @SerializedName("CountryID")
    @Expose
    public String countryID;

    @SerializedName("TotalViews")
    @Expose
    public String totalViews;

    @SerializedName("ReleaseYear")
    @Expose
    public String releaseYear;

    @SerializedName("Info1")
    @Expose
    public String info1;

    @SerializedName("Info2")
    @Expose
    public String info2;



    /**
     * The only declared constructor. Each read must match the type and position of its write in
     * writeToParcel; for example, the first readLong pairs with writeLong(iD).
     */
    protected Video(Parcel in) {
        iD = in.readLong();
        name = in.readString();
        description = in.readString();
        thumbnailimageUrl = in.readString();
        coverImageUrl = in.readString();
        originalVideoUrl = in.readString();
        trailerUrl = in.readString();
        rating = in.readString();
        countryID = in.readString();
        totalViews = in.readString();
        releaseYear = in.readString();
        info1 = in.readString();
        info2 = in.readString();
    }

    /**
     * Used by VodModel's readParcelable call, and by Android generally, to rebuild Video objects.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public long getiD() {
        return iD;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailimageUrl() {
        return thumbnailimageUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public Company getCompany() {
        return company;
    }

    public String getOriginalVideoUrl() {
        return originalVideoUrl;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public String getRating() {
        return rating;
    }

    public String getCountryID() {
        return countryID;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public String getInfo1() {
        return info1;
    }

    public String getInfo2() {
        return info2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null string is written as a null marker and read back as null, so absent values survive
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(iD);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(thumbnailimageUrl);
        dest.writeString(coverImageUrl);
        dest.writeString(originalVideoUrl);
        dest.writeString(trailerUrl);
        dest.writeString(rating);
        dest.writeString(countryID);
        dest.writeString(totalViews);
        dest.writeString(releaseYear);
        dest.writeString(info1);
        dest.writeString(info2);
    }
}
