/*
 * Hosts the app's sections as fragments in the main_content container below a toolbar, with a
 * drawer list whose presenter calls back into the load methods. Each section change goes through
 * loadSection, which leaves multi-select mode, reinstalls the toolbar and drawer toggle, and then
 * replaces the fragment, so current always names the fragment last put in the container. The
 * toolbar search sends a query to the current section. Sections with no search of their own hand
 * the query to the online section instead. While the user types, MainPresenter fills the
 * suggestion list, and multi-select mode swaps the options menu and title until normalMode
 * restores them.
 */
package com.IxsaNia.UI.activity;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.adapter.NavigationDrawerAdapter;
import com.IxsaNia.UI.fragment.AudioEffectFragment;
import com.IxsaNia.UI.fragment.MainFragment;
import com.IxsaNia.UI.fragment.OfflineFragment;
import com.IxsaNia.UI.fragment.OnlineFragment;
import com.IxsaNia.UI.fragment.PlaylistFragment;
import com.IxsaNia.UI.fragment.SettingsFragment;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.presenter.IMainPresenter;
import com.IxsaNia.UI.presenter.impl.MainPresenter;
import com.IxsaNia.UI.presenter.impl.NavigationDrawerPresenter;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.NetworkUtils;
import com.IxsaNia.UI.ulti.StaticVariables;
import com.IxsaNia.UI.view.IMainView;
import com.IxsaNia.theme.activity.ThemesActivity;
import com.ObvaTro.BestMusicPlayer3D.ActivityVisualizerScreen;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.List;

/**
 * The main screen: toolbar with search, the navigation drawer and the section shown below them.
 */
public class MainActivity extends AppCompatActivity implements IMainView {
    /**
     * Drawer position of the section last loaded through loadSection; it is static, so every
     * instance of this class sees the same value.
     */
    public static int currenNavigationPosition;
    public ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout drawerLayout;
    private Toolbar mainToolbar;
    private IMainPresenter mainPresenter;
    /**
     * The fragment last placed in main_content, or null before the first section loads; search,
     * back handling and the multi-select actions all go to it.
     */
    private MainFragment current;
    private MenuItem searchItem;
    private SearchView searchView;
    /**
     * True while the options menu shows the multi-select menu; onCreateOptionsMenu reads it each
     * time invalidateOptionsMenu rebuilds the menu.
     */
    private boolean mutilSelect;
    private boolean checkAll;
    /**
     * Selected count last reported; an action item leaves multi-select mode only when it is above
     * zero.
     */
    private int selectedQuantity;
    /**
     * Title saved on entering multi-select mode and put back by normalMode.
     */
    private CharSequence normalTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        resetToolbar();
        RecyclerView navigationList = (RecyclerView) findViewById(R.id.navigation_list);
        navigationList.setLayoutManager(new LinearLayoutManager(this));
        navigationList.setAdapter(new NavigationDrawerAdapter(Constants.NAVIGATION_TITLE_IDS, Constants.NAVIGATION_ICONS,
                new NavigationDrawerPresenter(this)));
        mainPresenter = new MainPresenter(this);

