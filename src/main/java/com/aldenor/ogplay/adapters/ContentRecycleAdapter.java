/*
 * Builds a mixed home list of section headers, footers and content rows for videos and service
 * categories, choosing the layout from each entry's header and footer flags. Header rows get a
 * section title, a side icon placed according to the language, and a See all link that opens the
 * matching listing screen. Content rows show a thumbnail and a localized title. An entry with no
 * category name is treated as a video, and any other entry as a service category, both when
 * binding and when tapped. The language code and helpers are fixed in the constructor, so a later
 * change to the language preference does not reach an existing adapter.
 */
package com.aldenor.ogplay.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.ServiceCategoryActivity;
import com.aldenor.ogplay.activity.ServicesListingActivity;
import com.aldenor.ogplay.activity.VideoPreviewActivity;
import com.aldenor.ogplay.activity.VodListingActivity;
import com.aldenor.ogplay.fragments.ContentFragment;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;

public class ContentRecycleAdapter extends RecyclerView.Adapter<ContentRecycleAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to pick one of
     * three layouts.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    Gson gson;
    Utility uc;
    int selectedLanguage;
    String lang;
    private Context mContext;
    private ArrayList<ContentHomeResponse.VodModel> rbtsModelList;
    /**
     * True when the list sits in a feature listing screen: rows get a transparent background
     * instead of white, and taps report the hosting screen as their source.
     */
    private final boolean isFeatureListing;

    public ContentRecycleAdapter(Context mContext, ArrayList<ContentHomeResponse.VodModel> rbtsModelList, boolean isFeatureListing) {
        this.mContext = mContext;
        this.rbtsModelList = rbtsModelList;
        this.isFeatureListing = isFeatureListing;
        gson = new Gson();
        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(mContext, "selectedLanguage");
        // 1 means English; any other stored value gives Arabic.
        if (selectedLanguage == 1) {
            lang = "en";
        } else
            lang = "ar";
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rannat_header_row, parent, false);
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rannat_footer_row, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rannat_row, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {
            // See all is made visible on every header row.
            holder.seeAllTv.setVisibility(View.VISIBLE);
            holder.headerTv.setText(rbtsModelList.get(position).getHeaderText());

            // Header text is matched case-insensitively against the localized strings. In English
            // the icon goes on the left, otherwise on the right to suit right-to-left text.
            if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.services))) {
                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_categories, 0, 0, 0);
                } else
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_categories, 0);
            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.vod))) {
                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_releases, 0, 0, 0);
                } else
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_releases, 0);
            }
        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER) {
        } else {
            if (isFeatureListing) {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else
                holder.itemView.setBackgroundColor(Color.WHITE);
            // The play icon and artist line are always hidden for content rows.
            holder.playIv.setVisibility(View.GONE);
            holder.artistNameTv.setVisibility(View.GONE);

            // TextUtils.isEmpty treats a null name and an empty name alike, so either one makes
            // the row a video. A video row takes its image from the video's thumbnail URL, while a
            // category row uses the entry's own image URL.
            if (TextUtils.isEmpty(rbtsModelList.get(position).getCategoryName()))
                Glide.with(mContext).load(rbtsModelList.get(position).getVideo().getThumbnailimageUrl().trim()).asBitmap().into(holder.img);
            else
                Glide.with(mContext).load(rbtsModelList.get(position).getImageurl().trim()).asBitmap().into(holder.img);
            // The title follows the same test: the VOD name for videos and the category name
            // otherwise, each localized through Utility.getString with the translations as JSON.
            if (TextUtils.isEmpty(rbtsModelList.get(position).getCategoryName())) {
                String tran = gson.toJson(rbtsModelList.get(position).getTranslations());
                holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getvODName(), tran, lang));
            } else {
                String tran = gson.toJson(rbtsModelList.get(position).getTranslations());
                holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getCategoryName(), tran, lang));

            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header and footer entries, since they live in the same list.
        return rbtsModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag is checked first, so an entry flagged as both header and footer renders
        // as a header; an entry with neither flag is a normal row.
        return rbtsModelList.get(position).isHeader() ? ITEM_VIEW_TYPE_HEADER : rbtsModelList.get(position).isFooter() ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ITEM;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        private TextView seeAllTv;
        ImageView playIv;
        private TextView headerTv;
        private TextView trackNameTv;
        private TextView artistNameTv;

        LinearLayout header_parent;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imageView1);
            // findViewById returns null for views absent from the inflated layout, so each
            // listener is attached only in the layouts that contain that view.
            if (img != null)
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items without a category are videos; others open the service category
                        if (TextUtils.isEmpty(rbtsModelList.get(getAdapterPosition()).getCategoryName())) {
                            Intent intent = new Intent(mContext, VideoPreviewActivity.class);
                            // getAdapterPosition() is read at click time, so the current item is
                            // used even after inserts or removals. The video branch passes that
                            // position as an int under "extra_intent_string", along with the name
                            // of the source screen (the Content tab, or the listing screen).
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            intent.putExtra("extra_intent_string", getAdapterPosition());
                            intent.putExtra("extra_intent_from", isFeatureListing ? mContext.getClass().getSimpleName() : ContentFragment.class.getSimpleName());
                            mContext.startActivity(intent);
                        } else {
                            // Category rows open the service category screen with just the entry.
                            Intent intent = new Intent(mContext, ServiceCategoryActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            mContext.startActivity(intent);

                        }
                    }
                });

            seeAllTv = itemView.findViewById(R.id.see_all);
            if (seeAllTv != null ){
                seeAllTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Matching here is exact against the header's current text, so only a
                        // header titled exactly with the VOD or services string opens a listing.
                        // That title is passed on as the extra string.
                        if (headerTv.getText().toString().equals(mContext.getString(R.string.vod))) {
                            Intent intent = new Intent(mContext, VodListingActivity.class);
                            intent.putExtra("extra_intent_string", headerTv.getText().toString());
                            mContext.startActivity(intent);
                        } else if (headerTv.getText().toString().equals(mContext.getString(R.string.services))) {
                            Intent intent = new Intent(mContext, ServicesListingActivity.class);
                            intent.putExtra("extra_intent_string", headerTv.getText().toString());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            playIv = itemView.findViewById(R.id.play_iv);
            headerTv = itemView.findViewById(R.id.header_tv);
            trackNameTv = itemView.findViewById(R.id.track_name);
            artistNameTv = itemView.findViewById(R.id.artist_name);

            header_parent = itemView.findViewById(R.id.header_parent);
            // Tapping the title forwards to the image's handler, so both open the same screen.
            if (trackNameTv != null) {
                trackNameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        img.callOnClick();
                    }
                });

            }
        }

    }
}
