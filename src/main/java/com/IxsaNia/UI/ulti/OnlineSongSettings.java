package com.IxsaNia.UI.ulti;

//Setting for online search
public interface OnlineSongSettings {
    /**
     * Together with MAX_PAGE_NUMBER, this allows at most 20 × 10 = 200 results.
     */
    public static final int SONG_NUMBER_PER_PAGE = 20;
    public static final int MAX_PAGE_NUMBER = 10;
}
