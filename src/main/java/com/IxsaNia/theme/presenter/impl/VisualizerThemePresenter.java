/*
 * Loads lists of visualizer themes for one list screen and opens a theme's detail screen when it
 * is tapped. The mode field picks the source: the newest, popular, featured and by-category lists
 * wait on the player's pack manager, while the installed list waits on the visualization preset
 * manager. loadData chains WaitPackManager into LoadData, and both show progress. reLoadData first
 * triggers a fresh pack load in WaitReloadPackManager, then chains into LoadData2, which shows no
 * progress and reports through finishReload. Each waiter polls on a pool thread, records
 * loadSuccess, and its main-thread callback either starts the list task or reports a network
 * error.
 */
package com.IxsaNia.theme.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.ManagerState;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.theme.activity.VisualizerThemeDetailActivity;
import com.IxsaNia.theme.model.VisualizerTheme;
import com.IxsaNia.theme.presenter.IVisualizerThemePresenter;
import com.IxsaNia.theme.provider.impl.ThemesProvider;
import com.IxsaNia.theme.view.IVisualizerThemeView;

import java.util.List;

public class VisualizerThemePresenter implements IVisualizerThemePresenter, Constants {
    private IVisualizerThemeView visualizerThemeView;
    private Context context;
    /**
     * Selects both which manager is awaited and which ThemesProvider query runs, by comparison
     * with the LoadVisualizerThemesMode constants.
     */
    private int mode;
    /**
     * Category name passed to getVisualizerThemesByCatagoryName. It stays null with the
     * three-argument constructor, and only the category mode reads it.
     */
    private String query;

    public VisualizerThemePresenter(IVisualizerThemeView visualizerThemeView, Context context, int mode) {
        this.visualizerThemeView = visualizerThemeView;
        this.context = context;
        this.mode = mode;
    }

    public VisualizerThemePresenter(IVisualizerThemeView visualizerThemeView, Context context, int mode, String query) {
        this.visualizerThemeView = visualizerThemeView;
        this.context = context;
        this.mode = mode;
        this.query = query;
    }

