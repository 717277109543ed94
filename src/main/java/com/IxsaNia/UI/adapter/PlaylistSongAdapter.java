/*
 * Binds the songs of one playlist to RecyclerView rows, showing title, duration, artist or
 * uploader, and artwork. The song that AudioManger reports as current gets a highlight and an
 * animated equalizer icon, while the other rows alternate background colors. Online songs are cast
 * to OnlineSong and show extra counters, and local songs show the artist and album art. Tapping a
 * row hands a copy of the whole list plus the tapped song to ISongClickPresenter. The menu button
 * offers play next, add to queue, or removal from the playlist identified by playlistId; removal
 * writes through PlaylistSongDao and asks IPlaylistSongsPresenter to reload, which is how the rows
 * change.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.databases.dao.SongDao;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.IPlaylistSongsPresenter;
import com.IxsaNia.UI.presenter.ISongClickPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.StringUtils;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongAdapter extends RecyclerView.Adapter<PlaylistSongAdapter.SongViewHolder> {


    private List<Song> songList;
    private Context context;
    private ISongClickPresenter songClickPresenter;
    /**
     * Id of the playlist these rows belong to; used only to delete the playlist-song link when a
     * song is removed.
     */
    private int playlistId;
    private IPlaylistSongsPresenter playlistSongsPresenter;

    /**
     * Static, so both lists are shared by every adapter instance and are built once from the first
     * constructor's context; the playing list tints the equalizer animation.
     */
    private static ColorStateList colorStateNotPlaying;
    private static ColorStateList colorStatePlaying;

    public PlaylistSongAdapter(List<Song> lstSong, Context context, ISongClickPresenter songClickPresenter, int playlistId, IPlaylistSongsPresenter playlistSongsPresenter) {
        this.songList = lstSong;
        this.context = context;
        this.songClickPresenter = songClickPresenter;
        this.playlistId = playlistId;
        this.playlistSongsPresenter = playlistSongsPresenter;
        // If either list is null, both are built, so later adapters reuse the first pair.
        if (colorStateNotPlaying == null || colorStatePlaying == null) {
            initializeColorStateLists(context);

        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View songAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_playlist, parent, false);

        return new SongViewHolder(songAdapterView);
    }


    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        // Listeners are reattached on each bind because holders are recycled; each listener
        // captures this row's song and position.
        final Song song = songList.get(position);
        holder.titleTextView.setText(song.getTitle());
        holder.songCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list is passed so the presenter's copy is not changed by later edits to
                // songList. notifyDataSetChanged then rebinds every row, so each row re-reads the
                // current song id and the highlight follows the newly chosen song.
                List<Song> query = new ArrayList<>();
                query.addAll(songList);
                songClickPresenter.onSongClick(query, song);
                notifyDataSetChanged();
            }
        });
        holder.menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionMenu(v, position, song);
            }
        });


        // A recycled holder may still carry the online layout, uploader text or offline icon from
        // an earlier song, so these are reset before either branch sets them again.
        holder.stateOfflineImageView.setVisibility(View.GONE);
        holder.onlineLinearLayout.setVisibility(View.GONE);
        holder.userNameTextView.setText("");

        // The int cast applies to getDuration() before the division, giving whole seconds. Each
        // part is padded to two digits by printing its tens and units. For example, 125000 ms
        // gives d 125, mins 2, seconds 5 and "02:05", while 6000000 ms gives "100:00" because
        // mins/10 is 10.
        int d = (int) song.getDuration() / 1000;
        int mins = d / 60;
        int seconds = d % 60;
        String str = mins / 10 + "" + mins % 10 + ":" + seconds / 10 + "" + seconds % 10;
        holder.durationTextView.setText(str);

        // Matching is by id against AudioManger's current song id, so only the row whose id equals
        // it is drawn as playing.
        boolean currentSongPlaying = false;
        if (AudioManger.getInstance().getCurrentSongId() == song.getId()) {
            currentSongPlaying = true;
        }
        if (song.isOnline()) {
            // isOnline() is taken to mean the object is an OnlineSong; the cast throws a
            // ClassCastException for any other type.
            OnlineSong onlineSong = (OnlineSong) song;

            holder.onlineLinearLayout.setVisibility(View.VISIBLE);
            holder.userNameTextView.setText("" + onlineSong.getUsername());
            // Counts pass through StringUtils.countConvertToString before they are displayed.
            holder.onlineFavoriteCountTextView.setText(StringUtils.countConvertToString(onlineSong.getFavoriteCount()));
            holder.onlinePlayCountTextView.setText(StringUtils.countConvertToString(onlineSong.getPlaybackCount()));
            Glide.with(context).load(onlineSong.getArtworkUrl()).placeholder(obvatro.noitification.res.R.drawable.logo_art).into(holder.imageView);
            // The playing online row swaps the favorite and play-count blocks for the now-playing
            // block and starts a tinted equalizer animation.
            if (currentSongPlaying) {
                holder.songCardView.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemSelectedBackground);
                holder.onlineFavoriteLayout.setVisibility(View.GONE);
                holder.onlinePlaycountLayout.setVisibility(View.GONE);
                holder.onlineNowPlayingLayout.setVisibility(View.VISIBLE);
                // The drawable is fetched on every bind and cast to AnimationDrawable, so the
                // resource must be an animation list; start() is called after it is set on the
                // view.
                AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(
                        context, R.drawable.ic_equalizer_white_36dp);
                DrawableCompat.setTintList(drawable, colorStatePlaying);
                holder.stateOnlineImageView.setImageDrawable(drawable);
                holder.stateOnlineImageView.setVisibility(View.VISIBLE);
                drawable.start();
            } else {
                holder.songCardView.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemSelectedBackground);
                // Rows that are not playing alternate by position: odd positions such as 1 or 3
                // get songItemOddBackground, and even ones such as 0 or 2 get songItemBackground.
                if (position % 2 == 1) {
                    holder.songCardView.setBackgroundResource(R.color.songItemOddBackground);
                } else {
                    holder.songCardView.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemBackground);
                }
                // Showing the counters again and hiding now-playing undoes what an earlier playing
                // bind may have left on a recycled holder.
                holder.onlineFavoriteLayout.setVisibility(View.VISIBLE);
                holder.onlinePlaycountLayout.setVisibility(View.VISIBLE);
                holder.onlineNowPlayingLayout.setVisibility(View.GONE);
            }
        } else {
            // Local songs reuse the uploader text view for the artist and load album art, with the
            // same placeholder as online rows.
            holder.userNameTextView.setText(song.getArtist());
            Glide.with(context).load(song.getAlbumArt()).placeholder(obvatro.noitification.res.R.drawable.logo_art).into(holder.imageView);
            if (currentSongPlaying) {
                holder.songCardView.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemSelectedBackground);
                holder.stateOfflineImageView.setVisibility(View.VISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(
                        context, R.drawable.ic_equalizer_white_36dp);
                DrawableCompat.setTintList(drawable, colorStatePlaying);
                holder.stateOfflineImageView.setImageDrawable(drawable);
                holder.stateOfflineImageView.setVisibility(View.VISIBLE);
                drawable.start();
            } else {
                if (position % 2 == 1) {
                    holder.songCardView.setBackgroundResource(R.color.songItemOddBackground);
                } else {
                    holder.songCardView.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemBackground);
                }
                holder.stateOfflineImageView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the per-song popup; every click is reported as handled by returning true.
     */
    public void openOptionMenu(View v, final int position, final Song song) {
        /* "v" is instance of clicked View (The "three dots" button). */
        PopupMenu popup = new PopupMenu(v.getContext(), v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.playlist_song_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_playnext:
                        Toast.makeText(context, "Playnext: " + song.getTitle(), Toast.LENGTH_LONG).show();
                        // Play next and add to queue pass only this song to AudioManger and leave
                        // the playlist unchanged.
                        AudioManger.getInstance().addPlayNext(song);
                        break;
                    case R.id.menu_addtoqueue:
                        Toast.makeText(context, "Added to queue: " + song.getTitle(), Toast.LENGTH_LONG).show();
                        AudioManger.getInstance().addToQueue(song);
                        break;
                    case R.id.menu_remove_from_playlist:
                        // Only the link between playlistId and the song is deleted; an online song
                        // is then also passed to SongDao.deleteIfNoNeed. The toast and reload
                        // happen only when the link deletion reports success, so a failed deletion
                        // leaves the rows as they were and shows no message.
                        boolean success = PlaylistSongDao.getInstance(context).deleteByPlaylistIdAndSongId(playlistId, song.getId());
                        if (success) {
                            if (song.isOnline()) {
                                SongDao.getInstance(context).deleteIfNoNeed(song.getId());
                            }
                            Toast.makeText(context, "Delete success", Toast.LENGTH_SHORT).show();
                            playlistSongsPresenter.loadSongs();
                        }
                        break;
                    default:
                        // Menu ids not handled above go to IxsaNiaPlayer.notYet().
                        IxsaNiaPlayer.notYet();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }


    /**
     * Looks up each row view by id once, when the holder is created, so later binds reuse the
     * references instead of searching the layout again.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView descriptionTextView;
        AppCompatImageButton menubutton;
        private CardView songCardView;

        LinearLayout onlineLinearLayout;
        LinearLayout onlinePlaycountLayout;
        LinearLayout onlineFavoriteLayout;
        LinearLayout onlineNowPlayingLayout;
        TextView onlinePlayCountTextView;
        TextView onlineFavoriteCountTextView;
        TextView userNameTextView;
        TextView durationTextView;

        ImageView stateOnlineImageView;
        ImageView stateOfflineImageView;


        public SongViewHolder(View itemView) {
            super(itemView);
            songCardView = (CardView) itemView.findViewById(R.id.songLayout);
            imageView = (ImageView) itemView.findViewById(R.id.icon_music);
            titleTextView = (TextView) itemView.findViewById(R.id.songTitle);
            descriptionTextView = (TextView) itemView.findViewById(R.id.description);
            menubutton = (AppCompatImageButton) itemView.findViewById(R.id.button);

            onlineLinearLayout = (LinearLayout) itemView.findViewById(R.id.onlineContent);

            onlinePlaycountLayout = (LinearLayout) itemView.findViewById(R.id.playCountLayout);
            onlineFavoriteLayout = (LinearLayout) itemView.findViewById(R.id.favoriteLayout);
            onlineNowPlayingLayout = (LinearLayout) itemView.findViewById(R.id.nowPlaying);
            onlinePlayCountTextView = (TextView) itemView.findViewById(R.id.playCountText);
            onlineFavoriteCountTextView = (TextView) itemView.findViewById(R.id.favoriteText);
            userNameTextView = (TextView) itemView.findViewById(R.id.uploadUser);
            durationTextView = (TextView) itemView.findViewById(R.id.songDuration);
            stateOnlineImageView = (ImageView) itemView.findViewById(R.id.iconStateOnline);
            stateOfflineImageView = (ImageView) itemView.findViewById(R.id.iconStateOffline);
        }
    }

    /**
     * Resolves both tints from color resources through the given context; the constructor calls
     * this only while either static list is still null.
     */
    private static void initializeColorStateLists(Context ctx) {
        colorStateNotPlaying = ColorStateList.valueOf(ctx.getResources().getColor(obvatro.visualizer.screen.res.R.color.media_item_icon_not_playing));
        colorStatePlaying = ColorStateList.valueOf(ctx.getResources().getColor(obvatro.visualizer.screen.res.R.color.thirdBackground));
    }

}
