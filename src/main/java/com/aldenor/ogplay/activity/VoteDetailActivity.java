/*
 * Shows one voting show with a horizontal strip of its contestants, so the user can pick one
 * contestant and go on to subscribe, or toggle the show as a favourite. initUi reads the show from
 * the intent, fills the header and wires the scroll-thumb listener, then asks for the first page
 * through getContestantsForShow. Each response is appended to showsModelArrayList, and the adapter
 * holds that same list, so notifyDataSetChanged shows new pages. Selection lives in the model
 * flags: tapping a row clears every flag and sets one, and the vote click reads the first flagged
 * contestant.
 */
package com.aldenor.ogplay.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.databinding.ActivityVoteDetailBinding;
import com.aldenor.ogplay.fragments.InteractiveFragment;
import com.aldenor.ogplay.interfaces.FavoriteUnFavoriteListener;
import com.aldenor.ogplay.model.api_get_contestants.ContestantsShowResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.Shows;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.model.subscribe.SubscribeModel;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.EndlessScrollRecycleListener;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class VoteDetailActivity extends BaseActivity {
    /**
     * The one list instance handed to HorizontalAdapter; it is only appended to and never
     * replaced, so adapter and activity always see the same rows.
     */
    private ArrayList<ContestantsShowResponse.ResponseEntity.ShowsModel> showsModelArrayList = new ArrayList<>();
    Gson gson;
    private HorizontalAdapter horizontalAdapter;
    String lang;
    Utility uc;
    private int mCellWidth, mScreenWidth;
    private LinearLayoutManager horizontalLayoutManagaer;
    int selectedLanguage;
    /**
     * Empty means the first page; afterwards onLoadMore sets it to the count of loaded
     * contestants, so after 20 rows the next request asks with lastid "20".
     */
    private String mLastId = "";
    Shows showsModel;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    /**
     * The show's row in the opening list, or -1 when the "extra_intent_string" extra is absent,
     * which suppresses the update event after a favourite toggle.
     */
    private int mPosition;

    /**
     * Builds the paging listener but does not attach it; onResponse attaches it only after the
     * first non-empty page. It needs horizontalLayoutManagaer to exist already.
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(horizontalLayoutManagaer) {
            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The offset for the next page is simply how many contestants are loaded so
                    // far, e.g. 40 after two full pages.
                    mLastId = "" + showsModelArrayList.size();
                    if (!TextUtils.isEmpty(mLastId)) {
                        getContestantsForShow();
                    }
                } else {
                    // Offline paging only shows a snackbar; nothing retries on its own.
                    mSnackBar = SnackBarBuilder.make(((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview, getString(R.string.no_internet_connction)).build();
                }
            }
        };
    }


    /**
     * Sets up language, list, header and scroll thumb, then loads the first contestant page; the
     * steps run in this order because later ones use objects made by earlier ones.
     */
    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();
        // A stored value of 1 selects English; any other value selects Arabic.
        selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }

        // Horizontal, not reversed; the paging listener, the thumb listener and the delayed
        // separator check all query this one manager.
        horizontalLayoutManagaer = new LinearLayoutManager(VoteDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);

        ((ActivityVoteDetailBinding) viewDataBinding).voteTv.setOnClickListener(this);
        ((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview.setLayoutManager(horizontalLayoutManagaer);
        // Must come after the layout manager is created, because the paging listener is
        // constructed around it.
        initializeEndless();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((ActivityVoteDetailBinding) viewDataBinding).recycleLine.getLayoutParams();
        // Raises the separator line by half the scrollbar height.
        layoutParams.bottomMargin = ((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview.getHorizontalScrollbarHeight() / 2;

        // The show parcel is required: its translations are read on the next lines without a null
        // check.
        showsModel = getIntent().getParcelableExtra("extra_intent_parcel");
        mPosition = getIntent().getIntExtra("extra_intent_string", -1);

        // Translations go to uc.getString as a JSON string together with the plain text and the
        // language code.
        String tran = gson.toJson(showsModel.getTranslations());

        ((ActivityVoteDetailBinding) viewDataBinding).showNameTv.setText(uc.getString(showsModel.getShowname(), tran, lang));
        ((ActivityVoteDetailBinding) viewDataBinding).channelNameTv.setText(uc.getString(showsModel.getShowdesc(), tran, lang));
        // Glide loads the show image as a bitmap into the header view.
        Glide.with(this).load(showsModel.getImageURL()).asBitmap().into(((ActivityVoteDetailBinding) viewDataBinding).showImageIv);
        /*display The user is Like or Dislike*/
        if (showsModel.isFavourite()) {
            // The like icon starts from the favourite state carried in the parcel.
            setFavoriteImageResource(R.drawable.ic_like_active);
        } else {
            setFavoriteImageResource(R.drawable.like);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mScreenWidth = displaymetrics.widthPixels;
        mCellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, getResources().getDisplayMetrics());
        // With a 1080 px screen and density 3, the 80 dp cell is 240 px, giving 540 - 120 = 420.
        int edgeOffset = (mScreenWidth / 2) - (mCellWidth / 2);

        ((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int firstItemPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // No child is visible before the first page arrives, so the listener returns early
                // then.
                final View vw = horizontalLayoutManagaer.findViewByPosition(horizontalLayoutManagaer.findFirstVisibleItemPosition());
                if (vw == null) {
                    return;
                }

                int itemOffset;
                if (firstItemPosition == 0) {
                    itemOffset = Math.abs(vw.getLeft());
                } else {
                    itemOffset = mCellWidth + (firstItemPosition * mCellWidth) + vw.getLeft();
                }

                recyclerView.computeHorizontalScrollOffset();
                int offset = recyclerView.computeHorizontalScrollOffset();
                int width = recyclerView.computeHorizontalScrollExtent();
                int maxHorizontalScroll = recyclerView.computeHorizontalScrollRange();
                // Share of the scrollable distance already scrolled, cut to a whole number: range
                // 2000, extent 1000, offset 250 gives (int) 25.0 = 25.
                float percent = (int) (100.0 * offset / (float) (maxHorizontalScroll - width));
                int[] location = new int[2];
                vw.getLocationOnScreen(location);

                // Moves the thumb in proportion to the scrolled part, capped at the separator's end
                float xPoint = (((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview.getRight() * percent / 100);
                if (xPoint > ((ActivityVoteDetailBinding) viewDataBinding).thumbSeparator.getRight()) {
                    xPoint = ((ActivityVoteDetailBinding) viewDataBinding).thumbSeparator.getRight();
                }

                View view = recyclerView.getChildAt(0);
                int localOffset = -view.getLeft();
                int localPosition = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                int scrollY = localPosition * view.getWidth() + localOffset;

                ((ActivityVoteDetailBinding) viewDataBinding).thumbIv.setX(xPoint);
            }
        });

        // First request runs with mLastId still empty, which the response handler treats as page
        // one.
        getContestantsForShow();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // vote_tv starts the subscribe flow for the picked contestant; favourite_iv toggles the
        // show's favourite state.
        switch (view.getId()) {
            case R.id.vote_tv:
                String id = null, name = "", user = "";
                // Row clicks keep at most one contestant selected, so the loop stops at that one.
                for (ContestantsShowResponse.ResponseEntity.ShowsModel showModel : showsModelArrayList) {
                    if (showModel.isSelected()) {
                        String tran = gson.toJson(showModel.getTranslations());
                        // The contestant id also goes through uc.getString with the translations
                        // and language.
                        id = uc.getString(showModel.getContestantid(), tran, lang);
                        name = uc.getString(showModel.getContestantname(), tran, lang);
                        user = showModel.getUsermsg();
                        break;
                    }
                }

                // With no selection id stays null, so the user is only asked to choose an artist.
                if (TextUtils.isEmpty(id)) {
                    mSnackBar = SnackBarBuilder.make(((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview, getString(R.string.choose_artist)).build();
                    return;
                } else {
                    Intent mIntent = new Intent(getActivity(), SubscribeActivity.class);
                    // The model is tagged "votingshow" and carries the show plus the chosen
                    // contestant's id and name; the user message travels as its own extra.
                    SubscribeModel model = new SubscribeModel("votingshow");
                    model.setShows(showsModel);
                    model.setContentantId(id);
                    model.setContentantName(name);

                    mIntent.putExtra("extra_intent_parcel", model);
                    mIntent.putExtra("usrMsg", user);
                    startActivity(mIntent);
                }
                break;
            case R.id.favourite_iv:
                // A fresh listener is built per click with the show id and type; calling its
                // onClick below starts the request, and the success callback updates local state.
                FavoriteUnFavoriteListener mSetOnFavoriteUnFavoriteListener = new FavoriteUnFavoriteListener(getActivity(), showsModel.getShowid(), "votingshow") {
                    @Override
                    public void onSuccessLikeDislikeComment(String status, String likeCount) {
                        if (showsModel.isFavourite()) {
                            // The flag is flipped from its current local value and stored as "0"
                            // or "1"; status and likeCount are not read.
                            showsModel.setIsFavorite("0");
                            setFavoriteImageResource(R.drawable.like);
                        } else {
                            showsModel.setIsFavorite("1");
                            setFavoriteImageResource(R.drawable.ic_like_active);
                        }
                        // The update event is posted only when the caller passed a list position.
                        // It is tagged with the opener's name so that list can refresh its row.
                        if (mPosition != -1) {
                            EventBus.getDefault().post(new UpdateModelEvent(showsModel.getShowid(), showsModel.isFavourite(), mPosition, getIntent().getStringExtra("extra_intent_from")));
                        }
                    }
                };
                mSetOnFavoriteUnFavoriteListener.onClick(view);
                break;
        }
    }

    /**
     * Builds a paged, signed request for this show's contestants and enqueues it; on Android,
     * Retrofit runs the callback on the main thread, so it can touch views directly.
     */
    private void getContestantsForShow() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            NewRequestBean mRequest = new NewRequestBean();
            NewRequestBean.InputBean input = new NewRequestBean.InputBean();
            input.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            input.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            // Page size is 20, matching the step of mLastId between full pages.
            input.setCount("20");
            input.setLastid(mLastId);
            input.setShowid(showsModel.getShowid());
            mRequest.setInput(input);
            NewRequestBean.ParamBean param = new NewRequestBean.ParamBean();
            // The current local time in "yyyy-MM-dd HH:mm:ss.SSS" form is sent as a request
            // parameter.
            param.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            mRequest.setParam(param);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // The JSON is taken before the secure block is attached, so the HMAC covers only input
            // and param.
            String requestJson = gson.toJson(mRequest);
            secureBean.setData(requestJson);
            try {
                // If hashing throws, the trace is printed and the request is sent without a secure
                // block.
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(requestJson));
                mRequest.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<ContestantsShowResponse> call = AppRetrofit.getInstance().getApiServices().apiGetContestantsForShows(mRequest);
            call.enqueue(new retrofit2.Callback<ContestantsShowResponse>() {
                @Override
                public void onResponse(Call<ContestantsShowResponse> call, Response<ContestantsShowResponse> response) {
                    showProgressDialog(false);
                    if (response != null) {
                        ContestantsShowResponse mResponse = response.body();
                        if (mResponse != null)
                            if (mResponse.getResponse() != null) {
                                // First page: paging is attached only when it brought contestants.
                                // Later pages: an empty page detaches the paging listener, which
                                // ends loading.
                                if (TextUtils.isEmpty(mLastId)) {
                                    if (!mResponse.getResponse().getContestants().isEmpty()) {
                                        showsModelArrayList.addAll(mResponse.getResponse().getContestants());
                                        ((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview.addOnScrollListener(mEndlessScrollListener);
                                    }
                                } else {
                                    showsModelArrayList.addAll(mResponse.getResponse().getContestants());
                                    if (mResponse.getResponse().getContestants().isEmpty()) {
                                        ((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview.removeOnScrollListener(mEndlessScrollListener);
                                    }
                                }
                                // The adapter is made once over the shared list; later pages only
                                // need a refresh.
                                if (horizontalAdapter == null) {
                                    horizontalAdapter = new HorizontalAdapter(showsModelArrayList);
                                    ((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview.setAdapter(horizontalAdapter);
                                } else {
                                    horizontalAdapter.notifyDataSetChanged();
                                }
                            }

                        // After 500 ms, when the list has been laid out, the separator shows only
                        // if rows lie past the last visible one: 20 rows with index 4 last visible
                        // gives pos 5, and 20 > 5 keeps it visible.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int pos = horizontalLayoutManagaer.findLastVisibleItemPosition() + 1;
                                if (showsModelArrayList.size() > pos) {
                                    ((ActivityVoteDetailBinding) viewDataBinding).recycleLine.setVisibility(View.VISIBLE);
                                } else {
                                    ((ActivityVoteDetailBinding) viewDataBinding).recycleLine.setVisibility(View.GONE);
                                }
                            }
                        }, 500);
                    }
                }

                @Override
                public void onFailure(Call<ContestantsShowResponse> call, Throwable t) {
                    // A failed call only hides the progress dialog, so the list keeps what it had.
                    showProgressDialog(false);
                }
            });
        } else {
            mSnackBar = SnackBarBuilder.make(((ActivityVoteDetailBinding) viewDataBinding).artistsRecycleview, getString(R.string.no_internet_connction)).build();
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_vote_detail;
    }

    /**
     * Binds contestants into circular images with names; its list is the activity's own list, so
     * selection flags set here are read by the vote click.
     */
    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
        private ArrayList<ContestantsShowResponse.ResponseEntity.ShowsModel> horizontalList;

        public HorizontalAdapter(ArrayList<ContestantsShowResponse.ResponseEntity.ShowsModel> horizontalList) {
            this.horizontalList = horizontalList;
        }

        @Override
        public HorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_artist_row, parent, false);

            return new HorizontalAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final HorizontalAdapter.MyViewHolder holder, final int position) {
            // Names are localised the same way as the header, using each contestant's translations
            // as JSON.
            String tranContestent = gson.toJson(horizontalList.get(position).getTranslations());
            holder.artistNameTv.setText(uc.getString(horizontalList.get(position).getContestantname(), tranContestent, lang));
            // Glide shows the placeholder while loading and the same image again on error.
            Glide.with(getActivity())
                    .load(horizontalList.get(position).getImageURL())
                    .asBitmap()
                    .placeholder(R.drawable.placeholder_470x352)
                    .error(R.drawable.placeholder_470x352)
                    .into(holder.artistIv);
            // A selected row gets the primary-colour border and the tick; the others get a grey
            // border and no tick, so recycled views never keep a stale tick.
            if (horizontalList.get(position).isSelected()) {
                holder.artistIv.setBorderColor(getActivity().getResources().getColor(R.color.colorPrimary));
                holder.tickIv.setVisibility(View.VISIBLE);
            } else {
                holder.artistIv.setBorderColor(getActivity().getResources().getColor(R.color.grey_7C7C7C));
                holder.tickIv.setVisibility(View.GONE);
            }
        }


        @Override
        public int getItemCount() {
            return horizontalList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView artistNameTv;
            private CircleImageView artistIv;
            private final ImageView tickIv;


            MyViewHolder(View view) {
                super(view);
                artistNameTv = (TextView) view.findViewById(R.id.artist_name_tv);
                artistIv = (CircleImageView) view.findViewById(R.id.artist_iv);
                tickIv = (ImageView) view.findViewById(R.id.tick_iv);

                // Clearing every flag before setting the tapped one keeps a single selection, and
                // notifyDataSetChanged redraws all rows so the old tick disappears.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < horizontalList.size(); i++) {
                            horizontalList.get(i).setSelected(false);
                        }
                        horizontalList.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                    }
                });

            }


        }
    }
}
