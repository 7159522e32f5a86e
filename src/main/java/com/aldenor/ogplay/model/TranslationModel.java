/*
 * Parcelable holder for one translation entry made of a language code, a source text and a
 * translated text, all strings exposed only by getters.
 */
package com.aldenor.ogplay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model of translation message
 */
public class TranslationModel implements Parcelable {
    /**
     * Lets ServicesModel and ServiceChannelsModel rebuild translation lists through
     * createTypedArrayList.
     */
    public static final Creator<TranslationModel> CREATOR = new Creator<TranslationModel>() {
        @Override
        public TranslationModel createFromParcel(Parcel in) {
            return new TranslationModel(in);
        }

        @Override
        public TranslationModel[] newArray(int size) {
            return new TranslationModel[size];
        }
    };
    private String languagecode,
            sourcetext,
            translatedtext;

    /**
     * Constructor to initialize object
     */
    public TranslationModel() {
    }

    /**
     * parcelable constructor
     */
    protected TranslationModel(Parcel in) {
        // Read order matches writeToParcel (languagecode, sourcetext, translatedtext), so both
        // sides must change together.
        languagecode = in.readString();
        sourcetext = in.readString();
        translatedtext = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parceled.
        return 0;
    }

    public String getLanguagecode() {
        return languagecode;
    }

    public String getSourcetext() {
        return sourcetext;
    }

    public String getTranslatedtext() {
        return translatedtext;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field goes through writeString, so a null value comes back as null after the round
        // trip.
        dest.writeString(languagecode);
        dest.writeString(sourcetext);
        dest.writeString(translatedtext);
    }
}
