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
        for (Class<?> c : new Class<?>[]{PlaylistDao.class, PlaylistSongDao.class, SongDao.class, HideFolderDao.class, SystemSongDao.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        OfflineProvider.instance = null;
        AudioManger.instance = null;
        ThemesProvider.instance = null;
        StaticVariables.offlineSearchKey = null;
        MainActivity.currenNavigationPosition = 0;
    }

    protected static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(500);
        return activity;
    }

    protected static RecyclerView openDrawer(MainActivity activity) {
        activity.showNavigationDrawer();
        Host.settle(500);
        return (RecyclerView) activity.findViewById(com.ObvaTro.I3DOnlineMusicPlayer.R.id.navigation_list);
    }

    /** The first view under root showing this text. */
    protected static TextView text(View root, CharSequence text) {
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
                row.performClick();
                Host.settle(300);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
