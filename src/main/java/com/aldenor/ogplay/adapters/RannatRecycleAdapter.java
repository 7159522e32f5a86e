/*
 * A RecyclerView adapter that shows one list of RBTSModel rows as headers, footers or items, where
 * an item is a playable tone, a category or an artist. Tapping play on a tone row streams the
 * tone's URL through one shared MediaPlayer, which AudioPlayerAsync prepares off the main thread,
 * and a Handler loop then moves the row's circular seek bar every 100 ms. The click listeners set
 * up in onBindViewHolder, the task, stopMediaPlayer and doPlayAction all share the mediaPlayer,
 * audioPlayerAsync, holderHashMap and currentTimeElapsed fields. Each model's playVisible and
 * subscribeVisible flags decide which overlay a row shows when it is bound again. The host context
 * must be a BaseActivity, because the code casts it to show the progress dialog and to open the
 * subscribe dialog.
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
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse.RBTSModel;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * getItemViewType picks each row's view type from flags on its own model, so headers and footers
 * are ordinary entries in rbtsModelList and share its positions with the items.
 */
public class RannatRecycleAdapter extends RecyclerView.Adapter<RannatRecycleAdapter.ViewHolder> {

    /**
     * The values returned by getItemViewType and passed back to onCreateViewHolder to choose a
     * layout.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    /**
     * Changes only the background of item rows: transparent when true, white otherwise.
     */
    private final boolean isFeatureListing;
    /**
     * The progress runnable uses this to find the on-screen view at the playing position and
     * update its seek bar.
     */
    private GridLayoutManager layoutManager;
    private Context mContext;
    private ArrayList<RBTSModel> rbtsModelList;
    /**
     * Maps an adapter position to the holder that shows its playback. AudioPlayerAsync adds an
     * entry in onPreExecute, a rebind of that row replaces it, and playback code looks rows up
     * here rather than through the bound holder.
     */
    private HashMap<Integer, ViewHolder> holderHashMap = new HashMap<>();
    /**
     * The one player for the whole list. onPreExecute replaces it, and stopMediaPlayer and
     * doPlayAction release it and set it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The task for the current or most recent playback. It is null before any play and after a
     * stop or a completion. During binding, its position decides which row shows the playing or
     * subscribe overlay.
     */
    private AudioPlayerAsync audioPlayerAsync;
    /**
     * Playback position in milliseconds. The runnable refreshes it while audio plays, and
     * onPostExecute seeks to it, so pausing at 4200 ms and replaying the same row resumes at 4200
     * ms. It goes back to 0 when the position changes or the track completes.
     */
    private int currentTimeElapsed;
    /**
     * Position of the most recently created task, 0 until the first play. The play button clears
     * that row's flags before it starts another row.
     */
    private int lastAdapterPosition;
    /**
     * uc.getString picks the localized text from the raw text, the translations serialized as
     * JSON, and lang.
     */
    Utility uc;
    int selectedLanguage;
    String lang;

    Gson gson;

    public RannatRecycleAdapter(GridLayoutManager layoutManager, Context mContext, ArrayList<RBTSModel>rbtsModelList, boolean isFeatureListing) {
        this.layoutManager = layoutManager;
        this.mContext = mContext;
        this.rbtsModelList = rbtsModelList;
        this.isFeatureListing = isFeatureListing;
        gson = new Gson();
        uc = new Utility();
        // The language is read once here, so a later change to the preference does not affect an
        // adapter that already exists. A value of 1 selects "en" and any other value selects "ar".
        selectedLanguage = Utility.getIntFromSharedPreference(mContext, "selectedLanguage");
        if(selectedLanguage ==1)
        {
           lang="en";
        }else
        {
            lang="ar";
        }

    }

