/*
 * One genre with a numeric id, a name and a description. Gson reads "ID" into a long, so a
 * non-numeric value makes parsing fail.
 */
package com.aldenor.ogplay.model.api_get_content_home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenreList{

    @SerializedName("ID")
    @Expose
    public long iD;

    @SerializedName("GenreName")
    @Expose
    public String genreName;

    @SerializedName("GenreDescription")
    @Expose
    public String genreDescription;
}
