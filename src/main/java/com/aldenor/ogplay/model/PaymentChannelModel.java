/*
 * Parcelable holder for one payment channel's six string fields, which can be rebuilt from a
 * Parcel and are read only through getters. The parcel constructor and writeToParcel handle the
 * fields in the same order, which Parcel requires because values are read back by position.
 */
package com.aldenor.ogplay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payment Channel Model
 */
public class PaymentChannelModel implements Parcelable {
    /**
     * Used by Android to rebuild instances from a Parcel and to allocate typed arrays, as
     * createTypedArrayList does in ServiceChannelsModel.
     */
    public static final Creator<PaymentChannelModel> CREATOR = new Creator<PaymentChannelModel>() {
        @Override
        public PaymentChannelModel createFromParcel(Parcel in) {
            return new PaymentChannelModel(in);
        }

        @Override
        public PaymentChannelModel[] newArray(int size) {
            return new PaymentChannelModel[size];
        }
    };
    private String PaymentID,
            PaymentName,
            PaymentType,
            Status,
            PaymentChannelCode,
            ImageUrl;

    /**
     * Constructor to initialize object/variable
     */
    public PaymentChannelModel() {
    }

    /**
     * Parcel Constructor
     */
    protected PaymentChannelModel(Parcel in) {
        // Reads must follow writeToParcel's order exactly; swapping two lines would silently put
        // PaymentName into PaymentID and so on.
        PaymentID = in.readString();
        PaymentName = in.readString();
        PaymentType = in.readString();
        Status = in.readString();
        PaymentChannelCode = in.readString();
        ImageUrl = in.readString();
    }

    /*Getter Method to get data from POJO*/
    public String getPaymentID() {
        return PaymentID;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public String getStatus() {
        return Status;
    }

    public String getPaymentChannelCode() {
        return PaymentChannelCode;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PaymentID);
        dest.writeString(PaymentName);
        dest.writeString(PaymentType);
        dest.writeString(Status);
        dest.writeString(PaymentChannelCode);
        dest.writeString(ImageUrl);
    }
}
