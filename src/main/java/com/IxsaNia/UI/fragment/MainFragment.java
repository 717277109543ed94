/*
 * Fragment base that requires back-press handling and offers empty, overridable hooks for data
 * refresh, task cancelling, select-all and multi-select actions.
 */
package com.IxsaNia.UI.fragment;

import android.support.v4.app.Fragment;

public abstract class MainFragment extends Fragment {

    /**
     * Press back btn
     */
    public abstract void onBackPress();

    public void notifiDatachanged() {

    }

    public void cancelAsyntask() {
    }

    public void setCheckAll(boolean b){

    }

    public void mutilSelectAction(int id) {
    }

}
