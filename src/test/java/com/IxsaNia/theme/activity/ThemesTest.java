/*
 * Tests the themes store: tabs and categories on ThemesActivity, downloading and applying a theme
 * on its detail screen, DownloadHelper against a local server, and PackManager's failure state.
 * Robolectric does not launch started activities, so themes and the detail test take the next
 * started Intent and build the activity from it. After the download, a newly built preset manager
 * is loaded to show that the install is found again from storage.
 */
package com.IxsaNia.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.IxsaNia.AppTest;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.ManagerState;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.Data.common.Visualization.MyVisualizationPresetManager;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.Data.common.VisualizationPack.PackManager;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.theme.provider.impl.ThemesProvider;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.solmeno.dowloadfilehepler.DownloadHelper;
import com.solmeno.dowloadfilehepler.DownloadListener;
import com.solmeno.dowloadfilehepler.DownloadStreamListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import devicehost.Host;

public class ThemesTest extends AppTest {

    private static ThemesActivity themes() {
        MainActivity activity = start();
        tapRow(openDrawer(activity), "Themes");
        // The Intent fired by tapping Themes is captured here, because nothing starts it
        // otherwise.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        ThemesActivity screen = Robolectric.buildActivity(ThemesActivity.class, next).setup().get();
        Host.settle(1500);
        return screen;
    }

    private static RecyclerView themeGrid(ThemesActivity screen) {
        return shown(screen, R.id.visualizerThemesRecycleView);
    }

    @Test
    public void newPopularAndInstalledTabsListTheThemes() {
        ThemesActivity screen = themes();
        // The opening tab lists one theme, while New and Popular list three each.
        assertEquals(1, themeGrid(screen).getAdapter().getItemCount());
        tab(screen, "New");
        assertEquals(3, themeGrid(screen).getAdapter().getItemCount());
        tab(screen, "Popular");
        assertEquals(3, themeGrid(screen).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryOpensItsThemesAndBackReturns() {
        ThemesActivity screen = themes();
        tab(screen, "Categories");
        RecyclerView categories = shown(screen, R.id.visualizerCategoryRecycleView);
        // The Abstract badge shows 2, matching the two themes listed once it is opened.
        assertEquals("2", ((TextView) row(categories, "Abstract").findViewById(R.id.themeCount)).getText().toString());
        row(categories, "Abstract").performClick();
        Host.settle(1000);
        assertEquals(2, themeGrid(screen).getAdapter().getItemCount());
        // The first back leaves the category's themes for the category list without finishing, and
        // only the second back finishes.
        screen.onBackPressed();
        Host.settle(300);
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, categories.getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDownloadedThemeIsInstalledKeptAndRunsAsATrial() {
        ThemesActivity screen = themes();
        tab(screen, "New");
        // The first card of New opens the detail activity for Neon Rings.
        themeGrid(screen).getChildAt(0).findViewById(R.id.visualizerThemeIcon).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        ActivityController<VisualizerThemeDetailActivity> controller = Robolectric.buildActivity(VisualizerThemeDetailActivity.class, next).setup();
        VisualizerThemeDetailActivity detail = controller.get();
        assertEquals("Neon Rings", ((TextView) detail.findViewById(R.id.theme_name)).getText().toString());
        assertEquals("0.99 USD", ((TextView) detail.findViewById(R.id.theme_price)).getText().toString());
        // Apply stays hidden until the theme is on the device.
        assertEquals(View.GONE, detail.findViewById(R.id.theme_apply).getVisibility());

        detail.findViewById(R.id.theme_download).performClick();
        Host.settle(2000);
        // The theme is unpacked under external storage, in a folder named by its id, 101.
        File folder = new File(Environment.getExternalStorageDirectory(), "I3DMusicPlayer/themes/101");
        assertTrue(new File(folder, "config.properties").length() > 0);
        assertTrue(new File(folder, "bg.png").length() > 1000);
        // After a pause and resume, the detail screen shows both apply and buy.
        controller.pause().resume();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.theme_apply).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.theme_buy).getVisibility());

        // A new manager loading from storage finds the theme at index 1, with a path ending in a
        // slash and its config file name.
        MyVisualizationPresetManager restarted = new MyVisualizationPresetManager();
        restarted.loadData();
        VisualizationPreset installed = restarted.getVisualizationPresetList().get(1);
        assertEquals(101, installed.getId());
        assertEquals(folder.getPath() + "/", installed.getPath());
        assertEquals("config.properties", installed.getConfigFile());

        detail.findViewById(R.id.theme_apply).performClick();
        assertEquals(101, IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getCurrentPreset().getId());
        // Applying an unbought theme makes it current but leaves the visualizer locked with the
        // theme's SKU, as a trial.
        assertFalse(IxsaNiaPlayer.getInstance().getVisualizer().isUnlocked());
        assertEquals("com.obvatro.i3donlinemusicplayer.theme.101", IxsaNiaPlayer.getInstance().getVisualizer().getSku());
        detail.findViewById(R.id.theme_buy).performClick();
        Host.settle(50);
        // Tapping buy records no purchase here, so the visualizer stays locked.
        assertFalse(IxsaNiaPlayer.getInstance().getBillingProcessor().isPurchased("com.obvatro.i3donlinemusicplayer.theme.101"));
        assertFalse(IxsaNiaPlayer.getInstance().getVisualizer().isUnlocked());
    }

