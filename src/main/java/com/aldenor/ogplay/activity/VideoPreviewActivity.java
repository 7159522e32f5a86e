/*
 * Shows the details of one video-on-demand item and lets the user play its trailer, play the full
 * video or subscribe, read the full description, and toggle the favourite. The item arrives in one
 * intent extra as either a ContentHomeResponse.VodModel or a VodEntity. initUi stores it in
 * response, or in vodModel when the cast fails, and the methods branch on response being null to
 * pick the source. setDataOnUi draws the screen, and a PurchaseEvent from EventBus updates the
 * purchase state. A favourite change is broadcast as an UpdateModelEvent carrying the caller's tag
 * and list position, so the list screen can update its copy.
 */
package com.aldenor.ogplay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.databinding.ActivityVideoPreviewBinding;
import com.aldenor.ogplay.interfaces.FavoriteUnFavoriteListener;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
import com.aldenor.ogplay.model.api_get_user_purchases.VodEntity;
import com.aldenor.ogplay.model.events.PurchaseEvent;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.model.subscribe.SubscribeModel;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPreviewActivity extends BaseActivity {

    RatingBar mRatingBar;
    private String mFrom;
    private int mPosition;
    /**
     * Set when the intent parcel is a VodModel; while it is non-null it wins over vodModel in
     * every branch.
     */
    ContentHomeResponse.VodModel response;
    VodEntity vodModel;
    /**
     * Language code for translated text: "en" when the stored selectedLanguage is 1, "ar" for any
     * other value.
     */
    String lang;
    Utility uc;
    int selectedLanguage;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initUi() {
        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }
        EventBus.getDefault().register(this);
        try {
            // mFrom and mPosition are read before the parcel, so they keep their values even when
            // the parcel cast fails; mPosition is -1 when no position was passed.
            mFrom = getIntent().getStringExtra("extra_intent_from");
            mPosition = getIntent().getIntExtra("extra_intent_string", -1);
            response = getIntent().getParcelableExtra("extra_intent_parcel");
        } catch (Exception exception) {
            // The parcel is a VodEntity rather than a VodModel
            vodModel = getIntent().getParcelableExtra("extra_intent_parcel");
        }
        mRatingBar = (RatingBar) findViewById(R.id.movie_rating_rb);
        // Drawing needs mRatingBar and the parsed model, so it runs after both are set.
        setDataOnUi();
        ((ActivityVideoPreviewBinding) viewDataBinding).playTrailer.setOnClickListener(this);
        ((ActivityVideoPreviewBinding) viewDataBinding).learnMoreTv.setOnClickListener(this);
        ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setOnClickListener(this);
    }

    /**
     * Delivery on the main thread is needed because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent updateModelEvent) {
        // A screen opened with a VodEntity updates vodModel and redraws from it.
        try {
            if (response == null) {
                // The VodEntity path stores the flag as "True" or "False" and redraws the whole
                // screen.
                vodModel.setIsPurchased(updateModelEvent.isPurchased() ? "True" : "False");
                setDataOnUi();
                return;
            }
            if (updateModelEvent.isPurchased()) {
                response.setIsPurchased("True");
            } else {
                response.setIsPurchased("False");
            }

            // The button reads Watch when the item is purchased, otherwise Subscribe.
            if (response.isPurchased()) {
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setText(R.string.watch);
            } else {
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setText(R.string.lbl_subscribe);
            }
            // With no payment channel the text becomes Coming soon and the button is disabled, so
            // this check must come after the purchase text.
            if (response.getPaymentchannel().size() <= 0) {
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setText(R.string.comingsoon);
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setEnabled(false);

            }
        } catch (Exception e) {
            // Any failure here is only logged, and the screen stays as drawn.
            e.printStackTrace();
        }

    }

    /**
     * Fills the screen from response, with translated name and description, or else from vodModel
     * with its raw name and description.
     */
    private void setDataOnUi() {
        Utility.setRatingBarHeight(this, R.drawable.ic_featured, mRatingBar);
        if (response != null) {
            Gson gson = new Gson();
            // The translations are serialised to JSON and passed with the raw text and lang to
            // uc.getString, which gives the text shown.
            String tran = gson.toJson(response.getTranslations());
            ((ActivityVideoPreviewBinding) viewDataBinding).movieNameTv.setText(uc.getString(response.getvODName(), tran, lang));
            ((ActivityVideoPreviewBinding) viewDataBinding).movieDescTv.setText(uc.getString(response.getvODDescription(), tran, lang));
            // Glide shows the header drawable if an image fails to load.
            Glide.with(this).load(response.video.getCoverImageUrl()).asBitmap().error(R.drawable.header).into(((ActivityVideoPreviewBinding) viewDataBinding).coverIv);
            Glide.with(this).load(response.getImageUrl()).asBitmap().error(R.drawable.header).into(((ActivityVideoPreviewBinding) viewDataBinding).movieImg);
            ((ActivityVideoPreviewBinding) viewDataBinding).movieReleaseDateTv.setText(response.getVideo().getReleaseYear());
            String videoRating = response.getVideo().getRating();
            if (!TextUtils.isEmpty(videoRating)) {
                try {
                    // Rating text such as "3.5" becomes 3.5 stars; text that is not a number
                    // leaves the bar unchanged.
                    Float rating = Float.valueOf(videoRating);
                    mRatingBar.setRating(rating);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (response.isPurchased()) {
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setText(R.string.watch);
            } else {
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setText(R.string.lbl_subscribe);
            }

            if (response.isFavorite()) {
                setFavoriteImageResource(R.drawable.ic_like_active);
            } else {
                setFavoriteImageResource(R.drawable.like);
            }

            // As in the event handler, an empty payment channel list means Coming soon with the
            // button disabled.
            if (response.getPaymentchannel().size() <= 0) {
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setText(R.string.comingsoon);
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setEnabled(false);
            }
        } else {
            ((ActivityVideoPreviewBinding) viewDataBinding).movieNameTv.setText(vodModel.getvODName());
            ((ActivityVideoPreviewBinding) viewDataBinding).movieDescTv.setText(vodModel.getvODDescription());
            Glide.with(this).load(vodModel.getVideo().getCoverImageUrl()).asBitmap().error(R.drawable.header).into(((ActivityVideoPreviewBinding) viewDataBinding).coverIv);
            Glide.with(this).load(vodModel.getImageUrl()).asBitmap().error(R.drawable.header).into(((ActivityVideoPreviewBinding) viewDataBinding).movieImg);
            ((ActivityVideoPreviewBinding) viewDataBinding).movieReleaseDateTv.setText(vodModel.getVideo().getReleaseYear());
            String videoRating = vodModel.getVideo().getRating();
            if (!TextUtils.isEmpty(videoRating)) {
                try {
                    Float rating = Float.valueOf(videoRating);
                    mRatingBar.setRating(rating);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (vodModel.isFavorite()) {
                setFavoriteImageResource(R.drawable.ic_like_active);
            } else {
                setFavoriteImageResource(R.drawable.like);
            }

            if (vodModel.isPurchased()) {
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setText(R.string.watch);
            } else {
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setText(R.string.lbl_subscribe);
            }
            if (vodModel.getPaymentchannel().size() <= 0) {
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setText(R.string.comingsoon);
                ((ActivityVideoPreviewBinding) viewDataBinding).subscribeTv.setEnabled(false);
            }
        }
    }


    @Override
    protected int getLayoutById() {
        return R.layout.activity_video_preview;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each case uses response when it is present, else vodModel.
        switch (view.getId()) {
            case R.id.subscribe_tv:
                if (response != null) {
                    // A purchased item opens the full video; otherwise SubscribeActivity starts
                    // with a "vod" SubscribeModel wrapping the current model.
                    if (response.isPurchased()) {
                        openVideoPlayer(response.getVideo().getOriginalVideoUrl());
                    } else {
                        Intent subscribeIntent = new Intent(getActivity(), SubscribeActivity.class);
                        SubscribeModel subscribeModel = new SubscribeModel("vod");
                        subscribeModel.setVodModel(response);
                        subscribeIntent.putExtra("extra_intent_parcel", subscribeModel);
                        startActivity(subscribeIntent);
                    }
                } else {
                    if (vodModel.isPurchased()) {
                        openVideoPlayer(vodModel.getVideo().getOriginalVideoUrl());
                    } else {
                        Intent subscribeIntent = new Intent(getActivity(), SubscribeActivity.class);
                        SubscribeModel subscribeModel = new SubscribeModel("vod");
                        subscribeModel.setVodEntity(vodModel);
                        subscribeIntent.putExtra("extra_intent_parcel", subscribeModel);
                        startActivity(subscribeIntent);
                    }
                }
                break;
            // The trailer plays whether or not the item is purchased.
            case R.id.play_trailer:
                if (response != null) {
                    openVideoPlayer(response.getVideo().getTrailerUrl());
                } else {
                    openVideoPlayer(vodModel.getVideo().getTrailerUrl());
                }
                break;
            // Shows the translated description in a full-width dialog whose OK button dismisses
            // it.
            case R.id.learn_more_tv:
                if (response != null) {
                    Gson gson = new Gson();
                    String tran = gson.toJson(response.getTranslations());
                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.custom);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ScrollView view1 = (ScrollView) dialog.findViewById(R.id.scroll);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(uc.getString(response.getvODDescription(), tran, lang));

                    Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                    dialog.show();
                } else {
                    if (vodModel != null) {
                        Gson gson = new Gson();
                        String tran = gson.toJson(vodModel.getTranslations());
                        final Dialog dialog = new Dialog(this);
                        dialog.setContentView(R.layout.custom);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ScrollView view1 = (ScrollView) dialog.findViewById(R.id.scroll);
                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        text.setText(uc.getString(vodModel.getvODDescription(), tran, lang));

                        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                }
                break;
            // FavoriteUnFavoriteListener gets the item id and the "vod" type and handles the
            // click; its onSuccessLikeDislikeComment then flips the local flag and the icon.
            case R.id.favourite_iv:
                if (response != null) {
                    FavoriteUnFavoriteListener listener = new FavoriteUnFavoriteListener(getActivity(), response.getVodid(), "vod") {
                        @Override
                        public void onSuccessLikeDislikeComment(String favUnFavStats, String likeCount) {
                            if (response.isFavorite()) {
                                // response stores the flag as "true" or "false", while vodModel
                                // below uses "1" or "0".
                                response.setFavorite("false");
                                setFavoriteImageResource(R.drawable.like);
                            } else {
                                response.setFavorite("true");
                                setFavoriteImageResource(R.drawable.ic_like_active);
                            }
                            // A position of -1 means there is no list item to update, so no event
                            // is posted. Otherwise mFrom goes out as the class name, so only the
                            // screen whose simple name matches applies it, such as
                            // UserPurchasedChannelsListActivity.
                            if (mPosition != -1) {
                                EventBus.getDefault().post(new UpdateModelEvent(response.getVodid(), response.isFavorite(),
                                        mPosition, mFrom));
                            }
                        }

                    };
                    listener.onClick(view);
                } else {
                    FavoriteUnFavoriteListener listener = new FavoriteUnFavoriteListener(getActivity(), vodModel.getVodid(), "vod") {
                        @Override
                        public void onSuccessLikeDislikeComment(String favUnFavStats, String likeCount) {
                            if (vodModel.isFavorite()) {
                                vodModel.setFavorite("0");
                                setFavoriteImageResource(R.drawable.like);
                            } else {
                                vodModel.setFavorite("1");
                                setFavoriteImageResource(R.drawable.ic_like_active);
                            }
                            if (mPosition != -1) {
                                EventBus.getDefault().post(new UpdateModelEvent(vodModel.getVodid(), vodModel.isFavorite(),
                                        mPosition, mFrom));
                            }
                        }

                    };
                    listener.onClick(view);
                }
                break;
        }
    }

    private void openVideoPlayer(String originalVideoUrl) {
        try {
            Lg.i("Video Url", originalVideoUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalVideoUrl));
            // setDataAndType sets the URI and the video MIME type together, so apps are matched by
            // type as well as data.
            intent.setDataAndType(Uri.parse(originalVideoUrl), "video/*");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showAlertDialog(getActivity(), getString(R.string.no_app_to_open_video));
        }
    }
}
