/*
 * Binds a mixed list of favourite items (rbt, vod, service, voting show, chat show and competition
 * entries) into header, item and footer rows of a RecyclerView, and plays a preview for one rbt
 * row at a time. getItemViewType picks the row layout from each FavModel's header and footer
 * flags, and onBindViewHolder casts each item by its getTypeOfArray string. Each ViewHolder wires
 * row taps to detail screens, header see all links to listing screens, and play, pause, more,
 * cancel and subscribe buttons to a single shared MediaPlayer. An AudioPlayerAsync task prepares
 * that player off the main thread, and a Handler loop then copies playback progress into the row's
 * CircularSeekBar. holderHashMap, the current task and currentTimeElapsed are shared by the
 * holders, the task and the binder, so the play controls follow whichever holder is bound to the
 * playing row.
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
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.BaseActivity;
import com.aldenor.ogplay.activity.SendMessageActivity;
import com.aldenor.ogplay.activity.ServiceDetailActivity;
import com.aldenor.ogplay.activity.TrackDetailActivity;
import com.aldenor.ogplay.activity.VideoPreviewActivity;
import com.aldenor.ogplay.activity.VoteDetailActivity;
import com.aldenor.ogplay.activity.user.UserFavServicesListingActivity;
import com.aldenor.ogplay.activity.user.UserRbtListingActivity;
import com.aldenor.ogplay.activity.user.UserVodListingActivity;
import com.aldenor.ogplay.activity.user.UserVotingFavListingActivity;
import com.aldenor.ogplay.customui.CircularSeekBar;
import com.aldenor.ogplay.fragments.ContentFragment;
import com.aldenor.ogplay.fragments.ProfileFragment;
import com.aldenor.ogplay.fragments.SubscribeDialogFragment;
import com.aldenor.ogplay.interfaces.FavoriteUnFavoriteListener;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.api_get_user_purchases.FavModel;
import com.aldenor.ogplay.model.api_get_user_purchases.VodEntity;
import com.aldenor.ogplay.model.api_get_voting_shows.CompetitionShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.Shows;
import com.aldenor.ogplay.model.api_get_voting_shows.VotingShowsResponse;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileFavoritesAdapter extends RecyclerView.Adapter<ProfileFavoritesAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and used by onCreateViewHolder and
     * onBindViewHolder to choose a layout and a binding path.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    /**
     * When true, item rows get a transparent background instead of white.
     */
    private final boolean isFeatureListing;
    private Context mContext;
    private GridLayoutManager layoutManager;
    /**
     * Backing list with one entry per adapter position; headers and footers are entries in it too,
     * so adapter positions index it directly.
     */
    private ArrayList<FavModel> rbtsModelList;
    /**
     * The single player shared by all rows; created in AudioPlayerAsync.onPreExecute and set back
     * to null by stopMediaPlayer and doPlayAction.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Task for the row that is playing or was last started, null when nothing is loaded;
     * onBindViewHolder compares its position with each bound rbt row.
     */
    private AudioPlayerAsync audioPlayerAsync;
    /**
     * Playback position in milliseconds saved by the progress loop; a new task seeks to it only
     * when it targets the same row as the previous task.
     */
    private int currentTimeElapsed;
    /**
     * Row position the last task was created for; it starts at 0, the int default.
     */
    private int lastAdapterPosition;
    /**
     * Image URL of the most recently bound item of each type; every bind of that type overwrites
     * it, and the see all link passes it on to the listing screen.
     */
    private String mRbtsUrl;
    private String mVodUrl;
    private String mServiceUrl;
    private String mChatUrl;
    private String mVotingUrl;
    private String mCompetitionUrl;

    Utility uc;
    int selectedLanguage;
    String lang;
    Gson gson;

    /**
     * Keeps the list by reference, so the owner must notify the adapter after changing it.
     */
    public ProfileFavoritesAdapter(GridLayoutManager layoutManager, Context mContext, ArrayList<FavModel> rbtsModelList, boolean isFeatureListing) {
        this.layoutManager = layoutManager;
        this.mContext = mContext;
        this.rbtsModelList = rbtsModelList;
        this.isFeatureListing = isFeatureListing;

        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(mContext, "selectedLanguage");

        // A stored language of 1 gives en and any other value gives ar, e.g. 2 gives ar; lang
        // later decides which side header icons sit on.
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }
    }



    /**
     * Inflates one of three layouts by view type; all share ViewHolder, so views that a layout
     * lacks are null in its holder.
     */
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
        // Header rows get a grey background except the header at position 0, a title from the
        // item, and an icon found by matching that title case-insensitively against localized
        // strings.
        if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {
            if (position == 0) {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_F4F4F4));
            }
            holder.seeAllTv.setVisibility(View.VISIBLE);
            holder.headerTv.setText(rbtsModelList.get(position).getHeaderText());
            // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom, so for en
            // the icon sits left of the title and for ar it sits on the right; a title matching
            // none of the strings leaves the current drawables unchanged.
            if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.featured))) {

                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured, 0, 0, 0);
                } else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_featured, 0);
                }
            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.vod))) {

                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_releases, 0, 0, 0);
                } else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_releases, 0);
                }
            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.services))) {

                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_categories, 0, 0, 0);
                } else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_categories, 0);
                }
            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.voting))) {

                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voting, 0, 0, 0);
                } else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_voting, 0);
                }
            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.chat))) {

                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat, 0, 0, 0);
                } else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chat, 0);
                }
            } else if (rbtsModelList.get(position).getHeaderText().equalsIgnoreCase(mContext.getString(R.string.competition))) {

                if (lang.equalsIgnoreCase("en")) {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_competitions, 0, 0, 0);
                } else {
                    holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_competitions, 0);
                }
            }


            // Runs after the matching, so an empty title clears any icon set above and also hides
            // the see all link.
            if (rbtsModelList.get(position).getHeaderText().isEmpty()) {
                holder.headerTv.setText("");
                holder.headerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.seeAllTv.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) != ITEM_VIEW_TYPE_FOOTER) {
            if (isFeatureListing) {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
            holder.playIv.setVisibility(View.VISIBLE);
            holder.playingLayout.setVisibility(View.GONE);

            // Items are cast by their type string, so each type string must come with its matching
            // model class or the cast throws.
            if (rbtsModelList.get(position).getTypeOfArray().equalsIgnoreCase("rbt")) {
                holder.artistNameTv.setVisibility(View.VISIBLE);
                RbtsResponse.RBTSModel rbtsModel = (RbtsResponse.RBTSModel) rbtsModelList.get(position);
                mRbtsUrl = rbtsModel.getImageurl();
                Glide.with(mContext).load(rbtsModel.getTone().getArtist().getImageurl().trim()).asBitmap().into(holder.img);
                holder.trackNameTv.setText(rbtsModel.getTone().getTonename());
                holder.artistNameTv.setText(rbtsModel.getTone().getAlbum().getAlbumname());

                // Restores play controls for the row that owns the active task. Example: a tone
                // plays at position 3, the user scrolls away and back, and position 3 is bound to
                // a different holder; the old holder found under the tone URL has its progress
                // zeroed and the map now points to the new holder, so the progress loop and
                // completion listener update the visible row.
                if (audioPlayerAsync != null) {
                    if (audioPlayerAsync.getAdapterPosition() == position) {
                        ViewHolder viewHolder = holderHashMap.get(rbtsModel.getTone().getImageurl());
                        viewHolder.circularProgressBar.setMax(0);
                        viewHolder.circularProgressBar.setProgress(0);
                        holderHashMap.put(rbtsModel.getTone().getImageurl(), holder);
                        // If the more button had switched the row to the subscribe view, that view
                        // is shown again; otherwise the playing controls are.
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


            } else if (rbtsModelList.get(position).getTypeOfArray().equalsIgnoreCase("vod")) {
                // Non-rbt items hide the play icon and artist line and show only an image and a
                // name; only rbt rows start audio in this adapter.
                VodEntity vodEntity =  (VodEntity) rbtsModelList.get(position);
                mVodUrl = vodEntity.getImageUrl();
                holder.playIv.setVisibility(View.GONE);
                holder.artistNameTv.setVisibility(View.GONE);
                Glide.with(mContext).load(vodEntity.getVideo().getThumbnailimageUrl().trim()).asBitmap().into(holder.img);
                holder.trackNameTv.setText(vodEntity.getvODName());
                holder.artistNameTv.setText("");

            } else if (rbtsModelList.get(position).getTypeOfArray().equalsIgnoreCase("service")) {
                SubServiceChannelsResponse.ServiceChannelsModel serviceChannelsModel = (SubServiceChannelsResponse.ServiceChannelsModel) rbtsModelList.get(position);
                mServiceUrl = serviceChannelsModel.getImageURL();
                holder.playIv.setVisibility(View.GONE);
                holder.artistNameTv.setVisibility(View.GONE);
                Glide.with(mContext).load(serviceChannelsModel.getImageURL().trim()).asBitmap().into(holder.img);
                holder.trackNameTv.setText(serviceChannelsModel.getChannelName());
                holder.artistNameTv.setText("");

            } else if (rbtsModelList.get(position).getTypeOfArray().equalsIgnoreCase("votingshow")) {
                VotingShowsResponse.ShowsModel showsModel = (VotingShowsResponse.ShowsModel) rbtsModelList.get(position);
                mVotingUrl = showsModel.getImageURL();
                Glide.with(mContext).load(showsModel.getImageURL().trim()).asBitmap().into(holder.img);
                holder.trackNameTv.setText(showsModel.getShowname());
                holder.artistNameTv.setText("");
                holder.playIv.setVisibility(View.GONE);
                holder.artistNameTv.setVisibility(View.GONE);

            } else if (rbtsModelList.get(position).getTypeOfArray().equalsIgnoreCase("chattingshow")) {
                // Chat items are cast to Shows, while voting and competition items use their own
                // ShowsModel classes.
                Shows showsModel = (Shows) rbtsModelList.get(position);
                mChatUrl = showsModel.getImageURL();
                Glide.with(mContext).load(showsModel.getImageURL().trim()).asBitmap().into(holder.img);
                holder.trackNameTv.setText(showsModel.getShowname());
                holder.artistNameTv.setText("");
                holder.playIv.setVisibility(View.GONE);
                holder.artistNameTv.setVisibility(View.GONE);

            } else if (rbtsModelList.get(position).getTypeOfArray().equalsIgnoreCase("competition")) {
                CompetitionShowsResponse.ShowsModel showsModel = (CompetitionShowsResponse.ShowsModel) rbtsModelList.get(position);
                mCompetitionUrl = showsModel.getImageURL();
                Glide.with(mContext).load(showsModel.getImageURL().trim()).asBitmap().into(holder.img);
                holder.trackNameTv.setText(showsModel.getShowname());
                holder.artistNameTv.setText("");
                holder.playIv.setVisibility(View.GONE);
                holder.artistNameTv.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts headers and footers too, since they live in the same list.
        return rbtsModelList.size();
    }

    /**
     * Stops and discards current playback and puts the row registered for its data source back to
     * the play icon. Callbacks are removed first so the progress loop does not touch the released
     * player; nothing happens when no task exists.
     */
    public void stopMediaPlayer() {
        if (audioPlayerAsync != null) {
            audioPlayerAsync.removeCallBacks();
            audioPlayerAsync.setSubscribeViewVisible(false);
            ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getDataSource());
            viewHolder.playingLayout.setVisibility(View.GONE);
            viewHolder.subscribeLayout.setVisibility(View.GONE);
            viewHolder.playIv.setVisibility(View.VISIBLE);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            audioPlayerAsync = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rbtsModelList.get(position).isHeader() ? ITEM_VIEW_TYPE_HEADER : (rbtsModelList.get(position).isFooter() ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ITEM);
    }

    // Row holders keyed by the data source of the track they play
    private HashMap<String, ViewHolder> holderHashMap = new HashMap<>();

    /**
     * Holds the views of any of the three layouts and attaches click handlers once per holder;
     * each handler reads getAdapterPosition at click time, so it acts on the row the holder is
     * bound to at that moment.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        ImageView playIv;
        private final View itemView;
        private final TextView subscribeTv;
        private final TextView seeAllTv;
        private final ImageView cancelIv;
        private LinearLayout header_parent;
        private TextView headerTv;
        private TextView trackNameTv;
        private LinearLayout playingLayout;
        private LinearLayout subscribeLayout;
        private TextView artistNameTv;
        private ImageView pauseIv;
        private ImageView moreIv;
        private CircularSeekBar circularProgressBar;
        private final ImageView shareIv;
        private final ImageView likeIv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = (ImageView) itemView.findViewById(R.id.imageView1);
            header_parent = (LinearLayout) itemView.findViewById(R.id.header_parent);
            // Row image tap stops any preview, then opens a detail screen chosen by the item's
            // type string; competition items open nothing here.
            if (img != null) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopMediaPlayer();
                        if (rbtsModelList.get(getAdapterPosition()).getTypeOfArray().equalsIgnoreCase("rbt")) {
                            RbtsResponse.RBTSModel rbtsModel = (RbtsResponse.RBTSModel) rbtsModelList.get(getAdapterPosition());
                            Intent intent = new Intent(mContext, TrackDetailActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModel);
                            intent.putExtra("songList", rbtsModelList);
                            intent.putExtra("extra_intent_from", ProfileFragment.class.getSimpleName());
                            // The rbt screen receives the whole list plus the adapter position
                            // minus one, while the other types get the raw adapter position.
                            intent.putExtra("extra_intent_string", getAdapterPosition() - 1);
                            mContext.startActivity(intent);
                        }else if (rbtsModelList.get(getAdapterPosition()).getTypeOfArray().equalsIgnoreCase("vod")) {
                            Intent intent = new Intent(mContext, VideoPreviewActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            intent.putExtra("extra_intent_string", getAdapterPosition());
                            intent.putExtra("extra_intent_from", ContentFragment.class.getSimpleName());
                            mContext.startActivity(intent);
                        }else if (rbtsModelList.get(getAdapterPosition()).getTypeOfArray().equalsIgnoreCase("service")) {
                            SubServiceChannelsResponse.ServiceChannelsModel rbtsModel = (SubServiceChannelsResponse.ServiceChannelsModel) rbtsModelList.get(getAdapterPosition());
                            Intent intent = new Intent(mContext, ServiceDetailActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModel);
                            intent.putExtra("extra_intent_string", getAdapterPosition());
                            intent.putExtra("extra_intent_from", ProfileFragment.class.getSimpleName());
                            mContext.startActivity(intent);
                        }else if (rbtsModelList.get(getAdapterPosition()).getTypeOfArray().equalsIgnoreCase("chattingshow")) {
                            Intent intent = new Intent(mContext, SendMessageActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            intent.putExtra("extra_intent_string", getAdapterPosition());
                            intent.putExtra("extra_intent_from", ProfileFragment.class.getSimpleName());
                            // isFromChat is true unless the item is a competition ShowsModel;
                            // items reaching this branch carry the chattingshow type.
                            intent.putExtra("isFromChat", !(rbtsModelList.get(getAdapterPosition()) instanceof CompetitionShowsResponse.ShowsModel));
                            mContext.startActivity(intent);
                        }
                        else if (rbtsModelList.get(getAdapterPosition()).getTypeOfArray().equalsIgnoreCase("votingshow")) {
                            Intent intent = new Intent(mContext, VoteDetailActivity.class);
                            intent.putExtra("extra_intent_parcel", rbtsModelList.get(getAdapterPosition()));
                            intent.putExtra("extra_intent_string", getAdapterPosition());
                            intent.putExtra("extra_intent_from", ProfileFragment.class.getSimpleName());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            // See all link on header rows opens a listing screen chosen by the header text.
            seeAllTv = (TextView) itemView.findViewById(R.id.see_all);
            if (seeAllTv != null) {
                seeAllTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the case-insensitive match in onBindViewHolder, these checks use
                        // equals, so the header text must match the localized string exactly.
                        if (headerTv.getText().toString().equals(mContext.getString(R.string.rannat))) {
                            Intent intent = new Intent(mContext, UserRbtListingActivity.class);
                            intent.putExtra("extra_intent_from", mRbtsUrl);
                            mContext.startActivity(intent);
                        } else if (headerTv.getText().toString().equals(mContext.getString(R.string.vod))) {
                            Intent intent = new Intent(mContext, UserVodListingActivity.class);
                            intent.putExtra("extra_intent_from", mVodUrl);
                            mContext.startActivity(intent);
                        }  else if (headerTv.getText().toString().equals(mContext.getString(R.string.services))) {
                            Intent intent = new Intent(mContext, UserFavServicesListingActivity.class);
                            intent.putExtra("extra_intent_from", mServiceUrl);
                            mContext.startActivity(intent);
                        }else if (headerTv.getText().toString().equals(mContext.getString(R.string.voting))) {
                            Intent intent = new Intent(mContext, UserVotingFavListingActivity.class);
                            intent.putExtra("extra_intent_string", headerTv.getText().toString().trim());
                            intent.putExtra("extra_intent_from", mVotingUrl);
                            mContext.startActivity(intent);
                        }else if (headerTv.getText().toString().equals(mContext.getString(R.string.competition))) {
                            Intent intent = new Intent(mContext, UserVotingFavListingActivity.class);
                            intent.putExtra("extra_intent_string", headerTv.getText().toString().trim());
                            intent.putExtra("extra_intent_from", mCompetitionUrl);
                            mContext.startActivity(intent);
                        }else {
                            Intent intent = new Intent(mContext, UserVotingFavListingActivity.class);
                            intent.putExtra("extra_intent_string", headerTv.getText().toString().trim());
                            intent.putExtra("extra_intent_from", mChatUrl);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            // Play starts a preview for this row through doPlayAction, which first tears down any
            // other preview.
            playIv = (ImageView) itemView.findViewById(R.id.play_iv);
            if (playIv != null) {
                playIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPlayAction();
                    }
                });
            }
            // Pause toggles: a playing player is paused, which also ends the progress loop because
            // the loop reschedules only while playing; otherwise a new task starts for this row.
            // The row matches lastAdapterPosition, so currentTimeElapsed is kept, e.g. paused at
            // 12000 ms resumes at 12000 ms.
            pauseIv = (ImageView) itemView.findViewById(R.id.pause_iv);
            if (pauseIv != null) {
                pauseIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            pauseIv.setImageResource(R.drawable.ic_play);
                        } else {
                            pauseIv.setImageResource(R.drawable.ic_pause);
                            audioPlayerAsync = new AudioPlayerAsync(ProfileFavoritesAdapter.ViewHolder.this, getAdapterPosition());
                            audioPlayerAsync.execute();
                        }
                    }
                });
            }
            // More pauses playback and swaps to the subscribe view, recording that on the task so
            // a rebind of the row keeps it; it does nothing when the player is not playing.
            moreIv = (ImageView) itemView.findViewById(R.id.more_iv);
            if (moreIv != null) {
                moreIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            audioPlayerAsync.setSubscribeViewVisible(true);
                            subscribeLayout.setVisibility(View.VISIBLE);
                            playingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // Cancel, shown on the subscribe view, restarts the preview through doPlayAction;
            // being the same row, it resumes from the saved position.
            cancelIv = (ImageView) itemView.findViewById(R.id.cancel_iv);
            if (cancelIv != null) {
                cancelIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPlayAction();
                    }
                });
            }

            // headerTv is assigned after the see all listener that reads it, which works because
            // that listener runs only on a click, after construction.
            headerTv = (TextView) itemView.findViewById(R.id.header_tv);
            trackNameTv = (TextView) itemView.findViewById(R.id.track_name);
            playingLayout = (LinearLayout) itemView.findViewById(R.id.playing_layout);
            subscribeLayout = (LinearLayout) itemView.findViewById(R.id.subscribe_layout);
            subscribeTv = (TextView) itemView.findViewById(R.id.subscribe_tv);
            if (subscribeTv != null) {
                subscribeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subscribe stops the preview and, for an rbt item with a tone, opens
                        // SubscribeDialogFragment with the model as a parcel; mContext must be an
                        // Activity for the fragment manager lookup.
                        stopMediaPlayer();
                        if (rbtsModelList.get(getAdapterPosition()).getTypeOfArray().equalsIgnoreCase("rbt")) {
                            RbtsResponse.RBTSModel rbtsModel = (RbtsResponse.RBTSModel) rbtsModelList.get(getAdapterPosition());
                            if (rbtsModel.getTone() != null) {
                                SubscribeDialogFragment subscribeDialogFragment = new SubscribeDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("extra_intent_parcel", rbtsModel);
                                subscribeDialogFragment.setArguments(bundle);
                                subscribeDialogFragment.show(((Activity) mContext).getFragmentManager(), SubscribeDialogFragment.class.getSimpleName());
                            }
                        }
                    }
                });
            }
            artistNameTv = (TextView) itemView.findViewById(R.id.artist_name);
            circularProgressBar = (CircularSeekBar) itemView.findViewById(R.id.holoCircularProgressBar);
            shareIv = (ImageView) itemView.findViewById(R.id.share_iv);
            if (shareIv != null) {
                shareIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Share calls Utility.rateAppIntent with the clicked view's context.
                        Utility.rateAppIntent(view.getContext());
                    }
                });
            }
            likeIv = (ImageView) itemView.findViewById(R.id.like_iv);
            if (likeIv != null) {
                likeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like acts only on rbt items: a FavoriteUnFavoriteListener is built for
                        // the rbt id and its onClick is called directly with this view, and on
                        // success the model's favourite flag is flipped between the strings True
                        // and False.
                        if (rbtsModelList.get(getAdapterPosition()).getTypeOfArray().equalsIgnoreCase("rbt")) {
                            final RbtsResponse.RBTSModel rbtsModel = (RbtsResponse.RBTSModel) rbtsModelList.get(getAdapterPosition());
                            FavoriteUnFavoriteListener favoriteUnFavoriteListener = new FavoriteUnFavoriteListener(mContext, rbtsModel.getRbtid(), "rbt") {
                                @Override
                                public void onSuccessLikeDislikeComment(String favUnFavStats, String likeCount) {
                                    if (rbtsModel.isFavourite()){
                                        rbtsModel.setIsFavourite("False");
                                    }else {
                                        rbtsModel.setIsFavourite("True");
                                    }
                                }
                            };
                            favoriteUnFavoriteListener.onClick(v);
                        }
                    }
                });
            }
        }

        /**
         * Stops any current preview the same way stopMediaPlayer does, then starts a new task for
         * this holder's row and shows the pause icon. The same row resumes from
         * currentTimeElapsed; a different row starts at 0 because the task constructor resets it.
         */
        private void doPlayAction() {
            if (audioPlayerAsync != null) {
                audioPlayerAsync.removeCallBacks();
                // Looked up before the task is dropped, since its data source is the key that
                // finds the holder showing the old row.
                ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getDataSource());
                audioPlayerAsync.setSubscribeViewVisible(false);
                viewHolder.playingLayout.setVisibility(View.GONE);
                viewHolder.subscribeLayout.setVisibility(View.GONE);
                viewHolder.playIv.setVisibility(View.VISIBLE);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                audioPlayerAsync = null;
            }
            audioPlayerAsync = new AudioPlayerAsync(ProfileFavoritesAdapter.ViewHolder.this, getAdapterPosition());
            audioPlayerAsync.execute();
            pauseIv.setImageResource(R.drawable.ic_pause);
        }
    }

    /**
     * Prepares the shared MediaPlayer for one rbt row: onPreExecute creates the player and
     * registers the holder on the main thread, doInBackground sets the source and prepares it, and
     * onPostExecute starts playback and the progress loop. The result string is empty on success
     * and null on any failure.
     */
    private class AudioPlayerAsync extends AsyncTask<Void, Void, String> {
        private final int adapterPosition;
        private ViewHolder viewHolder;
        private String dataSource;
        private boolean isSubscribeViewVisible;

        /**
         * Runs on the main thread when a button creates the task. Example: with
         * lastAdapterPosition 3, a task for 3 keeps currentTimeElapsed, while a task for 5 sets it
         * to 0 and lastAdapterPosition becomes 5.
         */
        public AudioPlayerAsync(ViewHolder viewHolder, int adapterPosition) {
            this.viewHolder = viewHolder;
            this.adapterPosition = adapterPosition;

            if (lastAdapterPosition != adapterPosition) {
                currentTimeElapsed = 0;
            }

            lastAdapterPosition = adapterPosition;
        }

        /**
         * Set by the more button and cleared on stop; onBindViewHolder reads it to decide whether
         * a rebound playing row shows the subscribe view.
         */
        public void setSubscribeViewVisible(boolean subscribeViewVisible) {
            isSubscribeViewVisible = subscribeViewVisible;
        }

        public boolean isSubscribeViewVisible() {
            return isSubscribeViewVisible;
        }

        public int getAdapterPosition() {
            return adapterPosition;
        }

        /**
         * Releases any previous player before replacing it, so one player is held at a time. The
         * tone's image URL serves both as the playback source and as the key into holderHashMap,
         * and a progress dialog stays up until onPostExecute; mContext must be a BaseActivity.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            RbtsResponse.RBTSModel rbtsModel = (RbtsResponse.RBTSModel) rbtsModelList.get(adapterPosition);
            dataSource = rbtsModel.getTone().getImageurl();
            holderHashMap.put(dataSource, viewHolder);
            ((BaseActivity) mContext).showProgressDialog(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String returnString;
            try {
                RbtsResponse.RBTSModel model = (RbtsResponse.RBTSModel) rbtsModelList.get(adapterPosition);
                // setDataSource and prepare run here because prepare blocks until the source is
                // ready.
                mediaPlayer.setDataSource(dataSource);
                // On completion the player is stopped and reset rather than released, the task
                // reference is cleared, the row found under this data source goes back to the play
                // icon, and the saved position is zeroed so the next play starts from the
                // beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        audioPlayerAsync = null;
                        ViewHolder viewHolder = holderHashMap.get(dataSource);
                        audioPlayerAsync = null;
                        viewHolder.playingLayout.setVisibility(View.GONE);
                        viewHolder.playIv.setVisibility(View.VISIBLE);
                        currentTimeElapsed = 0;
                    }
                });
                mediaPlayer.prepare();
                returnString = "";
            } catch (Exception e) {
                e.printStackTrace();
                returnString = null;
            }

            return returnString;
        }

        @Override
        protected void onPostExecute(String returnString) {
            super.onPostExecute(returnString);
            // The progress dialog is hidden on both paths.
            if (returnString != null) {
                ((BaseActivity) mContext).showProgressDialog(false);
                // Uses the holder registered for this data source, which onBindViewHolder may have
                // replaced with a newer holder for the same row.
                ViewHolder viewHolder = holderHashMap.get(dataSource);
                viewHolder.playingLayout.setVisibility(View.VISIBLE);
                viewHolder.playIv.setVisibility(View.GONE);
                // Seeks only for a positive saved position, which is the resume case kept by the
                // constructor.
                if (currentTimeElapsed > 0) {
                    mediaPlayer.seekTo(currentTimeElapsed);
                }
                mediaPlayer.start();
                // The seek bar's range is the track duration in milliseconds, and progress is set
                // at once so a resumed track is drawn at its real position.
                viewHolder.circularProgressBar.setMax(mediaPlayer.getDuration());
                viewHolder.circularProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                setupHandler();
            } else {
                ((BaseActivity) mContext).showProgressDialog(false);
                Utility.showAlertDialog(mContext, mContext.getString(R.string.unknown_error_occurred));
            }
        }

        /**
         * Each task owns its Handler and Runnable, created on the main thread with the task, so
         * removeCallBacks on one task cancels only that task's loop.
         */
        Handler handler = new Handler();
        // Updates the progress bar of the playing row every 100 ms while playback runs
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    // Reschedules only while playing, so pausing or completion ends the loop
                    // without an explicit cancel.
                    if (mediaPlayer.isPlaying()) {
                        currentTimeElapsed = mediaPlayer.getCurrentPosition();
                        Lg.i("Progress", "Runnable progress :- " + currentTimeElapsed);
                        // Reads the adapter's current task rather than this one;
                        // findViewByPosition returns null when the row is off screen, and the
                        // inner catch then logs instead of updating.
                        View viewByPosition = layoutManager.findViewByPosition(audioPlayerAsync.getAdapterPosition());
                        // The holder from the map is used here only for logging.
                        ViewHolder viewHolder = holderHashMap.get(audioPlayerAsync.getDataSource());
                        try {
                            CircularSeekBar seekBar = (CircularSeekBar) viewByPosition.findViewById(R.id.holoCircularProgressBar);
                            seekBar.setMax(mediaPlayer.getDuration());
                            seekBar.setProgress(currentTimeElapsed);
                            Lg.i("Viewholder", "Viewholder :- " + viewHolder.toString() + " , seekbar :- " + seekBar.toString());
                        } catch (Exception e) {
                            Lg.i("Viewholder", "Viewholder :- " + viewHolder.toString() + " , seekbar :- NULL");
                        }
                        setupHandler();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        private void setupHandler() {
            // 100 ms between progress updates.
            handler.postDelayed(runnable, 100);
        }

        /**
         * Cancels a pending progress update; both stop paths call it before stopping the player.
         */
        public void removeCallBacks() {
            try {
                handler.removeCallbacks(runnable);
            } catch (Exception e) { }
        }

        /**
         * Key into holderHashMap for the row this task plays; null until onPreExecute runs.
         */
        public String getDataSource() {
            return dataSource;
        }
    }
}
