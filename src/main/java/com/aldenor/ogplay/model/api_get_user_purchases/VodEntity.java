/*
 * VOD item model that extends FavModel and is the element type of both the purchased-VOD list and
 * the VOD favorites list. Most fields are mapped from capitalized JSON keys through
 * @SerializedName. isPurchased() and isFavorite() turn the string flags for purchase and favorite
 * state into booleans. It implements Parcelable and writes and reads its own fields in one fixed
 * order; the parcel carries only the fields listed in writeToParcel.
 */
package com.aldenor.ogplay.model.api_get_user_purchases;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.aldenor.ogplay.model.PaymentChannelModel;
import com.aldenor.ogplay.model.TranslationModel;
import com.aldenor.ogplay.model.api_get_content_home.Video;

import java.util.ArrayList;

public class VodEntity  extends FavModel  implements Parcelable{


    public Video video;
    public String vodid;
    @Expose
    @SerializedName("ImageUrl")
    public String imageUrl;
    @Expose
    @SerializedName("ImageUrl2")
    public String imageUrl2;
    private ArrayList<PaymentChannelModel> paymentchannel;
    private ArrayList<TranslationModel> translations;
    @Expose
    @SerializedName("IsPurchased")
    public String isPurchased;
    @Expose
    @SerializedName("IsFavorite")
    public String isFavorite;
    @Expose
    @SerializedName("VODName")
    public String vODName;
    @Expose
    @SerializedName("VODDescription")
    public String vODDescription;
    @Expose
    @SerializedName("Price")
    public String price;
    @Expose
    @SerializedName("ServiceCode")
    public String ServiceCode;

    @Expose
    @SerializedName("servicetype")
    public String servicetype;


    /**
     * Returns the constant "vod" for every instance, whatever its servicetype holds.
     */
    @Override
    public String getTypeOfArray() {
        return "vod";
    }


    public String getVodid() {
        return vodid;
    }


    public Video getVideo() {
        return video;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }


    public String getPrice() {
        return price;
    }

    public String getServiceCode() {
        return ServiceCode;
    }

    /**
     * validityPeriod is declared in the middle of the class but is still mapped from
     * "ValidityPeriod" and is written to the parcel right after price.
     */
    @Expose
    @SerializedName("ValidityPeriod")
    public String validityPeriod;



    /**
     * The setters store raw strings that isPurchased() and isFavorite() interpret later, so pass
     * "1"/"0" or "true"/"false" to get the intended boolean.
     */
    public void setIsPurchased(String isPurchased) {
        this.isPurchased = isPurchased;
    }

    public boolean isPurchased() {
        return !TextUtils.isEmpty(isPurchased) && !isPurchased.equals("0") && !isPurchased.equalsIgnoreCase("false");
    }

    public boolean isFavorite() {
        // Null, empty, "0", or "false" in any letter case mean not a favorite; any other text,
        // such as "1", means favorite.
        return !TextUtils.isEmpty(this.isFavorite) && !this.isFavorite.equalsIgnoreCase("0") && !this.isFavorite.equalsIgnoreCase("false");
    }

    public String getvODName() {
        return vODName;
    }

    public String getServicetype() {
        return servicetype;
    }

    public String getvODDescription() {
        return vODDescription;
    }


    public void setFavorite(String fav) {
        isFavorite = fav;
    }


    /**
     * Must mirror writeToParcel field for field. The two typed lists sit between isPurchased and
     * price, so adding a field mid-sequence on only one side corrupts every read after it.
     */
    protected VodEntity(Parcel in) {
        vodid = in.readString();
        video = in.readParcelable(Video.class.getClassLoader());
        imageUrl = in.readString();
        imageUrl2 = in.readString();
        isFavorite = in.readString();
        vODName = in.readString();
        servicetype = in.readString();
        vODDescription = in.readString();
        isPurchased = in.readString();
        paymentchannel = in.createTypedArrayList(PaymentChannelModel.CREATOR);
        translations = in.createTypedArrayList(TranslationModel.CREATOR);
        price = in.readString();
        validityPeriod = in.readString();
        ServiceCode = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(vodid);
        parcel.writeParcelable(video, flags);
        parcel.writeString(imageUrl);
        parcel.writeString(imageUrl2);
        parcel.writeString(isFavorite);
        parcel.writeString(vODName);
        parcel.writeString(servicetype);
        parcel.writeString(vODDescription);
        parcel.writeString(isPurchased);
        parcel.writeTypedList(paymentchannel);
        parcel.writeTypedList(translations);
        parcel.writeString(price);
        parcel.writeString(validityPeriod);
        parcel.writeString(ServiceCode);
    }

    /**
     * Android uses this static CREATOR to rebuild a VodEntity from a Parcel; VodModel's
     * readParcelable call for its VOD field relies on it as well.
     */
    public static final Creator<VodEntity> CREATOR = new Creator<VodEntity>() {
        @Override
        public VodEntity createFromParcel(Parcel in) {
            return new VodEntity(in);
        }

        @Override
        public VodEntity[] newArray(int size) {
            return new VodEntity[size];
        }
    };

    public ArrayList<PaymentChannelModel> getPaymentchannel() {
        return paymentchannel;
    }

    public ArrayList<TranslationModel> getTranslations() {
        return translations;
    }


    public String getValidityPeriod() {
        return validityPeriod;
    }


}
