package com.IxsaNia.Data.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.IxsaNia.Data.common.Preferences.Preferences;

/**
 * The application: owns the app-wide objects that screens and services share.
 */
public class IxsaNiaPlayer extends Application {
    private static IxsaNiaPlayer instance;

    private Handler handler;
    private Preferences preferences;
    private boolean onBackground = true;

    public static IxsaNiaPlayer getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        preferences = new Preferences(this);
    }

    public static void showToast(final String text) {
        instance.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void notYet() {
        showToast("This feature is not available yet!");
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isOnBackground() {
        return onBackground;
    }

    public void setOnBackground(boolean onBackground) {
        this.onBackground = onBackground;
    }
}
