/*
 * Base class for the host-run UI tests of the music player. Before each test it nulls the app's
 * static singletons and resets two static fields, so no state carries over from the previous test.
 * The helpers start MainActivity, optionally in offline startup mode, and drive it with clicks,
 * synthetic touches and menu picks. Each helper calls Host.settle after acting. The lookup helpers
 * walk the view tree depth first and return the first match; the public ones throw AssertionError
 * when nothing matches.
 */
package com.IxsaNia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.databases.dao.HideFolderDao;
import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.databases.dao.SongDao;
import com.IxsaNia.UI.databases.dao.SystemSongDao;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.StaticVariables;
import com.IxsaNia.theme.provider.impl.ThemesProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import devicehost.Host;
import devicehost.HostRunner;

/**
 * Runs on the host with the app's singletons fresh for each test, as at a real start.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

    @Before
    public void freshSingletons() {
        // Each DAO keeps its singleton in a static field named "instance", which is cleared
        // through reflection. The other singletons below are cleared by direct assignment.
        for (Class<?> c : new Class<?>[]{PlaylistDao.class, PlaylistSongDao.class, SongDao.class, HideFolderDao.class, SystemSongDao.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        OfflineProvider.instance = null;
        AudioManger.instance = null;
        ThemesProvider.instance = null;
        StaticVariables.offlineSearchKey = null;
        // Resets the drawer position that MainActivity keeps in a static field, so each test
        // starts from the first entry.
        MainActivity.currenNavigationPosition = 0;
    }

    protected static MainActivity start() {
        // setup() takes the activity through create, start, resume and making it visible before it
        // is returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(500);
        return activity;
    }

    protected static RecyclerView openDrawer(MainActivity activity) {
        // Once the drawer is open, its entries exist as rows of the navigation_list RecyclerView,
        // which the tests then search by text.
        activity.showNavigationDrawer();
        Host.settle(500);
        return (RecyclerView) activity.findViewById(com.ObvaTro.I3DOnlineMusicPlayer.R.id.navigation_list);
    }

    /** Starts with the offline section and waits for the device's songs to be scanned. */
    protected static MainActivity startOffline() {
        // The preference is stored before start(), so MainActivity reads OFFLINE as its startup
        // mode when it is created. The extra 1500 settle on top of start's own wait is for the
        // song scan.
        com.IxsaNia.UI.ulti.AppPreferents.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .setStartUpMode(com.IxsaNia.UI.ulti.Constants.StartupMode.OFFLINE);
        MainActivity activity = start();
        Host.settle(1500);
        return activity;
    }

    /** Opens the toolbar search. */
    protected static android.support.v7.widget.SearchView searchView(MainActivity activity) {
        // This clicks the on-screen view of the search menu item, and shown() throws if that item
        // has no visible view. It then returns the first SearchView inside the toolbar, or null if
        // there is none.
        shown(activity, com.ObvaTro.I3DOnlineMusicPlayer.R.id.menu_search).performClick();
        Host.settle(200);
        return find(activity.findViewById(com.ObvaTro.I3DOnlineMusicPlayer.R.id.main_toolbar), android.support.v7.widget.SearchView.class);
    }

    /** Taps a tab title of the section shown. */
    protected static void tab(android.app.Activity activity, String title) {
        // Any VISIBLE TextView in the whole window whose text equals the title exactly will match,
        // not only a tab title. The first one in depth-first order gets the click.
        text(activity.getWindow().getDecorView(), title).performClick();
        Host.settle(800);
    }

    /** The view with this id that is on screen now. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V shown(android.app.Activity activity, int id) {
        V found = shown(activity.getWindow().getDecorView(), id);
        if (found == null) {
            // The message gives the id's resource entry name rather than its number, so a failure
            // says which view was missing.
            throw new AssertionError("nothing on screen has id " + activity.getResources().getResourceEntryName(id));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V shown(View root, int id) {
        // getGlobalVisibleRect is false when the view has no visible area on screen. The whole
        // subtree is then skipped, so a child of an off-screen parent never matches.
        if (!root.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (root.getId() == id) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the rows of a list on screen, each row's first text. */
    protected static java.util.List<String> rows(RecyclerView list) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        // getChildCount counts only the rows that are laid out now, not every adapter item. The
        // result therefore covers what fits on the 360x640dp screen set in the class's @Config.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView first = firstText(list.getChildAt(i));
            // A row with no visible non-empty text gives "", so each list index still lines up
            // with its child position.
            rows.add(first == null ? "" : first.getText().toString());
        }
        return rows;
    }

    private static TextView firstText(View root) {
        // Both INVISIBLE and GONE views are skipped, and their whole subtree is skipped with them.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Empty TextViews are passed over, so a blank label placed before the real title cannot be
        // taken as the row's text.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that shows this text. */
    protected static View row(RecyclerView list, CharSequence text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every TextView under the row is searched, so a row matches on any of its texts, not
            // only its first.
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Holds a finger on the row past the long-press time and lifts it, as a user does. */
    protected static void longPress(View row) {
        // The touches go to the songLayout card inside the row, not to the row itself.
        View card = row.findViewById(com.ObvaTro.I3DOnlineMusicPlayer.R.id.songLayout);
        long t = android.os.SystemClock.uptimeMillis();
        // Both events carry downTime t. The up's event time, t + 800, matches the 800 ms settle
        // between them, which holds the press past the platform's long-press timeout.
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.settle(800);
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        Host.settle(200);
    }

    /** Opens the row's menu button and picks the item with this title. */
    protected static void menu(View row, String title) {
        row.findViewById(com.ObvaTro.I3DOnlineMusicPlayer.R.id.button).performClick();
        Host.settle(100);
        // A popup lives in its own window, not in the activity's tree. The helper therefore takes
        // the most recent PopupWindow that Robolectric recorded.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = find(popup.getContentView(), android.widget.ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each adapter item is cast to MenuItem, so the popup's list must hold menu items.
            // Titles are compared exactly.
            if (title.equals(String.valueOf(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
                items.performItemClick(null, i, i);
                Host.settle(500);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The first view of this type under root. */
    protected static <V extends View> V find(View root, Class<V> type) {
        // The root is tested first, so find returns the root itself when it is already of the
        // type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The song playing now, once the player has had time to start it. */
    protected static com.IxsaNia.UI.models.Song playing() {
        Host.settle(300);
        com.IxsaNia.Data.common.IxsaNiaPlayer player = com.IxsaNia.Data.common.IxsaNiaPlayer.getInstance();
        // A paused or stopped player yields null, and the tests use that to assert a pause.
        return player.getMediaPlayer().isPlaying() ? player.getCurrent_song() : null;
    }

    /** The player service, once connected. */
    protected static com.IxsaNia.Data.common.PlayerService.Output output() {
        // The one-element array lets the anonymous callback pass its argument out. If connected
        // has not run by the end of the 100 ms settle, the result is null.
        final com.IxsaNia.Data.common.PlayerService.Output[] output = new com.IxsaNia.Data.common.PlayerService.Output[1];
        com.IxsaNia.Data.common.IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new com.IxsaNia.Data.common.PlayerService.OutputCommand() {
            @Override
            public void connected(com.IxsaNia.Data.common.PlayerService.Output o) {
                output[0] = o;
            }
        });
        Host.settle(100);
        return output[0];
    }

    /** The first view under root showing this text. */
    protected static TextView text(View root, CharSequence text) {
        // Visibility is checked on this view alone, not on its parents. contentEquals makes the
        // match exact and case-sensitive, so "river" does not match "River".
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list that shows this text. */
    protected static void tapRow(RecyclerView list, CharSequence text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, text) != null) {
                // The click goes to the row view itself, not to the matching TextView, so the
                // row's own click listener handles it.
                row.performClick();
                Host.settle(300);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
