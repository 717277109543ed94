/*
 * Contract for reacting to a drawer item click, given its position and the drawer adapter.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.adapter.NavigationDrawerAdapter;

public interface INavigationDrawerPresenter {
    public void onNavigationDrawerItemClick(int position, NavigationDrawerAdapter adapter);
}
