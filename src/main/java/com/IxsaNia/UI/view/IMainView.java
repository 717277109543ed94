/*
 * Contract for the main screen: search query and suggestions, navigation and back button
 * listeners, switching between the online, offline, playlist, setting and theme views, and opening
 * the drawer.
 */
package com.IxsaNia.UI.view;

import java.util.List;

public interface IMainView {
    void setQuerySearch();

    void setSuggestion(List<String> suggestions);

    void setNavigationButtonlistener();
    void setBackButtonlistener();

    void loadOnlineView();

    void loadOfflineView();

    void loadPlaylistView();

    void loadSettingView();

    void loadAESettingView();

    void loadThemesView();
    void showNavigationDrawer();

}
