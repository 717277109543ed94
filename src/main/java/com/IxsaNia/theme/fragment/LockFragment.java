/*
 * Shows a two-column grid of visualizer themes and uses the presenter in NEW_THEME mode to load
 * them. Once the view exists, the fragment finds its views, builds the presenter, grid and
 * adapter, and then starts loading. The presenter reports back through the view callbacks,
 * toggling the progress wheel and handing over the themes. The adapter reads the same list that
 * setThemes refills and passes tile taps to that same presenter.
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

public class LockFragment extends Fragment implements IVisualizerThemeView, Constants{
    private RecyclerView visualizerThemesRecycleView;
    private IVisualizerThemePresenter visualizerThemePresenter;
    private ProgressWheel progressWheel;
    private VisualizerThemeAdapter visualizerThemesAdapter;
    private List<VisualizerTheme> visualizerThemes;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visualizer_themes,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initialConfiguration, which sets up the RecyclerView found here.
        initialView(view);
        initialConfiguration();
        // Called last, after the presenter and adapter exist, because its results come back
        // through setThemes and the progress callbacks.
        visualizerThemePresenter.loadData();
    }
    private void initialConfiguration(){
        // Created before the adapter, which receives it to handle tile taps.
        visualizerThemePresenter = new VisualizerThemePresenter(this, getContext(), LoadVisualizerThemesMode.NEW_THEME);
        Bundle bundle = getArguments();
        FragmentPagerItem.getPosition(bundle);
        visualizerThemesRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        visualizerThemesRecycleView.setHasFixedSize(true);
        // The adapter keeps this list object, so the list is only cleared and refilled, never
        // replaced.
        visualizerThemes = new ArrayList<>();
        visualizerThemesAdapter = new VisualizerThemeAdapter(getContext(), visualizerThemes, visualizerThemePresenter);
        visualizerThemesRecycleView.setAdapter(visualizerThemesAdapter);
    }
    private void initialView(View view){
        visualizerThemesRecycleView = (RecyclerView) view.findViewById(R.id.visualizerThemesRecycleView);
        // The progress wheel id comes from a different resource package than the layout.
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
    public void setThemes(List<VisualizerTheme> themes) {
        // Expects a non-null list. The old themes are cleared before the new ones are copied into
        // the same object the adapter reads.
        visualizerThemes.clear();
        visualizerThemes.addAll(themes);
        visualizerThemesAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishReload(boolean isSame) {

    }
}
