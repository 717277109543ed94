/*
 * Host setup: makes the Robolectric host play the device this app runs on. It gives the device
 * its media store, songs and decoder, starts the local server that stands in for the outside
 * servers, and points the app's server settings at it.
 */
package devicehost;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.Data.common.Preferences.Preferences;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public final class Host {
    static final File DATA = new File("stubs/data");
    private static final File STORAGE = new File("target/host-storage").getAbsoluteFile();
    private static Activity shown;
    private static Canvas display;
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    private Host() {
    }

    public static void install() throws IOException {
        GdxNativesLoader.disableNativesLoading = true;
        // A spinner tells its listener of a selection only when the selection changes, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        display = null;
        delete(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState("mounted");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String source = ReflectionHelpers.getField(dataSource, "dataSource");
            try {
                InputStream in = source.startsWith("http") ? new URL(source).openStream() : new java.io.FileInputStream(source);
                try {
                    // Duration is read from the source as WAV data. Each source gets the same
                    // fixed 10 ms preparation delay, unlike a device, whose decoder's own timing
                    // applies.
                    return new ShadowMediaPlayer.MediaInfo(Wav.durationMillis(in), 10);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
        });
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Screen());
        runServices();

        String base = LocalServer.get().base();
        Preferences preferences = IxsaNiaPlayer.getInstance().getPreferences();
        preferences.set(Keys.SoundCloudApiUrl, base);
        preferences.set(Keys.SoundCloudStreamUrl, base + "tracks/%1$s/stream?client_id=%2$s");
        preferences.set(Keys.SoundCloudClientId, "host-client");
        preferences.set(Keys.SuggestionUrl, base + "complete/search?ds=yt&output=toolbar&hl=en-US&q=%1$s");
        preferences.set(Keys.ThemePackListUrl, base + "themes/packs.json");
    }

    /** Each start finds the device's storage as it was shipped: only the songs of stubs/data. */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The system's part in the app's services: each service the manifest declares is created and
     * answers binding with its own binder; started intents reach it in settle.
     */
    @SuppressWarnings("unchecked")
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        services.clear();
        try {
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name);
                ComponentName name = new ComponentName(app, type);
                ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
                Intent intent = new Intent(app, type);
                org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name,
                        controller.get().onBind(intent));
                services.put(name, controller);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deliverStartedServices() {
        Intent started;
        while ((started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> controller = services.get(started.getComponent());
            if (controller != null) {
                // A single counter feeds every service, so one service's start ids can skip
                // values. Android counts start ids per service. Flags are always 0 here.
                controller.withIntent(started).startCommand(0, ++startId);
            }
        }
    }

    /**
     * Lets the app's background work and the main thread run until the given time has passed,
     * drawing the activity shown as the screen does, so that scrolling and drawer animations run.
     */
    public static void settle(long millis) {
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        for (long waited = 0; waited < millis; waited += 20) {
            // Each 20 ms step of looper time also sleeps 20 ms of real time, so the server's
            // threads keep pace with the clock. A wait is rounded up to whole steps: 50 runs three
            // steps.
            looper.idleFor(Duration.ofMillis(20));
            deliverStartedServices();
            if (shown != null) {
                View screen = shown.getWindow().getDecorView();
                if (screen.getWidth() > 0 && screen.getHeight() > 0) {
                    if (display == null || display.getWidth() != screen.getWidth() || display.getHeight() != screen.getHeight()) {
                        display = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
                    }
                    screen.draw(display);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The screen: follows the activity in front. */
    private static class Screen implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            shown = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (shown == activity) {
                shown = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
