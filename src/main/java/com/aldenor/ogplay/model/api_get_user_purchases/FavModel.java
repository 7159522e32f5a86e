package com.aldenor.ogplay.model.api_get_user_purchases;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common base of every row that lists mix: a plain FavModel is a section header or footer row,
 * the subclasses are the items. Subclasses that parcel FavModel's state call super(in) and
 * super.writeToParcel before their own fields.
 */
public class FavModel implements Parcelable {
    private boolean header;
    private String headerText;
    private boolean footer;

    public FavModel() {

    }

    /**
     * Reads in the order writeToParcel writes: header, headerText, footer.
     */
    protected FavModel(Parcel in) {
        header = in.readByte() != 0;
        headerText = in.readString();
        footer = in.readByte() != 0;
    }

    public static final Creator<FavModel> CREATOR = new Creator<FavModel>() {
        @Override
        public FavModel createFromParcel(Parcel in) {
            return new FavModel(in);
        }

        @Override
        public FavModel[] newArray(int size) {
            return new FavModel[size];
        }
    };

    /**
     * Kind of item, overridden by each item class ("rbt", "vod", "service", "votingshow",
     * "chattingshow"). Header and footer rows, and classes that don't override it, give "".
     */
    public String getTypeOfArray() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeString(headerText);
        dest.writeByte((byte) (footer ? 1 : 0));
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
