/*
 * Binds a list of offline songs to RecyclerView rows, and row taps work in one of two modes. In
 * normal mode, tapping a row passes a copy of the whole list and the tapped song to the click
 * presenter. The menu button opens a popup with play-next, queue and playlist actions. A long
 * press turns on multi-select: rows then show checkboxes, each toggle flips the song's selected
 * flag and adjusts numberSelected, and the activity is told the count and whether every row is
 * selected. The row whose id matches the audio manager's current song is highlighted with an
 * animated equalizer icon, and every song counts as its own fast-scroll section.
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
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.presenter.ISongClickPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> implements SectionIndexer {
    /**
     * Running count of selected songs, adjusted by the tap handlers, the long press and
     * setCheckAll rather than recounted from the list, so any other change to selection flags must
     * adjust it as well.
     */
    public int numberSelected;
    private List<OfflineSong> offlineSongList;
    private MainActivity activity;
    private ISongClickPresenter songClickPresenter;
    /**
     * When true, rows show a checkbox instead of the menu button, and a card tap toggles selection
     * instead of starting playback.
     */
    private boolean mutilSelect = false;
    /**
     * Static, so these are shared by every adapter instance and filled once by the first
     * constructor that finds either one null.
     */
    private static ColorStateList colorStateNotPlaying;
    private static ColorStateList colorStatePlaying;

    public SongAdapter(List<OfflineSong> offlineSongList, MainActivity activity, ISongClickPresenter songClickPresenter) {
        this.offlineSongList = offlineSongList;
        this.activity = activity;
        this.songClickPresenter = songClickPresenter;
        if (colorStateNotPlaying == null || colorStatePlaying == null) {
            initializeColorStateLists(activity);
        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View songAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_normal, parent, false);
        return new SongViewHolder(songAdapterView);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        // The listeners below capture this song, so each acts on the song bound now; rebinding the
        // holder replaces them with listeners for the new song.
        final OfflineSong offlineSong = offlineSongList.get(position);
        holder.titleTextView.setText(offlineSong.getTitle());
        holder.descriptionTextView.setText(offlineSong.getArtist());
        holder.songCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A card tap does not pass through the checkbox, so the checkbox is set by hand
                // after the flag flips. Example: with 10 rows and 9 selected, tapping the last
                // unselected row makes numberSelected 10 and sends true as the all-selected flag.
                if (mutilSelect) {  // lựa chọn nhiều
                    offlineSong.setSelected(!offlineSong.isSelected());
                    if (offlineSong.isSelected()) {
                        numberSelected++;
                    } else {
                        numberSelected--;
                    }
                    activity.setMutilSelectedQuantity(numberSelected, numberSelected == getItemCount());
                    holder.checkBox.setChecked(offlineSong.isSelected());
                } else {  // lựa chọn chỉ 1
                    // Copying into a List<Song> gives the presenter the Song-typed list it takes,
                    // as a separate list object from this adapter's own.
                    List<Song> songs = new ArrayList<>();
                    songs.addAll(offlineSongList);
                    songClickPresenter.onSongClick(songs, offlineSong);
                    // Rebinds every row so the playing highlight moves to the newly chosen song.
                    notifyDataSetChanged();
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  // lựa chọn nhiều
                // The checkbox has already flipped its own checked state, so only the model flag
                // and the count are updated here.
                offlineSong.setSelected(!offlineSong.isSelected());
                if (offlineSong.isSelected()) {
                    numberSelected++;
                } else {
                    numberSelected--;
                }
                activity.setMutilSelectedQuantity(numberSelected, numberSelected == getItemCount());
            }
        });
        holder.songCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The first long press enters multi-select with the pressed song as the only
                // selection, so the count is set to 1 rather than incremented. The full rebind
                // then swaps the menu button for a checkbox on every row.
                if (!mutilSelect) {  // nấu chưa bật thì bật lên
                    mutilSelect = true;
                    numberSelected = 1;
                    activity.mutilSelectMode();
                    activity.setMutilSelectedQuantity(numberSelected, numberSelected == getItemCount());
                    offlineSong.setSelected(true);
                    notifyDataSetChanged();
                    // Consumed, so lifting the finger does not also click and deselect the song.
                    return true;
                } else {
                    // Once multi-select is on, a long press is still consumed but changes nothing.
                    return true;
                }
            }
        });
        holder.menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed here is the one captured at bind time and is used later to
                // look up the song for the playlist action.
                openOptionMenu(v, position, offlineSong);
            }
        });

        // Both branches set visibility because holders are recycled and may still show the other
        // mode's controls.
        if (mutilSelect) {
            holder.checkBox.setChecked(offlineSong.isSelected());
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.menubutton.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.menubutton.setVisibility(View.VISIBLE);
        }

        // xet background cho bai hat dang phat
        boolean isPlaying = (AudioManger.getInstance().getCurrentSongId() == offlineSong.getId());
        // A row counts as playing when its song id equals the audio manager's current song id.
        if (isPlaying) {
            holder.songCardView.setBackgroundResource(R.color.songItemSelectedBackground);
            holder.stateImageView.setVisibility(View.VISIBLE);
            // A new drawable is fetched on each bind, tinted with the playing colour and then
            // started. The cast requires the resource to be an animation list.
            AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.ic_equalizer_white_36dp);
            DrawableCompat.setTintList(animation, colorStatePlaying);
            holder.stateImageView.setImageDrawable(animation);
            holder.stateImageView.setVisibility(View.VISIBLE);
            animation.start();
        } else {
            // Non-playing rows alternate backgrounds by position: for example, row 3 gets the odd
            // colour and row 4 the normal one.
            if (position % 2 == 1) {
                holder.songCardView.setBackgroundResource(R.color.songItemOddBackground);
            } else {
                holder.songCardView.setBackgroundResource(R.color.songItemBackground);
            }
            holder.stateImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the song popup anchored to the tapped view. Play-next and add-to-queue show a toast
     * and hand the song to the audio manager, add-to-playlist passes the list entry at position,
     * and any other item goes to notYet. Every item click returns true, so the click counts as
     * handled.
     */
    public void openOptionMenu(View v, final int position, final Song offlineSong) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater()
                .inflate(R.menu.normal_song_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_playnext:
                        Toast.makeText(activity, "Playnext: " + offlineSong.getTitle(), Toast.LENGTH_LONG).show();
                        AudioManger.getInstance().addPlayNext(offlineSong);
                        break;
                    case R.id.menu_addtoqueue:
                        Toast.makeText(activity, "Added to queue: " + offlineSong.getTitle(), Toast.LENGTH_LONG).show();
                        AudioManger.getInstance().addToQueue(offlineSong);
                        break;
                    case R.id.menu_add_playlist:
                        // Reads the list at the bound position when the item is chosen, not the
                        // song object passed in.
                        songClickPresenter.addToPlaylist(offlineSongList.get(position));
                        break;
                    default:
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
        return offlineSongList.size();
    }

    /**
     * Caches the row's child views from item_song_normal, so binding avoids repeated findViewById
     * calls.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private CardView songCardView;
        ImageView imageView, stateImageView;
        TextView titleTextView;
        TextView descriptionTextView;
        AppCompatImageButton menubutton;
        AppCompatCheckBox checkBox;

        public SongViewHolder(View itemView) {
            super(itemView);
            songCardView = (CardView) itemView.findViewById(R.id.songLayout);
            imageView = (ImageView) itemView.findViewById(R.id.icon_play);
            stateImageView = (ImageView) itemView.findViewById(R.id.iconState);
            titleTextView = (TextView) itemView.findViewById(R.id.title);
            descriptionTextView = (TextView) itemView.findViewById(R.id.description);
            menubutton = (AppCompatImageButton) itemView.findViewById(R.id.button);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Resolves both tints from colour resources through Resources.getColor(int).
     */
    private static void initializeColorStateLists(Context ctx) {
        colorStateNotPlaying = ColorStateList.valueOf(ctx.getResources().getColor(
                R.color.thirdBackground));
        colorStatePlaying = ColorStateList.valueOf(ctx.getResources().getColor(
                R.color.thirdBackground));
    }

    /**
     * Each song is its own section, so the sections are the list's songs in order and a section
     * index equals an adapter position.
     */
    @Override
    public Object[] getSections() {
        OfflineSong[] songArr = new OfflineSong[offlineSongList.size()];
        for (int i = 0; i < offlineSongList.size(); i++)
            songArr[i] = offlineSongList.get(i);
        return songArr;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps the index into 0 to size-1. With 5 songs, 7 becomes 4 and -2 becomes 0; with an
        // empty list, any non-negative index yields -1.
        if (sectionIndex < 0)
            sectionIndex = 0;
        else if (sectionIndex >= offlineSongList.size())
            sectionIndex = offlineSongList.size() - 1;
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uses the same clamp as getPositionForSection because a position and its section index
        // are the same number.
        if (position < 0)
            position = 0;
        else if (position >= offlineSongList.size())
            position = offlineSongList.size() - 1;
        return position;
    }

    /**
     * Returns the songs whose selected flag is set, in list order, or an empty list if none are
     * selected.
     */
    public List<Song> getListSeletedSongs() {
        List<Song> songs = new ArrayList<>();
        for (Song song : offlineSongList) {
            if (song.isSelected()) {
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * Sets every song's flag and rebinds the rows, then sets the count to the full size or to zero
     * and reports it through the activity's single-argument overload.
     */
    public void setCheckAll(boolean isCheckAll) {
        for (Song song : offlineSongList) {
            song.setSelected(isCheckAll);
        }
        notifyDataSetChanged();
        if (isCheckAll) {
            numberSelected = getItemCount();
            activity.setMutilSelectedQuantity(numberSelected);
        } else {
            numberSelected = 0;
            activity.setMutilSelectedQuantity(0);
        }
    }

    public boolean isMutilSelect() {
        return mutilSelect;
    }

    /**
     * Turning the mode off clears every song's selected flag but does not rebind, so the caller
     * must refresh the view for the checkboxes to disappear.
     */
    public void setMutilSelect(boolean mutilSelect) {
        this.mutilSelect = mutilSelect;
        if (!mutilSelect) {
            for (Song song : offlineSongList) {
                song.setSelected(false);
            }
        }
    }
}
