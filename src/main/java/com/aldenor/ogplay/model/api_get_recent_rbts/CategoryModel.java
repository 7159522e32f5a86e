/*
 * Models a category with album data and translations that can be written to and rebuilt from an
 * Android Parcel, plus header, header text and footer values set after construction. The Parcel
 * constructor and writeToParcel must handle the six parcelled fields in the same order, and
 * CREATOR rebuilds instances from that layout.
 */
package com.aldenor.ogplay.model.api_get_recent_rbts;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.TranslationModel;

import java.util.ArrayList;

public class CategoryModel implements Parcelable {
    private String albumcount;
    private String albums;
    private String categoryid;
    private String categoryname;
    private String imageurl;
    private ArrayList<TranslationModel> translations;
    /**
     * header, headerText and footer are not written by writeToParcel, so an instance rebuilt from
     * a Parcel has them false, null and false.
     */
    private boolean header;
    private String headerText;
    private boolean footer;

    public CategoryModel() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, five strings and then the translations
     * list; reordering either side puts values into the wrong fields.
     */
    protected CategoryModel(Parcel in) {
        albumcount = in.readString();
        albums = in.readString();
        categoryid = in.readString();
        categoryname = in.readString();
        imageurl = in.readString();
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        translations = in.createTypedArrayList(TranslationModel.CREATOR);
    }

    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };

    public String getAlbumcount() {
        return albumcount;
    }

    public String getAlbums() {
        return albums;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getImageurl() {
        return imageurl;
    }

    public ArrayList<TranslationModel> getTranslations() {
        return translations;
    }

    @Override
    public int describeContents() {
        // 0 because no parcelled field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumcount);
        dest.writeString(albums);
        dest.writeString(categoryid);
        dest.writeString(categoryname);
        dest.writeString(imageurl);
        dest.writeTypedList(translations);
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }

    public boolean isFooter() {
        return footer;
    }
}
