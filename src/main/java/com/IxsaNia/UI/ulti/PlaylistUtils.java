/*
 * Walks the user through choosing or creating a playlist in AlertDialogs, then links a list of
 * songs to it in the database. addToPlaylist picks the route: with no playlists, a prompt leads to
 * the name-entry dialog; otherwise a spinner dialog offers the existing playlists and a branch to
 * the same name-entry dialog. The static playlistName is the state these steps share: a spinner
 * selection or a successful creation sets it, and addSongToPlaylist reads it to find the target,
 * so it must be set before any song is added. Each song becomes a PlaylistSong row, and the first
 * song with artwork gives an image to a playlist that has none.
 */
package com.IxsaNia.UI.ulti;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.databases.dao.SongDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.PlaylistSong;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.List;

/**
 * add song to playlist.
 * create new playlist.
 */
public class PlaylistUtils {

    /**
     * Name of the playlist that songs are added to, kept between dialog callbacks; null until the
     * spinner reports a selection or a playlist is created, and static, so it outlives a single
     * call.
     */
    private static String playlistName = null;

    /**
     * Chooses the dialog from the playlist count, for example a count of 0 shows the "no
     * playlists" prompt and 2 shows the spinner of existing names.
     */
    public static void addToPlaylist(final List<Song> songs, final Activity activity) {
        //check if playlist not exists, create new.
        if (PlaylistDao.getInstance(activity).count() == 0) {
            showDialogCreateNewPlaylist(songs, activity);
        }
        else {
            //if playlist is already exists, show dialog to add song.
            showDialogAddSongToPlaylist(songs, activity);
        }
    }

