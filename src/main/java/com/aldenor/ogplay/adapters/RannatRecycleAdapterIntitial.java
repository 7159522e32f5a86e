/*
 * Drives a RecyclerView grid that mixes header rows, footer rows and item rows. An item row shows
 * a playable tone, a category, or an artist with an album count, depending on which fields of its
 * RbtsResponse.RBTSModel are set. onBindViewHolder attaches per-row click handlers that open
 * detail or listing activities, start or pause an audio preview, or open the subscribe dialog.
 * Playback goes through one AudioPlayerAsync task at a time: it prepares a shared MediaPlayer off
 * the main thread, starts it, and polls progress every 100 ms into the row's circular seek bar.
 * Play and subscribe visibility flags live on the model objects, and holderHashMap maps positions
 * to their last bound ViewHolder, so a rebind after notifyDataSetChanged restores each row's
 * playing or subscribe state.
 */
package com.aldenor.ogplay.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.AlbumsCategoryActivity;
import com.aldenor.ogplay.activity.ArtistsAlbumsListActivity;
import com.aldenor.ogplay.activity.ArtistsListingActivity;
import com.aldenor.ogplay.activity.BaseActivity;
import com.aldenor.ogplay.activity.CategoriesListingActivity;
import com.aldenor.ogplay.activity.FeaturesListingActivity;
import com.aldenor.ogplay.activity.TrackDetailActivity;
import com.aldenor.ogplay.customui.CircularSeekBar;
import com.aldenor.ogplay.fragments.SubscribeDialogFragment;
import com.aldenor.ogplay.interfaces.FavoriteUnFavoriteListener;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class RannatRecycleAdapterIntitial extends RecyclerView.Adapter<RannatRecycleAdapterIntitial.ViewHolder>
{

    /**
     * View type codes returned by getItemViewType; a model flagged as header wins over footer, and
     * every other model is an item row.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;

    /**
     * Used only by the progress runnable, to find the on-screen view of the playing row by adapter
     * position.
     */
    private GridLayoutManager layoutManager;
    /**
     * One MediaPlayer shared by all rows; onPreExecute creates a fresh one, and stopMediaPlayer
     * and doPlayAction stop, release and null it.
     */
    private MediaPlayer mediaPlayer;
    private Context mContext;
    private ArrayList<RbtsResponse.RBTSModel> rbtsModelList;
    /**
     * The current playback task, or null when nothing is playing; its adapter position identifies
     * which row owns the player.
     */
    private AudioPlayerAsync audioPlayerAsync;
    /**
     * Playback position in milliseconds saved by the progress runnable and used by onPostExecute
     * to resume; the completion listener and a switch to a different row reset it to 0.
     */
    private int currentTimeElapsed;
    /**
     * Position of the row most recently passed to AudioPlayerAsync, starting at 0; the play button
     * clears that row's flags before another row starts.
     */
    private int lastAdapterPosition;
    /**
     * Position to the holder most recently bound for a playing row, so stop calls, completion and
     * progress updates reach the view on screen rather than a recycled one.
     */
    private HashMap<Integer, ViewHolder> holderHashMap = new HashMap<>();
    private final boolean isFeatureListing;
    Gson gson;
    Utility uc;
    String lang;
    /**
     * lang is passed to uc.getString to choose the displayed name and decides on which side header
     * icons are drawn.
     */
    int selectedLanguage;

    /**
     * The list is indexed directly by adapter position, so header and footer entries must sit in
     * it where they should render; click handlers change the models' flags in place.
     */
    public RannatRecycleAdapterIntitial(GridLayoutManager layoutManager, Context context, ArrayList<RbtsResponse.RBTSModel> rbtsModelList,boolean isFeature)
    {
        this.layoutManager = layoutManager;
        this.mContext = context;
        this.rbtsModelList = rbtsModelList;
        this.isFeatureListing=isFeature;
        gson = new Gson();
        uc = new Utility();
        // A stored value of 1 selects English; any other value, including one never stored,
        // selects Arabic.
        selectedLanguage = Utility.getIntFromSharedPreference(context, "selectedLanguage");
        if(selectedLanguage==1) {
            lang = "en";
        }
        else {
            lang = "ar";
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        // All three layouts share one ViewHolder class, and views absent from a layout come back
        // null from findViewById, which is why onBindViewHolder null-checks each view before
        // attaching a listener.
        if (viewType == ITEM_VIEW_TYPE_HEADER)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rannat_header_row, parent, false);
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rannat_footer_row, parent, false);
        } else
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rannat_row, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // Header rows: the header text picks an icon, drawn on the left for English and on the
        // right for Arabic.
        if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER)
        {
            holder.seeAllTv.setVisibility(View.VISIBLE);
            holder.headerTv.setText(rbtsModelList.get(position).getHeaderText());
            // The header text is compared case-insensitively with the localized featured,
            // categories and artists strings to choose one of three icons.
            if(rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.featured))){
                if(lang.equalsIgnoreCase("en"))
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured,0,0,0);
                else
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_featured,0);
            }
            else if(rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.categories))){
                if(lang.equalsIgnoreCase("en"))
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_categories,0,0,0);
                else
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_categories,0);
            }
            else if(rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.artists))){
                if(lang.equalsIgnoreCase("en"))
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_artists,0,0,0);
                else
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_artists,0);
            }
            // An empty header text gives a blank header: no icon and no see-all link.
            if(rbtsModelList.get(position).getHeaderText().isEmpty()){
                holder.headerTv.setText("");
                holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                holder.seeAllTv.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) != ITEM_VIEW_TYPE_FOOTER)
        {
            if(isFeatureListing){
                // Feature listings show the parent's background behind each row.
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }else{
                holder.itemView.setBackgroundColor(Color.WHITE);
            }

            // Play controls and progress are reset first because the holder may be recycled from a
            // row that was playing; the branches below turn on only what this row needs.
            holder.playIv.setVisibility(View.VISIBLE);
            holder.playingLayout.setVisibility(View.GONE);
            holder.circularProgressBar.setMax(0);
            holder.circularProgressBar.setProgress(0);

            // The row kind follows which field is set: a tone makes a playable track, otherwise a
            // category name makes a category, otherwise the row is treated as an artist.
            if (rbtsModelList.get(position).getTone() != null)
            {
                holder.artistNameTv.setVisibility(View.VISIBLE);
                String imageUrl=rbtsModelList.get(position).getTone().getArtist().getImageurl();
                // Fall back to the album image when the artist has none
                if (imageUrl==null || imageUrl.trim().length()==0) {
                    imageUrl = rbtsModelList.get(position).getTone().getAlbum().getImageurl().trim();
                }
                Glide.with(mContext).load(imageUrl).asBitmap().into(holder.img);

                // uc.getString receives the default name, the model's translations serialized to
                // JSON, and lang, and returns the text to show.
                String tran = gson.toJson(rbtsModelList.get(position).getTranslations());
                holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getRbtname(), tran, lang));

                String tranArtist = gson.toJson(rbtsModelList.get(position).getTone().getArtist().getTranslations());
                holder.artistNameTv.setText(uc.getString(rbtsModelList.get(position).getTone().getArtist().getArtistname(), tranArtist, lang));

                // When a task is playing this position, the holder stored for it has its progress
                // cleared and is replaced by the holder now being bound, so later progress and
                // stop calls target the visible view.
                if (audioPlayerAsync != null)
                {
                    if (audioPlayerAsync.getAdapterPosition() == position)
                    {
                        ViewHolder viewHolder = holderHashMap.get(position);
                        viewHolder.circularProgressBar.setMax(0);
                        viewHolder.circularProgressBar.setProgress(0);
                        holderHashMap.put(position, holder);
                        // The subscribe panel replaces the playback controls when the more button
                        // paused playback.
                        if (audioPlayerAsync.isSubscribeViewVisible())
                        {
                            holder.subscribeLayout.setVisibility(View.VISIBLE);
                            holder.playingLayout.setVisibility(View.GONE);
                            holder.playIv.setVisibility(View.GONE);
                        } else
                        {
                            holder.playIv.setVisibility(View.GONE);
                            holder.playingLayout.setVisibility(View.VISIBLE);
                        }
                    } else
                    {
                        // Rows other than the playing one show only the play button.
                        holder.playingLayout.setVisibility(View.GONE);
                        holder.subscribeLayout.setVisibility(View.GONE);
                        holder.playIv.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    holder.playingLayout.setVisibility(View.GONE);
                    holder.playIv.setVisibility(View.VISIBLE);
                }
            } else if(rbtsModelList.get(position).getCategoryname()!=null){
                // Category Listing Section
                Glide.with(mContext).load(rbtsModelList.get(position).getImageurl().trim()).asBitmap().into(holder.img);

                String tranCategoryName = gson.toJson(rbtsModelList.get(position).getTranslations());
                holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getCategoryname(), tranCategoryName, lang));
                holder.playIv.setVisibility(View.GONE);
                holder.artistNameTv.setVisibility(View.GONE);
                holder.artistNameTv.setText("");
            }
            else
            {
                // Artist row: the translated artist name, and a second line such as "5 Albums"
                // built from the album count, a space and the localized albums string.
                Glide.with(mContext).load(rbtsModelList.get(position).getImageurl().trim()).asBitmap().into(holder.img);
                String tranArtistName = gson.toJson(rbtsModelList.get(position).getTranslations());
                holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getArtistname(), tranArtistName, lang));
                holder.artistNameTv.setText(rbtsModelList.get(position).getAlbumcount() + " " + mContext.getString(R.string.albums));
                holder.playIv.setVisibility(View.GONE);
            }


        }

        // For tone rows the model flags then override the visibility set above: subscribeVisible 1
        // shows the subscribe panel, otherwise playVisible 1 shows the playing controls, otherwise
        // only the play button shows.
        if (holder.subscribeLayout != null && holder.playingLayout != null && rbtsModelList.get(position).getTone() != null)
        {
            if (rbtsModelList.get(position).getSubscribeVisible() == 1)
            {
                holder.subscribeLayout.setVisibility(View.VISIBLE);
                holder.playingLayout.setVisibility(View.GONE);
                holder.playIv.setVisibility(View.GONE);
            } else if (rbtsModelList.get(position).getPlayVisible() == 1)
            {
                holder.subscribeLayout.setVisibility(View.GONE);
                holder.playingLayout.setVisibility(View.VISIBLE);
                holder.playIv.setVisibility(View.GONE);
            } else
            {
                holder.subscribeLayout.setVisibility(View.GONE);
                holder.playingLayout.setVisibility(View.GONE);
                holder.playIv.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are attached on every bind and capture position, so a click acts on the
        // position this holder was last bound to.
        if (holder.img != null)
        {
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any playback is stopped before leaving for another screen.
                    stopMediaPlayer();
                    if (rbtsModelList.get(position).getTone() != null)
                    {
                        RbtsResponse.RBTSModel rbtsModel = rbtsModelList.get(position);
                        // A tone row opens track detail with the model, the whole list, the
                        // hosting context's class name and the position, so that screen knows both
                        // the item and where it sits in the list.
                        Intent intent = new Intent(mContext, TrackDetailActivity.class);
                        intent.putExtra("extra_intent_parcel", rbtsModel);
                        intent.putExtra("songList", rbtsModelList);
                        intent.putExtra("extra_intent_from", mContext.getClass().getSimpleName());
                        intent.putExtra("extra_intent_string", position);
                        mContext.startActivity(intent);
                    }
                    else if(rbtsModelList.get(position).getCategoryname()!=null){
                        RbtsResponse.RBTSModel rbtsModel = rbtsModelList.get(position);
                        Intent intent = new Intent(mContext, AlbumsCategoryActivity.class);
                        intent.putExtra("extra_intent_parcel", rbtsModel);
                        mContext.startActivity(intent);
                    }
                    else{
                        RbtsResponse.RBTSModel rbtsModel = rbtsModelList.get(position);
                        Intent intent = new Intent(mContext, ArtistsAlbumsListActivity.class);
                        intent.putExtra("extra_intent_parcel", rbtsModel);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        if (holder.seeAllTv != null)
        {
            // See-all compares the header text exactly (case-sensitive) with the same three
            // localized strings to open the matching full listing; any other text does nothing.
            holder.seeAllTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    if(holder.headerTv.getText().toString().equals(mContext.getString(R.string.featured))){
                        Intent intent = new Intent(mContext, FeaturesListingActivity.class);
                        mContext.startActivity(intent);
                    }
                    else if(holder.headerTv.getText().toString().equals(mContext.getString(R.string.categories))){
                        Intent intent = new Intent(mContext, CategoriesListingActivity.class);
                        mContext.startActivity(intent);
                    }
                    else if(holder.headerTv.getText().toString().equals(mContext.getString(R.string.artists))){
                        Intent intent = new Intent(mContext, ArtistsListingActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        if (holder.pauseIv != null)
        {
            holder.pauseIv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Toggles playback: a playing player is paused and the row's flags are
                    // cleared; otherwise a new task starts for this row.
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();
                        holder.pauseIv.setImageResource(R.drawable.ic_play);

                        rbtsModelList.get(position).setPlayVisible(0);
                        rbtsModelList.get(position).setSubscribeVisible(0);
                    } else
                    {
                        holder.pauseIv.setImageResource(R.drawable.ic_pause);
                        // Because this row is still lastAdapterPosition, the new task keeps
                        // currentTimeElapsed and onPostExecute seeks to it, so playback resumes
                        // where the pause left it.
                        audioPlayerAsync = new AudioPlayerAsync(holder, position);
                        audioPlayerAsync.execute();

                        rbtsModelList.get(position).setPlayVisible(1);
                        rbtsModelList.get(position).setSubscribeVisible(0);
                    }
                }
            });
        }

        if (holder.moreIv != null)
        {
            holder.moreIv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only acts while audio is playing: it pauses and marks the task's subscribe
                    // flag so a rebind of this row keeps showing the subscribe panel.
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();
                        audioPlayerAsync.setSubscribeViewVisible(true);
                        holder.subscribeLayout.setVisibility(View.VISIBLE);
                        holder.playingLayout.setVisibility(View.GONE);

                        rbtsModelList.get(position).setPlayVisible(0);
                        rbtsModelList.get(position).setSubscribeVisible(1);
                    }
                }
            });
        }
        if (holder.cancelIv != null)
        {
            holder.cancelIv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // doPlayAction restarts this row, resuming from the saved position since
                    // lastAdapterPosition is unchanged; the cleared flags hold until onPostExecute
                    // sets playVisible again once the player is prepared.
                    doPlayAction(holder,position);
                    rbtsModelList.get(position).setPlayVisible(0);
                    rbtsModelList.get(position).setSubscribeVisible(0);
                }
            });
        }
        if (holder.playIv != null)
        {
            holder.playIv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The previously started row's flags are cleared and every row rebinds before
                    // the new playback begins, so no other row keeps showing playing controls.
                    rbtsModelList.get(lastAdapterPosition).setPlayVisible(0);
                    rbtsModelList.get(lastAdapterPosition).setSubscribeVisible(0);
                    notifyDataSetChanged();

                    doPlayAction(holder,position);
                    rbtsModelList.get(position).setPlayVisible(1);
                    rbtsModelList.get(position).setSubscribeVisible(0);
                }
            });
        }

        if (holder.subscribeTv != null)
        {
            holder.subscribeTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The subscribe dialog is shown only for tone rows and needs mContext to be an
                    // Activity for its fragment manager.
                    RbtsResponse.RBTSModel rbtsModel = rbtsModelList.get(position);
                    if (rbtsModel.getTone() != null)
                    {
                        SubscribeDialogFragment subscribeDialogFragment = new SubscribeDialogFragment();
                        Bundle b = new Bundle();
                        b.putParcelable("extra_intent_parcel", rbtsModel);
                        subscribeDialogFragment.setArguments(b);
                        subscribeDialogFragment.show(((Activity) mContext).getFragmentManager(), SubscribeDialogFragment.class.getSimpleName());
                    }
                }
            });
        }

        if(holder.trackNameTv!=null){
            holder.trackNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the track name behaves exactly like tapping the image.
                    holder.img.callOnClick();
                }
            });
        }

        if(holder.shareIv!=null){
            holder.shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share icon calls Utility.rateAppIntent with the clicked view's context.
                    Utility.rateAppIntent(view.getContext());
                }
            });
        }

        if(holder.likeIv!=null){
            holder.likeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a favourite listener for this row's rbt id with type "rbt" and runs
                    // its click handling directly; on success the local favourite flag is flipped,
                    // written back as the string "True" or "False".
                    FavoriteUnFavoriteListener favoriteUnFavoriteListener = new FavoriteUnFavoriteListener(mContext, rbtsModelList.get(position).getRbtid(), "rbt") {
                        @Override
                        public void onSuccessLikeDislikeComment(String favUnFavStats, String reactionCountString) {
                            if(rbtsModelList.get(position).isFavourite())
                                rbtsModelList.get(position).setIsFavourite("False");
                            else
                                rbtsModelList.get(position).setIsFavourite("True");
                        }
                    };
                    favoriteUnFavoriteListener.onClick(view);
                }
            });
        }

    }

    @Override
    public int getItemCount()
    {
        // The count includes header and footer entries, since they are ordinary list elements.
        return rbtsModelList.size();
    }

    /**
     * Cancels progress polling, resets the playing row to show only the play button, then stops
     * and releases the player and clears both references so the next play starts fresh; any
     * exception is printed and the call returns normally.
     */
    public void stopMediaPlayer()
    {
        try
        {
            if (audioPlayerAsync != null)
            {
                audioPlayerAsync.removeCallBacks();
                audioPlayerAsync.setSubscribeViewVisible(false);
                ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getAdapterPosition());
                viewHolder.playingLayout.setVisibility(View.GONE);
                viewHolder.subscribeLayout.setVisibility(View.GONE);
                viewHolder.playIv.setVisibility(View.VISIBLE);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                audioPlayerAsync = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // isHeader is checked before isFooter, so a model flagged as both renders as a header.
        return rbtsModelList.get(position).isHeader() ? ITEM_VIEW_TYPE_HEADER : rbtsModelList.get(position).isFooter() ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * One holder class for header, footer and item layouts; fields for views that a layout lacks
     * stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private final View itemView;
        ImageView img, playIv;
        private final TextView seeAllTv;
        private ImageView pauseIv, moreIv;
        private final ImageView cancelIv;
        private TextView headerTv;
        private TextView trackNameTv;
        private LinearLayout playingLayout;
        private LinearLayout subscribeLayout;
        private final TextView subscribeTv;
        private TextView artistNameTv;
        private CircularSeekBar circularProgressBar;
        private final ImageView likeIv;
        private final ImageView shareIv;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            img = (ImageView) itemView.findViewById(R.id.imageView1);
            seeAllTv = (TextView) itemView.findViewById(R.id.see_all);
            playIv = (ImageView) itemView.findViewById(R.id.play_iv);
            pauseIv = (ImageView) itemView.findViewById(R.id.pause_iv);
            moreIv = (ImageView) itemView.findViewById(R.id.more_iv);
            cancelIv = (ImageView) itemView.findViewById(R.id.cancel_iv);
            headerTv = (TextView) itemView.findViewById(R.id.header_tv);
            trackNameTv = (TextView) itemView.findViewById(R.id.track_name);
            playingLayout = (LinearLayout) itemView.findViewById(R.id.playing_layout);
            subscribeLayout = (LinearLayout) itemView.findViewById(R.id.subscribe_layout);
            subscribeTv = (TextView) itemView.findViewById(R.id.subscribe_tv);
            artistNameTv = (TextView) itemView.findViewById(R.id.artist_name);
            circularProgressBar = (CircularSeekBar) itemView.findViewById(R.id.holoCircularProgressBar);
            likeIv = (ImageView) itemView.findViewById(R.id.like_iv);
            shareIv = (ImageView) itemView.findViewById(R.id.share_iv);
        }
    }

    /**
     * Stops and releases the current playback, if any, and starts playing
     * the tone at the given position.
     */
    private void doPlayAction(ViewHolder holder,int position)
    {
        // Without a network connection only an alert is shown and current playback is left as it
        // is.
        if (ApplicationController.getApplicationInstance().isNetworkConnected())
            {
                // Tears down the running task the same way stopMediaPlayer does, so that only one
                // player and one progress loop exist at a time.
                if (audioPlayerAsync != null)
                {
                    ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getAdapterPosition());
                    audioPlayerAsync.removeCallBacks();
                    audioPlayerAsync.setSubscribeViewVisible(false);
                    viewHolder.playingLayout.setVisibility(View.GONE);
                    viewHolder.subscribeLayout.setVisibility(View.GONE);
                    viewHolder.playIv.setVisibility(View.VISIBLE);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    audioPlayerAsync = null;
                }

                // The new task's constructor keeps currentTimeElapsed only when this position
                // matches lastAdapterPosition, so switching rows starts from the beginning.
                audioPlayerAsync = new AudioPlayerAsync(holder, position);
                audioPlayerAsync.execute();
                holder.pauseIv.setImageResource(R.drawable.ic_pause);

                }
            else
                {
                    Utility.showAlertDialog(mContext,mContext.getString(R.string.no_internet_connction));
                }
    }


    /**
     * This class is use to play the audio file.
     */
    private class AudioPlayerAsync extends AsyncTask<Void, Void, String>
    {

        /**
         * Fixed at creation, so the task always refers to the row it was started for, even after
         * the list is rebound.
         */
        private final int adapterPosition;
        /**
         * A Handler created this way binds to the looper of the thread that builds the task; the
         * click listeners build it on the main thread, so the progress runnable runs there and may
         * touch views.
         */
        Handler handler = new Handler();
        private ViewHolder viewHolder;
        private String dataSource;
        private boolean isSubscribeViewVisible;

        public AudioPlayerAsync(ViewHolder viewHolder, int adapterPosition)
        {
            this.viewHolder = viewHolder;
            this.adapterPosition = adapterPosition;
            // Example: row 3 paused at 12000 ms and resumed on row 3 keeps 12000 and seeks there;
            // starting row 5 afterwards resets it to 0.
            if (lastAdapterPosition != adapterPosition)
                currentTimeElapsed = 0;
            lastAdapterPosition = adapterPosition;
        }

        public String getDataSource()
        {
            return dataSource;
        }

        public boolean isSubscribeViewVisible()
        {
            return isSubscribeViewVisible;
        }

        public void setSubscribeViewVisible(boolean isSubscribeViewVisible)
        {
            this.isSubscribeViewVisible = isSubscribeViewVisible;
        }

        public int getAdapterPosition()
        {
            return adapterPosition;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before the background step: releases any earlier player,
            // creates a new one, shows the progress dialog (mContext must be a BaseActivity) and
            // records this holder for the position.
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            ((BaseActivity) mContext).showProgressDialog(true);
            // The tone's imageurl field is the audio source handed to the player.
            dataSource = rbtsModelList.get(adapterPosition).getTone().getImageurl();
            holderHashMap.put(adapterPosition, viewHolder);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                // setDataSource and prepare block, which is why they run in doInBackground; the
                // result is "" on success and null on any exception, and onPostExecute treats null
                // as failure.
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        // On natural completion the player is stopped and reset, the task
                        // reference cleared, the row returned to showing the play button, its
                        // flags cleared and the saved position zeroed so the next play starts from
                        // the start.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        ViewHolder viewHolder = holderHashMap.get(adapterPosition);
                        audioPlayerAsync = null;
                        viewHolder.playingLayout.setVisibility(View.GONE);
                        viewHolder.subscribeLayout.setVisibility(View.GONE);
                        viewHolder.playIv.setVisibility(View.VISIBLE);

                        rbtsModelList.get(adapterPosition).setPlayVisible(0);
                        rbtsModelList.get(adapterPosition).setSubscribeVisible(0);

                        currentTimeElapsed = 0;
                    }
                });
                mediaPlayer.prepare();
            } catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // On success the dialog is hidden, the row switches to playing controls, playback
            // seeks to any saved position and starts, the seek bar max is set to the duration,
            // polling begins and all rows rebind.
            if (result != null)
            {
                ((BaseActivity) mContext).showProgressDialog(false);
                ViewHolder viewHolder = holderHashMap.get(adapterPosition);

                viewHolder.playingLayout.setVisibility(View.VISIBLE);
                viewHolder.subscribeLayout.setVisibility(View.GONE);

                rbtsModelList.get(adapterPosition).setPlayVisible(1);
                rbtsModelList.get(adapterPosition).setSubscribeVisible(0);

                viewHolder.playIv.setVisibility(View.GONE);

                // A saved position of 0 means start from the beginning, so no seek is needed.
                if (currentTimeElapsed > 0)
                    mediaPlayer.seekTo(currentTimeElapsed);

                mediaPlayer.start();
                Lg.i("Progress", "MAx :- " + mediaPlayer.getDuration() + " , progress :- " + currentTimeElapsed);
                viewHolder.circularProgressBar.setMax(mediaPlayer.getDuration());
                viewHolder.circularProgressBar.setProgress(mediaPlayer.getCurrentPosition());

                setupHandler();
                notifyDataSetChanged();
            } else
            {
                ((BaseActivity) mContext).showProgressDialog(false);
                // On failure only playVisible is cleared, all rows rebind to show the play button,
                // and an error alert is shown.
                rbtsModelList.get(adapterPosition).setPlayVisible(0);
                notifyDataSetChanged();
                Utility.showAlertDialog(mContext, mContext.getString(R.string.unknown_error_occurred));
            }
        }

        private void setupHandler()
        {
            // Schedules one progress tick 100 ms later; the runnable reschedules itself only while
            // playing, so polling stops on pause or completion.
            handler.postDelayed(runnable, 100);
        }

        public void removeCallBacks()
        {
            try
            {
                // Cancels a pending progress tick; any exception is ignored.
                handler.removeCallbacks(runnable);
            } catch (Exception e)
            {
            }
        }

        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Each tick while playing saves the current position, so a later resume on the
                    // same row can seek back to it.
                    if (mediaPlayer.isPlaying())
                    {
                        currentTimeElapsed = mediaPlayer.getCurrentPosition();
                        Lg.i("Progress", "Runnable progress :- " + currentTimeElapsed);
                        // findViewByPosition returns null when the playing row is not laid out,
                        // and the inner catch then only logs; the seek bar is read from the
                        // laid-out view rather than from the stored holder.
                        View viewByPosition = layoutManager.findViewByPosition(audioPlayerAsync.getAdapterPosition());
                        ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getAdapterPosition());
                        try
                        {
                            CircularSeekBar seekBar = (CircularSeekBar) viewByPosition.findViewById(R.id.holoCircularProgressBar);
                            seekBar.setMax(mediaPlayer.getDuration());
                            seekBar.setProgress(currentTimeElapsed);
                            Lg.i("Viewholder","Viewholder :- "+viewHolder.toString() +" , seekbar :- "+seekBar.toString());
                        } catch (Exception e)
                        {
                            Lg.i("Viewholder","Viewholder :- "+viewHolder.toString() +" , seekbar :- NULL");
                        }
                        // Rescheduling only inside the playing branch ends the loop as soon as the
                        // player stops playing.
                        setupHandler();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
    }
}
