/*
 * Models a response holding several lists of RBT entries and a status, and makes the entries and
 * their nested tone data parcelable so they can be written to and rebuilt from an Android Parcel.
 * ResponseEntity parcels its four lists, each RBTSModel parcels the FavModel part first and then
 * its own fields, and each ToneModel in turn parcels its company, category, album and artist
 * objects. In every class the Parcel constructor must read fields in the same order and with the
 * same kind of read that writeToParcel uses to write them, or later values land in the wrong
 * fields.
 */
package com.aldenor.ogplay.model.api_get_recent_rbts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aldenor.ogplay.model.TranslationModel;
import com.aldenor.ogplay.model.api_check_for_updates.Status;
import com.aldenor.ogplay.model.api_get_user_purchases.FavModel;

import java.util.ArrayList;

public class RbtsResponse {
    /**
     * No setter or constructor in this class assigns response or status, so both are null until
     * filled from outside the class.
     */
    private ResponseEntity response;

    private Status status;

    public ResponseEntity getResponse() {
        return response;
    }

    public Status getStatus() {
        return status;
    }

    public static class ResponseEntity implements Parcelable {
        /**
         * Rbts and rbts are separate fields that differ only in case; getFavRbts returns Rbts and
         * getRbts returns rbts. All four lists start empty but are replaced by the lists read in
         * the Parcel constructor.
         */
        private ArrayList<RBTSModel> Rbts = new ArrayList<>();
        private ArrayList<RBTSModel> rbts = new ArrayList<>();
        private ArrayList<RBTSModel> categories = new ArrayList<>();
        private ArrayList<RBTSModel> artists = new ArrayList<>();

        /**
         * Reads rbts, categories, artists, then Rbts, matching writeToParcel; Rbts comes last even
         * though it is declared first. This is the only constructor the class declares.
         */
        protected ResponseEntity(Parcel in) {
            rbts = in.createTypedArrayList(RBTSModel.CREATOR);
            categories = in.createTypedArrayList(RBTSModel.CREATOR);
            artists = in.createTypedArrayList(RBTSModel.CREATOR);
            Rbts = in.createTypedArrayList(RBTSModel.CREATOR);
        }

        public static final Creator<ResponseEntity> CREATOR = new Creator<ResponseEntity>() {
            @Override
            public ResponseEntity createFromParcel(Parcel in) {
                return new ResponseEntity(in);
            }

            @Override
            public ResponseEntity[] newArray(int size) {
                return new ResponseEntity[size];
            }
        };

        /**
         * Returns the Rbts list, not rbts; the returned list is the field itself, so edits by a
         * caller change this entity.
         */
        public ArrayList<RBTSModel> getFavRbts() {
            return Rbts;
        }

        public ArrayList<RBTSModel> getRbts() {
            return rbts;
        }

        public ArrayList<RBTSModel> getCategories() {
            return categories;
        }

        public ArrayList<RBTSModel> getArtists() {
            return artists;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(rbts);
            dest.writeTypedList(categories);
            dest.writeTypedList(artists);
            dest.writeTypedList(Rbts);
        }
    }

    /**
     * Tone details with four nested objects; their types must implement Parcelable since they are
     * passed to writeParcelable.
     */
    public static class ToneModel implements Parcelable {
        private String toneid;
        private String tonename;
        private String tonedesc;
        private String imageurl;
        private CompanyModel company;
        private CategoryModel category;
        private AlbumModel album;
        private ArtistModel artist;

        protected ToneModel(Parcel in) {
            toneid = in.readString();
            tonename = in.readString();
            tonedesc = in.readString();
            imageurl = in.readString();
            // readParcelable needs the nested class's loader to recreate the object;
            // writeParcelable stores the class name first, so a null nested field round-trips as
            // null.
            company = in.readParcelable(CompanyModel.class.getClassLoader());
            category = in.readParcelable(CategoryModel.class.getClassLoader());
            album = in.readParcelable(AlbumModel.class.getClassLoader());
            artist = in.readParcelable(ArtistModel.class.getClassLoader());
        }

        public static final Creator<ToneModel> CREATOR = new Creator<ToneModel>() {
            @Override
            public ToneModel createFromParcel(Parcel in) {
                return new ToneModel(in);
            }

            @Override
            public ToneModel[] newArray(int size) {
                return new ToneModel[size];
            }
        };

        public String getToneid() {
            return toneid;
        }

        public String getTonename() {
            return tonename;
        }

        public String getTonedesc() {
            return tonedesc;
        }

        public String getImageurl() {
            return imageurl;
        }

        /**
         * The only setter in ToneModel; every other field is assigned in this class only by the
         * Parcel constructor.
         */
        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public CompanyModel getCompany() {
            return company;
        }

        public CategoryModel getCategory() {
            return category;
        }

        public AlbumModel getAlbum() {
            return album;
        }

        public ArtistModel getArtist() {
            return artist;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(toneid);
            dest.writeString(tonename);
            dest.writeString(tonedesc);
            dest.writeString(imageurl);
            // Nested objects follow the four strings in the order company, category, album,
            // artist, the same order the constructor reads them.
            dest.writeParcelable(company, flags);
            dest.writeParcelable(category, flags);
            dest.writeParcelable(album, flags);
            dest.writeParcelable(artist, flags);
        }
    }

