/*
 * Shows the home content grid. A background task requests VOD items and categories from the
 * content API and lays them out as two sections, each opened by a header row and closed by a
 * footer row. initUi registers with EventBus, sets up a two-column grid in which header and footer
 * rows span both columns, and starts the first load; swipe-to-refresh runs the same task again.
 * onPostExecute copies the built rows into rbtsModelList, which both the span lookup and a new
 * adapter read. Favorite changes posted on EventBus update that list in place while the fragment's
 * menu is visible.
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
import com.aldenor.ogplay.adapters.ContentRecycleAdapter;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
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

public class ContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{

    private ContentRecycleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Read by both the adapter and the span lookup, so its indexes are grid positions, header and
     * footer rows included.
     */
    ArrayList<ContentHomeResponse.VodModel> rbtsModelList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected int getLayoutById()
    {
        return R.layout.fragment_rannat;
    }

    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent)
    {
        // Events are applied only while this fragment's menu is visible; otherwise the change is
        // not written here.
        boolean isVisible = isMenuVisible();

        try
        {
            if (isVisible)
            {
                // The class name filter guards only the favorite update; any event that reaches a
                // visible fragment still refreshes the adapter.
                if (updateModelEvent.getClassName().equalsIgnoreCase(ContentFragment.class.getSimpleName()))
                {
                    if (updateModelEvent.isFavorite())
                    {
                        // getPos() indexes the combined list, so it must count header and footer
                        // rows. Favorites are stored as the strings "true" and "false". An
                        // out-of-range position throws before notifyDataSetChanged and is caught.
                        rbtsModelList.get(updateModelEvent.getPos()).setFavorite("true");
                    }
                    else
                    {
                        rbtsModelList.get(updateModelEvent.getPos()).setFavorite("false");
                    }
                }

                // Before the first load finishes, adapter is null and the resulting exception is
                // caught.
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in initUi, so no events are delivered after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initUi()
    {
        // EventBus rejects a second registration of the same subscriber, so the check lets initUi
        // run again on this instance.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Header and footer rows take both columns and each item takes one, so a footer
                // always pushes the next section's header onto a new line.
                return rbtsModelList.get(position).isHeader() ? 2 : rbtsModelList.get(position).isFooter() ? 2 : 1;
            }
        });


        new ContentAsync().execute();
    }


    @Override
    public void onRefresh()
    {
        // The swipe indicator is hidden at once; the task's own progress bar shows the loading
        // state instead.
        mSwipeRefreshLayout.setRefreshing(false);
        new ContentAsync().execute();
    }

    private class ContentAsync extends AsyncTask<Void, Void, Void>
    {
        // Built off the UI thread; onPostExecute puts it in the list the grid shows.
        private ArrayList<ContentHomeResponse.VodModel> rows;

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
            try
            {
                if (ApplicationController.getApplicationInstance().isNetworkConnected())
                {
                    NewRequestBean map = new NewRequestBean();
                    NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
                    inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
                    inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
                    inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
                    map.setInput(inputBean);
                    NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
                    paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
                    map.setParam(paramBean);
                    NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
                    // The JSON is taken before setSecure, so data and securehash cover only input
                    // and param; if the HMAC fails, the request is sent without a secure block.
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


                    Call<ContentHomeResponse> callModel = AppRetrofit.getInstance().getApiServices().apiGetContentTabHome(map);
                    try
                    {
                        // execute() runs the call synchronously on this worker thread; if it
                        // throws, rows stays null.
                        Response<ContentHomeResponse> modelResponse = callModel.execute();

                        ContentHomeResponse rbtsResponse = modelResponse.body();
                        // rows is created before the response is read, so a null body or response
                        // throws after this point and leaves an empty or partial list that still
                        // replaces the shown one.
                        rows = new ArrayList<>();
                        rows.addAll(rbtsResponse.getResponse().getVOD());
                        ContentHomeResponse.VodModel rbtsModel = new ContentHomeResponse.VodModel();
                        rbtsModel.setHeader(true);
                        rbtsModel.setHeaderText(getString(R.string.vod));
                        // Example: 3 VOD items and 2 categories give [VOD header, v1, v2, v3,
                        // footer, services header, c1, c2, footer], 9 rows; in the grid v3 sits
                        // alone because the footer after it needs both columns.
                        rows.add(0, rbtsModel);
                        ContentHomeResponse.VodModel vodrbtsModel2 = new ContentHomeResponse.VodModel();
                        vodrbtsModel2.setFooter(true);
                        rows.add(vodrbtsModel2);

                        ContentHomeResponse.VodModel rbtsModeldata = new ContentHomeResponse.VodModel();
                        rbtsModeldata.setHeader(true);
                        rbtsModeldata.setHeaderText(getString(R.string.services));
                        rows.add(rbtsModeldata);
                        rows.addAll(rbtsResponse.getResponse().getCategories());
                        ContentHomeResponse.VodModel rbtsModel2 = new ContentHomeResponse.VodModel();
                        rbtsModel2.setFooter(true);
                        rows.add(rbtsModel2);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
            catch (Exception e)
            {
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

                // Null only when no request completed, so an offline or failed call leaves the
                // previous rows on screen.
                if (rows != null) {
                    rbtsModelList.clear();
                    rbtsModelList.addAll(rows);
                }
                // A new adapter is set on every load, and it replaces the one onEvent refreshes.
                adapter = new ContentRecycleAdapter(mContext, rbtsModelList, false);
                recyclerView.setAdapter(adapter);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
