/*
 * Tests MainActivity's navigation: the drawer entries, switching to a section, and choosing the
 * startup section. The section is read from the fragment in main_content. A second start() within
 * a test opens a new activity whose startup section comes from the settings the first one stored.
 */
package com.IxsaNia.UI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.IxsaNia.AppTest;
import com.IxsaNia.UI.fragment.OfflineFragment;
import com.IxsaNia.UI.fragment.OnlineFragment;
import com.IxsaNia.UI.fragment.PlaylistFragment;
import com.IxsaNia.UI.fragment.SettingsFragment;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    private static Object section(MainActivity activity) {
        // Returns whichever fragment the activity placed in main_content, which is how these tests
        // tell the sections apart.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void theDrawerSwitchesSections() {
        MainActivity activity = start();
        RecyclerView drawer = openDrawer(activity);
        for (String entry : new String[]{"Online Music", "Offline Music", "Playlists", "Themes", "Audio Effects", "Settings"}) {
            assertNotNull(entry, text(drawer, entry));
        }
        tapRow(drawer, "Playlists");
        assertTrue(section(activity) instanceof PlaylistFragment);
        // Choosing Playlists stores 3 in MainActivity's static navigation position.
        assertEquals(3, MainActivity.currenNavigationPosition);
        assertEquals("Playlists", activity.getSupportActionBar().getTitle().toString());
        // The drawer must close after a section is picked.
        assertTrue(!((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void autoStartupOpensOnlineWhenConnected() {
        // With no startup mode stored, the first section shown is the online one.
        assertTrue(section(start()) instanceof OnlineFragment);
    }

    @Test
    public void startupSettingIsStoredAndHonouredAtTheNextStart() {
        MainActivity activity = start();
        tapRow(openDrawer(activity), "Settings");
        assertTrue(section(activity) instanceof SettingsFragment);
        activity.findViewById(R.id.startupOption).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // List item 2 of the startup dialog selects Offline Music, which the startupState label
        // then shows.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals("Offline Music", ((android.widget.TextView) activity.findViewById(R.id.startupState)).getText().toString());
        activity.findViewById(R.id.languagesOption).performClick();
        devicehost.Host.settle(50);
        // The languages option only shows a toast saying it is not available.
        assertEquals("This feature is not available yet!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The second activity is started in the same test, so it sees the stored startup choice
        // and opens the offline section.
        assertTrue(section(start()) instanceof OfflineFragment);
    }
}
