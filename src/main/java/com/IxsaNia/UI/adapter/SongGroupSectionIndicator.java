/*
 * Fast-scroll bubble that shows the first character of a song's title. Because both song adapters
 * use each song as its own section, the bubble shows the initial of the song at the scroll
 * position. An empty title makes charAt(0) throw.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.IxsaNia.UI.models.Song;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class SongGroupSectionIndicator extends SectionTitleIndicator<Song> {

    public SongGroupSectionIndicator(Context context) {
        super(context);
    }

    public SongGroupSectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongGroupSectionIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(Song item) {
        setTitleText(item.getTitle().charAt(0) + "");
    }
}
