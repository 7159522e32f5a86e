/*
 * Carries a subscription request between Android components as a Parcelable: a type string plus
 * optional payloads (a show, a VOD model, a service channel, a VOD entity) and a contentant id and
 * name. The public constructor sets only the type and setters fill the rest, so any payload not
 * set stays null. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package com.aldenor.ogplay.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
import com.aldenor.ogplay.model.api_get_user_purchases.VodEntity;
import com.aldenor.ogplay.model.api_get_voting_shows.Shows;

public class SubscribeModel implements Parcelable {
    private String type;
    private Shows shows;
    /**
     * Package-private, unlike the other fields, so same-package code can reach it without the
     * accessors.
     */
    ContentHomeResponse.VodModel vodModel;
    private SubServiceChannelsResponse.ServiceChannelsModel serviceChannelsModel;
    private  String contentantId;
    private VodEntity vodEntity;

    public String getType() {
        return type;
    }

    /**
     * Rebuilds an instance from a parcel by reading in the same order writeToParcel writes: type,
     * shows, vodModel, serviceChannelsModel, contentantId, vodEntity, contentantName; reordering
     * either side shifts every later read onto the wrong field.
     */
    protected SubscribeModel(Parcel in) {
        type = in.readString();
        shows = in.readParcelable(Shows.class.getClassLoader());
        vodModel = in.readParcelable(ContentHomeResponse.VodModel.class.getClassLoader());
        serviceChannelsModel = in.readParcelable(SubServiceChannelsResponse.ServiceChannelsModel.class.getClassLoader());
        contentantId =  in.readString();
        vodEntity = in.readParcelable(VodEntity.class.getClassLoader());
        // contentantName is declared further down but is still the last value read, matching the
        // last write.
        contentantName = in.readString();
    }

    public Shows getShows() {
        return shows;
    }

    public ContentHomeResponse.VodModel getVodModel() {
        return vodModel;
    }

    public void setVodModel(ContentHomeResponse.VodModel vodModel) {
        this.vodModel = vodModel;
    }

    /**
     * Android uses this to unparcel instances; it simply delegates to the protected parcel
     * constructor.
     */
    public static final Creator<SubscribeModel> CREATOR = new Creator<SubscribeModel>() {
        @Override
        public SubscribeModel createFromParcel(Parcel in) {
            return new SubscribeModel(in);
        }

        @Override
        public SubscribeModel[] newArray(int size) {
            return new SubscribeModel[size];
        }
    };

    public void setShows(Shows shows) {
        this.shows = shows;
    }

    /**
     * Leaves every payload field null; callers set the one that fits the chosen type through the
     * setters.
     */
    public SubscribeModel(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null payloads are allowed, since writeParcelable records a null marker that
        // readParcelable turns back into null.
        dest.writeString(type);
        dest.writeParcelable(shows, flags);
        dest.writeParcelable(vodModel, flags);
        dest.writeParcelable(serviceChannelsModel, flags);
        dest.writeString(contentantId);
        dest.writeParcelable(vodEntity, flags);
        dest.writeString(contentantName);
    }

    public SubServiceChannelsResponse.ServiceChannelsModel getServiceChannelsModel() {
        return serviceChannelsModel;
    }

    public void setServiceChannelsModel(SubServiceChannelsResponse.ServiceChannelsModel serviceChannelsModel) {
        this.serviceChannelsModel = serviceChannelsModel;
    }

    public void setContentantId(String contentantId) {
        this.contentantId = contentantId;
    }

    public String getContentantId() {
        return contentantId;
    }

    public void setVodEntity(VodEntity vodEntity) {
        this.vodEntity = vodEntity;
    }

    public VodEntity getVodEntity() {
        return vodEntity;
    }

    private String contentantName;

    public String getContentantName() {
        return contentantName;
    }

    public void setContentantName(String contentantName) {
        this.contentantName = contentantName;
    }

}