    @Override
    public RannatRecycleAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view;
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            // inflate layout
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rannat_header_row, parent, false);
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rannat_footer_row, parent, false);
        } else {
            // inflate layout
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rannat_row, parent, false);
        }
        // set view to holder

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {
            // "See all" is shown by default and hidden further down when the header text is empty.
            holder.seeAllTv.setVisibility(View.VISIBLE);

            String tran = gson.toJson(rbtsModelList.get(position).getTranslations());

            holder.headerTv.setText(uc.getString(rbtsModelList.get(position).getHeaderText(),tran,lang));
            // The icon is chosen by comparing the raw header text with the localized string
            // resources. It sits at the start of the text for "en" and at the end for "ar".
            if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.featured))) {
                if(lang.equalsIgnoreCase("en")){
                holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured, 0, 0, 0);
                }else{
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_featured,0);
                }

            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.categories))) {
                if(lang.equalsIgnoreCase("en")){
                holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_categories, 0, 0, 0);
                }else{
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_categories,0);
                }

            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.artists))) {
                if(lang.equalsIgnoreCase("en")){
                holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_artists, 0, 0, 0);
                }else{
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_artists,0);
                }
            }

            // This check runs after the icon choice, so an empty header always ends with no text,
            // no icon and no "see all".
            if (rbtsModelList.get(position).getHeaderText().isEmpty()) {
                holder.headerTv.setText("");
                holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.seeAllTv.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER) {

        } else {
            if (isFeatureListing) {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }

            // Resets a recycled holder to the idle state (play icon shown, overlay hidden,
            // progress 0) before the playback state of this row is applied.
            holder.playIv.setVisibility(View.VISIBLE);
            holder.playingLayout.setVisibility(View.GONE);
            holder.circularProgressBar.setMax(0);
            holder.circularProgressBar.setProgress(0);
            // The row kind is decided in this order: a tone makes a playable track row, otherwise
            // a category name makes a category row, otherwise it is an artist row.
            if (rbtsModelList.get(position).getTone() != null) {
                holder.artistNameTv.setVisibility(View.VISIBLE);
                String imageUrl = rbtsModelList.get(position).getTone().getArtist().getImageurl();
                // Falls back to the album image when the artist image is null or only whitespace.
                if (imageUrl == null || imageUrl.trim().length() == 0) {
                    imageUrl = rbtsModelList.get(position).getTone().getAlbum().getImageurl().trim();
                }
                Glide.with(mContext).load(imageUrl).asBitmap().into(holder.img);

                String tran = gson.toJson(rbtsModelList.get(position).getTranslations());

                holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getRbtname(),tran,lang));

                String tranArtist = gson.toJson(rbtsModelList.get(position).getTone().getArtist().getTranslations());
                holder.artistNameTv.setText(uc.getString(rbtsModelList.get(position).getTone().getArtist().getArtistname(),tranArtist,lang));
                if (audioPlayerAsync != null) {
                    // This row is the one being played, so its map entry is replaced with the
                    // holder being bound now. Later progress updates and the completion handler
                    // then reach the view on screen. The old holder's bar is zeroed first.
                    if (audioPlayerAsync.getAdapterPosition() == position) {
                        // Set progress max to 0 in order to set progress from 0.
                        ViewHolder viewHolder = holderHashMap.get(position);
                        viewHolder.circularProgressBar.setMax(0);
                        viewHolder.circularProgressBar.setProgress(0);
                        holderHashMap.put(position,holder);
                        // While the task's subscribe flag is set, the subscribe overlay takes
                        // priority over the playing overlay for this row.
                        if (audioPlayerAsync.isSubscribeViewVisible()) {
                            holder.subscribeLayout.setVisibility(View.VISIBLE);
                            holder.playingLayout.setVisibility(View.GONE);
                            holder.playIv.setVisibility(View.GONE);
                        } else {
                            holder.playIv.setVisibility(View.GONE);
                            holder.playingLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.playingLayout.setVisibility(View.GONE);
                        holder.subscribeLayout.setVisibility(View.GONE);
                        holder.playIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playingLayout.setVisibility(View.GONE);
                    holder.playIv.setVisibility(View.VISIBLE);
                }
            } else if (rbtsModelList.get(position).getCategoryname() != null) {
                Glide.with(mContext).load(rbtsModelList.get(position).getImageurl().trim()).asBitmap().into(holder.img);
                String tranCategoryName = gson.toJson(rbtsModelList.get(position).getTranslations());
                holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getCategoryname(),tranCategoryName,lang));
                holder.playIv.setVisibility(View.GONE);
                holder.artistNameTv.setVisibility(View.GONE);
                holder.artistNameTv.setText("");
            } else {
                Glide.with(mContext).load(rbtsModelList.get(position).getImageurl().trim()).asBitmap().into(holder.img);
                String tranArtistName = gson.toJson(rbtsModelList.get(position).getTranslations());
                holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getArtistname(),tranArtistName,lang));
                // The subtitle is the album count followed by the localized word, for example an
                // albumcount of 7 gives "7 " plus the albums string.
                holder.artistNameTv.setText(rbtsModelList.get(position).getAlbumcount() + " "  +mContext.getString(R.string.albums));
                holder.playIv.setVisibility(View.GONE);
            }
        }

        // A second pass for tone rows whose layout has both overlays. The model flags override the
        // state set above, with subscribeVisible checked before playVisible, and with neither flag
        // set the play icon comes back.
        if (holder.subscribeLayout != null && holder.playingLayout != null && rbtsModelList.get(position).getTone() != null) {
            if (rbtsModelList.get(position).getSubscribeVisible() == 1) {
                holder.subscribeLayout.setVisibility(View.VISIBLE);
                holder.playingLayout.setVisibility(View.GONE);
                holder.playIv.setVisibility(View.GONE);
            } else if (rbtsModelList.get(position).getPlayVisible() == 1) {
                holder.subscribeLayout.setVisibility(View.GONE);
                holder.playingLayout.setVisibility(View.VISIBLE);
                holder.playIv.setVisibility(View.GONE);
            } else {
                holder.subscribeLayout.setVisibility(View.GONE);
                holder.playingLayout.setVisibility(View.GONE);
                holder.playIv.setVisibility(View.VISIBLE);
            }
        }

        if (holder.img != null) {
            // Tapping the image stops any playback first, then opens a screen chosen by the same
            // tone, category or artist order used when binding.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopMediaPlayer();
                    if (rbtsModelList.get(position).getTone() != null) {
                        RBTSModel rbtsModel = rbtsModelList.get(position);
                        Intent intent = new Intent(mContext, TrackDetailActivity.class);
                        intent.putExtra("extra_intent_parcel", rbtsModel);
                        // A tone row also passes the whole list, the simple class name of the host
                        // context and the row's position to the detail screen.
                        intent.putExtra("songList", rbtsModelList);
                        intent.putExtra("extra_intent_from", mContext.getClass().getSimpleName());
                        intent.putExtra("extra_intent_string", position);
                        mContext.startActivity(intent);
                    } else if (rbtsModelList.get(position).getCategoryname() != null) {

                        RBTSModel rbtsModel = rbtsModelList.get(position);
                        Intent intent = new Intent(mContext, AlbumsCategoryActivity.class);
                        intent.putExtra("extra_intent_parcel", rbtsModel);
                        mContext.startActivity(intent);
                    } else {

                        RBTSModel rbtsModel = rbtsModelList.get(position);
                        Intent intent = new Intent(mContext, ArtistsAlbumsListActivity.class);
                        intent.putExtra("extra_intent_parcel", rbtsModel);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        if (holder.seeAllTv != null) {
            holder.seeAllTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Navigation follows the header text as displayed, so it only happens when the
                    // translated text equals one of the three localized strings. Any other header
                    // does nothing.
                    if (holder.headerTv.getText().toString().equals(mContext.getString(R.string.featured))) {
                        Intent intent = new Intent(mContext, FeaturesListingActivity.class);
                        mContext.startActivity(intent);
                    } else if (holder.headerTv.getText().toString().equals(mContext.getString(R.string.categories))) {
                        Intent intent = new Intent(mContext, CategoriesListingActivity.class);
                        mContext.startActivity(intent);
                    } else if (holder.headerTv.getText().toString().equals(mContext.getString(R.string.artists))) {
                        Intent intent = new Intent(mContext, ArtistsListingActivity.class);
                        mContext.startActivity(intent);
                    }

                }
            });
        }

        if (holder.pauseIv != null) {
            // Toggles pause. When audio is playing, it pauses the player and clears the flags, and
            // the runnable stops rescheduling because isPlaying is false. Otherwise it starts a
            // new task for the same position, which resumes from currentTimeElapsed. Unlike play
            // and cancel, this path does not go through doPlayAction's connectivity check.
            holder.pauseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        holder.pauseIv.setImageResource(R.drawable.ic_play);
                        rbtsModelList.get(position).setPlayVisible(0);
                        rbtsModelList.get(position).setSubscribeVisible(0);

                    } else {
                        holder.pauseIv.setImageResource(R.drawable.ic_pause);
                        audioPlayerAsync = new AudioPlayerAsync(holder, position);
                        audioPlayerAsync.execute();
                        rbtsModelList.get(position).setPlayVisible(1);
                        rbtsModelList.get(position).setSubscribeVisible(0);
                    }
                }
            });
        }

        if (holder.moreIv != null) {
            // Acts only while audio plays. It pauses and switches the row to the subscribe
            // overlay. The flag on the task keeps a rebind of this row showing the subscribe view.
            holder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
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

        if (holder.cancelIv != null) {
            // Restarts the tone from the subscribe overlay. Because the position has not changed,
            // currentTimeElapsed is kept, so playback resumes where it paused. The flags are
            // cleared now, and onPostExecute sets playVisible back to 1 if preparation succeeds.
            holder.cancelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPlayAction(holder, position);
                    rbtsModelList.get(position).setPlayVisible(0);
                    rbtsModelList.get(position).setSubscribeVisible(0);
                }
            });
        }

        if (holder.playIv != null) {
            // Clears the flags of the last played row and asks for a full rebind so that row can
            // return to its play icon. Then playback starts here, with playVisible set right away,
            // before preparation finishes.
            holder.playIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rbtsModelList.get(lastAdapterPosition).setPlayVisible(0);
                    rbtsModelList.get(lastAdapterPosition).setSubscribeVisible(0);
                    notifyDataSetChanged();

                    doPlayAction(holder, position);
                    rbtsModelList.get(position).setPlayVisible(1);
                    rbtsModelList.get(position).setSubscribeVisible(0);

                }
            });
        }

        if (holder.subscribeTv != null) {
            holder.subscribeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final RBTSModel rbtsModel = rbtsModelList.get(position);
                    // Only tone rows open the subscribe dialog. The cast assumes mContext is an
                    // Activity.
                    if (rbtsModel.getTone()==null) {

                    } else {
                        SubscribeDialogFragment subscribeDialogFragment = new SubscribeDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("extra_intent_parcel", rbtsModel);
                        subscribeDialogFragment.setArguments(bundle);
                        subscribeDialogFragment.show(((Activity) mContext).getFragmentManager(), SubscribeDialogFragment.class.getSimpleName());
                    }
                }
            });
        }

        if (holder.trackNameTv != null) {
            // A tap on the track name behaves exactly like a tap on the image.
            holder.trackNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.img.callOnClick();
                }
            });
        }

        if (holder.shareIv != null) {
            holder.shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.rateAppIntent(view.getContext());
                }
            });
        }

        if (holder.likeIv != null) {
            holder.likeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the row's rbt id and the type "rbt". When it reports
                    // success, the local string flag isFavourite is flipped, so "True" becomes
                    // "False" and the reverse. Its onClick is called directly with the tapped
                    // view.
                    FavoriteUnFavoriteListener listener = new FavoriteUnFavoriteListener(mContext, rbtsModelList.get(position).getRbtid(), "rbt"){
                        @Override
                        public void onSuccessLikeDislikeComment(String favUnFavStats, String likeCount) {
                            if (rbtsModelList.get(position).isFavourite()) {
                                rbtsModelList.get(position).setIsFavourite("False");
                            }else {
                                rbtsModelList.get(position).setIsFavourite("True");

                            }
                        }
                    };
                    listener.onClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header and footer entries, since they live in the same list.
        return rbtsModelList.size();
    }

    /**
     * Stops the handler loop before releasing the player, so no queued tick reads a released
     * player. It then restores the play icon on the holder mapped to the task's position and
     * clears both shared fields. Any exception is printed and swallowed, which leaves the fields
     * as they were at the point of failure.
     */
    public void stopMediaPlayer() {
        try {
            if (audioPlayerAsync != null) {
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
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag is checked first, so a model flagged as both header and footer is
        // treated as a header.
        return rbtsModelList.get(position).isHeader() ? ITEM_VIEW_TYPE_HEADER : rbtsModelList.get(position).isFooter() ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * One holder class for all three layouts. Each field stays null when its id is not in the
     * inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView seeAllTv;
        private final TextView subscribeTv;
        private final ImageView cancelIv;
        private final ImageView likeIv;
        private final ImageView shareIv;
         private final View itemView;
         ImageView playIv, img;
        private ImageView pauseIv;
        private TextView headerTv;
        private ImageView moreIv;
        private TextView trackNameTv;
        private TextView artistNameTv;
        private LinearLayout playingLayout;
        private LinearLayout subscribeLayout;
        private CircularSeekBar circularProgressBar;

        public ViewHolder(final View itemView) {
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
     * onPreExecute runs on the main thread: it creates the player, shows the progress dialog and
     * records the holder. doInBackground sets the source and calls the blocking prepare().
     * onPostExecute then starts playback and the progress loop, or shows an error. A result of ""
     * means success and null means failure.
     */
    private class AudioPlayerAsync extends AsyncTask<Void, Void, String> {

        private final int adapterPosition;
        /**
         * Set by the "more" button and cleared by stopMediaPlayer and doPlayAction.
         * onBindViewHolder reads it to keep the subscribe overlay on a rebound row.
         */
        private boolean isSubscribeViewVisible;
        private ViewHolder viewHolder;
        private String dataSource;

        public String getDataSource() {
            return dataSource;
        }

        public boolean isSubscribeViewVisible() {
            return isSubscribeViewVisible;
        }

        public void setSubscribeViewVisible(boolean isSubscribeViewVisible) {
            this.isSubscribeViewVisible = isSubscribeViewVisible;
        }

        /**
         * Keeps currentTimeElapsed only when the same position is played again. For example, with
         * row 3 paused at 5000 ms, a new task for row 3 keeps 5000 but a task for row 5 resets it
         * to 0. In both cases lastAdapterPosition becomes the new position.
         */
        public AudioPlayerAsync(ViewHolder viewHolder, int adapterPosition) {
            this.viewHolder = viewHolder;
            this.adapterPosition = adapterPosition;
            if (lastAdapterPosition != adapterPosition) {
                currentTimeElapsed = 0;
            }
            lastAdapterPosition = adapterPosition;
        }

        public int getAdapterPosition() {
            return adapterPosition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mediaPlayer != null)
                mediaPlayer.release();
            // Any earlier player is released before it is replaced. The next statement needs
            // mContext to be a BaseActivity.
            mediaPlayer = new MediaPlayer();
            ((BaseActivity) mContext).showProgressDialog(true);
            // The tone's imageurl field is what serves as the audio data source.
            dataSource = rbtsModelList.get(adapterPosition).getTone().getImageurl();
            // From here on, completion, progress and binding code find this row's holder through
            // the map, not through the holder kept in this task.
            holderHashMap.put(adapterPosition, viewHolder);

        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {
                mediaPlayer.setDataSource(dataSource);
                // The player was created on the main thread in onPreExecute, so this callback runs
                // there. It resets the player without releasing it, clears the task, restores the
                // play icon and clears the flags. It also zeroes the elapsed time, so the next
                // play starts from the beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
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
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The success path shows the playing overlay and sets the flags. It then seeks to the
            // saved position, starts playback, sizes the bar to the track duration, starts the 100
            // ms loop and rebinds everything so rows reflect the new flags.
            if (result != null) {
                ((BaseActivity) mContext).showProgressDialog(false);
                ViewHolder viewHolder = holderHashMap.get(adapterPosition);
                viewHolder.playingLayout.setVisibility(View.VISIBLE);
                viewHolder.subscribeLayout.setVisibility(View.GONE);
                rbtsModelList.get(adapterPosition).setPlayVisible(1);
                rbtsModelList.get(adapterPosition).setSubscribeVisible(0);
                viewHolder.playIv.setVisibility(View.GONE);
                // Only a non-zero saved position is sought, for example seekTo(4200) when resuming
                // a row paused at 4200 ms. A fresh row starts at 0.
                if (currentTimeElapsed > 0) {
                    mediaPlayer.seekTo(currentTimeElapsed);
                }
                mediaPlayer.start();
                Lg.i("Progress", "MAx :- " + mediaPlayer.getDuration() + " , progress :- " + currentTimeElapsed);
                viewHolder.circularProgressBar.setMax(mediaPlayer.getDuration());
                viewHolder.circularProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                setupHandler();
                notifyDataSetChanged();
            } else {
                ((BaseActivity) mContext).showProgressDialog(false);
                // On failure the row returns to its idle state after the rebind, and a generic
                // error alert is shown.
                rbtsModelList.get(adapterPosition).setPlayVisible(0);
                notifyDataSetChanged();
                Utility.showAlertDialog(mContext, mContext.getString(R.string.unknown_error_occurred));
            }
        }

        /**
         * The Handler binds to the looper of the thread that constructs the task. Here that is
         * always a click listener on the main thread.
         */
        Handler handler = new Handler();
        /**
         * Each tick saves the position and updates the seek bar in the view that layoutManager
         * finds for the playing position. When that row is off screen, the view is null, and the
         * resulting exception is caught and logged as "NULL". The tick reschedules itself only
         * while playing, so pausing, completing or stopping ends the loop.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer.isPlaying()) {

                        currentTimeElapsed = mediaPlayer.getCurrentPosition();
                        Lg.i("Progress", "Runnable progress :- " + currentTimeElapsed);
                        View viewByPosition = layoutManager.findViewByPosition(audioPlayerAsync.getAdapterPosition());
                        ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getAdapterPosition());
                        try {
                            CircularSeekBar seekBar = (CircularSeekBar) viewByPosition.findViewById(R.id.holoCircularProgressBar);
                            seekBar.setMax(mediaPlayer.getDuration());
                            seekBar.setProgress(currentTimeElapsed);
                            Lg.i("Viewholder", "Viewholder :- " + viewHolder.toString() + " , seekbar :- " + seekBar.toString());
                        } catch (Exception e) {
                            Lg.i("Viewholder", "Viewholder :- " + viewHolder.toString() + " , seekbar :- " + "NULL");
                        }
                        setupHandler();
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        };

        private void setupHandler() {
            // A 100 ms delay gives about ten progress updates per second.
            handler.postDelayed(runnable, 100);
        }

        /**
         * Removes any tick still waiting in the queue. Stop paths call this before they release
         * the player.
         */
        public void removeCallBacks() {
            try {
                handler.removeCallbacks(runnable);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Does nothing to playback when offline, apart from showing an alert. When online, it tears
     * down any current playback in the same order as stopMediaPlayer, but without the try/catch.
     * It then starts a task for this row and switches the pause button to its pause image.
     */
    private void doPlayAction(ViewHolder holder, int position) {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            if (audioPlayerAsync != null) {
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
            audioPlayerAsync = new AudioPlayerAsync(holder, position);
            audioPlayerAsync.execute();
            holder.pauseIv.setImageResource(R.drawable.ic_pause);
        } else {
            Utility.showAlertDialog(mContext, mContext.getString(R.string.no_internet_connction));
        }
    }
}
