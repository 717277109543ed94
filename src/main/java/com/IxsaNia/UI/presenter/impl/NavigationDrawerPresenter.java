package com.IxsaNia.UI.presenter.impl;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.NavigationDrawerAdapter;
import com.IxsaNia.UI.presenter.INavigationDrawerPresenter;

/**
 * Maps drawer positions to screens; the case labels below must match these constants, and position
 * 5 opens nothing.
 */
public class NavigationDrawerPresenter implements INavigationDrawerPresenter {
    public static final int ONLINE_MUSIC = 1;
    public static final int OFFLINE_MUSIC = 2;
    public static final int PLAYLISTS= 3;
    public static final int THEMES = 4;
    public static final int AESETTINGS = 6;
    public static final int SETTINGS= 7;
    private MainActivity activity;
    public NavigationDrawerPresenter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNavigationDrawerItemClick(int position, NavigationDrawerAdapter adapter) {
        // Tapping the entry already open just closes the drawer and skips the reload.
        if(MainActivity.currenNavigationPosition == position){
            activity.closeDrawer();
        }else {
            switch (position) {
                case 1:
                    activity.loadOnlineView();
                    break;
                case 2:
                    activity.loadOfflineView();
                    break;
                case 3:
                    activity.loadPlaylistView();
                    break;
                case 4:
                    activity.loadThemesView();
                    break;
                case 6:
                    activity.loadAESettingView();
                    break;
                case 7:
                    activity.loadSettingView();
                    break;
            }

            // Runs even for an unmatched position, so the adapter refreshes without a screen
            // change.
            adapter.notifyDataSetChanged();
        }
    }

}
