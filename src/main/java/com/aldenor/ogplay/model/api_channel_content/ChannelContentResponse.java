/*
 * Holds a decoded channel-content reply: a Status beside a response wrapper whose list holds
 * content items. Each item, ContentData, can pass between Android components as a Parcelable. Its
 * writeToParcel and its Parcel constructor must write and read the same fields in the same order,
 * and CREATOR turns a parcel back into an item. After creation, only the favourite flag and the
 * image URL can be changed, through their setters.
 */
package com.aldenor.ogplay.model.api_channel_content;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.TranslationModel;
import com.aldenor.ogplay.model.api_check_for_updates.Status;
import com.aldenor.ogplay.model.api_get_user_purchases.FavModel;

import java.util.ArrayList;

public class ChannelContentResponse
{
    private ResponseEntity response;

    public ResponseEntity getResponse()
    {
        return response;
    }

    private Status status;

    public Status getStatus()
    {
        return status;
    }

    public static class ResponseEntity
    {
        /**
         * Starts as an empty list, so a wrapper made through its default constructor returns an
         * empty list rather than null unless something later replaces the field.
         */
        private ArrayList<ContentData> contentdata = new ArrayList<ContentData>();

        public ArrayList<ContentData> getContentdata()
        {
            return contentdata;
        }
    }

    /**
     * Fields inherited from FavModel are not written by writeToParcel here; only the five strings
     * and the translations below go into a parcel.
     */
    public static class ContentData extends FavModel implements Parcelable
    {

        private String contentdataid;
        private String contentname;
        private String contentdesc;
        private String contenttype;
        private String contentData;
        private String isFavorite;
        private String ImageUrl;
        private ArrayList<TranslationModel> translations;


        public ContentData()
        {
        }

        /**
         * Reads back in exactly the order writeToParcel wrote: the five strings, then the
         * translation list. isFavorite and ImageUrl are not in the parcel, so they stay null in a
         * rebuilt item.
         */
        public ContentData(Parcel in)
        {
            contentdataid = in.readString();
            contentname = in.readString();
            contentdesc = in.readString();
            contenttype = in.readString();
            contentData = in.readString();
            // createTypedArrayList yields null when a null list was written, so translations may
            // be null after a round trip.
            translations = in.createTypedArrayList(TranslationModel.CREATOR);
        }

        public static final Creator<ContentData> CREATOR = new Creator<ContentData>()
        {
            @Override
            public ContentData createFromParcel(Parcel in)
            {
                return new ContentData(in);
            }

            @Override
            public ContentData[] newArray(int size)
            {
                return new ContentData[size];
            }
        };

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags)
        {
            parcel.writeString(contentdataid);
            parcel.writeString(contentname);
            parcel.writeString(contentdesc);
            parcel.writeString(contenttype);
            parcel.writeString(contentData);
            parcel.writeTypedList(translations);
        }

        public String getContentdataid()
        {
            return contentdataid;
        }

        public String getContentname()
        {
            return contentname;
        }

        public String getContentdesc()
        {
            return contentdesc;
        }

        public String getContenttype()
        {
            return contenttype;
        }

        public String getContentData()
        {
            return contentData;
        }

        public String getIsFavorite()
        {
            return isFavorite;
        }

        public void setIsFavorite(String isFavorite)
        {
            this.isFavorite = isFavorite;
        }

        public String getImageUrl()
        {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl)
        {
            ImageUrl = imageUrl;
        }

        public ArrayList<TranslationModel> getTranslations()
        {
            return translations;
        }
    }
}
