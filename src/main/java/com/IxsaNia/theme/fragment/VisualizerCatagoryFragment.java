/*
 * Shows visualizer categories in a parallax list and, when one is tapped, swaps in a child list of
 * themes for that category. appIndex records which screen is up: 0 for the category list, 1 once a
 * category's themes fill the categoryThemesLayout container. A tap hides the list and places a
 * VisualizerThemeFragment in CATEGORY_THEME mode, queried by the category's name, into that
 * container. onBackPress undoes this, or closes the hosting activity when the list is already
 * showing. A null result from the presenter shows a connection toast instead of categories.
 */
package com.IxsaNia.theme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.theme.activity.ThemesActivity;
import com.IxsaNia.theme.adapter.VisualizerCatagoryAdapter;
import com.IxsaNia.theme.model.VisualizerCategory;
import com.IxsaNia.theme.presenter.IVisualizerCatagoryPresenter;
import com.IxsaNia.theme.presenter.impl.VisualizerCatagoryPresenter;
import com.IxsaNia.theme.view.IVisualizerCatagoryView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VisualizerCatagoryFragment extends Fragment implements IVisualizerCatagoryView {
    private ParallaxRecyclerView catagoriesRecycleView;
    private List<VisualizerCategory> visualizerCatagories;
    private RecyclerView.Adapter visualizerCatagoryAdapter;
    private ProgressWheel progressWheel;
    IVisualizerCatagoryPresenter visualizerCatagoryPresenter;
    /**
     * Holds 0 while the category list is up and 1 while a category's themes are shown. onBackPress
     * branches on this value.
     */
    private int appIndex = 0;
    private String title = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visualizer_categories,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        visualizerCatagoryPresenter.loadData();
    }
    private void initialConfiguration(){
        // Reset so that a recreated view starts on the category list.
        appIndex = 0;
        visualizerCatagoryPresenter = new VisualizerCatagoryPresenter(this, getContext());
        catagoriesRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        catagoriesRecycleView.setHasFixedSize(true);
        visualizerCatagories = new ArrayList<>();
        // Kept in a local of the concrete type so the click listener can be set before the adapter
        // is stored in the field, which has the base RecyclerView.Adapter type.
        VisualizerCatagoryAdapter adapter = new VisualizerCatagoryAdapter(getContext(), visualizerCatagories);
        adapter.setOnCategoryClickListener(new VisualizerCatagoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(VisualizerCategory category) {
                appIndex = 1;
                showCategoriesThemes();
                VisualizerThemeFragment themes = new VisualizerThemeFragment();
                // Mode and query are set on the new fragment before it is committed into the
                // container.
                themes.setMode(Constants.LoadVisualizerThemesMode.CATEGORY_THEME);
                themes.setQuery(category.getName());
                // replace swaps out any themes fragment already in the container, so only the most
                // recently tapped category is shown.
                getChildFragmentManager().beginTransaction().replace(R.id.categoryThemesLayout, themes).commit();
            }
        });
        visualizerCatagoryAdapter = adapter;
        catagoriesRecycleView.setAdapter(visualizerCatagoryAdapter);
    }
    private void initialView(View view){
        catagoriesRecycleView = (ParallaxRecyclerView) view.findViewById(R.id.visualizerCategoryRecycleView);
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
        visualizerCatagoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCatagories(List<VisualizerCategory> categories) {
        if(categories == null){
            // The toast is posted to the player's handler instead of being shown inside this call,
            // and it uses the player instance as its Context.
            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IxsaNiaPlayer.getInstance(),"Can't connect to server!!!", Toast.LENGTH_SHORT).show();
                }
            });

        }else {
            // Refilled in place because the adapter holds this same list object.
            visualizerCatagories.clear();
            visualizerCatagories.addAll(categories);
            visualizerCatagoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCategories() {
        catagoriesRecycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCategoriesThemes() {
        catagoriesRecycleView.setVisibility(View.GONE);
    }

    public void onBackPress(ThemesActivity themesActivity){
        if(appIndex == 0){
            themesActivity.close();
        } else {
            appIndex = 0;
            // Removes the fragment in the themes container and brings the category list back.
            // appIndex is cleared first, so the next back press closes the activity.
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentById(R.id.categoryThemesLayout)).commit();
            showCategories();
        }
    }
}
