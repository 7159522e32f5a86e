/*
 * Shows one ring-back tone, lets the user step through a list of tones passed in the intent, and
 * streams the selected tone's audio through a MediaPlayer. initUi builds three lists that share
 * one index, mTrackPosition: mTrackList holds the data-source strings, mPositions holds the
 * original list indices, and songListArray holds the filtered models. Pressing play starts
 * AudioPlayerAsync, which prepares the player off the UI thread. onPrepared then starts playback
 * and a 100 ms polling runnable that drives the seekbar and the elapsed-time label. Previous,
 * forward and onDestroy tear the player down and call showTrack for the new index. Favourite
 * toggles the tone's state and posts an UpdateModelEvent.
 */
package com.aldenor.ogplay.activity;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.databinding.ActivityTrackDetailBinding;
import com.aldenor.ogplay.fragments.SubscribeDialogFragment;
import com.aldenor.ogplay.interfaces.FavoriteUnFavoriteListener;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.utility.AudioState;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class TrackDetailActivity extends BaseActivity {
    /**
     * Holds each kept tone's getImageurl() value, which doInBackground passes to setDataSource.
     * Its order matches the filtered songListArray and mPositions.
     */
    ArrayList<String> mTrackList = new ArrayList<>();
    /**
     * Maps an mTrackList index back to an index in the original songList extra. For example, if
     * entry 1 is dropped, kept entries 0, 2 and 3 give [0, 2, 3].
     */
    private final ArrayList<Integer> mPositions = new ArrayList<>();
    int mTrackPosition = 0;
    /**
     * Created with the activity on the main thread, so the runnable posted here runs on the UI
     * thread and may update views.
     */
    Handler handler = new Handler();
    Gson gson;
    String lang;
    Utility uc;
    int selectedLanguage;
    private MediaPlayer mediaPlayer;
    private RbtsResponse.RBTSModel rbtsModel;
    private int mPosition;
    /**
     * Last playback position in milliseconds shown on the seekbar. onPrepared seeks to it when it
     * is above zero, and resets and completion set it back to 0.
     */
    private int currentTimeElapsed;
    private AudioPlayerAsync audioPlayerAsync;

    /**
     * playAction reads PAUSE to tell a resume from a fresh load. The runnable sets PLAYING on each
     * tick while audio plays.
     */
    private AudioState currentState = AudioState.IDLE;
    private ArrayList<RbtsResponse.RBTSModel> songListArray;
    private String mFrom;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                currentState = AudioState.PLAYING;
                // Progress only moves forward, so a reported position that lags the last shown
                // value does not make the bar jump back. A user seek first lowers
                // currentTimeElapsed, so it can still move backward.
                if (mediaPlayer.getCurrentPosition() >= currentTimeElapsed) {
                    currentTimeElapsed = mediaPlayer.getCurrentPosition();
                    ((ActivityTrackDetailBinding) viewDataBinding).seekbarTrack.setProgress(currentTimeElapsed);
                    ((ActivityTrackDetailBinding) viewDataBinding).timeProgressTv.setText(getTimeFromMilliseconds(currentTimeElapsed));
                }

                // Reschedules itself only while playing. Once paused or finished the chain ends,
                // so each resume must call setupHandler again.
                setupHandler();
            }
        }
    };

    @Override
    protected void initUi() {
        try {
            gson = new Gson();
            uc = new Utility();
            selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");
            // A value of 1 selects English. Any other stored value selects Arabic.
            if (selectedLanguage == 1)
                lang = "en";
            else
                lang = "ar";
            rbtsModel = getIntent().getParcelableExtra("extra_intent_parcel");

            songListArray = getIntent().getParcelableArrayListExtra("songList");
            // mPosition is the index into songList of the tone on screen, for the
            // UpdateModelEvent. mTrackPosition indexes mTrackList and moves with previous and
            // forward. Both are -1 when the extra is absent.
            mPosition = getIntent().getIntExtra("extra_intent_string", -1);
            // Starts as the raw index and is corrected in the loop to the filtered index. For
            // example, mPosition 3 with entry 1 dropped gives mTrackPosition 2. If the entry at
            // mPosition is itself dropped, the raw value stays.
            mTrackPosition = mPosition;
            if (songListArray != null) {
                ArrayList<RbtsResponse.RBTSModel> tracks = new ArrayList<>();
                for (int i = 0; i < songListArray.size(); i++)
                    try {
                        // Entries with no tone or a blank image URL are left out of mTrackList, and
                        // songListArray keeps the same entries. A failure on a single entry is
                        // swallowed so the rest still load.
                        if (songListArray.get(i).getTone() != null && !TextUtils.isEmpty(songListArray.get(i).getTone().getImageurl())) {
                            if (i == mPosition)
                                mTrackPosition = mTrackList.size();
                            mTrackList.add(songListArray.get(i).getTone().getImageurl());
                            mPositions.add(i);
                            tracks.add(songListArray.get(i));
                        }
                    } catch (Exception e) {

                    }
                // Replacing the list with the filtered one keeps songListArray aligned with
                // mTrackList and mPositions.
                songListArray = tracks;
            } else
                mTrackList.add(rbtsModel.getTone().getImageurl());
            // Sent back unchanged in UpdateModelEvent.
            mFrom = getIntent().getStringExtra("extra_intent_from");
        } catch (Exception e) {

            e.printStackTrace();
        }
        ((ActivityTrackDetailBinding) viewDataBinding).subscribeTv.setOnClickListener(this);
        ((ActivityTrackDetailBinding) viewDataBinding).playSongIv.setOnClickListener(this);
        ((ActivityTrackDetailBinding) viewDataBinding).previousIv.setOnClickListener(this);
        ((ActivityTrackDetailBinding) viewDataBinding).forwardIv.setOnClickListener(this);
        ((ActivityTrackDetailBinding) viewDataBinding).seekbarTrack.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags move the player. The runnable's own setProgress calls arrive
                // with fromUser false, so they do not seek again.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && fromUser) {
                    currentTimeElapsed = progress;
                    mediaPlayer.seekTo(progress);
                    ((ActivityTrackDetailBinding) viewDataBinding).seekbarTrack.setProgress(progress);
                    ((ActivityTrackDetailBinding) viewDataBinding).timeProgressTv.setText(getTimeFromMilliseconds(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if (rbtsModel != null) {
            setDataOnUi(rbtsModel);
        }


    }

    private void setDataOnUi(RbtsResponse.RBTSModel rbtsModel) {

        // Skips binding views and starting a Glide load once the activity is finishing.
        if (!isFinishing() && rbtsModel.getTone() != null) {
            // The translations are serialized to JSON strings, and uc.getString picks the
            // displayed text for lang from them, given the default name.
            String tran = gson.toJson(rbtsModel.getTranslations());
            String tranArtist = gson.toJson(rbtsModel.getTone().getArtist().getTranslations());
            ((ActivityTrackDetailBinding) viewDataBinding).trackName.setText(uc.getString(rbtsModel.getRbtname(), tran, lang));
            ((ActivityTrackDetailBinding) viewDataBinding).artistName.setText(uc.getString(rbtsModel.getTone().getArtist().getArtistname(), tranArtist, lang));
            String imageUrl = rbtsModel.getTone().getArtist().getImageurl();
            // Falls back to the album image when the artist image is null or only whitespace.
            if (imageUrl == null || imageUrl.trim().length() == 0)
                imageUrl = rbtsModel.getTone().getAlbum().getImageurl();
            Glide.with(this)
                    .load(
                            imageUrl)
                    .asBitmap()
                    .into(((ActivityTrackDetailBinding) viewDataBinding).artistIv);
            if (rbtsModel.isFavourite())
                setFavoriteImageResource(R.drawable.ic_like_active);
            else
                setFavoriteImageResource(R.drawable.like);
        }
    }

    /** Shows the tone at mTrackPosition, which subscribe and favourite then act on. */
    private void showTrack() {
        // songListArray and mPositions are filled only when the songList extra was given, and
        // mTrackPosition must index inside them.
        rbtsModel = songListArray.get(mTrackPosition);
        mPosition = mPositions.get(mTrackPosition);
        setDataOnUi(rbtsModel);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_track_detail;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.subscribe_tv:
                SubscribeDialogFragment subscribeDialogFragment = new SubscribeDialogFragment();
                Bundle bundle = new Bundle();
                // Passes the model currently on screen, which showTrack replaces on each previous
                // or forward step.
                bundle.putParcelable("extra_intent_parcel", rbtsModel);
                subscribeDialogFragment.setArguments(bundle);

                subscribeDialogFragment.show(getFragmentManager(),
                        SubscribeDialogFragment.class.getSimpleName());
                break;
            case R.id.previous_iv:

                // Stops at the first track. resetPlayer only loads the track's details and does
                // not start playback.
                if (mTrackPosition != 0)
                    mTrackPosition--;
                else
                    mTrackPosition = 0;
                resetPlayer();
                break;
            case R.id.play_song_iv:

                playAction();
                break;
            case R.id.forward_iv:
                // Wraps from the last track to the first. For example, with 3 tracks, index 2 goes
                // to 0. forwardReset then starts playback.
                if (mTrackPosition != mTrackList.size() - 1)
                    mTrackPosition++;
                else
                    mTrackPosition = 0;
                forwardReset();
                break;
            case R.id.favourite_iv:
                // On success the callback flips the local favourite flag and icon rather than
                // reading its arguments, then notifies other screens.
                FavoriteUnFavoriteListener favoriteUnFavoriteListener = new FavoriteUnFavoriteListener(getActivity(), rbtsModel.getRbtid(), "rbt") {
                    @Override
                    public void onSuccessLikeDislikeComment(String favUnFavStats,String likeCount) {
                        if (rbtsModel.isFavourite()) {
                            rbtsModel.setIsFavourite("0");
                            setFavoriteImageResource(R.drawable.like);
                        } else {
                            rbtsModel.setIsFavourite("1");
                            setFavoriteImageResource(R.drawable.ic_like_active);
                        }
                        // -1 means the screen was opened without a list index, so no event is
                        // posted.
                        if (mPosition != -1)
                            EventBus.getDefault().post(new UpdateModelEvent(rbtsModel.getRbtid(), rbtsModel.isFavourite(), mPosition, mFrom));

                    }
                };
                favoriteUnFavoriteListener.onClick(view);
                break;
        }
    }


    void playAction() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // First press after a reset or a completion: no task exists, so a fresh load starts.
            if (audioPlayerAsync == null) {
                audioPlayerAsync = new AudioPlayerAsync();
                audioPlayerAsync.execute();
                return;
            }

            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    currentState = AudioState.PAUSE;
                    mediaPlayer.pause();
                    ((ActivityTrackDetailBinding) viewDataBinding).playSongIv.setImageResource(R.drawable.ic_play2);
                } else if (currentState == AudioState.PAUSE) {
                    mediaPlayer.start();
                    ((ActivityTrackDetailBinding) viewDataBinding).playSongIv.setImageResource(R.drawable.ic_pause);
                    setupHandler();
                } else {
                    ((ActivityTrackDetailBinding) viewDataBinding).playSongIv.setImageResource(R.drawable.ic_pause);
                    audioPlayerAsync = new AudioPlayerAsync();
                    audioPlayerAsync.execute();
                }
            } else {
                // A task without a player is returned to a stopped, reset state, and playback does
                // not start.
                resetPlayer();
            }
        } else
            Utility.showAlertDialog(getActivity(), getString(R.string.no_internet_connction));
    }

    private void setupHandler() {
        // Each call schedules one run, and the run keeps the chain going while audio plays.
        handler.postDelayed(runnable, 100); // 100ms
    }

    public void removeCallBacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception ex) {
        }
    }

    public void forwardReset() {

        // Callbacks are removed before mediaPlayer is set to null, so a pending tick cannot reach
        // a released player.
        if (audioPlayerAsync != null)
            removeCallBacks();
        if (mediaPlayer != null) {
            // stop comes before release. After release the object cannot be reused, so the field
            // is cleared.
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        // Clearing the task makes the next playAction start a fresh load.
        audioPlayerAsync = null;
        mediaPlayer = null;
        ((ActivityTrackDetailBinding) viewDataBinding).seekbarTrack.setProgress(0);
        ((ActivityTrackDetailBinding) viewDataBinding).playSongIv.setImageResource(R.drawable.ic_play2);
        ((ActivityTrackDetailBinding) viewDataBinding).timeProgressTv.setText(getTimeFromMilliseconds(0));
        ((ActivityTrackDetailBinding) viewDataBinding).timeTotalTv.setText(getTimeFromMilliseconds(0));
        // Zeroed so onPrepared does not seek into the next track at the old offset.
        currentTimeElapsed = 0;
        showTrack();
        // With audioPlayerAsync now null, this starts a new AudioPlayerAsync for the track
        // showTrack just selected.
        playAction();
    }

    public void resetPlayer() {
        // Same teardown as forwardReset but without restarting playback, and any exception,
        // including one from showTrack, is swallowed.
        try {
            if (audioPlayerAsync != null)
                removeCallBacks();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }

            audioPlayerAsync = null;
            mediaPlayer = null;
            ((ActivityTrackDetailBinding) viewDataBinding).seekbarTrack.setProgress(0);
            ((ActivityTrackDetailBinding) viewDataBinding).playSongIv.setImageResource(R.drawable.ic_play2);
            ((ActivityTrackDetailBinding) viewDataBinding).timeProgressTv.setText(getTimeFromMilliseconds(0));
            ((ActivityTrackDetailBinding) viewDataBinding).timeTotalTv.setText(getTimeFromMilliseconds(0));
            currentTimeElapsed = 0;
            showTrack();
        } catch (Exception ex) {

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Marking PAUSE lets the next play press resume at the same spot instead of reloading.
            // The polling chain stops by itself.
            currentState = AudioState.PAUSE;
            mediaPlayer.pause();
            ((ActivityTrackDetailBinding) viewDataBinding).playSongIv.setImageResource(R.drawable.ic_play2);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity goes away. Because resetPlayer also calls
        // showTrack, any failure there is caught inside it.
        resetPlayer();

    }

    public String getTimeFromMilliseconds(long milliseconds) {

        // These minutes and seconds strings are only logged. The return value is built again from
        // the same arithmetic.
        String minutes = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(milliseconds));
        Lg.e("minutes", minutes);
        String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
        Lg.e("seconds", seconds);
        // Seconds are the remainder after whole minutes, and minutes are not capped at 59. For
        // example, 125000 ms gives 2 and 5, so "02:05", and 3725000 ms gives "62:05".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));

    }

    /**
     * onPreExecute runs on the UI thread and creates the player, doInBackground sets the source
     * and blocks in prepare, and onPostExecute hides the progress dialog.
     */
    private class AudioPlayerAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Releases any earlier player before its replacement is assigned, so only one player
            // is held at a time.
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            showProgressDialog(true);

            currentState = AudioState.PREPARING;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Resumes at the saved offset when one exists.
                    if (currentTimeElapsed > 0)
                        mediaPlayer.seekTo(currentTimeElapsed);
                    currentState = AudioState.PREPARED;
                    mediaPlayer.start();
                    setupHandler();
                    ((ActivityTrackDetailBinding) viewDataBinding).playSongIv.setImageResource(R.drawable.ic_pause);
                    ((ActivityTrackDetailBinding) viewDataBinding).seekbarTrack.setMax(mediaPlayer.getDuration());
                    ((ActivityTrackDetailBinding) viewDataBinding).timeTotalTv.setText(getTimeFromMilliseconds(mediaPlayer.getDuration()));
                    ((ActivityTrackDetailBinding) viewDataBinding).seekbarTrack.setProgress(mediaPlayer.getCurrentPosition());
                }
            });
        }


        @Override
        protected String doInBackground(Void... params) {
            try {
                // The source is read at the current mTrackPosition, so the index must not change
                // while the task is pending.
                mediaPlayer.setDataSource(mTrackList.get(mTrackPosition));
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        currentState = AudioState.COMPLETED;
                        mediaPlayer.stop();
                        // reset rather than release keeps the object usable. With audioPlayerAsync
                        // cleared, the next play creates a new task whose onPreExecute releases
                        // this player.
                        mediaPlayer.reset();
                        audioPlayerAsync = null;
                        currentTimeElapsed = 0;
                        ((ActivityTrackDetailBinding) viewDataBinding).playSongIv.setImageResource(R.drawable.ic_play2);
                        ((ActivityTrackDetailBinding) viewDataBinding).seekbarTrack.setProgress(currentTimeElapsed);
                    }
                });
                // The synchronous prepare blocks until the stream is ready, which is why it runs
                // on the background thread.
                mediaPlayer.prepare();


            } catch (Exception e) {

                e.printStackTrace();
                // Returns null on failure and "" on success. onPostExecute hides the progress
                // dialog, and on failure says so.
                return null;
            }

            return "";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showProgressDialog(false);
            if (result == null)
                Utility.showAlertDialog(getActivity(), getString(R.string.unknown_error_occurred));
        }
    }
}
