/*
 * Contract for handling a click on a song at a given queue position.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.models.Song;

public interface ISongQueuePresenter {
    public void onSongClick(Song song, int posotion);
}
