/*
 * Shows the audio manager's playing list as the queue screen. The list is fetched once in the
 * constructor and not re-read. Each row shows the title and artwork loaded through Glide with a
 * placeholder: online songs use their artwork URL and others use their album art. Tapping a row
 * passes the song and its position to the queue presenter, then rebinds all rows so the playing
 * highlight follows the current song. getPositionCurrentSong gives callers the index of the
 * playing row.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.ISongQueuePresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class SongQueueAdapter extends RecyclerView.Adapter<SongQueueAdapter.SongQueueViewHolder> implements SectionIndexer {
    private Context context;
    private List<Song> songs;
    private IxsaNiaPlayer music3DPlayer;
    private ISongQueuePresenter songQueuePresenter;
    private static ColorStateList colorStateNotPlaying;
    private static ColorStateList colorStatePlaying;

    /**
     * The static tints are filled only when missing, so they are shared with every later instance.
     */
    public SongQueueAdapter(Context context, ISongQueuePresenter songQueuePresenter, IxsaNiaPlayer music3DPlayer) {
        this.context = context;
        this.songQueuePresenter = songQueuePresenter;
        this.music3DPlayer = music3DPlayer;
        songs = AudioManger.getInstance().getPlayingList();
        if (colorStateNotPlaying == null || colorStatePlaying == null) {
            initializeColorStateLists(context);
        }
    }

    @Override
    public SongQueueViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SongQueueViewHolder(LayoutInflater.from(context).inflate(R.layout.item_queue_song, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SongQueueViewHolder holder, final int position) {
        final Song song = songs.get(position);
        holder.songLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position passed here is the one captured at bind time.
                songQueuePresenter.onSongClick(song, position);
                notifyDataSetChanged();
            }
        });
        holder.title.setText(song.getTitle());

        // Only songs that report themselves as online are cast to OnlineSong; the cast needs that
        // flag to match the object's real type.
        if (song.isOnline()) {
            Glide.with(context).load(((OnlineSong) song).getArtworkUrl())
                    .placeholder(R.drawable.logo_art)
                    .into(holder.artWorkImageView);
        } else {
            Glide.with(context).load(song.getAlbumArt())
                    .placeholder(R.drawable.logo_art)
                    .into(holder.artWorkImageView);
        }

        // xet background cho bai hat dang phat
        boolean isPlaying = (AudioManger.getInstance().getCurrentSongId() == song.getId());
        // The playing row gets the highlight colour and an equalizer animation tinted with the
        // playing colour.
        if (isPlaying) {
            holder.songLayout.setBackgroundResource(R.color.songItemSelectedBackground);
            holder.stateImageView.setVisibility(View.VISIBLE);
            AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.ic_equalizer_white_36dp);
            DrawableCompat.setTintList(animation, colorStatePlaying);
            holder.stateImageView.setImageDrawable(animation);
            holder.stateImageView.setVisibility(View.VISIBLE);
            animation.start();
        } else {
            // Every non-playing queue row uses the same background, unlike the alternating colours
            // in the song list.
            holder.songLayout.setBackgroundResource(R.color.songItemBackground);
            holder.stateImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Each queued song is its own section, in queue order.
     */
    @Override
    public Object[] getSections() {
        Song[] songArr = new Song[songs.size()];
        for (int i = 0; i < songs.size(); i++)
            songArr[i] = songs.get(i);
        return songArr;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps the index into 0 to size-1; an empty queue yields -1 for any non-negative index.
        if (sectionIndex < 0)
            sectionIndex = 0;
        else if (sectionIndex >= songs.size())
            sectionIndex = songs.size() - 1;
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0)
            position = 0;
        else if (position >= songs.size())
            position = songs.size() - 1;
        return position;
    }

    /**
     * Unlike the song list, the playing tint here comes from a different colour resource than the
     * not-playing tint.
     */
    private static void initializeColorStateLists(Context ctx) {
        colorStateNotPlaying = ColorStateList.valueOf(ctx.getResources().getColor(
                R.color.media_item_icon_not_playing));
        colorStatePlaying = ColorStateList.valueOf(ctx.getResources().getColor(
                R.color.orange_sound_cloud));
    }

    public static class SongQueueViewHolder extends RecyclerView.ViewHolder {
        private CardView songLayout;
        private ImageView stateImageView;
        private ImageView button;
        private ImageView artWorkImageView;
        private TextView title;

        public SongQueueViewHolder(View v) {
            super(v);
            songLayout = (CardView) v.findViewById(R.id.songLayout);
            stateImageView = (ImageView) v.findViewById(R.id.iconState);
            button = (ImageView) v.findViewById(R.id.button);
            artWorkImageView = (ImageView) v.findViewById(R.id.songImage);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    /**
     * Linear search for the current song id. It returns 0 when no entry matches, the same value as
     * when the first song is playing, so a caller scrolling to the result ends up at the top.
     */
    public int getPositionCurrentSong() {
        long cId = AudioManger.getInstance().getCurrentSongId();
        for (int i = 0; i < songs.size(); i++) {
            if (cId == songs.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

}
