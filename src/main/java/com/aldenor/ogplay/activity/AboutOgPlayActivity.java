/*
 * Screen that shows the about page with a close icon and three social links. initUi finds the
 * views and attaches click listeners. getLayoutById supplies the layout for the base class. Each
 * social listener first probes whether that platform's app is installed with getPackageInfo. If it
 * is, the listener opens the app-specific link from Constants. If the probe throws, the listener
 * falls back to the web link.
 */
package com.aldenor.ogplay.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.aldenor.ogplay.R;
import com.aldenor.ogplay.utility.Constants;

public class AboutOgPlayActivity extends BaseActivity {

    Context context;
    ImageView cross_iv;
    @Override
    protected void initUi() {
        this.context=AboutOgPlayActivity.this;
        setHeaderTitle(getResources().getString(R.string.about_og_play));

        cross_iv = findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.facebook_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent. The
                    // catch block below turns that into the browser fallback, so the exception
                    // here is the branch condition.
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    String formattedFacebookAddress = Constants.FacebookAppLink;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formattedFacebookAddress));
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.facebook));
                }

                startActivity(intent);
            }
        });

        findViewById(R.id.twit_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                try {
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    String formattedTwitterAddress = Constants.TwitterAppURL;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formattedTwitterAddress));
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.twitter));
                }
                startActivity(intent);
            }
        });

        findViewById(R.id.insta_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                Uri uri;
                try {
                    getPackageManager().getPackageInfo("com.instagram.android", 0);
                    uri = Uri.parse(Constants.InstagramAppurl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    // setPackage limits the intent to the Instagram app, so no other app that
                    // handles the URI is offered.
                    intent.setPackage("com.instagram.android");
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse(Constants.instagram));
                }
                // Unlike the Facebook and Twitter handlers, a failure to start the intent here is
                // caught and only logged, so the tap does nothing.
                try {
                    startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_about_og_play;
    }
}
