/*
 * Handles song taps and the add-to-playlist flow for both online and offline songs. Playing a song
 * first stores the tapped list and song as AudioManger's current playlist. It then asks the
 * application's player to connect and plays the song once the output is available. Adding a song
 * first checks whether any playlist exists. If none does, a prompt leads to a name-entry dialog
 * that creates a playlist and links the song. Otherwise a spinner dialog lets the user pick a
 * playlist, or switch to name entry. The shared playlistName field carries the spinner choice to
 * the Add button, and each save may also set the playlist cover from the song's art.
 */
package com.IxsaNia.UI.presenter.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.databases.dao.SongDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.PlaylistSong;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.ISongClickPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.StringUtils;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.List;

/**
 * Subclasses must set activity before any method runs; its application context is cast to
 * IxsaNiaPlayer, so the Application class must implement it.
 */
public abstract class SongClickPresenter implements ISongClickPresenter {
    /**
     * Host activity, used for inflating layouts, building dialogs, showing toasts, creating DAO
     * instances and reaching the application context.
     */
    Activity activity;
    /**
     * Last playlist name reported by an add dialog's spinner and read by that dialog's Add button.
     * The online and offline dialogs share this field, so it holds whichever spinner reported
     * last.
     */
    String playlistName;
    /**
     * Sets AudioManger's current playlist before playing, so the player's queue matches what was
     * tapped. Playback itself starts only inside connected, once the player output is ready.
     */
    @Override
    public void play(final List<Song> lstSong, final Song song)
    {
        AudioManger.getInstance().setCurrentPlaylist(lstSong, song);
        IxsaNiaPlayer player = (IxsaNiaPlayer) activity.getApplicationContext();
        player.getPlayer().connectPlayer(new OutputCommand() {
            @Override
            public void connected(Output output) {
                output.play(song);
            }
        });
    }
    /**
     * Takes the same steps as play: the current playlist is set first, then the song plays once
     * the output connects.
     */
    @Override
    public void onSongClick(final List<Song> lstSong, final Song song) {
        AudioManger.getInstance().setCurrentPlaylist(lstSong, song);
        IxsaNiaPlayer player = (IxsaNiaPlayer) activity.getApplicationContext();
        player.getPlayer().connectPlayer(new OutputCommand() {
            @Override
            public void connected(Output output) {
                output.play(song);
            }
        });
    }

    /**
     * The casts choose the overload, because Java resolves the showDialog methods by static type;
     * casting to OnlineSong or OfflineSong sends the song down the matching flow. isOnline must
     * agree with the runtime class, or the cast throws ClassCastException. With zero playlists the
     * spinner would be empty, so the user is sent to create one instead.
     */
    @Override
    public void addToPlaylist(Song song) {
        if (song.isOnline()) {
            OnlineSong onlineSong = (OnlineSong) song;
            if (PlaylistDao.getInstance(activity).count() == 0) {
                showDialogCreateNewPlaylist(onlineSong);
            } else {
                showDialogAddSongToPlaylist(onlineSong);
            }
        } else {//offline
            OfflineSong offlineSong = (OfflineSong) song;
            if (PlaylistDao.getInstance(activity).count() == 0) {
                showDialogCreateNewPlaylist(offlineSong);
            } else {
                showDialogAddSongToPlaylist(offlineSong);
            }
        }
    }

