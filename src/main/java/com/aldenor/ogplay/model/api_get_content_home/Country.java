/*
 * Holds a country's id, name, code, ISD value and operators, all as strings that Gson fills from
 * the annotated JSON keys; VodModel refers to one.
 */
package com.aldenor.ogplay.model.api_get_content_home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {

    @SerializedName("countryid")
    @Expose
    public String countryid;

    @SerializedName("countryname")
    @Expose
    public String countryname;

    @SerializedName("countrycode")
    @Expose
    public String countrycode;

    @SerializedName("countryisd")
    @Expose
    public String countryisd;

    @SerializedName("operators")
    @Expose
    public String operators;
}
