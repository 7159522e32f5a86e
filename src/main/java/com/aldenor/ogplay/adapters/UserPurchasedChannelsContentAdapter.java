/*
 * Shows purchased channel content in a grid. Each list entry's flags make it a header row, a
 * footer row or a content row. Audio items play inside the row, and video and web items open in
 * their own activities. One shared MediaPlayer and one AudioPlayerAsync serve the whole adapter,
 * so starting a track first tears down the one already loaded. AudioPlayerAsync prepares the
 * player off the main thread. It then starts playback and runs a 100 ms handler loop that saves
 * the position and redraws the progress ring. Callbacks find the playing row through
 * holderHashMap, which onBindViewHolder re-points when the playing row's holder is recycled.
 */
package com.aldenor.ogplay.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import com.aldenor.ogplay.activity.BaseActivity;
import com.aldenor.ogplay.activity.VideoViewActivity;
import com.aldenor.ogplay.activity.WebViewActivity;
import com.aldenor.ogplay.customui.CircularSeekBar;
import com.aldenor.ogplay.model.api_channel_content.ChannelContentResponse;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every row type uses this one holder class, so holders can carry views from any of the three
 * layouts.
 */
public class UserPurchasedChannelsContentAdapter extends RecyclerView.Adapter<UserPurchasedChannelsContentAdapter.ViewHolder> {

    /**
     * View type codes. getItemViewType returns them and onCreateViewHolder picks a layout from
     * them.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    /**
     * The progress runnable uses this to find the view currently on screen for the playing
     * position.
     */
    private GridLayoutManager layoutManager;
    private Context mContext;
    private ArrayList<ChannelContentResponse.ContentData> rbtsModelList;
    /**
     * One player shared by all rows. onPreExecute creates it, the stop paths release it and set it
     * to null, and completion resets it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The current playback task. When it is non-null, some row is loading or playing, and
     * onBindViewHolder uses it to restore that row's playing layout.
     */
    private AudioPlayerAsync audioPlayerAsync;
    /**
     * Position of the most recently built task. Its constructor compares against it to decide
     * whether to keep the resume offset.
     */
    private int lastAdapterPosition;
    /**
     * Last known playback position in milliseconds. The runnable writes it, onPostExecute seeks to
     * it, and a different row, completion or the cancel icon set it back to 0.
     */
    private int currentTimeElapsed;
    /**
     * Maps a content data string to the holder that shows its playback. Playback callbacks use
     * it to find the row to update.
     */
    private HashMap<String, ViewHolder> holderHashMap = new HashMap<>();
    /**
     * Utility instance used to pick the translated name and description for content rows.
     */
    Utility uc;
    Gson gson;
    /**
     * Holds "en" or "ar". It selects translations and decides whether header icons sit on the left
     * or the right.
     */
    String lang;
    int selectedLanguage;

