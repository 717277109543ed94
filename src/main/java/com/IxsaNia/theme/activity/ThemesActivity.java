/*
 * Hosts the theme tabs in a ViewPager bound to a SmartTabLayout. It starts loading the
 * visualization packs when the pack manager has not loaded them or failed last time. Back on the
 * categories tab is handed to that tab's fragment along with this activity. On any other tab, back
 * finishes the activity through close.
 */
package com.IxsaNia.theme.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.ManagerState;
import com.IxsaNia.Data.common.VisualizationPack.PackManager;
import com.IxsaNia.UI.adapter.ThemeTabPagerAdapter;
import com.IxsaNia.theme.fragment.LockFragment;
import com.IxsaNia.theme.fragment.MainFragment;
import com.IxsaNia.theme.fragment.VisualizerCatagoryFragment;
import com.IxsaNia.theme.fragment.VisualizerFeatureThemeFragment;
import com.IxsaNia.theme.fragment.VisualizerFragment;
import com.IxsaNia.theme.fragment.VisualizerPopularThemeFragment;
import com.IxsaNia.theme.fragment.WidgetFragment;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The visualizer themes: installed and new ones, categories, popular, featured, and the lock,
 * widget and main theme pages.
 */
public class ThemesActivity extends AppCompatActivity {
    /**
     * Index of "Categories" in the tab list built in onCreate. It must change if the tab order
     * does.
     */
    private static final int CATEGORIES_PAGE = 1;
    private ViewPager pager;
    private ThemeTabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        PackManager packManager = IxsaNiaPlayer.getInstance().getPackManager();
        // Only these two states start a load; any other state leaves the pack manager as it is.
        if (packManager.getState() == ManagerState.NONE || packManager.getState() == ManagerState.LOAD_FAIL) {
            packManager.loadPack();
        }
        adapter = new ThemeTabPagerAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("Visualizer", VisualizerFragment.class)
                .add("Categories", VisualizerCatagoryFragment.class)
                .add("Popular", VisualizerPopularThemeFragment.class)
                .add("Featured", VisualizerFeatureThemeFragment.class)
                .add("Lock", LockFragment.class)
                .add("Widget", WidgetFragment.class)
                .add("Main", MainFragment.class)
                .create());
        // The tab strip reads its tabs from the pager, so the adapter is set on the pager before
        // the strip is bound.
        pager = (ViewPager) findViewById(R.id.themes_pager);
        pager.setAdapter(adapter);
        ((SmartTabLayout) findViewById(R.id.themes_tab)).setViewPager(pager);
    }

    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The cast below relies on the page at CATEGORIES_PAGE being a VisualizerCatagoryFragment,
        // which the tab order in onCreate provides.
        if (pager.getCurrentItem() == CATEGORIES_PAGE) {
            ((VisualizerCatagoryFragment) adapter.getPage(CATEGORIES_PAGE)).onBackPress(this);
        } else {
            close();
        }
    }
}
