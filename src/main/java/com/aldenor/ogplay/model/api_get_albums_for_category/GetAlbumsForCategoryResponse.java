/*
 * Models the reply listing albums in a category: a shared Status and a response whose album list
 * starts empty. Each Albums entry holds an id, a name, an image URL, a count kept as text and
 * translations. It is Parcelable so it can be passed between Android components. Its only declared
 * constructor reads from a Parcel.
 */
package com.aldenor.ogplay.model.api_get_albums_for_category;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.TranslationModel;
import com.aldenor.ogplay.model.api_check_for_updates.Status;

import java.util.ArrayList;

public class GetAlbumsForCategoryResponse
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
         * Created empty, so getAlbums returns an empty list rather than null when nothing replaces
         * the field.
         */
        private ArrayList<Albums> albums = new ArrayList<Albums>();

        public ArrayList<Albums> getAlbums()
        {
            return albums;
        }

        public static class Albums implements Parcelable
        {
            private String albumid;
            private String albumname;
            private String imageurl;
            private String rbtcount;
            private ArrayList<TranslationModel> translations;

            /**
             * Reads albumid, albumname, imageurl and rbtcount, then translations, matching
             * writeToParcel field for field; reordering either side would mix up the four strings.
             */
            protected Albums(Parcel in)
            {
                albumid = in.readString();
                albumname = in.readString();
                imageurl = in.readString();
                // rbtcount arrives as a string, so callers that need a number must parse it.
                rbtcount = in.readString();
                translations = in.createTypedArrayList(TranslationModel.CREATOR);
            }

            public String getAlbumid()
            {
                return albumid;
            }

            public String getAlbumname()
            {
                return albumname;
            }

            public String getImageurl()
            {
                return imageurl;
            }

            public String getRbtcount()
            {
                return rbtcount;
            }

            public ArrayList<TranslationModel> getTranslations()
            {
                return translations;
            }

            @Override
            public int describeContents()
            {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeString(albumid);
                dest.writeString(albumname);
                dest.writeString(imageurl);
                dest.writeString(rbtcount);
                dest.writeTypedList(translations);
            }

            /**
             * Lets Android rebuild an Albums from a parcel and allocate typed arrays of it;
             * createTypedArrayList on an enclosing parcel would rely on it.
             */
            public static final Creator<Albums> CREATOR = new Creator<Albums>()
            {
                @Override
                public Albums createFromParcel(Parcel in)
                {
                    return new Albums(in);
                }

                @Override
                public Albums[] newArray(int size)
                {
                    return new Albums[size];
                }
            };
        }
    }
}
