/*
 * Shows visualizer themes in a two-column grid, driven by a presenter in new-theme mode, so the
 * same kind of list as the newest tab appears with fewer, wider columns. onViewCreated finds the
 * list and the progress wheel, builds the presenter and the adapter, and then loads once. There is
 * no pull-to-refresh, so that is the only load this fragment starts itself. Presenter callbacks
 * toggle the wheel and refill the list in place.
 */
package com.IxsaNia.theme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class WidgetFragment extends Fragment implements IVisualizerThemeView, Constants {
    private RecyclerView visualizerThemesRecycleView;
    private VisualizerThemeAdapter visualizerThemesAdapter;
    /**
     * Handed to the adapter at setup and refilled in place by setThemes; it is never reassigned
     * afterwards.
     */
    private List<VisualizerTheme> visualizerThemes;
    private IVisualizerThemePresenter visualizerThemePresenter;
    private ProgressWheel progressWheel;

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
        // initialConfiguration must run first because it creates the presenter; before that the
        // field is null.
        visualizerThemePresenter.loadData();
    }

    private void initialConfiguration() {
        // The same mode the newest-theme tab uses.
        visualizerThemePresenter = new VisualizerThemePresenter(this, getContext(), LoadVisualizerThemesMode.NEW_THEME);
        FragmentPagerItem.getPosition(getArguments());
        // Two columns, where the newest tab shows the same mode in three.
        visualizerThemesRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        visualizerThemesRecycleView.setHasFixedSize(true);
        visualizerThemes = new ArrayList<>();
        visualizerThemesAdapter = new VisualizerThemeAdapter(getContext(), visualizerThemes, visualizerThemePresenter);
        visualizerThemesRecycleView.setAdapter(visualizerThemesAdapter);
    }

    private void initialView(View view) {
        visualizerThemesRecycleView = (RecyclerView) view.findViewById(R.id.visualizerThemesRecycleView);
        // The progress wheel id comes from a separate resource package, unlike the list id above.
        progressWheel = (ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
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
        // Contents are replaced, not merged; themes must be non-null, since ArrayList.addAll
        // throws NullPointerException on null.
        visualizerThemes.clear();
        visualizerThemes.addAll(themes);
        visualizerThemesAdapter.notifyDataSetChanged();
    }

    /**
     * No refresh control exists here, so nothing has to be stopped when a reload ends.
     */
    @Override
    public void finishReload(boolean isSuccess) {

    }
}
