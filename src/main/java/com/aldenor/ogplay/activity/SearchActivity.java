/*
 * Search screen with two tabs, one SearchFragment each, fed by a single search field above them.
 * The adapter records each instantiated fragment by position, so the Enter key or an IME search,
 * done, send or go action can pass the trimmed query to the current page's fragment through
 * preSearchApi. A clear icon is visible only while the field has text. A ClearSearchEvent posted
 * on EventBus empties the field; the activity registers in initUi and unregisters in onDestroy.
 */
package com.aldenor.ogplay.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.ogplay.R;
import com.aldenor.ogplay.fragments.BaseFragment;
import com.aldenor.ogplay.fragments.SearchFragment;
import com.aldenor.ogplay.model.events.ClearSearchEvent;
import com.aldenor.ogplay.utility.Utility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchTabAdapter adapter;
    private EditText editText;
    private ImageView crossNameIv;
    /**
     * Tab titles, filled in the SearchTabAdapter constructor. getCount and applyFontedTab
     * therefore depend on the adapter having been built first.
     */
    String[] TITLES;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
/**
 * Clearing the text also fires the TextWatcher set up in initUi, which hides the clear icon.
 */
@Subscribe
    public void onEvent(ClearSearchEvent  clearSearchEvent){
        try{
            editText.setText("");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void initUi() {
        // Paired with the unregister in onDestroy, so events reach this activity only while it is
        // alive.
        EventBus.getDefault().register(this);
        viewPager = (ViewPager) findViewById(R.id.home_pager);

        adapter = new SearchTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // With two tabs, a limit of 2 keeps both fragments alive, so both sparse-array entries
        // stay in use.
        viewPager.setOffscreenPageLimit(2);
        // Setting up tab/bottom layout
        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.home_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, which creates one tab per page; before that, getTabAt
        // would find no tab to give a custom view.
        applyFontedTab(viewPager);

        editText = (EditText) findViewById(R.id.search_ed);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (isValid()) {
                        // The fragment comes from the map filled in instantiateItem. If the
                        // current page has no entry yet, the query is dropped.
                        BaseFragment baseFragment = adapter.getFragmentSparseArray().get(viewPager.getCurrentItem());
                        if (baseFragment != null) {
                            Utility.hideKeyboard(getActivity(), editText);
                            ((SearchFragment) baseFragment).preSearchApi(editText.getText().toString().trim());
                        }
                    }
                    // Enter is reported as handled even when validation fails, so it never reaches
                    // the field as a newline.
                    consumed = true;
                }
                return consumed;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Accepts several action IDs, so the search runs whichever of these the keyboard's
                // action key sends.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO) {
                    if (isValid()) {
                        BaseFragment baseFragment = adapter.getFragmentSparseArray().get(viewPager.getCurrentItem());
                        if (baseFragment != null) {
                            Utility.hideKeyboard(getActivity(), editText);
                            ((SearchFragment) baseFragment).preSearchApi(editText.getText().toString().trim());
                        }
                    }
                    consumed = true;
                }
                return consumed;
            }
        });


        crossNameIv = (ImageView) findViewById(R.id.cross_ed_iv);
        crossNameIv.setOnClickListener(this);

        // Sets the icon's starting state; after that the watcher below keeps it in step with the
        // text.
        if (editText.getText().toString().isEmpty()) {
            crossNameIv.setVisibility(View.GONE);
        } else {
            crossNameIv.setVisibility(View.VISIBLE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (editText.getText().toString().isEmpty()) {
                    crossNameIv.setVisibility(View.GONE);
                } else {
                    crossNameIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }





    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cross_ed_iv:
                // Setting empty text also triggers the watcher, which hides the icon; the next
                // line hides it directly as well.
                editText.setText("");
                crossNameIv.setVisibility(View.GONE);
                break;
        }
    }

    private boolean isValid() {
        return Utility.validateInputFields(editText, this, R.string.search_required);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_search;

    }


    /**
     * Replaces each tab's default view with an inflated layout that holds its title. The first tab
     * is marked selected to match the pager's starting page 0.
     */
    private void applyFontedTab(ViewPager viewPager) {

        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View v = getLayoutInflater().inflate(R.layout.layout_search_tab_view, null);
            TextView tabTv = (TextView) v.findViewById(R.id.search_tab_tv);
            tabTv.setText(TITLES[i]);
            if (i == 0)
                v.setSelected(true);

            tabLayout.getTabAt(i).setCustomView(v);

        }
    }

    /**
     * Builds the pages and keeps a position-to-fragment map that the key and editor listeners use
     * to find the visible page.
     */
    private class SearchTabAdapter extends FragmentPagerAdapter {
        SparseArray<BaseFragment> fragmentSparseArray = new SparseArray<>();
        public SparseArray<BaseFragment> getFragmentSparseArray() {
            return fragmentSparseArray;
        }

        public SearchTabAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            TITLES = new String[]{getActivity().getString(R.string.artists),
                    getActivity().getString(R.string.channels)};
        }

        /**
         * Always returns a SearchFragment, which the casts in the listeners rely on. The extra
         * names the kind of search: "artists" for position 0 and "channels" for position 1.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putString("extra_intent_string", "artists");
                    break;
                case 1:
                    bundle.putString("extra_intent_string", "channels");
                    break;
            }
            searchFragment.setArguments(bundle);
            return searchFragment;
        }

        /**
         * Handles both newly created fragments and ones the FragmentManager restores, recording
         * whichever instance the superclass returns for that position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment searchFragment = (BaseFragment) super.instantiateItem(container, position);
            fragmentSparseArray.put(position, searchFragment);
            return searchFragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Empty because the custom tab views from applyFontedTab show the titles.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

}