    @Test
    public void downloadsFinishWhenTheServerSendsNoLength() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A length of 0 makes the JDK server send the body chunked, with no Content-Length,
            // which is the case under test.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("pack".getBytes());
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a";
        // The set is synchronized because the listeners may be called off the test thread.
        final Set<String> done = java.util.Collections.synchronizedSet(new HashSet<String>());
        DownloadHelper helper = DownloadHelper.with(IxsaNiaPlayer.getInstance());
        // Three download styles hit the same URL: a batch, a single file, and a stream whose first
        // token is read.
        helper.dowloadFiles(new ArrayList<>(Arrays.asList(url)), "t", "T", new ArrayList<>(Arrays.asList("a")), finished(done, "files"));
        helper.dowloadFile(url, "t", "b", false, finished(done, "file"));
        helper.dowloadFirstFileStream(url, "T", new DownloadStreamListener() {
            @Override
            public void onDownloaded(InputStream in) {
                done.add(new java.util.Scanner(in).next());
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
        Host.settle(2000);
        server.stop(0);
        // All three downloads must finish, since a failed one leaves its name out of done.
        assertEquals(new HashSet<>(Arrays.asList("files", "file", "pack")), done);
    }

    /**
     * Records the name only on success, and ignores progress and failure.
     */
    private static DownloadListener finished(final Set<String> done, final String name) {
        return new DownloadListener() {
            @Override
            public void onDownloaded() {
                done.add(name);
            }

            @Override
            public void onDownloadingProgress(int progress) {
            }

            @Override
            public void onFailed(Exception e) {
            }
        };
    }

    @Test
    public void anUnreachablePackServerEndsTheLoadingWithTheError() {
        // Loading reads LOADING at once and turns to LOAD_FAIL once the unreachable URL fails.
        IxsaNiaPlayer.getInstance().getPreferences().set(Keys.ThemePackListUrl, "http://127.0.0.1:9/themes/packs.json");
        PackManager packs = IxsaNiaPlayer.getInstance().getPackManager();
        packs.loadPack();
        assertEquals(ManagerState.LOADING, packs.getState());
        Host.settle(1000);
        assertEquals(ManagerState.LOAD_FAIL, packs.getState());

        ThemesActivity screen = themes();
        tab(screen, "Categories");
        Host.settle(1000);
        // Opening Categories after the failure shows the error toast, and New shows the no-network
        // layout after leaving and returning.
        assertEquals("Can't connect to server!!!", ShadowToast.getTextOfLatestToast());
        tab(screen, "Visualizer");
        tab(screen, "New");
        assertEquals(View.VISIBLE, shown(screen, R.id.noNetworkLayout).getVisibility());
    }

    @Test
    public void aCategoryIsFoundWhateverItsCase() {
        IxsaNiaPlayer.getInstance().getPackManager().loadPack();
        Host.settle(1000);
        // The lower-case name nature still finds its one theme.
        assertEquals(1, ThemesProvider.getInstance().getVisualizerThemesByCatagoryName("nature").size());
    }
}
