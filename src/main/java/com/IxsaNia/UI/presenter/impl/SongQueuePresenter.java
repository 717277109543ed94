/*
 * Plays a song chosen from the queue and records it as AudioManger's current song at the given
 * position. Playback waits for the player to connect, but the current song is recorded straight
 * away.
 */
package com.IxsaNia.UI.presenter.impl;

import android.util.Log;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.presenter.ISongQueuePresenter;
import com.IxsaNia.UI.provider.AudioManger;

public class SongQueuePresenter implements ISongQueuePresenter {
    private IxsaNiaPlayer player;
    public SongQueuePresenter( IxsaNiaPlayer player)
    {
        this.player = player;
    }

    @Override
    public void onSongClick(final Song song, int position) {
        Log.d("musicdbg","current:clicl");
        player.getPlayer().connectPlayer(new OutputCommand() {
            @Override
            public void connected(Output output) {
                output.play(song);
            }
        });
        Log.d("musicdbg","current:clicl2");
        // This runs right after the connection is requested, so the current song can change before
        // playback actually starts.
        AudioManger.getInstance().setCurrentSong(song, position);
    }
}
