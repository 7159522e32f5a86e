/*
 * Plain holder for one company's id, image URL and name, each filled by Gson from the JSON key in
 * its annotation.
 */
package com.aldenor.ogplay.model.api_get_content_home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Company {

    @SerializedName("companyid")
    @Expose
    public String companyid;

    @SerializedName("imageurl")
    @Expose
    public String imageurl;


    @SerializedName("companyname")
    @Expose
    public String companyname;
}
