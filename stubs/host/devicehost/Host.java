/*
 * Host setup: makes the Robolectric host play the device this app runs on. It gives the device
 * its media store, songs and decoder, starts the local server that stands in for the outside
 * servers, and points the app's server settings at it.
 */
package devicehost;

import android.os.Looper;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.Data.common.Preferences.Preferences;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

public final class Host {
    static final File DATA = new File("stubs/data");
    private static final File STORAGE = new File("target/host-storage").getAbsoluteFile();

    private Host() {
    }

    public static void install() throws IOException {
        GdxNativesLoader.disableNativesLoading = true;
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState("mounted");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String source = ReflectionHelpers.getField(dataSource, "dataSource");
            try {
                InputStream in = source.startsWith("http") ? new URL(source).openStream() : new java.io.FileInputStream(source);
                try {
                    return new ShadowMediaPlayer.MediaInfo(Wav.durationMillis(in), 10);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
        });
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        String base = LocalServer.get().base();
        Preferences preferences = IxsaNiaPlayer.getInstance().getPreferences();
        preferences.set(Keys.SoundCloudApiUrl, base);
        preferences.set(Keys.SoundCloudStreamUrl, base + "tracks/%1$s/stream?client_id=%2$s");
        preferences.set(Keys.SoundCloudClientId, "host-client");
        preferences.set(Keys.SuggestionUrl, base + "complete/search?ds=yt&output=toolbar&hl=en-US&q=%1$s");
        preferences.set(Keys.ThemePackListUrl, base + "themes/packs.json");
    }

    /**
     * Lets the app's background work and the main thread run until the given time has passed.
     */
    public static void settle(long millis) {
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        for (long waited = 0; waited < millis; waited += 20) {
            looper.idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
