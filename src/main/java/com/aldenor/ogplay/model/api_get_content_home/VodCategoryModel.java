/*
 * Holds the category fields shared by VodModel, plus header, footer and header-text markers that
 * the shown code sets only through setters. The Parcel constructor and writeToParcel handle nine
 * values in one fixed order. VodModel appends its own values after them, so changing this order
 * shifts every subclass read.
 */
package com.aldenor.ogplay.model.api_get_content_home;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.PaymentChannelModel;

import java.util.ArrayList;

public class VodCategoryModel implements Parcelable {
    /**
     * These fields carry no annotations, so any Gson mapping matches JSON keys to the exact field
     * names, such as "CategoryID" and "ImageURL".
     */
    private String albumcount;
    private String albums;
    private String CategoryID;
    private String CategoryName;
    private String ImageURL;
    private boolean header;
    private String headerText;
    private boolean footer;

    /**
     * The default constructor gives this no initial value, so it stays null until it is set from a
     * Parcel or by deserialization.
     */
    private ArrayList<PaymentChannelModel> paymentchannel;

    protected VodCategoryModel(Parcel in) {
        albumcount = in.readString();
        albums = in.readString();
        CategoryID = in.readString();
        CategoryName = in.readString();
        ImageURL = in.readString();
        // Booleans travel as one byte: true is written as 1, and any non-zero byte reads back as
        // true.
        header = in.readByte() != 0;
        headerText = in.readString();
        footer = in.readByte() != 0;
        // Returns null when writeTypedList was given a null list, so getPaymentchannel may return
        // null.
        paymentchannel = in.createTypedArrayList(PaymentChannelModel.CREATOR);
    }

    public VodCategoryModel() {

    }

    /**
     * Must stay in step with the Parcel constructor; VodModel calls this first and then writes its
     * own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumcount);
        dest.writeString(albums);
        dest.writeString(CategoryID);
        dest.writeString(CategoryName);
        dest.writeString(ImageURL);
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeString(headerText);
        dest.writeByte((byte) (footer ? 1 : 0));
        dest.writeTypedList(paymentchannel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VodCategoryModel> CREATOR = new Creator<VodCategoryModel>() {
        @Override
        public VodCategoryModel createFromParcel(Parcel in) {
            return new VodCategoryModel(in);
        }

        @Override
        public VodCategoryModel[] newArray(int size) {
            return new VodCategoryModel[size];
        }
    };


    public String getAlbumcount() {
        return albumcount;
    }


    public String getAlbums() {
        return albums;
    }


    public String getCategoryid() {
        return CategoryID;
    }


    public String getCategoryName() {
        return CategoryName;
    }


    public String getImageurl() {
        return ImageURL;
    }


    public ArrayList<PaymentChannelModel> getPaymentchannel() {
        return paymentchannel;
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
