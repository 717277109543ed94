/*
 * Base class for a tab whose back handling and toolbar depend on tabContentIndex: 0 means the tab
 * shows its top level, and 1 means nested content sits on the child fragment back stack. Back at 0
 * closes MainActivity. Back at 1 resets the index to 0, restores the drawer icon, navigation
 * listener and offline title, and pops the child stack. onSelected reapplies the matching toolbar
 * state, and the empty methods are hooks that subclasses may override.
 */
package com.IxsaNia.UI.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.IxsaNia.UI.activity.MainActivity;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

public abstract class TabFragment extends Fragment {

    byte tabContentIndex = 0;

    /**
     * Toolbar title used by onSelected when tabContentIndex is not 0.
     */
    String title = "";

    public void onBackPressed() {
        // Values other than 0 and 1 match neither branch, so back then does nothing.
        if (tabContentIndex == 0) {
            ((MainActivity) getActivity()).close();
        } else if (tabContentIndex == 1) {
            tabContentIndex = 0;
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity) getActivity()).mDrawerToggle.syncState();
            ((MainActivity) getActivity()).setNavigationButtonlistener();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.offline_title);
            getChildFragmentManager().popBackStack();
        }

    }

    public void onSelected() {
        if (tabContentIndex == 0) {
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity) getActivity()).mDrawerToggle.syncState();
            ((MainActivity) getActivity()).setNavigationButtonlistener();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.offline_title);
        } else {
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
            ((MainActivity) getActivity()).setBackButtonlistener();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
    }

    public void collapseSearchView() {

    }

    public void notifySongChange() {

    }

    public void resetMutilSelect() {

    }

    public void setCheckAll(boolean b) {

    }

    public void mutilSelectAction(int actionId) {

    }

}
