package com.aldenor.ogplay.model.api_get_recent_rbts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Company of a tone. The app reads none of its fields; they are kept so that the company
 * survives a trip through a Parcel.
 */
public class CompanyModel implements Parcelable {
    private String companyid;
    private String companyname;
    private String imageurl;

    /**
     * Reads in the order writeToParcel writes: companyid, companyname, imageurl.
     */
    protected CompanyModel(Parcel in) {
        companyid = in.readString();
        companyname = in.readString();
        imageurl = in.readString();
    }

    public static final Creator<CompanyModel> CREATOR = new Creator<CompanyModel>() {
        @Override
        public CompanyModel createFromParcel(Parcel in) {
            return new CompanyModel(in);
        }

        @Override
        public CompanyModel[] newArray(int size) {
            return new CompanyModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyid);
        dest.writeString(companyname);
        dest.writeString(imageurl);
    }
}
