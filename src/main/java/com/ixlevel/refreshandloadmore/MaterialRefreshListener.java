package com.ixlevel.refreshandloadmore;

/**
 * <p>
 * The Callback will be trigger when the View has slide to the trigger point.
 */
public abstract class MaterialRefreshListener {

    /**
     * Called when the view has slide to the trigger point.
     *
     * @param materialRefreshLayout
     */
    public abstract void onRefresh(final MaterialRefreshLayout materialRefreshLayout);

    /**
     * Called when load more finish.
     *
     */
    public void onfinish(){
    };

    /**
     * Called when load more .
     *
     */
    public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {

    }
}