        // After recreation the fragment manager restores the last fragment itself, so only the
        // reference is looked up again; loading a section here would put a second fragment in the
        // container.
        if (savedInstanceState != null) {
            current = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
            return;
        }
        // With no saved state the start section comes from preferences: ONLINE or OFFLINE forces
        // it, and any other mode picks online only when a network connection is present.
        switch (AppPreferents.getInstance(this).getStartUpMode()) {
            case Constants.StartupMode.ONLINE:
                loadOnlineView();
                break;
            case Constants.StartupMode.OFFLINE:
                loadOfflineView();
                break;
            default:
                if (NetworkUtils.haveNetworkConnection(this)) {
                    loadOnlineView();
                } else {
                    loadOfflineView();
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as in the foreground again; onPause sets the flag back before the
        // activity pauses.
        IxsaNiaPlayer.getInstance().setOnBackground(false);
        // Each resume installs a new listener, which redraws the current section on every song
        // change and does nothing while no section is loaded.
        IxsaNiaPlayer.getInstance().setOnSongChangedListener(new IxsaNiaPlayer.OnSongChangedListener() {
            @Override
            public void onChanged(Song song) {
                if (current != null) {
                    current.notifiDatachanged();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        IxsaNiaPlayer.getInstance().setOnBackground(true);
        super.onPause();
    }

    private void loadSection(MainFragment fragment, int position) {
        // Leaving the online section stops its running request before the fragment is replaced.
        if (current instanceof OnlineFragment) {
            current.cancelAsyntask();
        }
        // Multi-select mode is left and the toolbar reset before the new fragment comes in, so the
        // new section starts with the normal menu and title.
        normalMode();
        resetToolbar();
        current = fragment;
        currenNavigationPosition = position;
        // replace drops whatever fragment held main_content, so only one section exists at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        closeDrawer();
    }

    @Override
    public void loadOnlineView() {
        loadSection(new OnlineFragment(), NavigationDrawerPresenter.ONLINE_MUSIC);
    }

    @Override
    public void loadOfflineView() {
        loadSection(new OfflineFragment(), NavigationDrawerPresenter.OFFLINE_MUSIC);
        // The title is set after loadSection, because its resetToolbar installs the toolbar as the
        // action bar again.
        getSupportActionBar().setTitle(R.string.offline_title);
    }

    @Override
    public void loadPlaylistView() {
        loadSection(new PlaylistFragment(), NavigationDrawerPresenter.PLAYLISTS);
        getSupportActionBar().setTitle(R.string.playlists_title);
    }

    @Override
    public void loadThemesView() {
        // Themes open as a separate activity, so current and the navigation position keep the
        // section left behind.
        startActivity(new Intent(this, ThemesActivity.class));
        closeDrawer();
    }

    @Override
    public void loadAESettingView() {
        loadSection(new AudioEffectFragment(), NavigationDrawerPresenter.AESETTINGS);
        getSupportActionBar().setTitle(R.string.navigation_5);
    }

    @Override
    public void loadSettingView() {
        loadSection(new SettingsFragment(), NavigationDrawerPresenter.SETTINGS);
        getSupportActionBar().setTitle(R.string.navigation_6);
    }

    /**
     * Precondition: the offline section must be the current one, since current is cast to
     * OfflineFragment.
     */
    public void loadTab(int position) {
        ((OfflineFragment) current).loadTab(position);
    }

    /**
     * Opens the online section searching the key of the offline search.
     */
    public void loadOnlineSearchView() {
        // Stores the offline search key as the search key, the same step search() takes for
        // sections without a search, then opens the online section.
        AppPreferents.getInstance(this).setSearchKey(StaticVariables.offlineSearchKey);
        loadOnlineView();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void showNavigationDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then lets the current section handle it, and finishes
        // the activity only when no section is loaded.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (current != null) {
            current.onBackPress();
        } else {
            close();
        }
    }

    @Override
    public void setBackButtonlistener() {
        // The toolbar holds one navigation click listener, so this method and
        // setNavigationButtonlistener replace each other's listener and the last call decides what
        // the button does.
        mainToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setNavigationButtonlistener() {
        mainToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigationDrawer();
            }
        });
    }

    /**
     * Shows the main toolbar as the action bar again, with the drawer toggle on it.
     */
    public void resetToolbar() {
        mainToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mainToolbar);
        // The previous toggle is removed before a new one is added, so repeated resets leave a
        // single toggle listening to the drawer.
        if (mDrawerToggle != null) {
            drawerLayout.removeDrawerListener(mDrawerToggle);
        }
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mainToolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(mDrawerToggle);
        // syncState makes the toggle's icon match whether the drawer is open or closed.
        mDrawerToggle.syncState();
    }

    public void hideToolbar() {
        mainToolbar.setVisibility(View.GONE);
    }

    public void normalMode() {
        // The flag guard keeps a call made outside multi-select mode from overwriting the title
        // with a stale normalTitle.
        if (mutilSelect) {
            mutilSelect = false;
            getSupportActionBar().setTitle(normalTitle);
            invalidateOptionsMenu();
        }
    }

    public void mutilSelectMode() {
        if (!mutilSelect) {
            mutilSelect = true;
            // The current title is saved before setMutilSelectedQuantity replaces it with the
            // selected count.
            normalTitle = getSupportActionBar().getTitle();
            invalidateOptionsMenu();
        }
    }

    /**
     * Stores the check-all state and rebuilds the menu so the check-all item shows it; the
     * one-argument form changes only the title.
     */
    public void setMutilSelectedQuantity(int quantity, boolean all) {
        checkAll = all;
        setMutilSelectedQuantity(quantity);
        invalidateOptionsMenu();
    }

    public void setMutilSelectedQuantity(int quantity) {
        selectedQuantity = quantity;
        getSupportActionBar().setTitle(getString(R.string.selected_count, quantity));
    }

    public void collapseSearchView() {
        if (searchItem != null) {
            MenuItemCompat.collapseActionView(searchItem);
        }
    }

    @Override
    public void setQuerySearch() {
        searchView.setQuery(getSupportActionBar().getTitle(), false);
    }

    @Override
    public void setSuggestion(List<String> suggestions) {
        // searchView exists only after the normal menu has been created, so suggestions that
        // arrive earlier are dropped.
        if (searchView == null) {
            return;
        }
        // CursorAdapter needs a column named _id; the second column feeds the row's text view and
        // is read back by position in onSuggestionClick. For example, ["rock", "rock ballad"]
        // gives the rows (0, "rock") and (1, "rock ballad").
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggestion"});
        for (int i = 0; i < suggestions.size(); i++) {
            cursor.addRow(new Object[]{i, suggestions.get(i)});
        }
        // changeCursor closes the cursor it replaces.
        searchView.getSuggestionsAdapter().changeCursor(cursor);
    }

    private void search(String query) {
        // Offline and online sections search in place; any other section stores the query as the
        // search key and switches to the online section. In every case the search view collapses
        // afterwards.
        if (current instanceof OfflineFragment) {
            ((OfflineFragment) current).searchSong(query);
        } else if (current instanceof OnlineFragment) {
            ((OnlineFragment) current).searchSong(query);
        } else {
            AppPreferents.getInstance(this).setSearchKey(query);
            loadOnlineView();
        }
        collapseSearchView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In multi-select mode searchItem is cleared, so collapseSearchView does nothing while no
        // search item is in the menu.
        if (mutilSelect) {
            getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            menu.findItem(R.id.menu_check_all).setChecked(checkAll);
            searchItem = null;
            return true;
        }
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Starts with no cursor; setSuggestion supplies one, and the suggestion column is mapped
        // to each row's text1.
        searchView.setSuggestionsAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                new String[]{"suggestion"}, new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query starts no request, so the list keeps the suggestions last
                // received.
                if (newText.length() > 0) {
                    mainPresenter.startSuggestion(newText);
                }
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Column 1 of the row at the clicked position holds the suggestion text that
                // setSuggestion put there.
                MatrixCursor cursor = (MatrixCursor) searchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                search(cursor.getString(1));
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Opening the search lets the offline or online section fill in its query;
                // returning true allows the view to expand.
                if (current instanceof OfflineFragment) {
                    ((OfflineFragment) current).refillQuerySearch();
                } else if (current instanceof OnlineFragment) {
                    ((OnlineFragment) current).refillQuerySearch();
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_now_playing) {
            startActivity(new Intent(this, ActivityVisualizerScreen.class));
        } else if (id == R.id.menu_check_all) {
            // The new state is the opposite of the item's current check mark, and it is stored so
            // a menu rebuild shows it again.
            checkAll = !item.isChecked();
            item.setChecked(checkAll);
            current.setCheckAll(checkAll);
        } else if (id == Constants.MutilSelectAction.PLAY || id == Constants.MutilSelectAction.PLAY_NEXT
                || id == Constants.MutilSelectAction.ADD_TO_PLAYLIST) {
            current.mutilSelectAction(id);
            // With nothing selected, the screen stays in multi-select mode after the action.
            if (selectedQuantity > 0) {
                normalMode();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