    /**
     * One RBT entry layered on FavModel: the parcel holds FavModel's fields first, then these. Of
     * its own fields, only isFavourite, playVisible and subscribeVisible have setters.
     */
    public static class RBTSModel extends FavModel implements Parcelable {
        private String price;
        private String productid;
        private String rbtdesc;
        private String rbtname;
        private String shortcode;
        private String usermsg;
        private String validityperiod;
        private String isFavourite;
        private String rbtid;
        private String artistid;
        private String artistname;
        private String albumcount;
        private String albums;
        private String categoryid;
        private String categoryname;
        private String imageurl;
        private ToneModel tone;
        private ArrayList<TranslationModel> translations;
        private String rbtcount;
        /**
         * playVisible and subscribeVisible default to 0 and are parcelled as ints at the very end
         * of the layout.
         */
        private int playVisible;
        private int subscribeVisible;

        public RBTSModel() {

        }

        protected RBTSModel(Parcel in) {
            // super(in) must run first so FavModel consumes its own part of the parcel;
            // readFromParcel then continues from where it stopped.
            super(in);
            readFromParcel(in);
        }

        public static final Creator<RBTSModel> CREATOR = new Creator<RBTSModel>() {
            @Override
            public RBTSModel createFromParcel(Parcel in) {
                return new RBTSModel(in);
            }

            @Override
            public RBTSModel[] newArray(int size) {
                return new RBTSModel[size];
            }
        };

        @Override
        public String getTypeOfArray() {
            // Overrides the FavModel method with the fixed tag "rbt" for every instance of this
            // class.
            return "rbt";
        }

        /**
         * Called from the constructor. The order must match writeToParcel field by field, not
         * declaration order: artistid and artistname come after imageurl, and the two visibility
         * ints come last.
         */
        protected void readFromParcel(Parcel in) {
            price = in.readString();
            productid = in.readString();
            rbtdesc = in.readString();
            rbtname = in.readString();
            shortcode = in.readString();
            usermsg = in.readString();
            validityperiod = in.readString();
            isFavourite = in.readString();
            rbtid = in.readString();
            albumcount = in.readString();
            albums = in.readString();
            categoryid = in.readString();
            categoryname = in.readString();
            imageurl = in.readString();
            artistid = in.readString();
            artistname = in.readString();
            tone = in.readParcelable(ToneModel.class.getClassLoader());
            // A null translations list written by writeTypedList is read back as null rather than
            // as an empty list.
            translations = in.createTypedArrayList(TranslationModel.CREATOR);
            rbtcount = in.readString();
            playVisible = in.readInt();
            subscribeVisible = in.readInt();
        }

        public String getArtistid() {
            return artistid;
        }

        public String getArtistname() {
            return artistname;
        }

        public int getPlayVisible() {
            return playVisible;
        }

        public int getSubscribeVisible() {
            return subscribeVisible;
        }

        public void setPlayVisible(int playVisible) {
            this.playVisible = playVisible;
        }

        public void setSubscribeVisible(int subscribeVisible) {
            this.subscribeVisible = subscribeVisible;
        }

        public String getRbtcount() {
            return rbtcount;
        }

        public String getAlbumcount() {
            return albumcount;
        }

        public String getAlbums() {
            return albums;
        }

        public String getCategoryid() {
            return categoryid;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getPrice() {
            return price;
        }

        public String getProductid() {
            return productid;
        }

        public String getRbtdesc() {
            return rbtdesc;
        }

        public String getRbtname() {
            return rbtname;
        }

        public String getShortcode() {
            return shortcode;
        }

        public String getUsermsg() {
            return usermsg;
        }

        public String getValidityperiod() {
            return validityperiod;
        }

        /**
         * Stores the raw string; isFavourite() interprets it, so values such as "0" or "false"
         * mean not favourite.
         */
        public void setIsFavourite(String isFavourite) {
            this.isFavourite = isFavourite;
        }

        /**
         * False when isFavourite is null or empty, or equals "0" or "false" in any letter case;
         * any other text counts as true. For example "1" and "TRUE" give true, "FALSE" gives
         * false, and " 0" gives true because the comparison does not trim spaces.
         */
        public boolean isFavourite() {
            return !TextUtils.isEmpty(isFavourite)
                    && !isFavourite.equalsIgnoreCase("0")
                    && !isFavourite.equalsIgnoreCase("false");
        }

        public String getRbtid() {
            return rbtid;
        }

        public ToneModel getTone() {
            return tone;
        }

        public ArrayList<TranslationModel> getTranslations() {
            return translations;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes FavModel's fields first, mirroring super(in) in the Parcel constructor;
            // moving this call would shift every field below.
            super.writeToParcel(dest, flags);
            dest.writeString(price);
            dest.writeString(productid);
            dest.writeString(rbtdesc);
            dest.writeString(rbtname);
            dest.writeString(shortcode);
            dest.writeString(usermsg);
            dest.writeString(validityperiod);
            dest.writeString(isFavourite);
            dest.writeString(rbtid);
            dest.writeString(albumcount);
            dest.writeString(albums);
            dest.writeString(categoryid);
            dest.writeString(categoryname);
            dest.writeString(imageurl);
            // Written after imageurl to match the read order in readFromParcel(), not the order
            // the fields are declared.
            dest.writeString(artistid);
            dest.writeString(artistname);
            // The tone is written with its class name so it can be null; its own fields follow in
            // ToneModel's layout.
            dest.writeParcelable(tone, flags);
            dest.writeTypedList(translations);
            dest.writeString(rbtcount);
            dest.writeInt(playVisible);
            dest.writeInt(subscribeVisible);
        }
    }
}
