/*
 * Carries the status block that several reply types share: a status code, its description, two
 * extra info strings and a translations list. The strings can be set through public fields, and
 * all five values are read through getters.
 */
package com.aldenor.ogplay.model.api_check_for_updates;

import com.aldenor.ogplay.model.TranslationModel;

import java.util.ArrayList;

public class Status
{
    public String statuscode;
    public String statusdescription;
    public String info1;


    public String getInfo1()
    {
        return info1;
    }

    public String getInfo2()
    {
        return info2;
    }

    public String info2;


    public String getStatuscode()
    {
        return statuscode;
    }

    public String getStatusdescription()
    {
        return statusdescription;
    }

    public ArrayList<TranslationModel> getTranslations()
    {
        return translations;
    }

    private ArrayList<TranslationModel> translations;
}
