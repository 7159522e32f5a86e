/*
 * Builds the interactive list of section headers, footers and show rows, picking the layout from
 * each show's header and footer flags. Headers get a title with an icon for voting, chat or
 * competition, placed on the left in English and on the right otherwise. Show rows display an
 * image and a localized show name. A tap opens either the message screen or the vote detail
 * screen, depending on the show's isChat value, and passes the show, its position and the source
 * screen name. The language code and helpers are set once in the constructor.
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
import com.aldenor.ogplay.activity.SendMessageActivity;
import com.aldenor.ogplay.activity.VoteDetailActivity;
import com.aldenor.ogplay.activity.VotingListingActivity;
import com.aldenor.ogplay.fragments.InteractiveFragment;
import com.aldenor.ogplay.model.api_get_voting_shows.Shows;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;

public class InteractiveRecycleAdapter extends RecyclerView.Adapter<InteractiveRecycleAdapter.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    Gson gson;
    Utility uc;
    int selectedLanguage;
    String lang;
    /**
     * Held as a list of any Shows subtype, so this class only reads from it; the constructor takes
     * a plain Shows list and stores that reference.
     */
    ArrayList<? extends Shows> rbtsModelList;
    private Context mContext;
    private final boolean isFeatureListing;

    public InteractiveRecycleAdapter(Context mContext, ArrayList<Shows> rbtsModelList, boolean isFeatureListing) {
        this.mContext = mContext;
        this.rbtsModelList = rbtsModelList;
        this.isFeatureListing = isFeatureListing;
        gson = new Gson();
        uc = new Utility();
        // A stored 1 selects English; any other value selects Arabic.
        selectedLanguage = Utility.getIntFromSharedPreference(mContext, "selectedLanguage");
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
            holder.headerTv.setText(rbtsModelList.get(position).getHeaderText());
            // Titles are compared case-insensitively with the localized voting, chat and
            // competition strings, and any other title gets no icon set here.
            if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.voting))) {
                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voting, 0, 0, 0);
                } else
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_voting, 0);
            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.chat))) {
                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat, 0, 0, 0);
                } else
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chat, 0);
            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.competition))) {
                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_competitions, 0, 0, 0);
                } else
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_competitions, 0);
            }
        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER) {
        } else {
            // Feature listings use a transparent row background, and other lists use white.
            if (isFeatureListing) {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else
                holder.itemView.setBackgroundColor(Color.WHITE);
            // The play icon and artist line are hidden, and the artist text is cleared as well.
            holder.playIv.setVisibility(View.GONE);
            holder.artistNameTv.setVisibility(View.GONE);
            Glide.with(mContext).load(rbtsModelList.get(position).getImageURL().trim()).asBitmap().into(holder.img);
            String tran = gson.toJson(rbtsModelList.get(position).getTranslations());
            // The name shown comes from Utility.getString, given the default show name, its
            // translations as JSON and the language code.
            holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getShowname(), tran, lang));
            holder.artistNameTv.setText("");


        }
    }

    @Override
    public int getItemCount() {
        // The count covers header and footer entries too.
        return rbtsModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag wins over the footer flag when both are set, and a show with neither
        // flag is a normal row.
        return rbtsModelList.get(position).isHeader() ? ITEM_VIEW_TYPE_HEADER : rbtsModelList.get(position).isFooter() ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ITEM;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        private final TextView seeAllTv;
        ImageView playIv;
        private TextView headerTv;
        private TextView trackNameTv;
        private TextView artistNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imageView1);
            // Only layouts with an image view get the tap handler, because findViewById returns
            // null in the others.
            if (img != null)
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isChat(): 2 = chat, 3 = competition message, otherwise voting
                        // The opened screen sends its favourite updates back to the list that opened it.
                        String from = isFeatureListing ? mContext.getClass().getSimpleName() : InteractiveFragment.class.getSimpleName();
                        // Each branch reads the position again at tap time and passes it as an int
                        // under extra_intent_string, beside the show and the source name.
                        if (rbtsModelList.get(getAdapterPosition()).isChat() == 2) {
                            Intent intent = new Intent(mContext, SendMessageActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            intent.putExtra("extra_intent_string", getAdapterPosition());
                            intent.putExtra("extra_intent_from", from);
                            // Both message branches open the same screen, and this flag tells them
                            // apart: true for chat, false for the competition case.
                            intent.putExtra("isFromChat", true);
                            mContext.startActivity(intent);
                        } else if (rbtsModelList.get(getAdapterPosition()).isChat() == 3) {
                            Intent intent = new Intent(mContext, SendMessageActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            intent.putExtra("extra_intent_string", getAdapterPosition());
                            intent.putExtra("extra_intent_from", from);
                            intent.putExtra("isFromChat", false);
                            mContext.startActivity(intent);
                        } else {
                            // Every isChat value other than 2 or 3 lands here.
                            Intent intent = new Intent(mContext, VoteDetailActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            intent.putExtra("extra_intent_string", getAdapterPosition());
                            intent.putExtra("extra_intent_from", from);
                            mContext.startActivity(intent);
                        }
                    }
                });
            // See all always opens the voting listing, whatever the header says, and passes the
            // trimmed header title.
            seeAllTv = itemView.findViewById(R.id.see_all);
            if (seeAllTv != null) {
                seeAllTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, VotingListingActivity.class);
                        intent.putExtra("extra_intent_string", headerTv.getText().toString().trim());
                        mContext.startActivity(intent);
                    }
                });
            }

            playIv = itemView.findViewById(R.id.play_iv);
            headerTv = itemView.findViewById(R.id.header_tv);
            trackNameTv = itemView.findViewById(R.id.track_name);
            artistNameTv = itemView.findViewById(R.id.artist_name);

            // A tap on the title is forwarded to the image handler, so both lead to the same
            // screen.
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
