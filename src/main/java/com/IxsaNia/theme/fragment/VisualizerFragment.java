/*
 * Hosts a two-tab pager whose pages list installed and newest visualizer themes, with a sliding
 * tab strip bound to the pager. The view is inflated and its pager and tab strip are looked up
 * first. The adapter and tab pages are then rebuilt every time the fragment starts, using the
 * child fragment manager so the pages are nested inside this fragment. The selected tab index is
 * saved on pause and restored on resume.
 */
package com.IxsaNia.theme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class VisualizerFragment extends Fragment {

    ViewPager viewPager;
    FragmentPagerItemAdapter tabPagerAdapter;
    SmartTabLayout viewPagerTab;
    /**
     * Tab index kept across pause and resume; 0 is the "Installed" page and 1 is the "New" page,
     * in the order they are added in onStart.
     */
    int currentTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visualizer, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up here so onStart, which runs after the view exists, can wire the pager without
        // a null reference.
        viewPager = (ViewPager) view.findViewById(R.id.viewpager1);
        viewPagerTab = (SmartTabLayout) view.findViewById(R.id.tab1);
    }

    @Override
    public void onStart() {
        FragmentPagerItems.Creator pagerCreator = FragmentPagerItems.with(getActivity());
        pagerCreator.add("Installed", VisualizerInstalledThemeFragment.class);
        pagerCreator.add("New", VisualizerNewestThemeFragment.class);
        // Tab pages are fragments nested in this one, so they go through the child fragment
        // manager rather than the activity's.
        tabPagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerCreator.create());
        viewPager.setAdapter(tabPagerAdapter);
        // The pager already has its adapter at this point, so the tab strip can build its tabs
        // from it.
        viewPagerTab.setViewPager(viewPager);
        super.onStart();
    }

    @Override
    public void onPause() {
        // Read before pausing so onResume can return the pager to the same tab.
        currentTab = viewPager.getCurrentItem();
        super.onPause();
    }

    @Override
    public void onResume() {
        // onResume runs after onStart has just set a fresh adapter, which starts on page 0, so
        // this puts the saved tab back on top.
        viewPager.setCurrentItem(currentTab);
        super.onResume();
    }
}
