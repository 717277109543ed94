/*
 * Turns drawer clicks into screen changes on MainActivity. It compares the clicked position with
 * the static MainActivity.currenNavigationPosition, then either just closes the drawer or loads
 * the matching view and refreshes the adapter.
 */
package com.IxsaNia.UI.presenter.impl;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.NavigationDrawerAdapter;
import com.IxsaNia.UI.presenter.INavigationDrawerPresenter;

/**
 * Maps drawer positions to screens; position 5 opens nothing.
 */
public class NavigationDrawerPresenter implements INavigationDrawerPresenter {
    /**
     * Drawer positions handled by the switch. A position not among these constants matches no
     * case, so no view loads.
     */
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
        // Clicking the item that is already current only closes the drawer, and the adapter is not
        // refreshed.
        if(MainActivity.currenNavigationPosition == position){
            activity.closeDrawer();
        }else {
            switch (position) {
                case ONLINE_MUSIC:
                    activity.loadOnlineView();
                    break;
                case OFFLINE_MUSIC:
                    activity.loadOfflineView();
                    break;
                case PLAYLISTS:
                    activity.loadPlaylistView();
                    break;
                case THEMES:
                    activity.loadThemesView();
                    break;
                case AESETTINGS:
                    activity.loadAESettingView();
                    break;
                case SETTINGS:
                    activity.loadSettingView();
                    break;
            }

            // Runs for every position other than the current one, including positions no case
            // matched, so the rows are redrawn even when no view was loaded.
            adapter.notifyDataSetChanged();
        }
    }

}