    /**
     * Spinner dialog for an online song. Create opens name entry, and Add links the song to the
     * chosen playlist and also saves the song itself to SongDao. This dialog closes on back press
     * or an outside touch.
     */
    private void showDialogAddSongToPlaylist(final OnlineSong onlineSong) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_add_song_to_playlist, null);

        AppCompatSpinner spinner = (AppCompatSpinner) dialogView.findViewById(R.id.playlistSpinner);
        // Keeps playlistName in step with the spinner. A spinner also reports its initial
        // selection, so the first name is usually set before the user touches it.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                playlistName = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The spinner lists the playlist names returned by getListString, in that list's order.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, PlaylistDao.getInstance(activity).getListString());
        spinner.setAdapter(arrayAdapter);

        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setTitle("Create Playlist")
                .setNeutralButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialogCreateNewPlaylistStep2(onlineSong);
                    }
                })
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();
        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setCanceledOnTouchOutside(true);
        createPlaylistDialog.show();
        // The Add listener is attached to the button itself after show(), because getButton only
        // returns the button once the dialog is built. A listener set this way does not dismiss
        // the dialog automatically, so the handler calls cancel() itself when it is done.
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //add song to playlist
                Playlist playlist = PlaylistDao.getInstance(activity).getPlaylistByName(playlistName);
                // The link row is built from the song's id and the id of the playlist looked up by
                // name. The song is then also stored through SongDao.
                PlaylistSong playlistSong = new PlaylistSong(onlineSong.getId(), playlist.getId(), 0, true);
                PlaylistSongDao.getInstance(activity).create(playlistSong);
                //add song to song db
                SongDao.getInstance(activity).create(onlineSong);

                // Cover rule: the playlist takes this song's artwork only if it has no image yet
                // and the song has artwork; update then persists the change. For example, a
                // playlist with an empty image and a song with a non-empty artwork URL ends up
                // with that URL, while a playlist that already has an image keeps it.
                if (StringUtils.isEmpty(playlist.getImageUrl()) && !StringUtils.isEmpty(onlineSong.getFullArtworkUrl())) {
                    playlist.setImageUrl(onlineSong.getFullArtworkUrl());
                    PlaylistDao.getInstance(activity).update(playlist);
                }

                Toast.makeText(activity, onlineSong.getTitle() + " has been added to " + playlistName, Toast.LENGTH_SHORT).show();
                createPlaylistDialog.cancel();
            }
        });
    }

    /**
     * Shown when no playlist exists. Its create button opens the name-entry step for this online
     * song, and the builder's button listener closes this prompt before that dialog opens.
     */
    private void showDialogCreateNewPlaylist(final OnlineSong onlineSong) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_normal, null);
        TextView textView = (TextView) dialogView.findViewById(R.id.content);
        textView.setText("There is no playlists. Please create a new");
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setTitle("Create playlist")
                .setPositiveButton("create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showDialogCreateNewPlaylistStep2(onlineSong);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();
        createPlaylistDialog.show();
    }

    /**
     * Name-entry dialog for an online song. It checks the name, creates the playlist with the
     * song's artwork as cover when there is some, then links the song and stores it in SongDao.
     */
    public void showDialogCreateNewPlaylistStep2(final OnlineSong onlineSong) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        final EditText playlistNameEditText = (EditText) dialogView.findViewById(R.id.playlistNameEditText);
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(dialogView).setTitle("Create Playlist")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();
        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setCanceledOnTouchOutside(true);
        createPlaylistDialog.show();
        // Attached after show() so that a rejected name can return early and leave the dialog open
        // for the user to correct.
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected here; any other name is kept as typed.
                if (playlistNameEditText.getText().toString().equals("")) {
                    Toast.makeText(activity, "Please enter playlist name", Toast.LENGTH_LONG).show();
                    return;
                }
                Playlist playlist = new Playlist(playlistNameEditText.getText().toString());
                // Names must be unique, because the new playlist's id is looked up by name further
                // down.
                if (PlaylistDao.getInstance(activity).isContainsPlaylistName(playlist.getName())) {
                    Toast.makeText(activity, "Playlist name is already exists", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!StringUtils.isEmpty(onlineSong.getFullArtworkUrl())) {
                    playlist.setImageUrl(onlineSong.getFullArtworkUrl());
                }
                // create reports only a boolean, so the new row's id is fetched afterwards by its
                // now-unique name before the song is linked. If create returns false, nothing is
                // linked, but the dialog still closes.
                boolean status = PlaylistDao.getInstance(activity).create(playlist);
                if (status) {
                    int playListId = PlaylistDao.getInstance(activity).getIdByName(playlist.getName());
                    // Online paths pass true as the last argument, while the offline paths pass
                    // false.
                    PlaylistSong playlistSong = new PlaylistSong(onlineSong.getId(), playListId, 0, true);
                    PlaylistSongDao.getInstance(activity).create(playlistSong);

                    //add song to song db
                    SongDao.getInstance(activity).create(onlineSong);
                    Toast.makeText(activity, onlineSong.getTitle() + " has been added to " + playlist.getName(), Toast.LENGTH_SHORT).show();
                }
                createPlaylistDialog.cancel();
            }
        });

    }

    /**
     * Offline version of the spinner dialog. Because setCancelable(false) is used, back press and
     * outside touches do not close it; only Cancel, Create or a completed Add do. Unlike the
     * online path, this one does not write the song to SongDao.
     */
    private void showDialogAddSongToPlaylist(final OfflineSong offlineSong) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_add_song_to_playlist, null);
        final AppCompatSpinner spinner = (AppCompatSpinner) dialogView.findViewById(R.id.playlistSpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                playlistName = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, PlaylistDao.getInstance(activity).getListString());
        spinner.setAdapter(arrayAdapter);

        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(dialogView).setTitle("Create Playlist")
                .setNeutralButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialogCreateNewPlaylistStep2(offlineSong);
                    }
                })
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();
        createPlaylistDialog.setCancelable(false);
        createPlaylistDialog.show();
        // Attached after show() for the same reason as in the online dialog, so cancel is called
        // explicitly once the song has been added.
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finds the playlist by the name the spinner last reported, then links the offline
                // song to it by the song's id.
                Playlist playlist = PlaylistDao.getInstance(activity).getPlaylistByName(playlistName);
                PlaylistSong playlistSong = new PlaylistSong(offlineSong.getId(), playlist.getId(), 0, false);
                PlaylistSongDao.getInstance(activity).create(playlistSong);

                // Same cover rule as the online dialog, but it uses the song's album art value
                // instead of an artwork URL.
                if (StringUtils.isEmpty(playlist.getImageUrl()) && !StringUtils.isEmpty(offlineSong.getAlbumArt())) {
                    playlist.setImageUrl(offlineSong.getAlbumArt());
                    PlaylistDao.getInstance(activity).update(playlist);
                }

                Toast.makeText(activity, offlineSong.getTitle() + " has been added to: " + playlistName, Toast.LENGTH_SHORT).show();
                createPlaylistDialog.cancel();
            }
        });
    }

    /**
     * No-playlist prompt for offline songs; its create button opens the offline name-entry step.
     */
    private void showDialogCreateNewPlaylist(final OfflineSong offlineSong) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_normal, null);
        TextView textView = (TextView) dialogView.findViewById(R.id.content);
        textView.setText("There is no playlist. Please create a new");
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setTitle("Create playlist")
                .setPositiveButton("create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showDialogCreateNewPlaylistStep2(offlineSong);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();
        createPlaylistDialog.show();
    }

    /**
     * Offline name-entry dialog. It runs the same empty-name and duplicate-name checks as the
     * online version and takes the cover from album art. It cannot be closed by back press or an
     * outside touch, and on success it creates only the PlaylistSong link.
     */
    public void showDialogCreateNewPlaylistStep2(final OfflineSong offlineSong) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        final EditText playlistNameEditText = (EditText) dialogView.findViewById(R.id.playlistNameEditText);
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(dialogView).setTitle("Create Playlist")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();
        createPlaylistDialog.setCancelable(false);
        createPlaylistDialog.show();
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playlistNameEditText.getText().toString().equals("")) {
                    Toast.makeText(activity, "Please enter playlist name", Toast.LENGTH_LONG).show();
                    return;
                }
                Playlist playlist = new Playlist(playlistNameEditText.getText().toString());
                if (PlaylistDao.getInstance(activity).isContainsPlaylistName(playlist.getName())) {
                    Toast.makeText(activity, "Playlist name is already exists", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!StringUtils.isEmpty(offlineSong.getAlbumArt())) {
                    playlist.setImageUrl(offlineSong.getAlbumArt());
                }
                boolean status = PlaylistDao.getInstance(activity).create(playlist);
                if (status) {
                    // Debug logs record the created playlist's name and the id found for it by
                    // name.
                    Log.d("musicdbg", "add sucess playtlist" + playlist.getName());
                    int playListId = PlaylistDao.getInstance(activity).getIdByName(playlist.getName());
                    Log.d("musicdbg", "id" + playListId);
                    PlaylistSong playlistSong = new PlaylistSong(offlineSong.getId(), playListId, 0, false);
                    PlaylistSongDao.getInstance(activity).create(playlistSong);
                    Toast.makeText(activity, offlineSong.getTitle() + " has been added to: " + playlist.getName(), Toast.LENGTH_SHORT).show();
                }
                createPlaylistDialog.cancel();
            }
        });
    }
}
