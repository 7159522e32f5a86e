/*
 * Models the user-purchases API reply: the top-level object pairs a Status with a ResponseEntity,
 * which holds the purchase and favorite counts, the purchased VOD list, the service channels and a
 * nested UserFavoritesModel. VodModel is a separate flat row type that combines channel details,
 * purchase details and an optional VodEntity, plus header and footer flags. It implements
 * Parcelable so rows can be passed between Android components. Its Parcel constructor and
 * writeToParcel must read and write the fields in exactly the same order.
 */
package com.aldenor.ogplay.model.api_get_user_purchases;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.aldenor.ogplay.model.PaymentChannelModel;
import com.aldenor.ogplay.model.ap_sub_service_channels.ServicesModel;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_check_for_updates.Status;

import java.util.ArrayList;

public class UserPurchasesResponse {

    /**
     * Both fields are private, have no setters and are not assigned here, so either is null when
     * its key is absent.
     */
    private ResponseEntity response;
    private Status status;

    public ResponseEntity getResponse() {
        return response;
    }

    public Status getStatus() {
        return status;
    }


    public static class ResponseEntity {

        /**
         * The counts are kept and returned as unparsed strings, so callers that need numbers must
         * handle null or non-numeric text themselves.
         */
        private String PurchasesCount;
        private String FavoritesCount;
        /**
         * These two lists start empty, so an instance built through its constructor returns empty
         * lists rather than null; UserFavorites has no initializer and can be null.
         */
        private ArrayList<VodEntity> UserVOD = new ArrayList<>();
        private ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> ServiceChannels = new ArrayList<>();
        private UserFavoritesModel UserFavorites;

        public String getPurchasesCount() {
            return PurchasesCount;
        }

        public String getFavoritesCount() {
            return FavoritesCount;
        }

        public ArrayList<VodEntity> getUserVOD() {
            return UserVOD;
        }

        public ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> getServiceChannels() {
            return ServiceChannels;
        }

        public UserFavoritesModel getUserFavorites() {
            return UserFavorites;
        }
    }


    /**
     * Row model for purchase and channel lists. header, headerText and footer are set through
     * their setters and travel with the row in its parcel alongside the data fields.
     */
    public static class VodModel implements Parcelable {

        private String ChannelID;
        private String ChannelName;
        private String ChannelDesc;
        private String ChannelCost;
        private String ImageURL;
        private String isSubscribed;
        private ServicesModel services;
        private ArrayList<PaymentChannelModel> paymentchannel;
        private String isFavorite;
        @SerializedName("IsPurchased")
        @Expose
        public String isPurchased;
        @SerializedName("Amount")
        @Expose
        public String amount;
        @SerializedName("ExpiryDate")
        @Expose
        public String expiryDate;
        @SerializedName("PurchaseDate")
        @Expose
        public String purchaseDate;
        @SerializedName("Validity")
        @Expose
        public String validity;
        @SerializedName("StatusDescription")
        @Expose
        public String statusDescription;
        /**
         * info1 and info2 are typed Object and are not written to the parcel, so a row rebuilt
         * from a Parcel always has both null.
         */
        @SerializedName("Info1")
        @Expose
        public Object info1;
        @SerializedName("Info2")
        @Expose
        public Object info2;
        @SerializedName("Status")
        @Expose
        public String status;
        private boolean header;
        private String headerText;
        private boolean footer;


        private VodEntity VOD;

        public void setIsFavorite(String isFavorite) {
            this.isFavorite = isFavorite;
        }


        public String getIsFavorite() {
            return isFavorite;
        }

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

        public String getIsSubscribed() {
            return isSubscribed;
        }

        public ServicesModel getServices() {
            return services;
        }

        public ArrayList<PaymentChannelModel> getPaymentchannel() {
            return paymentchannel;
        }

        /**
         * Treats the string flag as true unless it is null or empty, exactly "0", or "false" in
         * any letter case; for example "1" and "yes" give true, while "FALSE" and "" give false.
         */
        public boolean isPurchased() {
            return !TextUtils.isEmpty(isPurchased) && !isPurchased.equals("0") && !isPurchased.equalsIgnoreCase("false");
        }

        public String getAmount() {
            return amount;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getPurchaseDate() {
            return purchaseDate;
        }

        public String getValidity() {
            return validity;
        }

        public String getStatusDescription() {
            return statusDescription;
        }

        public Object getInfo1() {
            return info1;
        }

        public Object getInfo2() {
            return info2;
        }

        public String getStatus() {
            return status;
        }

        public VodEntity getVOD() {
            return VOD;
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

        public VodModel() {
        }


        /**
         * Reads the fields in the same order writeToParcel writes them. Inserting or moving a
         * field on only one side shifts every later read onto the wrong value.
         */
        protected VodModel(Parcel in) {
            ChannelID = in.readString();
            ChannelName = in.readString();
            ChannelDesc = in.readString();
            ChannelCost = in.readString();
            ImageURL = in.readString();
            isSubscribed = in.readString();
            isFavorite = in.readString();
            // Nested parcelables are read with their own class loader so that ServicesModel and
            // VodEntity can be found when they are recreated.
            services = in.readParcelable(ServicesModel.class.getClassLoader());
            // This call pairs with writeTypedList, which marks a null list with -1, so a null
            // paymentchannel comes back null rather than as an empty list.
            paymentchannel = in.createTypedArrayList(PaymentChannelModel.CREATOR);
            isPurchased = in.readString();
            amount = in.readString();
            expiryDate = in.readString();
            purchaseDate = in.readString();
            validity = in.readString();
            statusDescription = in.readString();
            status = in.readString();
            // Booleans travel as a single byte; any non-zero value reads back as true, matching
            // the 1 or 0 written by writeToParcel.
            header = in.readByte() != 0;
            headerText = in.readString();
            footer = in.readByte() != 0;
            VOD = in.readParcelable(VodEntity.class.getClassLoader());

        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(ChannelID);
            parcel.writeString(ChannelName);
            parcel.writeString(ChannelDesc);
            parcel.writeString(ChannelCost);
            parcel.writeString(ImageURL);
            parcel.writeString(isSubscribed);
            parcel.writeString(isFavorite);
            parcel.writeParcelable(services, flags);
            parcel.writeTypedList(paymentchannel);
            parcel.writeString(isPurchased);
            parcel.writeString(amount);
            parcel.writeString(expiryDate);
            parcel.writeString(purchaseDate);
            parcel.writeString(validity);
            parcel.writeString(statusDescription);
            parcel.writeString(status);
            parcel.writeByte((byte) (header ? 1 : 0));
            parcel.writeString(headerText);
            parcel.writeByte((byte) (footer ? 1 : 0));
            parcel.writeParcelable(VOD, flags);

        }

        /**
         * Android looks up this static CREATOR field by name to rebuild rows from a Parcel;
         * newArray supplies the arrays used for typed array reads.
         */
        public static final Creator<VodModel> CREATOR = new Creator<VodModel>() {
            @Override
            public VodModel createFromParcel(Parcel in) {
                return new VodModel(in);
            }

            @Override
            public VodModel[] newArray(int size) {
                return new VodModel[size];
            }
        };
    }


}
