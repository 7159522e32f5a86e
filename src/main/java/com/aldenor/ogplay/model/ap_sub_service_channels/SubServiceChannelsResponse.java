/*
 * Describes a sub-service channels reply: a status plus an entity holding two lists of channel
 * models, one under Services and one under servicechannels. Each ServiceChannelsModel extends
 * FavModel and is Parcelable. Its parcel code writes the FavModel part first and then its own
 * fields in a fixed order, which the parcel constructor reads back the same way. The subscription
 * and favorite flags are kept as strings and turned into booleans by isSubscribed and isFavourite.
 */
package com.aldenor.ogplay.model.ap_sub_service_channels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aldenor.ogplay.model.PaymentChannelModel;
import com.aldenor.ogplay.model.TranslationModel;
import com.aldenor.ogplay.model.api_check_for_updates.Status;
import com.aldenor.ogplay.model.api_get_user_purchases.FavModel;

import java.util.ArrayList;

/**
 * Response Model used for calling and response operation
 */
public class SubServiceChannelsResponse {
    private ResponseEntity response;

    public ResponseEntity getResponse() {
        return response;
    }

    /**
     * Uses the same Status type as the update-check reply model.
     */
    private Status status;

    public Status getStatus() {
        return status;
    }

    /**
     * Response Entity Model
     */
    public static class ResponseEntity {
        /**
         * Both lists start empty, so a new entity returns empty lists rather than null until
         * something replaces them.
         */
        private ArrayList<ServiceChannelsModel> Services = new ArrayList<>();
        private ArrayList<ServiceChannelsModel> servicechannels = new ArrayList<>();

        public ArrayList<ServiceChannelsModel> getServices() {
            return Services;
        }

        public ArrayList<ServiceChannelsModel> getServicechannels() {
            return servicechannels;
        }
    }

    /**
     * Model class used for parsing json object
     */
    public static class ServiceChannelsModel extends FavModel implements Parcelable {
        /**
         * Rebuilds channels from a Parcel, including the FavModel state that super(in) reads.
         */
        public static final Creator<ServiceChannelsModel> CREATOR = new Creator<ServiceChannelsModel>() {
            @Override
            public ServiceChannelsModel createFromParcel(Parcel in) {
                return new ServiceChannelsModel(in);
            }

            @Override
            public ServiceChannelsModel[] newArray(int size) {
                return new ServiceChannelsModel[size];
            }
        };
        /**
         * isSubscribed and isFavorite keep the raw strings, and isSubscribed() and isFavourite()
         * turn them into booleans.
         */
        private String ChannelID,
                ChannelName,
                ChannelDesc,
                ChannelCost,
                ImageURL,
                servicetype,
                isSubscribed,
                isFavorite,
                ServiceCode;
        private ServicesModel services;
        private ArrayList<PaymentChannelModel> paymentchannel;
        private ArrayList<TranslationModel> translations;

        public ServiceChannelsModel() {
        }

        public String getServicetype() {
            return servicetype;
        }

        public void setServicetype(String servicetype) {
            this.servicetype = servicetype;
        }

        /**
         * Parcelable Constructor
         */
        protected ServiceChannelsModel(Parcel in) {
            // The superclass reads its fields first because writeToParcel calls
            // super.writeToParcel before writing anything else, so the two sequences must stay
            // aligned.
            super(in);
            ChannelID = in.readString();
            ChannelName = in.readString();
            ChannelDesc = in.readString();
            ChannelCost = in.readString();
            ImageURL = in.readString();
            servicetype = in.readString();
            isSubscribed = in.readString();
            // services is read between isSubscribed and isFavorite to match where it is written,
            // and readParcelable needs ServicesModel's class loader to find its CREATOR.
            services = in.readParcelable(ServicesModel.class.getClassLoader());
            isFavorite = in.readString();
            ServiceCode = in.readString();
            // Typed lists come last in both directions, payment channels before translations.
            paymentchannel = in.createTypedArrayList(PaymentChannelModel.CREATOR);
            translations = in.createTypedArrayList(TranslationModel.CREATOR);
        }

        @Override
        public String getTypeOfArray() {
            return "service";
        }

        /**
         * Getter methods
         */
        public ArrayList<PaymentChannelModel> getPaymentchannel() {
            return paymentchannel;
        }

        public ArrayList<TranslationModel> getTranslations() {
            return translations;
        }

        public void setTranslations(ArrayList<TranslationModel> translations) {
            this.translations = translations;
        }

        /**
         * Getter methods
         */
        public String getChannelID() {
            return ChannelID;
        }

        public String getChannelName() {
            return ChannelName;
        }

        public String getChannelDesc() {
            return ChannelDesc;
        }

        public String getChannelCost() {
            return ChannelCost;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public String getServiceCode() {
            return ServiceCode;
        }

        public boolean isSubscribed() {
            // Returns true for any non-empty value other than "0" or "false" in any case, so "1"
            // or "yes" give true while null, "", "0" and "FALSE" give false.
            return !TextUtils.isEmpty(isSubscribed) && !isSubscribed.equals("0") && !isSubscribed.equalsIgnoreCase("false");
        }

        public void setIsSubscribed(String isSubscribed) {
            this.isSubscribed = isSubscribed;
        }

        public ServicesModel getServices() {
            return services;
        }

        /**
         * Setting "0" or "false" here makes isFavourite() return false, and any other non-empty
         * string makes it true.
         */
        public void setIsFavorite(String isFavorite) {
            this.isFavorite = isFavorite;
        }

        public boolean isFavourite() {
            // Follows the same rule as isSubscribed; comparing "0" ignoring case makes no
            // difference for a digit.
            return !TextUtils.isEmpty(isFavorite) && !isFavorite.equalsIgnoreCase("0") && !isFavorite.equalsIgnoreCase("false");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must run first so the FavModel part sits at the start of the parcel, where super(in)
            // expects it.
            super.writeToParcel(dest, flags);
            dest.writeString(ChannelID);
            dest.writeString(ChannelName);
            dest.writeString(ChannelDesc);
            dest.writeString(ChannelCost);
            dest.writeString(ImageURL);
            dest.writeString(servicetype);
            dest.writeString(isSubscribed);
            // Passes flags through to the nested ServicesModel write.
            dest.writeParcelable(services, flags);
            dest.writeString(isFavorite);
            dest.writeString(ServiceCode);
            dest.writeTypedList(paymentchannel);
            dest.writeTypedList(translations);
        }

        /**
         * Setter Methods
         */
        public void setChannelID(String channelID) {
            ChannelID = channelID;
        }

        public void setChannelName(String channelName) {
            ChannelName = channelName;
        }

        public void setChannelDesc(String channelDesc) {
            ChannelDesc = channelDesc;
        }

        public void setChannelCost(String channelCost) {
            ChannelCost = channelCost;
        }

        public void setImageURL(String imageURL) {
            ImageURL = imageURL;
        }

        public void setServices(ServicesModel services) {
            this.services = services;
        }

        public void setServiceCode(String serviceCode) {
            ServiceCode = serviceCode;
        }

        public void setPaymentchannel(ArrayList<PaymentChannelModel> paymentchannel) {
            this.paymentchannel = paymentchannel;
        }
    }
}
