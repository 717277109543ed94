/*
 * Shows installed visualizer themes in a three-column grid and serves as the view for a presenter
 * in installed-theme mode. Once the view exists, it looks up its widgets, builds the presenter and
 * adapter, attaches pull-to-refresh and asks for the first load. The presenter reports back
 * through the view callbacks: it shows or hides progress, replaces the themes and ends a refresh.
 * One list is handed to the adapter at setup and is then refilled in place before the adapter is
 * notified.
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

public class VisualizerInstalledThemeFragment extends Fragment implements IVisualizerThemeView, Constants {
    private RecyclerView visualizerThemesRecycleView;
    private VisualizerThemeAdapter visualizerThemesAdapter;
    /**
     * List passed to the adapter at setup; it is refilled with clear and addAll and never
     * reassigned afterwards.
     */
    private List<VisualizerTheme> visualizerThemes;
    private IVisualizerThemePresenter visualizerThemePresenter;
    private ProgressWheel progressWheel;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visualizer_themes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be found before initialConfiguration configures the recycler
        // view, and the presenter must exist before the refresh listener or loadData can call it.
        initialView(view);
        initialConfiguration();
        initialListener();
        visualizerThemePresenter.loadData();
    }

    private void initialListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads through the presenter; the spinner keeps turning until
                // the presenter calls finishReload.
                visualizerThemePresenter.reLoadData();
            }
        });
    }

    private void initialConfiguration() {
        // Passing this fragment as the view makes the presenter call the callbacks below.
        visualizerThemePresenter = new VisualizerThemePresenter(this, getContext(), LoadVisualizerThemesMode.INSTALLED_THEME);
        FragmentPagerItem.getPosition(getArguments());
        visualizerThemesRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        visualizerThemesRecycleView.setHasFixedSize(true);
        visualizerThemes = new ArrayList<>();
        // Built over the empty list created just above, so the grid shows nothing until setThemes
        // fills it.
        visualizerThemesAdapter = new VisualizerThemeAdapter(getContext(), visualizerThemes, visualizerThemePresenter);
        visualizerThemesRecycleView.setAdapter(visualizerThemesAdapter);
    }

    private void initialView(View view) {
        visualizerThemesRecycleView = (RecyclerView) view.findViewById(R.id.visualizerThemesRecycleView);
        // The progress wheel id comes from a separate resource package, unlike the other ids in
        // this layout.
        progressWheel = (ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
    }

    @Override
    public void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void notifiCatagoriesChange() {
        visualizerThemesAdapter.notifyDataSetChanged();
    }

    @Override
    public void setThemes(final List<VisualizerTheme> themes) {
        // Contents are replaced, not merged; an empty list leaves the grid empty, and themes must
        // be non-null, since ArrayList.addAll throws NullPointerException on null.
        visualizerThemes.clear();
        visualizerThemes.addAll(themes);
        visualizerThemesAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishReload(boolean isSuccess) {
        // The spinner is stopped whether or not the reload succeeded; isSuccess is not read.
        swipeRefreshLayout.setRefreshing(false);
    }
}
