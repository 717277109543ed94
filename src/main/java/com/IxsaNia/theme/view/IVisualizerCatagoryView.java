/*
 * Callbacks for a visualizer category screen: set the category list, toggle progress and errors,
 * and switch between showing categories and a category's themes.
 */
package com.IxsaNia.theme.view;

import com.IxsaNia.theme.model.VisualizerCategory;

import java.util.List;

public interface IVisualizerCatagoryView {
    public void setCatagories(List<VisualizerCategory> lockThemes);
    public void notifiCatagoriesChange();
    public void showProgress();
    public void hideProgress();
    public void showNetworkError();
    public void showCategoriesThemes();
    public void showCategories();
}
