/*
 * Shows the interactive grid. A background task requests voting, chatting and competition shows
 * from the interactive API and lays them out as three sections, each opened by a header row and
 * closed by a footer row. initUi registers with EventBus, sets up a two-column grid where header
 * and footer rows span both columns, and starts the first load; swipe-to-refresh runs it again.
 * onPostExecute copies the rows into rbtsModelList, which both the span lookup and a fresh adapter
 * read. Favorite changes arriving on EventBus are written into that list.
 */
package com.aldenor.ogplay.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.adapters.InteractiveRecycleAdapter;
import com.aldenor.ogplay.model.api_get_voting_shows.ChatShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.CompetitionShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.Shows;
import com.aldenor.ogplay.model.api_get_voting_shows.VotingShowsResponse;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class InteractiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private InteractiveRecycleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds Shows of several subclasses, header and footer rows included, and is read by both the
     * adapter and the span lookup, so its indexes are grid positions.
     */
    ArrayList<Shows> rbtsModelList = new ArrayList<>();
    private ArrayList<Integer> checkOrigin = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_rannat;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUi, so no events are delivered after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initUi()
    {
        // EventBus rejects registering the same subscriber twice, so the check lets initUi run
        // again on this instance.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer rows span both columns and shows take one each; for example, a
                // section with one show puts it alone on its line, because the footer after it
                // needs the whole row.
                return rbtsModelList.get(position).isHeader() ? 2 : rbtsModelList.get(position).isFooter() ? 2 : 1;
            }
        });
        new InteractiveAsync().execute();


    }


    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent)
    {

        try
        {
            // No visibility check here: the update applies whenever the class name matches, and
            // the adapter is refreshed for every event that arrives.
            if (updateModelEvent.getClassName().equalsIgnoreCase(InteractiveFragment.class.getSimpleName()))
            {
                if (updateModelEvent.isFavorite())
                {
                    // Favorites are stored as "1" and "0". getPos() must be the position in the
                    // combined list with headers and footers; a bad position or a still-null
                    // adapter throws and is caught.
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavorite("1");
                }
                else
                {
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavorite("0");
                }
            }
            adapter.notifyDataSetChanged();


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe indicator is hidden at once; the task's progress bar shows the loading state
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);
        new InteractiveAsync().execute();
    }

    private class InteractiveAsync extends AsyncTask<Void, Void, Void>
    {
        // Built off the UI thread; onPostExecute puts it in the list the grid shows.
        private ArrayList<Shows> rows;


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // When offline, only a snackbar is shown; doInBackground then skips the request, rows
            // stays null and the current list is kept.
            if (ApplicationController.getApplicationInstance().isNetworkConnected())
                showProgressBar(true);
            else
                Utility.showSnackBar((Activity) mContext, getString(R.string.no_internet_connction));
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            if (ApplicationController.getApplicationInstance().isNetworkConnected())
            {
                NewRequestBean map = new NewRequestBean();
                NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
                inputBean.setCountryid(Utility.getStringSharedPreference(mContext, "prefs_country_id"));
                inputBean.setOperatorid(Utility.getStringSharedPreference(mContext, "prefs_operator_id"));
                inputBean.setUserid(Utility.getStringSharedPreference(mContext, "prefs_user_id"));
                map.setInput(inputBean);
                NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
                paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
                map.setParam(paramBean);
                NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
                // The JSON is taken before setSecure, so data and securehash cover only input and
                // param; if the HMAC fails, the request is sent without a secure block.
                String requestjson = new Gson().toJson(map);

                secureBean.setData(requestjson);
                try
                {
                    secureBean.setSecurehash(AESEncrptDecrypt.getHmac(requestjson));
                    map.setSecure(secureBean);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Call<VotingShowsResponse> callModel = AppRetrofit.getInstance().getApiServices().apiGetInteractiveHome(map);
                try
                {
                    // execute() runs the call synchronously on this worker thread; if it throws,
                    // rows stays null and the old rows stay on screen.
                    Response<VotingShowsResponse> modelResponse = callModel.execute();

                    VotingShowsResponse rbtsResponse = modelResponse.body();
                    // rows is created before the response is read, so a null body or response
                    // throws after this point and leaves an empty or partial list that still
                    // replaces the shown one.
                    rows = new ArrayList<>();
                    rows.addAll(rbtsResponse.getResponse().getShows());
                    // Each header row uses its section's own response type, such as
                    // ChatShowsResponse for chat, while every footer is a
                    // VotingShowsResponse.ShowsModel; all of them are Shows, which lets one list
                    // hold them.
                    VotingShowsResponse.ShowsModel rbtsModel = new VotingShowsResponse.ShowsModel();
                    rbtsModel.setHeader(true);
                    rbtsModel.setHeaderText(getString(R.string.voting));
                    rows.add(0, rbtsModel);
                    VotingShowsResponse.ShowsModel rbtsModel2 = new VotingShowsResponse.ShowsModel();
                    rbtsModel2.setFooter(true);
                    rows.add(rbtsModel2);

                    //Chatting
                    ChatShowsResponse.ShowsModel ChatrbtsModel = new ChatShowsResponse.ShowsModel();
                    ChatrbtsModel.setHeader(true);
                    ChatrbtsModel.setHeaderText(getString(R.string.chat));
                    // Sections are appended in the order voting, chat, competition, and an empty
                    // section still gets its header and footer.
                    rows.add(ChatrbtsModel);
                    rows.addAll(rbtsResponse.getResponse().getChattingShows());
                    VotingShowsResponse.ShowsModel rbtsModel3 = new VotingShowsResponse.ShowsModel();
                    rbtsModel3.setFooter(true);
                    rows.add(rbtsModel3);

                    //competition
                    CompetitionShowsResponse.ShowsModel rbtsModelcompetition = new CompetitionShowsResponse.ShowsModel();
                    rbtsModelcompetition.setHeader(true);
                    rbtsModelcompetition.setHeaderText(getString(R.string.competition));
                    rows.add(rbtsModelcompetition);
                    // Example: 2 voting, 1 chat and 0 competition shows give [voting header, v1,
                    // v2, footer, chat header, c1, footer, competition header, footer], 9 rows.
                    rows.addAll(rbtsResponse.getResponse().getCompettion());
                    VotingShowsResponse.ShowsModel rbtsModel4 = new VotingShowsResponse.ShowsModel();
                    rbtsModel4.setFooter(true);
                    rows.add(rbtsModel4);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            showProgressBar(false);
            try
            {

                // Null only when no request completed, so an offline or failed call keeps the
                // previous rows.
                if (rows != null) {
                    rbtsModelList.clear();
                    rbtsModelList.addAll(rows);
                }
                // A new adapter is set on every load, replacing the one onEvent refreshes.
                adapter = new InteractiveRecycleAdapter(mContext, rbtsModelList, false);
                recyclerView.setAdapter(adapter);

            }
            catch (Exception e)
            {

                e.printStackTrace();
            }
        }
    }
}
