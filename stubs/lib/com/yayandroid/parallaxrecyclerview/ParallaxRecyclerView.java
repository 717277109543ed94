/*
 * Stand-in for the com.yayandroid.parallaxrecyclerview library (not served by a registry): a
 * RecyclerView that moves the background image of each visible ParallaxViewHolder as it scrolls.
 */
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                for (int i = 0; i < getChildCount(); i++) {
                    ViewHolder holder = getChildViewHolder(getChildAt(i));
                    if (holder instanceof ParallaxViewHolder) {
                        ((ParallaxViewHolder) holder).getBackgroundImage().shift(getChildAt(i), getHeight());
                    }
                }
            }
        });
    }
}
