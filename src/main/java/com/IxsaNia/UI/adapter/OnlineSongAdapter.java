/*
 * Lists online tracks with title, uploader, counts, duration and artwork, and switches between a
 * play mode and a multi-select mode. In play mode a row tap hands the whole list and the tapped
 * song to the presenter; a long press enters multi-select, where taps toggle each song's selected
 * flag and the public numberSelected counter is kept in step and reported to MainActivity. The
 * flag lives on the song objects themselves, so selection survives view recycling and is read back
 * by getListSeletedSongs. The row currently playing in AudioManger is highlighted with an animated
 * equalizer icon, and each song is its own fast-scroll section.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.ISongClickPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.StringUtils;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class OnlineSongAdapter extends RecyclerView.Adapter<OnlineSongAdapter.SongViewHolder> implements SectionIndexer {
    /**
     * Static, so they are resolved once from the first adapter's activity and reused by later
     * instances.
     */
    private static ColorStateList colorStateNotPlaying = null;
    private static ColorStateList colorStatePlaying = null;

    private List<OnlineSong> onlineSongList;

    private MainActivity activity;

    private ISongClickPresenter songClickPresenter;

    /**
     * True while multi-select is on; onBindViewHolder reads it to show checkboxes instead of the
     * menu button.
     */
    private boolean mutilSelect = false;

    /**
     * Count of songs whose selected flag is set, adjusted by hand in each toggle rather than
     * recomputed from the list.
     */
    public  int numberSelected;

    public OnlineSongAdapter(List<OnlineSong> onlineSongList, MainActivity activity, ISongClickPresenter songClickPresenter) {
        this.onlineSongList = onlineSongList;
        this.activity = activity;
        this.songClickPresenter = songClickPresenter;

        if (colorStateNotPlaying == null || colorStatePlaying == null) {
            initializeColorStateLists(activity);
        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View songAdapterView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song_online, parent, false);
        return new OnlineSongAdapter.SongViewHolder(songAdapterView);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {

        final OnlineSong song = onlineSongList.get(position);

        //set UI
        holder.titleTextView.setText(song.getTitle());
        holder.userTextView.setText(song.getUsername());
        holder.likeCountTextView.setText(StringUtils.countConvertToString(song.getFavoriteCount()));
        holder.playCountTextView.setText(StringUtils.countConvertToString(song.getPlaybackCount()));

        //set listener
        holder.songCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the song's flag, moves the counter to match and reports whether every
                // row is now selected; the checkbox is set explicitly because the card, not the
                // box, took the tap.
                if(mutilSelect){
                    song.setSelected(!song.isSelected());
                    if(song.isSelected()) numberSelected++;
                    else numberSelected--;
                    activity.setMutilSelectedQuantity(numberSelected,numberSelected==getItemCount());
                    holder.checkBox.setChecked(song.isSelected());
                }else {
                    //play all song
                    List<Song> songs = new ArrayList<>();
                    songs.addAll(onlineSongList);
                    songClickPresenter.onSongClick(songs,song);

                    notifyDataSetChanged();
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled its own checked state, so only the song flag,
                // the counter and the activity are updated here.
                song.setSelected(!song.isSelected());
                if(song.isSelected()) numberSelected++;
                else numberSelected--;
                activity.setMutilSelectedQuantity(numberSelected,numberSelected==getItemCount());
            }
        });

        holder.songCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Entering multi-select makes the pressed song the first selection and sets the
                // counter to 1 directly; notifyDataSetChanged rebinds every row so checkboxes
                // replace menu buttons.
                if(!mutilSelect) {
                    mutilSelect = true;
                    numberSelected = 1;
                    activity.mutilSelectMode();
                    activity.setMutilSelectedQuantity(numberSelected,numberSelected==getItemCount());

                    song.setSelected(true);
                    notifyDataSetChanged();
                    // Consumed, so lifting the finger does not also click and deselect the song.
                    return true;
                }
                // Already in multi-select, the long press is still consumed and changes nothing.
                return true;
            }
        });

        //menu
        if(mutilSelect){
            // The checked state is restored from the song on each bind, since the holder may last
            // have shown another song.
            holder.checkBox.setChecked(song.isSelected());
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.menubutton.setVisibility(View.GONE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
            holder.menubutton.setVisibility(View.VISIBLE);
        }


        //highlight the playing song, otherwise alternate the background color
        boolean isPlaying = (AudioManger.getInstance().getCurrentSongId() == song.getId());
        // The playing row swaps the favorite and play-count blocks for a now-playing block whose
        // equalizer drawable is tinted and started; other rows use alternating colors and restore
        // those blocks.
        if (isPlaying) {
            holder.songCardView.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemSelectedBackground);

            holder.onlineFavoriteLayout.setVisibility(View.GONE);
            holder.onlinePlaycountLayout.setVisibility(View.GONE);

            holder.onlineNowPlayingLayout.setVisibility(View.VISIBLE);

            // The drawable is cast to AnimationDrawable, so the resource must be an animation
            // list; it is fetched, tinted and started on every bind of the playing row.
            AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.ic_equalizer_white_36dp);
            DrawableCompat.setTintList(animation, colorStatePlaying);
            holder.stateImageView.setImageDrawable(animation);

            holder.stateImageView.setVisibility(View.VISIBLE);
            animation.start();
        } else {
            if (position % 2 == 1)
                holder.songCardView.setBackgroundResource(R.color.songItemOddBackground);
            else
                holder.songCardView.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemBackground);

            holder.onlineNowPlayingLayout.setVisibility(View.GONE);

            holder.onlineFavoriteLayout.setVisibility(View.VISIBLE);
            holder.onlinePlaycountLayout.setVisibility(View.VISIBLE);
        }

        //format duration as mm:ss
        int du = (int) song.getDuration() / 1000;
        // Duration is in milliseconds, cut to whole seconds: 245000 gives du 245, ss 5 and mm 4,
        // printed as "04:05" by writing the tens and units digits separately.
        int ss = du % 60;
        int mm = du / 60;

        String t = "" + (mm / 10) + (mm % 10) + ":" + (ss / 10) + (ss % 10);
        holder.durationTextView.setText(t);

        holder.menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the add-to-playlist item uses it to
                // look the song up again in the list.
                openOptionMenu(v,position,song);
            }
        });

        //set image
        Glide.with(activity).load(song.getArtworkUrl())
                .placeholder(obvatro.noitification.res.R.drawable.logo_art)
                .centerCrop()
                .into(holder.imageView);
    }

    /**
     * Shows a popup with the normal song menu; play-next and queue items hand the song to
     * AudioManger with a toast, add-to-playlist goes to the presenter, and any other item calls
     * IxsaNiaPlayer.notYet. Every choice is reported as handled.
     */
    public void openOptionMenu(final View v, final int position, final Song song){

        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.normal_song_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()){
                    case R.id.menu_playnext:
                        Toast.makeText(activity,"Playnext: "+song.getTitle(),Toast.LENGTH_LONG).show();
                        AudioManger.getInstance().addPlayNext(song);
                        break;
                    case R.id.menu_addtoqueue:
                        Toast.makeText(activity,"Added to queue: "+song.getTitle(),Toast.LENGTH_LONG).show();
                        AudioManger.getInstance().addToQueue(song);
                        break;
                    case R.id.menu_add_playlist:
                        songClickPresenter.addToPlaylist(onlineSongList.get(position));
                        break;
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
        return onlineSongList.size();
    }

    @Override
    public Object[] getSections() {
        // Every song is its own section, so section and position indexes coincide and the two
        // lookups below only clamp.
        Song[] sectionsArr = new Song[onlineSongList.size()];
        for (int i = 0; i < onlineSongList.size(); i++)
            sectionsArr[i] = onlineSongList.get(i);

        return sectionsArr;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps into 0 to size minus one; for an empty list any non-negative value becomes -1.
        if (section < 0){
            section = 0;
        }else if (section >= onlineSongList.size()){
            section = onlineSongList.size() - 1;
        }
        return section;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Same clamping as getPositionForSection, in the other direction.
        if (position < 0){
            position = 0;
        }else if (position >= onlineSongList.size()){
            position = onlineSongList.size() - 1;
        }
        return position;
    }

    /**
     * Looks up the row's views once at creation so binding avoids repeated findViewById calls.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private CardView songCardView;
        ImageView imageView;
        TextView titleTextView;
        TextView userTextView;
        TextView durationTextView;
        TextView likeCountTextView;
        TextView playCountTextView;
        AppCompatImageButton menubutton;

        LinearLayout onlinePlaycountLayout;
        LinearLayout onlineFavoriteLayout;
        LinearLayout onlineNowPlayingLayout;
        ImageView stateImageView;

        AppCompatCheckBox checkBox;

        public SongViewHolder(View itemView) {
            super(itemView);
            //holder id
            songCardView = (CardView) itemView.findViewById(R.id.songLayout);
            imageView = (ImageView) itemView.findViewById(R.id.icon_music);
            titleTextView = (TextView) itemView.findViewById(R.id.songTitle);
            userTextView = (TextView) itemView.findViewById(R.id.uploadUser);
            durationTextView = (TextView) itemView.findViewById(R.id.songDuration);
            likeCountTextView = (TextView) itemView.findViewById(R.id.favoriteText);
            playCountTextView = (TextView) itemView.findViewById(R.id.playCountText);
            menubutton = (AppCompatImageButton) itemView.findViewById(R.id.button);

            onlinePlaycountLayout = (LinearLayout) itemView.findViewById(R.id.playCountLayout);
            onlineFavoriteLayout = (LinearLayout) itemView.findViewById(R.id.favoriteLayout);

            onlineNowPlayingLayout = (LinearLayout) itemView.findViewById(R.id.nowPlaying);
            stateImageView = (ImageView) itemView.findViewById(R.id.iconState);

            checkBox = (AppCompatCheckBox)itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Both lists are single-color, so a tint built from them does not vary with view state.
     */
    private static void initializeColorStateLists(Context ctx) {
        colorStateNotPlaying = ColorStateList.valueOf(ctx.getResources().getColor(
                obvatro.visualizer.screen.res.R.color.media_item_icon_not_playing));
        colorStatePlaying = ColorStateList.valueOf(ctx.getResources().getColor(
                obvatro.visualizer.screen.res.R.color.thirdBackground));
    }

    public boolean isMutilSelect() {
        return mutilSelect;
    }

    /**
     * Turning the mode off clears every song's flag but leaves numberSelected and the bound rows
     * as they are; turning it on changes only the field.
     */
    public void setMutilSelect( boolean mutilSelect) {
        this.mutilSelect = mutilSelect;
        if(!mutilSelect){
            for(Song song: onlineSongList){
                song.setSelected(false);
            }
        }
    }

    /**
     * Collects flagged songs in list order; the result does not depend on numberSelected.
     */
    public List<Song> getListSeletedSongs(){
        List<Song> songs= new ArrayList<>();
        for(Song song: onlineSongList){
            if(song.isSelected()){
                songs.add(song);
            }
        }
        return songs;
    }


    /**
     * Sets every flag, rebinds all rows, then sets the counter to the full count or zero and
     * reports it through the single-argument setMutilSelectedQuantity.
     */
    public void setCheckAll(boolean isCheckAll) {
        for(Song song: onlineSongList){
            song.setSelected(isCheckAll);
        }
        notifyDataSetChanged();
        if(isCheckAll){
            numberSelected=getItemCount();
            activity.setMutilSelectedQuantity(numberSelected);
        }else{
            numberSelected =0;
            activity.setMutilSelectedQuantity(0);
        }

    }

    public int getNumberSelected() {
        return numberSelected;
    }

    /**
     * Overwrites the counter without touching song flags, so the caller must keep the two
     * consistent.
     */
    public void setNumberSelected(int numberSelected) {
        this.numberSelected = numberSelected;
    }
}
