/*
 * Hosts the offline tabs in a swipeable pager and forwards activity-level commands to whichever
 * page is current. initialConfiguration starts a background load of OfflineProvider if its media
 * is not initialized yet, builds one page for each entry in Constants.TAB_OFFLINE_FRAGMENTS, and
 * opens on page 1. On each page change it returns MainActivity to normal mode, tells the new page
 * it was selected, collapses that page's search view, and resets multi-select on the other held
 * pages. Back presses, select-all, multi-select actions and data-change notices are each passed to
 * the current page, which is cast to TabFragment.
 */
package com.IxsaNia.UI.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.OfflineTabPagerAdapter;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.view.CustomViewPager;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class OfflineFragment extends MainFragment {
    private CustomViewPager viewPager;
    private SmartTabLayout viewPagerTab;
    private OfflineTabPagerAdapter offlineTabPagerAdapter;

    public OfflineFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();

    }

    private void initialListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivity) getActivity()).normalMode();
                ((TabFragment) offlineTabPagerAdapter.instantiateItem(viewPager, position)).onSelected();
                ((TabFragment) offlineTabPagerAdapter.instantiateItem(viewPager, position)).collapseSearchView();
                // Every other tab leaves multi-select so that a selection does not survive a tab
                // switch, even a tap on a tab two or more pages away. Only pages the pager holds
                // are reset; one it has let go is built afresh.
                for (int i = 0; i < offlineTabPagerAdapter.getCount(); i++) {
                    TabFragment page = (TabFragment) offlineTabPagerAdapter.getPage(i);
                    if (i != position && page != null) {
                        page.resetMutilSelect();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swiping past the first page opens the navigation drawer instead of doing nothing.
        viewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {
                ((MainActivity) getActivity()).showNavigationDrawer();
            }
        });
    }

    public void refillQuerySearch() {
        // Only acts when the search page (page 0) is shown and the toolbar title differs from
        // offline_title, ignoring case. The query is then refilled after a 50 ms delay on the
        // calling thread's Handler.
        if (viewPager.getCurrentItem() == 0 && !((MainActivity) getActivity()).getSupportActionBar().getTitle().toString().equalsIgnoreCase(getString(R.string.offline_title))) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).setQuerySearch();
                }
            }, 50);
        }
    }

    private void initialConfiguration() {
        // Iniatialization Provider
        if (!OfflineProvider.getInstance(getContext()).getMedia().isInitialized())
            new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        //initial Pager Adapter
        FragmentPagerItems.Creator fragmentPagerItemCreator = FragmentPagerItems.with(getActivity());
        // The fragment and title arrays are read with the same index, so they must list their
        // entries in the same order, and the titles array must be at least as long as the
        // fragments array.
        for (int i = 0; i < Constants.TAB_OFFLINE_FRAGMENTS.length; i++)
            fragmentPagerItemCreator.add(Constants.TAB_OFFLINE_TITLE_IDS[i], Constants.TAB_OFFLINE_FRAGMENTS[i]);
        // The pages are built in the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        offlineTabPagerAdapter = new OfflineTabPagerAdapter(getChildFragmentManager(), fragmentPagerItemCreator.create());
        viewPager.setAdapter(offlineTabPagerAdapter);
        viewPagerTab.setViewPager(viewPager);
        // The pager opens on page 1, not on the search page at 0.
        viewPager.setCurrentItem(1);
        // Up to four pages on each side of the current one are kept alive; with page 1 current,
        // that covers pages 0 through 5.
        viewPager.setOffscreenPageLimit(4);
    }

    private void initialView(View v) {
        viewPager = (CustomViewPager) v.findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout) v.findViewById(R.id.viewpagertab);
    }

    public void searchSong(String query) {
        // Page 0 is cast to OfflineSearchFragment, so the first entry of TAB_OFFLINE_FRAGMENTS
        // must be that type.
        viewPager.setCurrentItem(0);
        ((OfflineSearchFragment) offlineTabPagerAdapter.instantiateItem(viewPager, 0)).searchSong(query);
    }

    @Override
    public void onBackPress() {
        ((TabFragment) offlineTabPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).onBackPressed();
    }

    public void loadTab(int position) {
        // Positions index the pages in the same order as TAB_OFFLINE_FRAGMENTS.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void notifiDatachanged() {
        ((TabFragment) offlineTabPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).notifySongChange();
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        super.setCheckAll(checkAll);
        ((TabFragment) offlineTabPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).setCheckAll(checkAll);
    }

    @Override
    public void mutilSelectAction(int action) {
        ((TabFragment) offlineTabPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).mutilSelectAction(action);
    }

    /**
     * Has no progress updates or result; it only runs OfflineProvider.loadData off the main
     * thread, on the thread pool executor chosen in initialConfiguration.
     */
    class LoadData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            OfflineProvider.getInstance(getActivity()).loadData();
            return null;
        }
    }
}
