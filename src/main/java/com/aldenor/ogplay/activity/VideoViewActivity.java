/*
 * Reads the stored selectedLanguage into lang, builds the title from the intent's name and
 * translation extras in that language, and then plays the intent's address. lang is set first
 * because the title call takes it.
 */
package com.aldenor.ogplay.activity;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.aldenor.ogplay.R;
import com.aldenor.ogplay.utility.Utility;

/**
 * Plays a purchased channel's video from its address, with the standard media controls. The title
 * is the content name, translated for the chosen language.
 */
public class VideoViewActivity extends BaseActivity {

    String lang;
    int selectedLanguage;
    Utility uc;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_video_view;
    }

    @Override
    protected void initUi() {
        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");
        // Only a stored 1 selects English, and every other value falls through to Arabic.
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }
        String tran = getIntent().getStringExtra("EXTRA_INTENT_STRING2_TRAN");
        setHeaderTitle(uc.getString(getIntent().getStringExtra("extra_intent_string"), tran, lang));

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the play, pause and seek controls over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("extra_intent_string2")));
        // A start() before the video is prepared is remembered, so playback begins once the
        // address has loaded.
        videoView.start();
    }
}
