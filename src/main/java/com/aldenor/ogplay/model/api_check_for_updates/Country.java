/*
 * Describes a country by its codes, name, image URL, currency, translations and mobile operators,
 * with a selection flag; the nested Operators class describes one network by mcc, mnc, name and
 * id. Both are Parcelable, and each writeToParcel must match its Parcel constructor field for
 * field. Country rebuilds its operator list through Operators.CREATOR. Setters let code build a
 * Country by hand, and the public fields can also be filled directly.
 */
package com.aldenor.ogplay.model.api_check_for_updates;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.TranslationModel;

import java.util.ArrayList;

public class Country implements Parcelable
{
    /**
     * Packed into the parcel as one byte, 1 for true and 0 for false; on reading, any non-zero
     * byte counts as true.
     */
    boolean isSelected;

    /**
     * This order differs from the field declarations but must match writeToParcel exactly: flag,
     * code, id, ISD, name, operators, translations, image URL, currency. Swapping two string reads
     * would put values in the wrong fields without any error.
     */
    protected Country(Parcel in)
    {
        isSelected = in.readByte() != 0;
        countrycode = in.readString();
        countryid = in.readString();
        countryisd = in.readString();
        countryname = in.readString();
        // Each operator is rebuilt through Operators.CREATOR. This assignment replaces the empty
        // list made by the field initialiser, and the result can be null if a null list was
        // written.
        operators = in.createTypedArrayList(Operators.CREATOR);
        translations = in.createTypedArrayList(TranslationModel.CREATOR);
        imageurl = in.readString();
        currencycode = in.readString();

    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public Country()
    {
    }

    public void setCountrycode(String countrycode)
    {
        this.countrycode = countrycode;
    }

    public void setCountryid(String countryid)
    {
        this.countryid = countryid;
    }

    public void setCountryisd(String countryisd)
    {
        this.countryisd = countryisd;
    }

    public void setCountryname(String countryname)
    {
        this.countryname = countryname;
    }

    public void setImageurl(String imageurl)
    {
        this.imageurl = imageurl;
    }

    public void setCurrencycode(String currencycode)
    {
        this.currencycode = currencycode;
    }

    public void setOperators(ArrayList<Operators> operators)
    {
        this.operators = operators;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>()
    {
        @Override
        public Country createFromParcel(Parcel in)
        {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size)
        {
            return new Country[size];
        }
    };

    public String getCountrycode()
    {
        return countrycode;
    }

    public String getCountryid()
    {
        return countryid;
    }

    public String getCurrencycode()
    {
        return currencycode;
    }

    public String getCountryisd()
    {
        return countryisd;
    }

    /**
     * Strips leading and trailing whitespace, so a stored " Kenya " comes back as "Kenya"; if the
     * name is null, trim throws NullPointerException.
     */
    public String getCountryname()
    {
        return countryname.trim();
    }

    public String getImageurl()
    {
        return imageurl;
    }

    public ArrayList<Operators> getOperators()
    {
        return operators;
    }

    public ArrayList<TranslationModel> getTranslations()
    {
        return translations;
    }

    public String countrycode;
    public String countryid;
    public String currencycode;
    public String countryisd;
    public String countryname;
    public String imageurl;
    /**
     * Starts empty for instances made with the default constructor, so getOperators returns an
     * empty list until setOperators or the parcel constructor replaces it.
     */
    public ArrayList<Operators> operators = new ArrayList<>();
    private ArrayList<TranslationModel> translations;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(countrycode);
        dest.writeString(countryid);
        dest.writeString(countryisd);
        dest.writeString(countryname);
        dest.writeTypedList(operators);
        dest.writeTypedList(translations);
        dest.writeString(imageurl);
        dest.writeString(currencycode);
    }

    /**
     * The selected flag is not written to the parcel, so an Operators rebuilt from a parcel always
     * starts unselected, unlike Country, whose flag is written.
     */
    public static class Operators implements Parcelable
    {
        String mcc;
        String mnc;
        String operatorname;
        String operatorid;
        private ArrayList<TranslationModel> translations;
        private boolean selected;

        public void setMcc(String mcc)
        {
            this.mcc = mcc;
        }

        public void setMnc(String mnc)
        {
            this.mnc = mnc;
        }

        public void setOperatorname(String operatorname)
        {
            this.operatorname = operatorname;
        }

        public void setOperatorid(String operatorid)
        {
            this.operatorid = operatorid;
        }

        public Operators()
        {

        }

        /**
         * Reads mcc, mnc, name and id, then translations, in the same order writeToParcel uses
         * below.
         */
        protected Operators(Parcel in)
        {
            mcc = in.readString();
            mnc = in.readString();
            operatorname = in.readString();
            operatorid = in.readString();
            translations = in.createTypedArrayList(TranslationModel.CREATOR);
        }


        public String getMcc()
        {
            return mcc;
        }

        public String getMnc()
        {
            return mnc;
        }

        public String getOperatorname()
        {
            return operatorname;
        }

        public String getOperatorid()
        {
            return operatorid;
        }


        @Override
        public int describeContents()
        {
            return 0;
        }


        public ArrayList<TranslationModel> getTranslations()
        {
            return translations;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(mcc);
            dest.writeString(mnc);
            dest.writeString(operatorname);
            dest.writeString(operatorid);
            dest.writeTypedList(translations);
        }

        /**
         * Android's parcel code looks up this static field by the name CREATOR; Country's parcel
         * constructor uses it to rebuild the operator list.
         */
        public static final Creator<Operators> CREATOR = new Creator<Operators>()
        {
            @Override
            public Operators createFromParcel(Parcel in)
            {
                return new Operators(in);
            }

            @Override
            public Operators[] newArray(int size)
            {
                return new Operators[size];
            }
        };

        public boolean isSelected()
        {
            return selected;
        }

        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }
    }

}
