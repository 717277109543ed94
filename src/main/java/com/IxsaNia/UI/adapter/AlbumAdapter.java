/*
 * Shows offline albums as a grid of cards, each with its name, song count and cover art loaded by
 * Glide, and turns taps into playback actions. A tap on a card is passed to the album presenter.
 * The overflow button opens a popup menu whose actions fetch the album's songs from the offline
 * media store by album name and hand them to the audio manager: replace the playlist and start
 * playback, insert them to play next, or append them to the queue. The adapter keeps the list
 * reference it is given, so callers must notify it after changing that list.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.Album;
import com.IxsaNia.UI.presenter.IOfflineAlbumPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private List<Album> albumList;
    private Context context;
    /**
     * Holds the song list built by the most recent menu action. Each action assigns a new list
     * rather than clearing the old one, so a list already handed to the audio manager is not
     * altered by a later action.
     */
    List<Song> songs;
    private IOfflineAlbumPresenter albumPresenter;

    public AlbumAdapter(List<Album> albumList, Context context, IOfflineAlbumPresenter presenter) {
        this.albumList = albumList;
        this.context = context;
        albumPresenter = presenter;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View artistAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_grid, parent, false);
        return new AlbumViewHolder(artistAdapterView);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        final Album album = albumList.get(position);
        holder.albumNameTextView.setText(album.getName());
        // The text is the count followed by a suffix, so 12 gives "12 songs" and 1 gives "1
        // songs".
        holder.songNumberTextView.setText(album.getSongNumber() +" songs");

        // The placeholder drawable shows in the image view until Glide finishes loading the cover
        // from the album's URL.
        Glide.with(context)
                .load(album.getArlUrl())
                .placeholder(obvatro.noitification.res.R.drawable.logo_art)
                .into(holder.albumImage);
        holder.albumLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumPresenter.onAlbumClick(album);
            }
        });
        // The position is captured at bind time, and the menu looks the album up again by that
        // index when it opens.
        holder.menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionMenu(v,position);
            }
        });
    }
    /**
     * Builds a popup anchored at the tapped button, reads the album at the given index and wires
     * each menu item to an action. Returning true from the listener marks the click as handled.
     */
    public void openOptionMenu(View v,int position){
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        final Album album = albumList.get(position);
        popup.getMenuInflater().inflate(R.menu.album_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_play:
                        // Songs are looked up by album name alone and copied into a new ArrayList.
                        // The album must yield at least one song, because index 0 is read
                        // directly.
                        songs = new ArrayList<>();
                        songs.addAll(OfflineProvider.getInstance(context).getMedia().getSongsByAlbum(album.getName()));
                        final Song first = songs.get(0);
                        // The playlist is set before the player connects, so the audio manager
                        // already holds the whole album when play is requested for its first song.
                        AudioManger.getInstance().setCurrentPlaylist(songs,first);
                        // connected runs later, possibly after another menu action has replaced
                        // songs, so it plays the first song kept from this album.
                        IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {

                                output.play(first);
                            }
                        });
                        break;
                    // This action and the queue action show a toast and pass the songs on without
                    // connecting the player.
                    case R.id.menu_playnext:
                        Toast.makeText(context, "Playnext album: "+album.getName(), Toast.LENGTH_LONG).show();
                        songs = new ArrayList<>();
                        songs.addAll(OfflineProvider.getInstance(context).getMedia().getSongsByAlbum(album.getName()));
                        AudioManger.getInstance().addPlayNext(songs);
                        break;
                    case R.id.menu_addtoqueue:
                        Toast.makeText(context, "Add to queue album: "+album.getName(), Toast.LENGTH_LONG).show();
                        songs = new ArrayList<>();
                        songs.addAll(OfflineProvider.getInstance(context).getMedia().getSongsByAlbum(album.getName()));
                        AudioManger.getInstance().addToQueue(songs);
                        break;
                    // Any other menu id goes to IxsaNiaPlayer.notYet().
                    default:
                        IxsaNiaPlayer.notYet();
                }

                return true;
            }
        });
        popup.show();
    }
    @Override
    public int getItemCount() {
        // Counts the list as it is now, so the rows follow the list the adapter was given.
        return albumList.size();
    }

    /**
     * Looks up the card, the texts, the cover image and the menu button from item_album_grid once
     * per row view, so binding does not repeat findViewById.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView albumNameTextView;
        TextView songNumberTextView;
        ImageView albumImage;
        AppCompatImageButton menubutton;
        CardView albumLinear;
        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumLinear = (CardView) itemView.findViewById(R.id.albumCardView);
            albumNameTextView = (TextView) itemView.findViewById(R.id.albumName);
            songNumberTextView = (TextView) itemView.findViewById(R.id.songNumber);
            albumImage = (ImageView) itemView.findViewById(R.id.albumImage);
            menubutton = (AppCompatImageButton) itemView.findViewById(R.id.button);
        }
    }
}
