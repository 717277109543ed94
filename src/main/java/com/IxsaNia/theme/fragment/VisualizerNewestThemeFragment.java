/*
 * Shows the newest visualizer themes in a three-column grid, driven by a presenter in new-theme
 * mode, with a no-network panel added to the layout the installed tab uses. Setup in onViewCreated
 * runs in a fixed order: find widgets, build presenter and adapter, attach pull-to-refresh, then
 * load. The presenter's callbacks decide which of three parts is visible: the progress wheel, the
 * grid and the no-network panel. A null theme list is reported with a short toast, and the themes
 * already shown are kept.
 */
package com.IxsaNia.theme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.theme.adapter.VisualizerThemeAdapter;
import com.IxsaNia.theme.model.VisualizerTheme;
import com.IxsaNia.theme.presenter.IVisualizerThemePresenter;
import com.IxsaNia.theme.presenter.impl.VisualizerThemePresenter;
import com.IxsaNia.theme.view.IVisualizerThemeView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class VisualizerNewestThemeFragment extends Fragment implements IVisualizerThemeView, Constants {
    private RecyclerView visualizerThemesRecycleView;
    private VisualizerThemeAdapter visualizerThemesAdapter;
    private List<VisualizerTheme> visualizerThemes;
    private IVisualizerThemePresenter visualizerThemePresenter;
    private ProgressWheel progressWheel;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown by showNetworkError and hidden again by showProgress, hideProgress,
     * notifiCatagoriesChange and a successful setThemes.
     */
    private RelativeLayout noNetworkLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visualizer_themes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
        // First load; any later load in this fragment comes from pull-to-refresh.
        visualizerThemePresenter.loadData();
    }

    private void initialListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                visualizerThemePresenter.reLoadData();
            }
        });
    }

    private void initialConfiguration() {
        // NEW_THEME mode is what separates this tab's data from the installed tab, which uses the
        // same layout and adapter class.
        visualizerThemePresenter = new VisualizerThemePresenter(this, getContext(), LoadVisualizerThemesMode.NEW_THEME);
        FragmentPagerItem.getPosition(getArguments());
        visualizerThemesRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        visualizerThemesRecycleView.setHasFixedSize(true);
        visualizerThemes = new ArrayList<>();
        visualizerThemesAdapter = new VisualizerThemeAdapter(getContext(), visualizerThemes, visualizerThemePresenter);
        visualizerThemesRecycleView.setAdapter(visualizerThemesAdapter);
    }

    private void initialView(View view) {
        visualizerThemesRecycleView = (RecyclerView) view.findViewById(R.id.visualizerThemesRecycleView);
        progressWheel = (ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        noNetworkLayout = (RelativeLayout) view.findViewById(R.id.noNetworkLayout);
    }

    @Override
    public void showProgress() {
        // While loading, the grid and the no-network panel are both hidden, so only the wheel is
        // visible.
        progressWheel.setVisibility(View.VISIBLE);
        visualizerThemesRecycleView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
        // Loading has ended, so the grid returns and the no-network panel stays hidden.
        visualizerThemesRecycleView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        // The grid stays visible but is emptied below, so the no-network panel is not shown next
        // to stale themes.
        visualizerThemesRecycleView.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        // Clearing the list and then notifying the adapter lets the grid redraw as empty.
        visualizerThemes.clear();
        visualizerThemesAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifiCatagoriesChange() {
        // Any change to the data hides the no-network panel before the grid is refreshed.
        noNetworkLayout.setVisibility(View.GONE);
        visualizerThemesAdapter.notifyDataSetChanged();
    }

    @Override
    public void setThemes(final List<VisualizerTheme> themes) {
        // A null list is taken as a failed fetch; the current themes are left as they are rather
        // than cleared.
        if (themes == null) {
            // The toast is posted to the handler from IxsaNiaPlayer.getInstance() rather than
            // shown directly, and uses that same instance as its context, not this fragment.
            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IxsaNiaPlayer.getInstance(), "Can't connect to server!!!", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            visualizerThemes.clear();
            visualizerThemes.addAll(themes);
            visualizerThemesAdapter.notifyDataSetChanged();
            // A successful load hides the panel even when the previous attempt showed it.
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishReload(boolean isSuccess) {
        // The spinner stops whatever the outcome; isSuccess is not read.
        swipeRefreshLayout.setRefreshing(false);
    }
}
