/*
 * One-method contract that VisualizerCatagoryPresenter implements by loading categories on a
 * background task.
 */
package com.IxsaNia.theme.presenter;

public interface IVisualizerCatagoryPresenter {
    public void loadData();
}
