/*
 * Loads the visualizer category list off the main thread and hands it to the category view.
 * loadData starts a LoadData task. That task shows progress, then on a pool thread waits for the
 * player's pack manager to reach LOADED or LOAD_FAIL and asks ThemesProvider for all categories.
 * Back on the main thread, it hides progress and passes the list to the view.
 */
package com.IxsaNia.theme.presenter.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.ManagerState;
import com.IxsaNia.theme.model.VisualizerCategory;
import com.IxsaNia.theme.presenter.IVisualizerCatagoryPresenter;
import com.IxsaNia.theme.provider.impl.ThemesProvider;
import com.IxsaNia.theme.view.IVisualizerCatagoryView;

import java.util.List;

public class VisualizerCatagoryPresenter implements IVisualizerCatagoryPresenter {
    private IVisualizerCatagoryView visualizerCatagoryView;
    private Context context;

    public VisualizerCatagoryPresenter(IVisualizerCatagoryView visualizerCatagoryView, Context context) {
        this.visualizerCatagoryView = visualizerCatagoryView;
        this.context = context;
    }

    @Override
    public void loadData() {
        // The thread pool lets this polling task run beside other AsyncTasks rather than queue
        // behind them on the default serial executor.
        new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class LoadData extends AsyncTask<Void, Void, List<VisualizerCategory>> {

        @Override
        protected void onPreExecute() {
            visualizerCatagoryView.showProgress();
        }

        @Override
        protected List<VisualizerCategory> doInBackground(Void... params) {
            // Runs on a pool thread, so the provider call must not touch views. The categories come
            // from the pack list, so this waits, polling every 100 ms, until it has loaded or failed.
            int state;
            while ((state = IxsaNiaPlayer.getInstance().getPackManager().getState()) != ManagerState.LOADED && state != ManagerState.LOAD_FAIL) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // This point is reached after LOAD_FAIL as well, so the view gets whatever the
            // provider returns after a failed pack load.
            return ThemesProvider.getInstance().getAllCatagories();
        }

        @Override
        protected void onPostExecute(List<VisualizerCategory> visualizerCatagories) {
            visualizerCatagoryView.hideProgress();
            visualizerCatagoryView.setCatagories(visualizerCatagories);
        }
    }
}
