/*
 * Stand-in for the com.yayandroid.parallaxrecyclerview library (not served by a registry): an
 * image moved up or down by where its row sits in the list.
 */
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {
    private static final float SHIFT = 0.2f;

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Moves the image by the row's distance from the middle of a list of the given height.
     */
    void shift(View row, int listHeight) {
        float offset = row.getTop() + row.getHeight() / 2f - listHeight / 2f;
        setTranslationY(-offset * SHIFT);
    }

    /**
     * Puts the image back in place for a recycled row.
     */
    public void reuse() {
        setTranslationY(0);
    }
}
