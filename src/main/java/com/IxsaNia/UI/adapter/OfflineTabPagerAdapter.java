/*
 * Passes the fragment manager and page list straight to the SmartTabLayout
 * FragmentPagerItemAdapter base, adding no behavior of its own.
 */
package com.IxsaNia.UI.adapter;

import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class OfflineTabPagerAdapter extends FragmentPagerItemAdapter {

    public OfflineTabPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
