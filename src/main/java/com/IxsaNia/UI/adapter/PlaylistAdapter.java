/*
 * Binds a list of playlists to RecyclerView rows, each showing the playlist name and its artwork
 * loaded by Glide. Tapping a card asks the presenter to show that playlist's songs. The row's menu
 * button opens a popup that can queue the playlist's songs to play next, rename the playlist or
 * delete it. Rename and delete write through PlaylistDao and then call the presenter's
 * loadPlaylist, which is how the shown rows change, since the adapter never edits its own list.
 * The activity supplies the context for Glide, dialogs, toasts and DAO lookups.
 */
package com.IxsaNia.UI.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.presenter.IPlaylistsPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    /**
     * Held by reference as passed in, not copied; getItemCount and the delete dialog read it
     * directly, so it must match what the presenter last supplied.
     */
    private List<Playlist> playlistList;
    private Activity activity;
    /**
     * Receives card taps and is asked to reload the playlists after a rename or delete.
     */
    private IPlaylistsPresenter playlistsPresenter;

    public PlaylistAdapter(List<Playlist> lstSong, Activity activity, IPlaylistsPresenter playlistsPresenter) {
        this.playlistList = lstSong;
        this.activity = activity;
        this.playlistsPresenter = playlistsPresenter;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Rows are inflated without attaching to the parent, because RecyclerView attaches them
        // itself.
        View artistAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(artistAdapterView);
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder holder, final int position) {
        // Listeners are replaced on every bind because holders are recycled across positions; each
        // listener captures this row's playlist and position.
        final Playlist playlist = playlistList.get(position);
        holder.playlistNameTextView.setText(playlist.getName());
        holder.playlistCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistsPresenter.showPlaylistSong(playlist);
            }
        });
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionMenu(v, position, playlist);
            }
        });
        // The icon_playlist drawable stays visible until the image for this playlist's URL has
        // loaded.
        Glide.with(activity).load(playlist.getImageUrl()).placeholder(R.drawable.icon_playlist).into(holder.playlistArt);

    }

    @Override
    public int getItemCount() {
        return playlistList.size();
    }


    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        CardView playlistCard;
        TextView playlistNameTextView;
        AppCompatImageButton menuButton;
        ImageView playlistArt;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            playlistCard = (CardView) itemView.findViewById(R.id.card);
            playlistNameTextView = (TextView) itemView.findViewById(R.id.playlistName);
            menuButton = (AppCompatImageButton) itemView.findViewById(R.id.button);
            playlistArt = (ImageView) itemView.findViewById(R.id.playlistArt);
        }
    }

    /**
     * Builds the three-dot popup for one playlist; the chosen item id selects the action, and
     * every click reports itself handled by returning true.
     */
    public void openOptionMenu(View v, final int position, final Playlist playlist) {
        /* "v" is instance of clicked View (The "three dots" button).
           "activity" is instance of Android Activity
        */
        PopupMenu popup = new PopupMenu(v.getContext(), v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.playlist_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_playnext:
                        Toast.makeText(activity, "Playnext playlist: " + playlist.getName(), Toast.LENGTH_LONG).show();
                        // Songs are read from PlaylistSongDao by playlist id when the item is
                        // clicked, so the queue gets the playlist's current contents rather than
                        // anything held by the row.
                        List<Song> songs = PlaylistSongDao.getInstance(activity).getListSongFromPlayList(playlist.getId());
                        AudioManger.getInstance().addPlayNext(songs);
                        break;
                    case obvatro.message.box.helper.res.R.id.edit:
                        showDialogEditPlaylist(playlist);
                        break;
                    case R.id.delete:
                        showDialogDeletePlaylist(position);
                        break;
                    // Any other menu id falls through to IxsaNiaPlayer.notYet().
                    default:
                        IxsaNiaPlayer.notYet();
                        break;
                }
                return true;
            }
        });
        popup.show();

    }

    /**
     * Asks for confirmation. On Yes, the playlist at the given position is looked up in
     * playlistList at that moment, deleted by id through PlaylistDao, and the presenter reloads,
     * which is how the row disappears; No only cancels the dialog.
     */
    public void showDialogDeletePlaylist(final int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_normal, null);
        TextView textView = (TextView) view.findViewById(R.id.content);
        textView.setText("Are you sure want to delete this playlist");

        final android.support.v7.app.AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setTitle("Warning")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PlaylistDao.getInstance(activity).delete(playlistList.get(position).getId());
                        playlistsPresenter.loadPlaylist();

                    }
                })


                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();
        createPlaylistDialog.show();
    }

    /**
     * Opens a dialog prefilled with the playlist's current name so it can be renamed in place.
     */
    public void showDialogEditPlaylist(final Playlist playlist) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_edit_playlist, null);
        final TextView textView = (TextView) view.findViewById(R.id.content);
        final EditText editText = (EditText) view.findViewById(R.id.playlistNameEditText);
        textView.setText("Edit");
        editText.setText(playlist.getName());

        final android.support.v7.app.AlertDialog createPlaylistDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setTitle("Edit playlist: " + playlist.getName())

                // handled by the click listener set after show(), so the dialog stays open on empty input
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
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

        createPlaylistDialog.show();

        // The button is fetched after show(), once the dialog has built its buttons, and this
        // listener replaces the empty one given to the builder.
        Button theButton = createPlaylistDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is refused with a toast and the dialog stays open; a name made
                // only of spaces is not empty and is accepted.
                if (editText.getText().toString().equals("")) {
                    Toast.makeText(activity, "Please enter playlist name", Toast.LENGTH_LONG).show();
                } else {
                    // oldName is captured before setName changes the shared Playlist object, so
                    // the toast can report both names; for example, renaming Rock to Chill shows
                    // "Playlist Rock has rename to: Chill".
                    String oldName = playlist.getName();
                    playlist.setName(editText.getText().toString());
                    boolean success = PlaylistDao.getInstance(activity).update(playlist);
                    // The list reloads whether or not update succeeded; only the success toast
                    // depends on the result, and the dialog closes in both cases.
                    playlistsPresenter.loadPlaylist();
                    if (success) {
                        Toast.makeText(activity, "Playlist " + oldName + " has rename to: " + playlist.getName(), Toast.LENGTH_LONG).show();
                    }
                    createPlaylistDialog.cancel();
                }
            }
        });

    }


}
