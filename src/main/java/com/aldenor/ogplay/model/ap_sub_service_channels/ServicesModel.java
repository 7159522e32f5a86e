/*
 * Parcelable holder for one service: ID, name, description, image URL and a list of
 * TranslationModel translations. The class has no setters, so its fields are filled either by the
 * parcel constructor or by code that writes the fields directly.
 */
package com.aldenor.ogplay.model.ap_sub_service_channels;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.TranslationModel;

import java.util.ArrayList;

/**
 * Model of Services Model
 */
public class ServicesModel implements Parcelable {
    /**
     * Used by readParcelable in ServiceChannelsModel to restore the nested services object.
     */
    public static final Creator<ServicesModel> CREATOR = new Creator<ServicesModel>() {
        @Override
        public ServicesModel createFromParcel(Parcel in) {
            return new ServicesModel(in);
        }

        @Override
        public ServicesModel[] newArray(int size) {
            return new ServicesModel[size];
        }
    };
    private String ServiceID,
            ServiceName,
            ServiceDesc,
            ImageURL;
    private ArrayList<TranslationModel> translations;

    /**
     * Constructor
     */
    public ServicesModel() {
    }

    public String getServiceID() {
        return ServiceID;
    }

    /*Getter Methods*/
    public String getServiceName() {
        return ServiceName;
    }

    public String getServiceDesc() {
        return ServiceDesc;
    }

    public String getImageURL() {
        return ImageURL;
    }

    /**
     * parcelable constructor
     */
    protected ServicesModel(Parcel in) {
        ServiceID = in.readString();
        ServiceName = in.readString();
        ServiceDesc = in.readString();
        ImageURL = in.readString();
        // The translation list is read last, matching writeTypedList in writeToParcel, and a null
        // list written there comes back as null rather than empty.
        translations = in.createTypedArrayList(TranslationModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ServiceID);
        dest.writeString(ServiceName);
        dest.writeString(ServiceDesc);
        dest.writeString(ImageURL);
        dest.writeTypedList(translations);
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this model.
     */
    public ArrayList<TranslationModel> getTranslations() {
        return translations;
    }
}
