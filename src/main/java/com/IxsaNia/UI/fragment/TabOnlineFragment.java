/*
 * Gives a tab the same index-driven back and toolbar handling as the offline tab base, but uses
 * online_title at the top level and adds a cancelLoadSong hook. tabContentIndex 0 means the top
 * level, where back closes MainActivity. 1 means nested content, where back resets the index,
 * restores the drawer icon, title and navigation listener, and pops the child fragment back stack.
 */
package com.IxsaNia.UI.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.IxsaNia.UI.activity.MainActivity;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

public abstract class TabOnlineFragment extends Fragment {

    byte tabContentIndex = 0;

    /**
     * Title shown while nested; it stays empty until assigned.
     */
    String title = "";

    public void onBackPressed() {
        if (tabContentIndex == 0) {
            ((MainActivity) getActivity()).close();
        } else if (tabContentIndex == 1) {
            tabContentIndex = 0;
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity) getActivity()).mDrawerToggle.syncState();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.online_title);
            ((MainActivity) getActivity()).setNavigationButtonlistener();
            getChildFragmentManager().popBackStack();
        }

    }

    public void onSelected() {
        // Called when the tab is shown; any index other than 0 counts as nested, so the toolbar
        // shows a back arrow and the title field instead of the drawer icon.
        if (tabContentIndex == 0) {
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity) getActivity()).mDrawerToggle.syncState();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.online_title);
            ((MainActivity) getActivity()).setNavigationButtonlistener();
        } else {
            ((MainActivity) getActivity()).setBackButtonlistener();
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
    }

    public void collapseSearchView() {

    }

    public void notifySongChange() {

    }

    public void cancelLoadSong() {

    }

    public void resetMutilSelect() {

    }

    public void setCheckAll(boolean b) {

    }


    public void mutilSelectAction(int actionId) {

    }
}
