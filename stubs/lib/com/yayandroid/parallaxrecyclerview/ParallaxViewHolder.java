/*
 * Stand-in for the com.yayandroid.parallaxrecyclerview library (not served by a registry): a row
 * whose background image, named by getParallaxImageId(), moves with the scroll.
 */
package com.yayandroid.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {
    private final ParallaxImageView backgroundImage;

    public ParallaxViewHolder(View itemView) {
        super(itemView);
        backgroundImage = (ParallaxImageView) itemView.findViewById(getParallaxImageId());
    }

    public abstract int getParallaxImageId();

    public ParallaxImageView getBackgroundImage() {
        return backgroundImage;
    }
}