    /**
     * Shows existing playlists in a spinner; Add links the songs to the chosen one and Create
     * switches to the name-entry dialog.
     */
    private static void showDialogAddSongToPlaylist(final List<Song> songs, final Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_add_song_to_playlist, null);
        AppCompatSpinner playlistSpinner = (AppCompatSpinner) v.findViewById(R.id.playlistSpinner);
        // Each selection overwrites playlistName with the item's text, and the Add handler later
        // reads that value.
        playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //remember the playlist name selected in spinner.
                playlistName = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //set data to spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item,
                PlaylistDao.getInstance(activity).getListString());
        // The adapter holds the Strings from getListString, which is why onItemSelected can cast
        // the selected item to String.
        playlistSpinner.setAdapter(adapter);

        // The neutral button closes this dialog as usual and opens the name-entry dialog with the
        // same songs.
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(v)
                .setTitle("Create Playlist")
                .setNeutralButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialogCreateNewPlaylistStep2(songs, activity);
                    }
                })
                //we set listener to this positive button below.
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    // Left empty so the button exists; its real handler is attached after show().
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();
        // Back presses and touches outside the dialog close it without adding anything.
        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setCanceledOnTouchOutside(true);
        createPlaylistDialog.show();
        // getButton has no button to return until show() has run, so this must follow it; a View
        // listener replaces the dialog's own handling, so the dialog stays open until cancel()
        // below.
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each song triggers its own playlist lookup by playlistName inside
                // addSongToPlaylist.
                for (Song song : songs) {
                    addSongToPlaylist(song,activity);
                }
                // The message is built from the song count and the current playlistName.
                Toast.makeText(activity, songs.size()+"songs has been added to "+playlistName, Toast.LENGTH_SHORT).show();
                createPlaylistDialog.cancel();
            }
        });

    }

    /**
     * add song to relative table + online songs table.
     */
    private static void addSongToPlaylist(Song song, Activity activity) {
        // Looks the playlist up again by name on every call, so playlistName must already hold an
        // existing playlist's name.
        Playlist playlist = PlaylistDao.getInstance(activity).getPlaylistByName(playlistName);
        if (song.isOnline()) {
            // Relies on every song whose isOnline() returns true being an OnlineSong instance.
            OnlineSong onlineSong = (OnlineSong) song;
            //add online song to relative table.
            PlaylistSong playlistSong = new PlaylistSong(onlineSong.getId(), playlist.getId(), 0, true);
            // The final true marks the link as pointing at an online song; the same song is then
            // also written to the song table.
            PlaylistSongDao.getInstance(activity).create(playlistSong);

            //add online song to online songs table.
            SongDao.getInstance(activity).create(onlineSong);

            //set playlist image.
            if (StringUtils.isEmpty(playlist.getImageUrl()) && !StringUtils.isEmpty(onlineSong.getFullArtworkUrl())) {
                // Only fills an empty playlist image, so the first added song that has artwork
                // wins and later songs never overwrite it.
                playlist.setImageUrl(onlineSong.getFullArtworkUrl());
                PlaylistDao.getInstance(activity).update(playlist);
            }
        } else {
            //create new playlist song relative.
            PlaylistSong playlistSong = new PlaylistSong(song.getId(), playlist.getId(), 0, false);
            // Offline songs get only the link row, marked false; no song row is written for them.
            PlaylistSongDao.getInstance(activity).create(playlistSong);

            //set playlist image.
            if (StringUtils.isEmpty(playlist.getImageUrl()) && !StringUtils.isEmpty(song.getAlbumArt())) {
                // Same rule as the online branch, using the local album art as the image.
                playlist.setImageUrl(song.getAlbumArt());
                PlaylistDao.getInstance(activity).update(playlist);
            }
        }

    }

    /**
     * Tells the user no playlists exist; "create" goes on to the name-entry dialog and both
     * buttons close this one as usual.
     */
    private static void showDialogCreateNewPlaylist(final List<Song> songs, final Activity activity) {
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_normal, null);
        ((TextView) v.findViewById(R.id.content)).setText("There is no playlists. Please create a new");
        AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(v)
                .setTitle("Create playlist")
                .setPositiveButton("create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showDialogCreateNewPlaylistStep2(songs, activity);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();

        createPlaylistDialog.show();
    }
    /*
    * create playlist.
    * */
    private static void showDialogCreateNewPlaylistStep2(final List<Song> songs, final Activity activity) {
        // Name-entry dialog that creates a playlist and then adds the songs to it.
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        final EditText playlistNameEditText = (EditText) v.findViewById(R.id.playlistNameEditText);

        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(v)
                .setTitle("Create Playlist")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //we set listener to this positive button below.
                        //to prevent auto close dialog when click button (only close when playlist name is valid)
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();
        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setCanceledOnTouchOutside(true);
        createPlaylistDialog.show();
        // Attached after show() so that an invalid name keeps the dialog open and lets the user
        // correct it.
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; a name of spaces, such as " ", passes
                // this check.
                if (playlistNameEditText.getText().toString().equals("")) {
                    Toast.makeText(activity, "Please enter playlist name", Toast.LENGTH_LONG).show();
                } else {

                    final Playlist playlist = new Playlist(playlistNameEditText.getText()
                            .toString());

                    //check if playlist name is exist before.
                    if (PlaylistDao.getInstance(activity).isContainsPlaylistName(playlist.getName())) {
                        // A duplicate name leaves the dialog open, so the user can type another
                        // name.
                        Toast.makeText(activity, "Playlist name is already exists", Toast.LENGTH_LONG).show();
                    } else {
                        // create reports success as a boolean; songs are added only when it is
                        // true.
                        boolean success = PlaylistDao.getInstance(activity).create(playlist);
                        if (success) {
                            // Set before the loop because addSongToPlaylist looks the playlist up
                            // through this field.
                            playlistName = playlist.getName();
                            for (Song song : songs) {
                                addSongToPlaylist(song,activity);
                            }
                            Toast.makeText(activity, songs.size()+"songs has been added to "+playlistName, Toast.LENGTH_SHORT).show();
                        }
                        // Runs whether or not creation succeeded, so a failed create closes the
                        // dialog without a message.
                        createPlaylistDialog.cancel();
                    }
                }
            }

        });
    }

}
