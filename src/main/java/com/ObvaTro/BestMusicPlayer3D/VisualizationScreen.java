/*
 * libGDX screen that draws the player's current visualizer each frame with one SpriteBatch. A
 * visualizer that is not loaded yet is initialised on the render thread instead of drawn. If it
 * has a SKU, it gets a timeout listener that starts a purchase when billing is ready, and the
 * previous visualizer is released, so drawing begins on a later frame. With no visualizer, a toast
 * is posted and rendering stops until resume. Pause (capitalised, not the libGDX pause override)
 * and resume switch rendering off and on.
 */
package com.ObvaTro.BestMusicPlayer3D;

import android.app.Activity;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Visualization.Visualizer;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class VisualizationScreen extends ApplicationAdapter {
    /**
     * Supplies the application context in create and hosts the purchase flow.
     */
    Activity activity;

    IxsaNiaPlayer player;

    public VisualizationScreen(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created in create, so render needs create to have run first.
     */
    SpriteBatch spriteBatch;

    @Override
    public void create() {

        // The application context is expected to be the IxsaNiaPlayer; the cast fails otherwise.
        player = (IxsaNiaPlayer) activity.getApplicationContext();
        spriteBatch = new SpriteBatch();
    }

    /**
     * Written by Pause, resume and render, and checked first in render so a paused screen does
     * nothing.
     */
    private boolean isPaused = false;

    public void Pause() {
        isPaused = true;
    }

    @Override
    public void resume() {
        isPaused = false;
    }

    @Override
    public void render() {
        if (isPaused) return;
        // Fetched every frame, so a change of visualizer shows on the next frame.
        final Visualizer v = IxsaNiaPlayer.getInstance().getVisualizer();
        if (v == null) {
            if (!isPaused) {
                // Toast must run on a Looper thread, not the GL render thread, so it is posted to
                // the player's handler.
                IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IxsaNiaPlayer.getInstance(), "You have no theme!" +
                                        "You should go to Themes on the panel or " +
                                        "click on image icon on the right screen to download them!",
                                Toast.LENGTH_LONG).
                                show();
                    }
                });
                // Stops the toast from being posted again every frame; only resume clears this.
                isPaused = true;
            }
            return;
        }
        if (v.isLoaded()) {
            // Draws with the player's latest FFT frame.
            v.draw(spriteBatch, player.getFft());
        } else {
            v.init();
            // Only visualizers with a SKU get the purchase-on-timeout hook.
            if (v.getSku() != null) {
                v.setOnTimeoutListener(new Visualizer.OnTimeoutListener() {
                    @Override
                    public void onTimeOut(Visualizer visualizer) {
                        if (IxsaNiaPlayer.getInstance().isreadyToPurchase()) {
                            IxsaNiaPlayer.getInstance().getBillingProcessor()
                                    .purchase(activity, visualizer.getSku());
                        }
                    }
                });
            }
            IxsaNiaPlayer.getInstance().releaseOldVisualizer();
        }
    }

    /**
     * Releases the current visualizer, and does nothing when there is none.
     */
    public void releaseVisualizer() {
        final Visualizer v = IxsaNiaPlayer.getInstance().getVisualizer();
        if (v == null) return;
        IxsaNiaPlayer.getInstance().getVisualizer().release();
    }

}