    /**
     * Reads the language preference once. Later changes take effect only when a new adapter is
     * built.
     */
    public UserPurchasedChannelsContentAdapter(GridLayoutManager layoutManager, Context context, ArrayList<ChannelContentResponse.ContentData> rbtsModelList) {
        this.layoutManager = layoutManager;
        this.mContext = context;
        this.rbtsModelList = rbtsModelList;
        uc=new Utility();
        gson = new Gson();
        selectedLanguage = Utility.getIntFromSharedPreference(context, "selectedLanguage");
        // A stored value of 1 gives English; any other value gives Arabic.
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        ImageView img;
        ImageView playIv;
        private ImageView pauseIv;
        private ImageView moreIv;
        private final ImageView cancelIv;
        private TextView headerTv;
        ImageView icNext;
        private TextView trackNameTv;
        private LinearLayout playingLayout;
        private TextView artistNameTv;
        private CircularSeekBar circularProgressBar;

        /**
         * Each view is looked up and null-checked because the header, footer and content layouts
         * contain different views. Listeners are attached only to views that exist in this row's
         * layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            img = (ImageView) itemView.findViewById(R.id.imageView1);
            if (img != null) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the artwork ends any current audio playback first, through the
                        // same teardown as stopMediaPlayer.
                        stopMediaPlayer();
                        if (rbtsModelList.get(getAdapterPosition()).getContenttype().equalsIgnoreCase("1")) {
                        } else if (rbtsModelList.get(getAdapterPosition()).getContenttype().equalsIgnoreCase("2")) {
                        } else if (rbtsModelList.get(getAdapterPosition()).getContenttype().equalsIgnoreCase("3")) {
                        } else {
                        }
                    }
                });
            }
            playIv = (ImageView) itemView.findViewById(R.id.play_iv);
            if (playIv != null) {
                playIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Content type "1" plays inline as audio. Type "2" opens
                        // VideoViewActivity, and "3" or any other value opens WebViewActivity.
                        // Each launch passes the content data, the translations and the content
                        // name.
                        if (rbtsModelList.get(getAdapterPosition()).getContenttype().equalsIgnoreCase("1")) {
                            doPlayAction();
                        } else if (rbtsModelList.get(getAdapterPosition()).getContenttype().equalsIgnoreCase("2")) {
                            Intent intent = new Intent(mContext, VideoViewActivity.class);
                            intent.putExtra("extra_intent_string2", rbtsModelList.get(getAdapterPosition()).getContentData());

                            // The translations are serialized to a JSON string with Gson so they
                            // can travel as a plain String extra.
                            String tran=gson.toJson(rbtsModelList.get(getAdapterPosition()).getTranslations());
                            intent.putExtra("EXTRA_INTENT_STRING2_TRAN", tran);
                            intent.putExtra("extra_intent_string", rbtsModelList.get(getAdapterPosition()).getContentname());
                            mContext.startActivity(intent);
                        } else if (rbtsModelList.get(getAdapterPosition()).getContenttype().equalsIgnoreCase("3")) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("extra_intent_string2", rbtsModelList.get(getAdapterPosition()).getContentData());

                            String tran=gson.toJson(rbtsModelList.get(getAdapterPosition()).getTranslations());
                            intent.putExtra("EXTRA_INTENT_STRING2_TRAN", tran);
                            intent.putExtra("extra_intent_string", rbtsModelList.get(getAdapterPosition()).getContentname());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("extra_intent_string2", rbtsModelList.get(getAdapterPosition()).getContentData());

                            String tran=gson.toJson(rbtsModelList.get(getAdapterPosition()).getTranslations());
                            intent.putExtra("EXTRA_INTENT_STRING2_TRAN", tran);
                            intent.putExtra("extra_intent_string2", rbtsModelList.get(getAdapterPosition()).getContentData());
                            intent.putExtra("extra_intent_string", rbtsModelList.get(getAdapterPosition()).getContentname());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            pauseIv = (ImageView) itemView.findViewById(R.id.pause_iv);
            if (pauseIv != null) {
                pauseIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pause keeps currentTimeElapsed. Resume builds a new task for the same
                        // position, so its constructor keeps the offset. For example, pausing at
                        // 42000 ms leads onPostExecute to seekTo 42000 on a freshly prepared
                        // player.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            pauseIv.setImageResource(R.drawable.ic_play);
                        } else {
                            pauseIv.setImageResource(R.drawable.ic_pause);
                            // The runnable stops rescheduling once the player is paused, so
                            // resuming needs a new task to start the progress loop again.
                            audioPlayerAsync = new AudioPlayerAsync(ViewHolder.this, getAdapterPosition());
                            audioPlayerAsync.execute();
                        }
                    }
                });
            }
            // In this adapter the "more" icon is turned into a cancel icon and the "see all" label
            // is hidden.
            moreIv = (ImageView) itemView.findViewById(R.id.more_iv);
            TextView seeAllTv = (TextView) itemView.findViewById(R.id.see_all);
            if (seeAllTv != null) {
                seeAllTv.setVisibility(View.INVISIBLE);
            }
            if (moreIv != null) {
                moreIv.setImageResource(R.drawable.ic_cancel);
                moreIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Full cancel. It assumes a playback task exists. It stops the progress
                        // loop, puts the play button back on the playing row, then stops and
                        // releases the player.
                        ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getDataSource());
                        audioPlayerAsync.removeCallBacks();
                        audioPlayerAsync.setSubscribeViewVisible(false);
                        viewHolder.playingLayout.setVisibility(View.GONE);
                        viewHolder.playIv.setVisibility(View.VISIBLE);
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        audioPlayerAsync = null;
                        // The position is cleared here, unlike in doPlayAction and
                        // stopMediaPlayer, so the next play of this row starts from the beginning.
                        currentTimeElapsed = 0;
                    }
                });
            }

            cancelIv = (ImageView) itemView.findViewById(R.id.cancel_iv);
            if (cancelIv != null) {
                cancelIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restarts audio for this row through the same path as the play button.
                        doPlayAction();
                    }
                });
            }

            headerTv = (TextView) itemView.findViewById(R.id.header_tv);
            icNext = (ImageView) itemView.findViewById(R.id.icNext);

            trackNameTv = (TextView) itemView.findViewById(R.id.track_name);
            playingLayout = (LinearLayout) itemView.findViewById(R.id.playing_layout);
            artistNameTv = (TextView) itemView.findViewById(R.id.artist_name);
            circularProgressBar = (CircularSeekBar) itemView.findViewById(R.id.holoCircularProgressBar);

            if (trackNameTv != null) {
                trackNameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the track name behaves like tapping the artwork.
                        img.callOnClick();
                    }
                });
            }
        }

        /**
         * Plays this row's audio only when the network is up. Any running task is torn down first
         * so only one player exists. currentTimeElapsed is left alone, so replaying the same row
         * resumes. For example, with row 3 at 15000 ms, tapping row 5 resets the offset to 0 in
         * the constructor, while tapping row 3 again seeks to 15000.
         */
        private void doPlayAction() {
            if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                if (audioPlayerAsync != null) {
                    ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getDataSource());
                    audioPlayerAsync.removeCallBacks();
                    audioPlayerAsync.setSubscribeViewVisible(false);
                    viewHolder.playingLayout.setVisibility(View.GONE);
                    viewHolder.playIv.setVisibility(View.VISIBLE);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    audioPlayerAsync = null;
                }
                audioPlayerAsync = new AudioPlayerAsync(ViewHolder.this, getAdapterPosition());
                audioPlayerAsync.execute();
                // The pause icon appears right away, while the track is still being prepared.
                pauseIv.setImageResource(R.drawable.ic_pause);
            } else {
                // Without a connection no task is created, and an alert is shown instead.
                Utility.showAlertDialog(mContext, mContext.getString(R.string.no_internet_connction));
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v=null;

        // Each view type inflates its own layout. Anything that is neither header nor footer gets
        // the content row layout.
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_rannat_header_row, parent, false);

        }
        else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_rannat_footer_row, parent, false);

        }
        else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_rannat_row, parent, false);

        }

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 final int position) {

        // Branches on the same type that onCreateViewHolder used, so only the views that layout
        // contains are touched.
        int viewType = getItemViewType(position);

        if(viewType == ITEM_VIEW_TYPE_HEADER)
        {
            holder.headerTv.setText(rbtsModelList.get(position).getHeaderText());
            // Header rows never show the next arrow.
            holder.icNext.setVisibility(View.INVISIBLE);
            if(rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.audio)))
            {
                // For English the play icon goes on the left of the header text, for Arabic on the
                // right, matching reading direction. The same choice repeats for the audio, video,
                // text and web headers.
                if(lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play_icon, 0, 0, 0);
                }else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play_icon, 0);

                }
            }else if(rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.video)))
            {
                if(lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play_icon, 0, 0, 0);
                }else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play_icon, 0);

                }
            }else if(rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.text)))
            {
                if(lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play_icon, 0, 0, 0);
                }else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play_icon, 0);

                }
            }else if(rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.web)))
            {
                if(lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play_icon, 0, 0, 0);
                }else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play_icon, 0);

                }
            }if(rbtsModelList.get(position).getHeaderText().isEmpty()){
                holder.headerTv.setText("");
                holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            }
        }
        else if(viewType == ITEM_VIEW_TYPE_FOOTER)
        {
        }
        else {

            // Holders are recycled, so the background, play button, playing layout and progress
            // ring are reset before this item's state is applied.
            holder.itemView.setBackgroundColor(Color.WHITE);

            holder.playIv.setVisibility(View.VISIBLE);
            holder.playingLayout.setVisibility(View.GONE);
            holder.circularProgressBar.setMax(0);
            holder.circularProgressBar.setProgress(0);


            if (rbtsModelList.get(position).getContenttype().equalsIgnoreCase("1")) {

                holder.artistNameTv.setVisibility(View.VISIBLE);

                // Only the row whose position matches the running task gets its playing state
                // back. Every other audio row shows the plain play button.
                if (audioPlayerAsync != null) {
                    if (audioPlayerAsync.getAdapterPosition() == position) {
                        // holders are stored under the item's data source (see AudioPlayerAsync.onPreExecute)
                        ViewHolder viewHolder = holderHashMap.get(rbtsModelList.get(position).getContentData());
                        // The holder that previously showed the playing item may now be bound to
                        // another item, so its ring is cleared.
                        viewHolder.circularProgressBar.setMax(0);
                        viewHolder.circularProgressBar.setProgress(0);
                        // Re-pointing the map entry lets onPostExecute, completion and the cancel
                        // paths reach the holder now on screen for this item.
                        holderHashMap.put(rbtsModelList.get(position).getContentData(), holder);

                        // When the subscribe flag is set, the playing layout stays hidden too.
                        // Otherwise the playing layout replaces the play button.
                        if (audioPlayerAsync.isSubscribeViewVisible()) {
                            holder.playingLayout.setVisibility(View.GONE);
                            holder.playIv.setVisibility(View.GONE);
                        } else {

                            holder.playIv.setVisibility(View.GONE);
                            holder.playingLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.playingLayout.setVisibility(View.GONE);
                        holder.playIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.playingLayout.setVisibility(View.GONE);
                    holder.playIv.setVisibility(View.VISIBLE);
                }
            } else if (rbtsModelList.get(position).getContenttype().equalsIgnoreCase("2")) {

                // Video rows show a play icon. Types "3" and "4" show a view icon because they
                // open a page.
                holder.playIv.setImageResource(R.drawable.ic_play);
            } else if (rbtsModelList.get(position).getContenttype().equalsIgnoreCase("3")) {
                holder.playIv.setImageResource(R.drawable.ic_view_icon);
            } else if (rbtsModelList.get(position).getContenttype().equalsIgnoreCase("4")) {
                holder.playIv.setImageResource(R.drawable.ic_view_icon);
            }
            // The image URL is trimmed before Glide loads it as a bitmap into the artwork view.
            Glide.with(mContext).load(rbtsModelList.get(position).getImageUrl().trim()).asBitmap().into(holder.img);

            gson=new Gson();
            String tran=gson.toJson(rbtsModelList.get(position).getTranslations());
            // Utility.getString gets the default text, the translations JSON and the language, and
            // supplies the name and description shown in the row.
            holder.trackNameTv.setText(uc.getString(rbtsModelList.get(position).getContentname(),tran,lang));
            holder.artistNameTv.setText(uc.getString(rbtsModelList.get(position).getContentdesc(),tran,lang));
            holder.playIv.setVisibility(View.VISIBLE);
            holder.artistNameTv.setVisibility(View.VISIBLE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count covers header and footer entries as well, since they live in the same list.
        return rbtsModelList.size();
    }

    /**
     * Same teardown as doPlayAction but without starting anything new, and currentTimeElapsed is
     * kept. Any exception during teardown is printed and ignored.
     */
    public void stopMediaPlayer() {
        try {
            if (audioPlayerAsync != null) {
                audioPlayerAsync.removeCallBacks();
                audioPlayerAsync.setSubscribeViewVisible(false);
                ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getDataSource());
                viewHolder.playingLayout.setVisibility(View.GONE);
                viewHolder.playIv.setVisibility(View.VISIBLE);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                audioPlayerAsync = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-shot task per play request. The background step prepares the player and returns "" on
     * success or null on failure, and onPostExecute branches on that.
     */
    private class AudioPlayerAsync extends AsyncTask<Void, Void, String> {
        private final int adapterPosition;
        private String dataSource;
        private ViewHolder viewHolder;
        private boolean isSubscribeViewVisible;

        /**
         * Runs on the thread that creates the task. Moving to a different position zeroes the
         * saved offset, so only replaying the same position resumes.
         */
        public AudioPlayerAsync(ViewHolder viewHolder, int adapterPosition) {
            this.viewHolder = viewHolder;
            this.adapterPosition =  adapterPosition;
            if (lastAdapterPosition != adapterPosition) {
                currentTimeElapsed = 0;
            }
            lastAdapterPosition = adapterPosition;
        }

        public String getDataSource() {
            return dataSource;
        }

        public boolean isSubscribeViewVisible() {
            return isSubscribeViewVisible;
        }

        public void setSubscribeViewVisible(boolean isSubscribeViewVisible) {
            this.isSubscribeViewVisible = isSubscribeViewVisible;
        }

        public int getAdapterPosition() {
            return adapterPosition;
        }

        /**
         * Runs on the main thread before the background step. It swaps in a fresh player and shows
         * the progress dialog, which requires mContext to be a BaseActivity. It also registers
         * this holder under the item's data source.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            ((BaseActivity) mContext).showProgressDialog(true);
            dataSource = rbtsModelList.get(adapterPosition).getContentData();
            holderHashMap.put(dataSource, viewHolder);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The empty string marks success. Only an exception changes it, to null.
            String result = "";
            try {
                mediaPlayer.setDataSource(dataSource);
                // The listener is set before prepare. On completion it resets the player, clears
                // the task, restores the play button and zeroes the offset so the next play starts
                // from 0.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        ViewHolder viewHolder = holderHashMap.get(dataSource);
                        audioPlayerAsync = null;
                        viewHolder.playingLayout.setVisibility(View.GONE);
                        viewHolder.playIv.setVisibility(View.VISIBLE);
                        currentTimeElapsed = 0;
                    }
                });
                // Blocks until the source is ready, which is why it runs off the main thread. Any
                // failure here, including setDataSource, becomes a null result.
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        /**
         * On success it hides the dialog, shows the playing layout, starts playback and sizes the
         * ring to the track duration before starting the progress loop. On failure it hides the
         * dialog and shows an error alert.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                ((BaseActivity) mContext).showProgressDialog(false);
                ViewHolder viewHolder = holderHashMap.get(dataSource);
                viewHolder.playingLayout.setVisibility(View.VISIBLE);
                viewHolder.playIv.setVisibility(View.GONE);
                // Seeks only for a positive saved offset, such as 42000 ms after a pause, so a
                // fresh track starts at 0.
                if (currentTimeElapsed > 0) {
                    mediaPlayer.seekTo(currentTimeElapsed);
                }
                mediaPlayer.start();
                Lg.i("Progress", "MAx :- " + mediaPlayer.getDuration() + " , progress :- " + currentTimeElapsed);
                viewHolder.circularProgressBar.setMax(mediaPlayer.getDuration());
                viewHolder.circularProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                setupHandler();
            } else {
                ((BaseActivity) mContext).showProgressDialog(false);
                Utility.showAlertDialog(mContext, mContext.getString(R.string.unknown_error_occurred));
            }
        }

        /**
         * Created with the task on the main thread, so the posted runnable runs there and may
         * touch views.
         */
        Handler handler = new Handler();

        /**
         * Schedules a single run after 100 ms. The loop continues only because the runnable
         * schedules itself again.
         */
        private void setupHandler() {
            handler.postDelayed(runnable, 100);
        }

        // Updates the progress ring every 100 ms while audio is playing
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Rescheduling happens only while playing, so pause or completion ends the
                    // loop by itself.
                    if (mediaPlayer.isPlaying()) {
                        currentTimeElapsed = mediaPlayer.getCurrentPosition();
                        Lg.i("Progress", "Runnable progress :- " + currentTimeElapsed);
                        // The ring is found through the layout manager by position rather than
                        // through the stored holder. When the row is off screen the view lookup
                        // fails, the inner catch logs it, and the loop still continues.
                        View viewByPosition = layoutManager.findViewByPosition(audioPlayerAsync.getAdapterPosition());
                        ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getDataSource());
                        try {
                            CircularSeekBar circularSeekBar = (CircularSeekBar) viewByPosition.findViewById(R.id.holoCircularProgressBar);
                            circularSeekBar.setMax(mediaPlayer.getDuration());
                            circularSeekBar.setProgress(currentTimeElapsed);
                            Lg.i("Viewholder", "Viewholder :- " + viewHolder.toString() + " , seekbar :- " + circularSeekBar.toString());
                        } catch (Exception e) {
                            Lg.i("Viewholder", "Viewholder :- " + viewHolder.toString() + " , seekbar :- " + "NULL");
                        }
                        setupHandler();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * Drops any pending progress run so no further updates reach the rows. Exceptions are
         * ignored.
         */
        public void removeCallBacks() {
            try {
                handler.removeCallbacks(runnable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The header flag wins over the footer flag. Entries with neither flag are content rows.
     */
    @Override
    public int getItemViewType(int position) {
        if(rbtsModelList.get(position).isHeader()){
            return ITEM_VIEW_TYPE_HEADER;
        }else if(rbtsModelList.get(position).isFooter()){
            return ITEM_VIEW_TYPE_FOOTER;
        }else {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }
}
