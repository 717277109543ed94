/*
 * Shows visualizer themes for a mode chosen by the caller, plus a query in category mode, inside a
 * parallax recycler view. The caller sets mode and query through the setters before the view is
 * created, because onViewCreated reads them once to build the presenter and then loads. The layout
 * depends on the page position stored in the fragment arguments: a two-column grid at position 1
 * and a vertical list at any other position. Presenter callbacks toggle the progress wheel and
 * refill the list handed to the adapter.
 */
package com.IxsaNia.theme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VisualizerThemeFragment extends Fragment implements IVisualizerThemeView, Constants {
    private ParallaxRecyclerView catagoriesRecycleView;
    private VisualizerThemeAdapter visualizerThemeAdapter;
    private List<VisualizerTheme> visualizerThemes;
    private IVisualizerThemePresenter visualizerThemePresenter;
    private ProgressWheel progressWheel;
    /**
     * Load mode passed to the presenter; it stays 0 when setMode is never called.
     */
    private int mode;
    /**
     * Read only when mode is CATEGORY_THEME; it stays null when setQuery is never called.
     */
    private String query;

    public int getMode() {
        return mode;
    }

    /**
     * Takes effect only if called before onViewCreated; changes after that do not rebuild the
     * presenter.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Like setMode, this has to be called before the view is created to reach the presenter.
     */
    public void setQuery(String query) {
        this.query = query;
    }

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
        visualizerThemePresenter.loadData();
    }

    private void initialConfiguration() {
        // the category mode searches with the query
        if (mode == LoadVisualizerThemesMode.CATEGORY_THEME)
            visualizerThemePresenter = new VisualizerThemePresenter(this, getContext(), mode, query);
        else visualizerThemePresenter = new VisualizerThemePresenter(this, getContext(), mode);
        // Page index taken from this fragment's arguments; for example, the second page (position
        // 1) gets the two-column grid and page 0 gets the vertical list.
        int position = FragmentPagerItem.getPosition(getArguments());
        if (position == 1) {
            catagoriesRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            catagoriesRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        catagoriesRecycleView.setHasFixedSize(true);
        visualizerThemes = new ArrayList<>();
        visualizerThemeAdapter = new VisualizerThemeAdapter(getContext(), visualizerThemes, visualizerThemePresenter);
        // Built over the empty list created above, so nothing shows until setThemes fills it.
        catagoriesRecycleView.setAdapter(visualizerThemeAdapter);
    }

    private void initialView(View view) {
        // The layout must declare this id as a ParallaxRecyclerView, or the cast throws
        // ClassCastException.
        catagoriesRecycleView = (ParallaxRecyclerView) view.findViewById(R.id.visualizerThemesRecycleView);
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
        visualizerThemeAdapter.notifyDataSetChanged();
    }

    @Override
    public void setThemes(final List<VisualizerTheme> themes) {
        // Contents are replaced, not merged; themes must be non-null, since ArrayList.addAll
        // throws NullPointerException on null.
        visualizerThemes.clear();
        visualizerThemes.addAll(themes);
        visualizerThemeAdapter.notifyDataSetChanged();
    }

    /**
     * There is no refresh control here, so the end of a reload needs no action.
     */
    @Override
    public void finishReload(boolean isSuccess) {

    }
}
