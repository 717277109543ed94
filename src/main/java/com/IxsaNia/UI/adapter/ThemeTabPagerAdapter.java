/*
 * Passes the fragment manager and page list straight to SmartTabLayout's FragmentPagerItemAdapter
 * and adds no behaviour of its own.
 */
package com.IxsaNia.UI.adapter;

import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class ThemeTabPagerAdapter extends FragmentPagerItemAdapter {

    public ThemeTabPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