    @Override
    public void loadData() {
        // The pool executor lets the polling wait run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        new WaitPackManager().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void reLoadData() {
        new WaitReloadPackManager().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class WaitReloadPackManager extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the pool thread in doInBackground and read on the main thread in
         * onPostExecute after it returns. It is true only if the last observed state is LOADED.
         */
        boolean loadSuccess = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Mode 4 lists installed themes and needs no pack download
            if (mode != LoadVisualizerThemesMode.INSTALLED_THEME) {
                // Unlike WaitPackManager, which only waits, the reload path requests a pack load
                // itself before polling the state.
                IxsaNiaPlayer.getInstance().getPackManager().loadPack();
                int state;
                do {
                    state = IxsaNiaPlayer.getInstance().getPackManager().getState();
                    loadSuccess = state == ManagerState.LOADED;

                    Log.d("devtag", "" + state);
                    // LOADED ends the wait with success, LOAD_FAIL with failure
                    if (state == ManagerState.LOADED || state == ManagerState.LOAD_FAIL)
                        break;
                    try {
                        // Polls every 100 ms; an interrupt is logged and the wait goes on, so it
                        // ends only on LOADED or LOAD_FAIL.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (true);
            } else {
                // The installed path calls loadData and reads the state once, with no polling, so
                // loadSuccess reflects only the state right after that call returns.
                IxsaNiaPlayer.getInstance().getVisualizationPresetManager().loadData();
                int state = IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getState();
                Log.d("devtagb", "" + state);
                loadSuccess = state == ManagerState.LOADED;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // finishReload always receives the outcome first, before any list task starts, and on
            // success LoadData2 then supplies the new list.
            visualizerThemeView.finishReload(loadSuccess);
            if (loadSuccess) {
                new LoadData2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Installed-mode failures show nothing, because that path waited on the preset
                // manager rather than the pack manager.
                if (mode != LoadVisualizerThemesMode.INSTALLED_THEME)
                    visualizerThemeView.showNetworkError();
            }
        }
    }

    /**
     * Runs the same provider query as LoadData but leaves progress alone, since the reload path
     * has already reported through finishReload.
     */
    class LoadData2 extends AsyncTask<Void, Void, List<VisualizerTheme>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<VisualizerTheme> doInBackground(Void... params) {
            List<VisualizerTheme> visualizerThemes = null;
            // A mode that matches no case leaves visualizerThemes null, and the view's setThemes
            // then receives null.
            switch (mode) {
                case LoadVisualizerThemesMode.NEW_THEME:
                    visualizerThemes = ThemesProvider.getInstance().getNewestVisualizerThemes();
                    break;
                case LoadVisualizerThemesMode.POPULAR_THEME:
                    visualizerThemes = ThemesProvider.getInstance().getPopulerVisualizerThemes();
                    break;
                case LoadVisualizerThemesMode.CATEGORY_THEME:
                    visualizerThemes = ThemesProvider.getInstance().getVisualizerThemesByCatagoryName(query);
                    break;
                case LoadVisualizerThemesMode.FEATURED_THEME:
                    visualizerThemes = ThemesProvider.getInstance().getFeaturedVisualizerThemes();
                    break;
                case LoadVisualizerThemesMode.INSTALLED_THEME:
                    Log.d("devtagx", "installed");
                    visualizerThemes = ThemesProvider.getInstance().getInstalledVisualizerThemes();
                    break;

            }
            return visualizerThemes;
        }

        @Override
        protected void onPostExecute(List<VisualizerTheme> visualizerThemes) {
            visualizerThemeView.setThemes(visualizerThemes);
        }
    }

    class WaitPackManager extends AsyncTask<Void, Void, Void> {
        boolean loadSuccess = false;

        @Override
        protected void onPreExecute() {
            // Progress stays up through the wait, and LoadData's onPostExecute is what hides it
            // once a list arrives.
            visualizerThemeView.showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The pack-backed modes only wait here for a load started elsewhere; unlike the reload
            // path, they do not call loadPack.
            if (mode != LoadVisualizerThemesMode.INSTALLED_THEME) {
                int state;
                while (true) {
                    state = IxsaNiaPlayer.getInstance().getPackManager().getState();
                    Log.d("devtags", "" + state);

                    loadSuccess = state == ManagerState.LOADED;
                    // LOADED and LOAD_FAIL end the pack wait, with success and failure.
                    if (state == ManagerState.LOADED || state == ManagerState.LOAD_FAIL)
                        break;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                int state;
                while (true) {
                    state = IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getState();
                    Log.d("devtag", "" + state);
                    loadSuccess = state == ManagerState.LOADED;
                    // Only LOADED ends the preset wait, so for mode 4 the loop runs until the
                    // presets finish loading, and loadSuccess is always true after it.
                    if (state == ManagerState.LOADED)
                        break;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // If polling ended on LOAD_FAIL, loadSuccess is false, so no list task starts and the
            // pack-backed modes show a network error instead.
            if (loadSuccess) {
                new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (mode != LoadVisualizerThemesMode.INSTALLED_THEME)
                    visualizerThemeView.showNetworkError();
            }
        }
    }

    /**
     * Runs the provider query for the current mode on a pool thread and delivers the result to the
     * view on the main thread, between its own showProgress and hideProgress.
     */
    class LoadData extends AsyncTask<Void, Void, List<VisualizerTheme>> {

        @Override
        protected void onPreExecute() {
            visualizerThemeView.showProgress();
        }

        @Override
        protected List<VisualizerTheme> doInBackground(Void... params) {
            List<VisualizerTheme> visualizerThemes = null;
            switch (mode) {
                case LoadVisualizerThemesMode.NEW_THEME:
                    visualizerThemes = ThemesProvider.getInstance().getNewestVisualizerThemes();
                    break;
                case LoadVisualizerThemesMode.POPULAR_THEME:
                    visualizerThemes = ThemesProvider.getInstance().getPopulerVisualizerThemes();
                    break;
                case LoadVisualizerThemesMode.CATEGORY_THEME:
                    visualizerThemes = ThemesProvider.getInstance().getVisualizerThemesByCatagoryName(query);
                    break;
                case LoadVisualizerThemesMode.FEATURED_THEME:
                    visualizerThemes = ThemesProvider.getInstance().getFeaturedVisualizerThemes();
                    break;
                case LoadVisualizerThemesMode.INSTALLED_THEME:
                    Log.d("devtagx", "installed");
                    visualizerThemes = ThemesProvider.getInstance().getInstalledVisualizerThemes();
                    break;

            }
            return visualizerThemes;
        }

        @Override
        protected void onPostExecute(List<VisualizerTheme> visualizerThemes) {
            visualizerThemeView.hideProgress();
            visualizerThemeView.setThemes(visualizerThemes);
        }
    }

    /**
     * Starts VisualizerThemeDetailActivity with the tapped theme under the "visualizerTheme" key,
     * which VisualizerThemeDetailPresenter reads back with getSerializableExtra.
     */
    @Override
    public void onClick(VisualizerTheme visualizerTheme) {
        Intent intent = new Intent(context, VisualizerThemeDetailActivity.class);
        intent.putExtra("visualizerTheme", visualizerTheme);
        context.startActivity(intent);
    }
}
