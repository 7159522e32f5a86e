/*
 * Turns a flat list of FavModel entries into a sectioned list of header, footer and item rows.
 * Each entry's own isHeader and isFooter flags pick its row kind. An item entry is a VodEntity
 * when its typeOfArray is "vod" and is a ServiceChannelsModel otherwise, and binding casts it to
 * match. Taps are wired once per ViewHolder: a header's see-all link opens a listing screen chosen
 * by the header text, and an item's image opens a preview or channel-content screen for the tapped
 * entry. Binding and the see-all click share mImageUrl.
 */
package com.aldenor.ogplay.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.PurchasedVodListingActivity;
import com.aldenor.ogplay.activity.UserPurchasedChannelsContentActivity;
import com.aldenor.ogplay.activity.UserPurchasedChannelsListActivity;
import com.aldenor.ogplay.activity.VideoPreviewActivity;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_user_purchases.FavModel;
import com.aldenor.ogplay.model.api_get_user_purchases.VodEntity;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    private Context mContext;
    /**
     * Holds headers, footers and item entries mixed together, in display order; the item entries'
     * typeOfArray decides the cast both when binding and on image tap. Must be non-null, since
     * getItemCount reads its size.
     */
    private ArrayList<FavModel> rbtsModelList;
    /**
     * When true, item rows get a transparent background instead of white; it is read only while
     * binding, so set it before rows are bound.
     */
    private boolean isFeatureListing = false;
    /**
     * Overwritten by every item-row bind, so a see-all tap carries the URL of whichever item row
     * was bound last, not necessarily one from that header's section.
     */
    private String mImageUrl;
    Gson gson;
    Utility uc;
    int selectedLanguage;
    String lang;


    public ProfileAdapter(Context context, ArrayList<FavModel> rbts) {
        this.mContext = context;
        this.rbtsModelList = rbts;
        uc = new Utility();
        // A stored value of 1 selects "en"; any other value selects "ar", which also moves header
        // icons to the right.
        selectedLanguage = Utility.getIntFromSharedPreference(mContext, "selectedLanguage");

        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }
    }

    public void setFeatureListing(boolean featureListing) {
        isFeatureListing = featureListing;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_rannat_header_row, parent, false);
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_rannat_footer_row, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_rannat_row, parent, false);
        }
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {


            // The first row (position 0) stays transparent, and any later header gets the grey
            // fill.
            if (position == 0) {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_F4F4F4));
            }

            holder.headerTv.setText(rbtsModelList.get(position).getHeaderText());


            // A header whose text matches the services string, ignoring case, gets the categories
            // icon, and every other header gets new_releases; for "en" the icon sits left of the
            // text and for "ar" right of it, following the reading direction.
            if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.services))) {
                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_categories, 0, 0, 0);
                } else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_categories, 0);
                }

            } else {
                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_releases, 0, 0, 0);
                } else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_releases, 0);
                }

            }


        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER) {

        } else {

            if (isFeatureListing) {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
            // Any typeOfArray other than "vod" means the entry must be a ServiceChannelsModel or
            // the cast throws ClassCastException; in both branches the image URL must be non-null
            // because it is trimmed before loading.
            if (rbtsModelList.get(position).getTypeOfArray().equalsIgnoreCase("vod")) {
                holder.playIv.setVisibility(View.GONE);
                holder.artistNameTv.setVisibility(View.GONE);
                VodEntity vodEntity = (VodEntity) rbtsModelList.get(position);
                mImageUrl = vodEntity.getImageUrl();
                Glide.with(mContext).
                        load(vodEntity.getImageUrl().trim())
                        .asBitmap()
                        .into(holder.img);
                holder.trackNameTv.setText(vodEntity.getvODName());
                holder.artistNameTv.setText("");
            } else {
                holder.playIv.setVisibility(View.GONE);
                holder.artistNameTv.setVisibility(View.GONE);
                SubServiceChannelsResponse.ServiceChannelsModel serviceChannelsModel = (SubServiceChannelsResponse.ServiceChannelsModel) rbtsModelList.get(position);
                mImageUrl = serviceChannelsModel.getImageURL();
                Glide.with(mContext).
                        load(serviceChannelsModel.getImageURL().trim())
                        .asBitmap()
                        .into(holder.img);
                // The translations are serialized to JSON so that uc.getString can choose the name
                // and description for lang. A new Gson is built on each channel bind.
                gson = new Gson();
                String tran = gson.toJson(serviceChannelsModel.getTranslations());
                holder.trackNameTv.setText((uc.getString(serviceChannelsModel.getChannelName(), tran, lang)));
                holder.artistNameTv.setText((uc.getString(serviceChannelsModel.getChannelDesc(), tran, lang)));


            }
        }
    }

    @Override
    public int getItemCount() {
        return rbtsModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header is tested before footer, so an entry flagged as both becomes a header row.
        return rbtsModelList.get(position).isHeader() ?
                ITEM_VIEW_TYPE_HEADER : rbtsModelList.get(position).isFooter() ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * For views whose ids are missing from the inflated layout, findViewById returns null. The
     * listeners are therefore attached only to the views that exist.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img, playIv;
        private TextView headerTv, trackNameTv, artistNameTv, seeAllTv;
        private final View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = (ImageView) itemView.findViewById(R.id.imageView1);
            playIv = (ImageView) itemView.findViewById(R.id.play_iv);
            headerTv = (TextView) itemView.findViewById(R.id.header_tv);
            trackNameTv = (TextView) itemView.findViewById(R.id.track_name);
            artistNameTv = (TextView) itemView.findViewById(R.id.artist_name);
            seeAllTv = (TextView) itemView.findViewById(R.id.see_all);

            // Compares the displayed header text exactly, case-sensitively, with the vod and
            // services strings; any other header makes the tap do nothing. The VOD screen gets the
            // header text plus mImageUrl, while the services screen gets only mImageUrl.
            if (seeAllTv != null) {
                seeAllTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (headerTv.getText().toString().equals(mContext.getString(R.string.vod))) {
                            Intent intent = new Intent(mContext, PurchasedVodListingActivity.class);
                            intent.putExtra("extra_intent_string", headerTv.getText().toString());
                            intent.putExtra("extra_intent_from", mImageUrl);
                            mContext.startActivity(intent);
                        } else if (headerTv.getText().toString().equals(mContext.getString(R.string.services))) {
                            Intent intent = new Intent(mContext, UserPurchasedChannelsListActivity.class);
                            intent.putExtra("extra_intent_from", mImageUrl);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            if (img != null) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time with getAdapterPosition, so it follows
                        // the row's current place in the list. VOD entries open the preview with
                        // the entry, that position and "ProfileAdapter" as origin; other entries
                        // open the channel content screen with the entry alone.
                        if (rbtsModelList.get(getAdapterPosition()).getTypeOfArray().equalsIgnoreCase("vod")) {
                            Intent intent = new Intent(mContext, VideoPreviewActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            intent.putExtra("extra_intent_string", getAdapterPosition());
                            intent.putExtra("extra_intent_from", ProfileAdapter.class.getSimpleName());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, UserPurchasedChannelsContentActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
