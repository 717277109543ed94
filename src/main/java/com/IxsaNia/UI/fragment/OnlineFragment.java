/*
 * Hosts the online music section as a set of swipeable tab pages built from the parallel arrays
 * TAB_ONLINE_TITLE_IDS and TAB_ONLINE_FRAGMENTS in Constants, with a SmartTabLayout strip showing
 * the titles. onViewCreated looks up the views, then builds the adapter, then attaches listeners,
 * because each step uses fields set by the one before it. Calls coming from MainActivity, such as
 * back press, data change, check-all and multi-select menu actions, are passed on to a page
 * fetched through instantiateItem and cast to TabOnlineFragment. Searches always go to page 0,
 * which is cast to OnlineSearchFragment.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.OfflineTabPagerAdapter;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.view.CustomViewPager;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class OnlineFragment extends   MainFragment {
    private SmartTabLayout viewPagerTab;
    private CustomViewPager viewPager;
    /**
     * Assigned in initialConfiguration, so every forwarding method below works only after
     * onViewCreated has run.
     */
    private FragmentPagerItemAdapter onlineTabAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online, container, false);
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
                // Only logs the scroll progress; no state depends on it.
                Log.d("pagertrace","on paage scroll" + position+" "+ positionOffset+" "+positionOffsetPixels);
            }

            // instantiateItem returns the fragment the child FragmentManager already holds for
            // that position and creates one only if it is absent, so these repeated calls reach
            // the same page object.
            @Override
            public void onPageSelected(int position) {
                ((MainActivity) getActivity()).normalMode();
                ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager,position)).onSelected();
                ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager,position)).collapseSearchView();
                // Every other tab is reset, because a tapped tab title can be pages away from the
                // tab left.
                for (int i = 0; i < onlineTabAdapter.getCount(); i++) {
                    if (i != position) {
                        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, i)).resetMutilSelect();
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
            }});
    }
    private void initialConfiguration() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.online_title);

        FragmentPagerItems.Creator fragmentPagerItemCreator=FragmentPagerItems.with(getContext());

        // The loop is bounded by the fragment array, so TAB_ONLINE_TITLE_IDS needs at least as
        // many entries or this loop throws.
        for(int i=0; i<Constants.TAB_ONLINE_FRAGMENTS.length ;i++)
        {
            fragmentPagerItemCreator.add(Constants.TAB_ONLINE_TITLE_IDS[i],
                    Constants.TAB_ONLINE_FRAGMENTS[i]);
        }
        onlineTabAdapter = new OfflineTabPagerAdapter(getChildFragmentManager(),
                fragmentPagerItemCreator.create());
        viewPager.setAdapter(onlineTabAdapter);
        // The tab strip reads its titles from the pager's adapter, so this call must come after
        // setAdapter.
        viewPagerTab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one alive, so a tab's loaded content
        // survives switching away from it.
        viewPager.setOffscreenPageLimit(5);
    }

    private void initialView(View view) {
        viewPager=(CustomViewPager) view.findViewById(R.id.viewpager);
        viewPagerTab =(SmartTabLayout) view.findViewById(R.id.viewpagertab);
    }

    @Override
    public void onBackPress() {
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager,viewPager.getCurrentItem())).onBackPressed();
    }
    /**
     * Selects page 0 first so the results appear on the visible page; the cast requires page 0 to
     * be an OnlineSearchFragment.
     */
    public void searchSong(String songName)
    {
        viewPager.setCurrentItem(0);
        ((OnlineSearchFragment) onlineTabAdapter.instantiateItem(viewPager,0)).searchSong(songName);
    }
    public void refillQuerySearch()
    {
        // Refills the search box only when page 0 is showing and the action bar title is not the
        // plain online title, which means a search title is currently displayed.
        if(viewPager.getCurrentItem() == 0 &&(!((MainActivity) getActivity()).getSupportActionBar()
                .getTitle().toString().equalsIgnoreCase(getString(R.string.online_title)))){
            // The Handler binds to the calling thread's looper and runs setQuerySearch 50 ms later
            // rather than at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    ((MainActivity) getActivity()).setQuerySearch();
                }
            }, 50);
        }
    }
    @Override
    public void notifiDatachanged() {
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager,viewPager.getCurrentItem())).notifySongChange();
    }

    /**
     * Cancels loading on pages 1 and 3 only, whichever page is current.
     */
    @Override
    public void cancelAsyntask() {
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, 1)).cancelLoadSong();
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, 3)).cancelLoadSong();
    }
    @Override
    public void setCheckAll(boolean checkAll) {
        // Updates the inherited state first, then applies the same flag to the visible page.
        super.setCheckAll(checkAll);
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).setCheckAll(checkAll);

    }
    @Override
    public void mutilSelectAction(int menuAction) {
        ((TabOnlineFragment) onlineTabAdapter.instantiateItem(viewPager,viewPager.getCurrentItem() )).mutilSelectAction(menuAction);
    }
}
