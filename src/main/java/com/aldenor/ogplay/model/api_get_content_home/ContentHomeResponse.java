/*
 * Models the home-content reply: Gson fills a status and a ResponseEntity whose lists hold
 * VodModel items, and each VodModel inherits its category fields from VodCategoryModel. VodModel
 * can also travel through an Android Parcel. Its constructor reads the parent's fields first and
 * then its own, in the same order writeToParcel writes them, so those two methods must change
 * together. isFavorite and isPurchased turn two string flags into booleans.
 */
package com.aldenor.ogplay.model.api_get_content_home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.aldenor.ogplay.model.TranslationModel;
import com.aldenor.ogplay.model.api_check_for_updates.Status;

import java.util.ArrayList;

public class ContentHomeResponse {


    /**
     * These fields have no annotations, so Gson matches the JSON keys "status" and "response" to
     * the field names exactly.
     */
    private Status status;

    private ResponseEntity response;


    public ResponseEntity getResponse() {
        return response;
    }

    /**
     * Wraps the three lists of the reply. If a key is absent, the empty-list initializer stays in
     * place, so the getter returns an empty list rather than null.
     */
    public static class ResponseEntity {
        /**
         * Gson field matching is case-sensitive, so "Vod" and "VOD" are two separate keys that
         * fill two separate lists.
         */
        private ArrayList<VodModel> Vod = new ArrayList<>(), VOD = new ArrayList<>();
        private ArrayList<VodModel> categories = new ArrayList<>();


        /**
         * Returns the list read from the "Vod" key, not "VOD"; getVOD returns the other one.
         */
        public ArrayList<VodModel> getFavVod() {
            return Vod;
        }


        public ArrayList<VodModel> getVOD() {
            return VOD;
        }


        public ArrayList<VodModel> getCategories() {
            return categories;
        }

    }


    public Status getStatus() {
        return status;

    }


    /**
     * One video entry. Its own fields sit on top of the category fields from VodCategoryModel, and
     * both layers are written to and read from the same Parcel.
     */
    public static class VodModel extends VodCategoryModel implements Parcelable {


        @SerializedName("vodid")
        @Expose
        public String vodid;

        @SerializedName("video")
        @Expose
        public Video video;


        @SerializedName("genrelist")
        @Expose
        public ArrayList<GenreList> genreList = new ArrayList<>();

        @SerializedName("Country")
        @Expose
        public Country country;


        @SerializedName("translations")
        @Expose
        public ArrayList<TranslationModel> translations = new ArrayList<>();

        @SerializedName("ImageUrl")
        @Expose
        public String imageUrl;

        @SerializedName("ImageUrl2")
        @Expose
        public String imageUrl2;

        @SerializedName("Price")
        @Expose
        public String price;

        @SerializedName("IsPurchased")
        @Expose
        public String isPurchased;

        @SerializedName("VODName")
        @Expose
        public String vODName;

        @SerializedName("VODDescription")
        @Expose
        public String vODDescription;


        @SerializedName("ValidityPeriod")
        @Expose
        public String validityPeriod;


        @SerializedName("ServiceCode")
        @Expose
        public String ServiceCode;


        @SerializedName("OneTimePrice")
        @Expose
        public String oneTimePrice;





        @SerializedName("servicetype")
        @Expose
        public String servicetype;


        /**
         * Has no annotations, so any JSON mapping uses the field name itself; in the shown code it
         * is otherwise set only by setFavorite and the Parcel.
         */
        String IsFavorite;


        public VodModel() {
        }


        /**
         * Calls super first because writeToParcel writes the parent's fields first, and every read
         * below mirrors the write order one to one. genreList and country are not in the Parcel,
         * so after a rebuild genreList keeps its empty initializer and country stays null.
         */
        protected VodModel(Parcel in) {
            super(in);
            vodid = in.readString();
            video = in.readParcelable(Video.class.getClassLoader());
            imageUrl = in.readString();
            imageUrl2 = in.readString();
            price = in.readString();
            isPurchased = in.readString();
            vODName = in.readString();
            servicetype = in.readString();
            vODDescription = in.readString();
            validityPeriod = in.readString();
            oneTimePrice = in.readString();
            IsFavorite = in.readString();
            ServiceCode=in.readString();
            // Replaces the initialized list; if a null list was written, createTypedArrayList
            // returns null here.
            translations = in.createTypedArrayList(TranslationModel.CREATOR);

        }


        public String getServicetype() {
            return servicetype;
        }

        public ArrayList<TranslationModel> getTranslations() {
            return translations;
        }

        public void setTranslations(ArrayList<TranslationModel> translations) {
            this.translations = translations;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(vodid);
            dest.writeParcelable(video, flags);
            dest.writeString(imageUrl);
            dest.writeString(imageUrl2);
            dest.writeString(price);
            dest.writeString(isPurchased);
            dest.writeString(vODName);
            dest.writeString(servicetype);
            dest.writeString(vODDescription);
            dest.writeString(validityPeriod);
            dest.writeString(oneTimePrice);
            dest.writeString(IsFavorite);
            dest.writeString(ServiceCode);
            dest.writeTypedList(translations);
        }

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * True for any non-empty value other than "0" or "false" in any letter case: "1" or "yes"
         * gives true, while null, "", "0" and "FALSE" give false.
         */
        public boolean isFavorite() {
            return !TextUtils.isEmpty(IsFavorite) && !IsFavorite.equalsIgnoreCase("0") && !IsFavorite.equalsIgnoreCase("false");
        }

        public void setFavorite(String favorite) {
            IsFavorite = favorite;
        }

        public String getServiceCode() {
            return ServiceCode;
        }


        public String getVodid() {
            return vodid;
        }


        public Video getVideo() {
            return video;
        }


        public ArrayList<GenreList> getGenreList() {
            return genreList;
        }


        public Country getCountry() {
            return country;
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

        public void setIsPurchased(String isPurchased) {
            this.isPurchased = isPurchased;
        }


        public boolean isPurchased() {
            // Follows the same rule as isFavorite, except "0" is matched with equals; "0" has no
            // letter case, so the result is the same. For example, "TRUE" gives true and "False"
            // gives false.
            return !TextUtils.isEmpty(isPurchased) && (!isPurchased.equals("0") && !isPurchased.equalsIgnoreCase("false"));
        }


        public String getvODName() {
            return vODName;
        }


        public String getvODDescription() {
            return vODDescription;
        }


        public String getValidityPeriod() {
            return validityPeriod;
        }


        public String getOneTimePrice() {
            return oneTimePrice;
        }


        /**
         * Lets Android rebuild VodModel objects, and arrays of them, from a Parcel through the
         * protected constructor.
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
