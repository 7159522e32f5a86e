/*
 * Holds one show's details and extends the favourites model so the item can also be parcelled.
 * Most fields have no setter here; the parcel constructor reads them back. writeToParcel and the
 * parcel constructor must stay in lockstep: base fields first, then isChat, the strings, the two
 * typed lists, and the favourite flag last. Subclasses in this package add no state and only pick
 * a type tag and an isChat code.
 */
package com.aldenor.ogplay.model.api_get_voting_shows;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aldenor.ogplay.model.PaymentChannelModel;
import com.aldenor.ogplay.model.TranslationModel;
import com.aldenor.ogplay.model.api_get_user_purchases.FavModel;

import java.util.ArrayList;

public class Shows extends FavModel implements Parcelable {


    public boolean isComptetion() {
        return isComptetion;
    }

    public void setComptetion(boolean comptetion) {
        isComptetion = comptetion;
    }

    boolean isComptetion = false;


    public int isChat()
    {
        return isChat;
    }

    /**
     * Base default 0. The subclasses in this package override isChat() with the constants 1 to 3,
     * so for them this parcelled value is not what the method returns.
     */
    int isChat = 0;
    private String showid;
    private String shortcode;
    private String productid;
    private String price;
    private String showdesc;
    private String showname;
    private String ServiceCode;

    public String getServiceCode() {
        return ServiceCode;
    }

    public String getServicetype() {
        return servicetype;
    }

    private String servicetype;
    private String ImageURL;
    private String ImageURL2;
    private ArrayList<PaymentChannelModel> paymentchannel;
    private ArrayList<TranslationModel> translations;
    private String isFavorite;
    public  boolean isFavourite()
    {
        // Treats the string as a flag: null or empty, "0" and "false" in any letter case give
        // false. Anything else, such as "1" or "yes", gives true.
        return !TextUtils.isEmpty(isFavorite) && !isFavorite.equalsIgnoreCase("0") && !isFavorite.equalsIgnoreCase("false");
    }

    public  void setIsFavorite( String isFavorite)
    {
         this.isFavorite = isFavorite;
    }

    public String getShowid() {
        return showid;
    }

    public String getPrice() {
        return price;
    }

    public String getShowdesc() {
        return showdesc;
    }

    public String getShowname() {
        return showname;
    }


    public String getImageURL() {
        return ImageURL;
    }

    public String getImageURL2() {
        return ImageURL2;
    }

    public ArrayList<PaymentChannelModel> getPaymentchannel() {
        return paymentchannel;
    }

    public ArrayList<TranslationModel> getTranslations() {
        return translations;
    }

    public static final Creator<Shows> CREATOR = new Creator<Shows>() {
        @Override
        public Shows createFromParcel(Parcel in) {
            return new Shows(in);
        }

        @Override
        public Shows[] newArray(int size) {
            return new Shows[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them, starting with the base class
     * part; reordering either side shifts every later field.
     */
    protected Shows(Parcel in) {
        super(in);
        isChat = in.readInt();
        showid = in.readString();
        shortcode = in.readString();
        productid = in.readString();
        price = in.readString();
        showdesc = in.readString();
        showname = in.readString();
        ServiceCode = in.readString();
        servicetype = in.readString();
        ImageURL = in.readString();
        ImageURL2 = in.readString();

        // Each list is rebuilt with its element type's CREATOR, and a list written as null comes
        // back null.
        paymentchannel = in.createTypedArrayList(PaymentChannelModel.CREATOR);
        translations = in.createTypedArrayList(TranslationModel.CREATOR);
        isFavorite = in.readString();
    }

    public Shows()
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, so the parcel constructor's super(in) consumes them before it
        // reads isChat.
        super.writeToParcel(dest, flags);
        dest.writeInt(isChat);
        dest.writeString(showid);
        dest.writeString(shortcode);
        dest.writeString(productid);
        dest.writeString(price);
        dest.writeString(showdesc);
        dest.writeString(showname);

        dest.writeString(ServiceCode);
        dest.writeString(servicetype);
        dest.writeString(ImageURL);
        dest.writeString(ImageURL2);

        // Typed lists are written as a length followed by each element, so the reader must use
        // createTypedArrayList with the matching CREATOR.
        dest.writeTypedList(paymentchannel);
        dest.writeTypedList(translations);
        dest.writeString(isFavorite);
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
