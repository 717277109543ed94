/*
 * Lists song folders with their song counts plus one trailing extra row, and routes folder taps
 * and menu actions. A tap on a card hands the folder to the folder presenter. The overflow menu
 * either loads that folder's songs from the offline media store by URL and gives them to the audio
 * manager to play next or to queue, or records the folder as hidden and drops its row. View types
 * separate the folder rows from the final row, which uses its own layout and gets no binding.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.databases.dao.HideFolderDao;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.Folder;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.presenter.IOfflineFolderPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private List<Folder> folderList;
    private Context context;
    private IOfflineFolderPresenter folderPresenter;
    /**
     * View type ids; TYPE_END marks the single extra row after the folders.
     */
    private static int TYPE_NORMAL = 0;
    private static int TYPE_END = 1;
    public FolderAdapter(List<Folder> folderList, Context context, IOfflineFolderPresenter presenter) {
        this.folderList = folderList;
        this.context = context;
        folderPresenter = presenter;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View folderAdapterView;
        // The end row inflates item_folder_temp instead of item_folder.
        if (viewType == TYPE_NORMAL) {
            folderAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        } else {
            folderAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_temp, parent, false);
        }
        return new FolderViewHolder(folderAdapterView,viewType);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        // Only folder rows are bound. The end row's holder has no views looked up, so touching its
        // fields would throw NullPointerException.
        if (holder.type == TYPE_NORMAL) {
            final Folder folder = folderList.get(position);
            holder.folderNameTextView.setText(folder.getName());
            // Concatenating an empty string turns the count into text, so 7 shows as "7".
            holder.songNumberTextView.setText(folder.getSongNumber()+"");

            holder.albumLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    folderPresenter.onFolderClick(folder);
                }
            });
            holder.menubutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOptionMenu(v, position, folder);
                }
            });
            // Even positions get songItemBackground and odd positions get songItemOddBackground;
            // both branches set a colour, since a recycled card keeps the previous one.
            if (position % 2 == 1) {
                holder.albumLinear.setBackgroundResource(R.color.songItemOddBackground);
            } else {
                holder.albumLinear.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemBackground);
            }
        }
    }
    /**
     * Builds the folder menu. Each action reads the folder captured at bind time, while the toasts
     * read the name through folderList.get(position).
     */
    public void openOptionMenu(View v, final int position, final Folder folder){
        PopupMenu popup = new PopupMenu(v.getContext(), v);

        popup.getMenuInflater().inflate(R.menu.folder_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_playnext:
                        Toast.makeText(context, "Playnext folder: "+folderList.get(position).getName(), Toast.LENGTH_LONG).show();
                        // Songs arrive as OfflineSong entries and are copied into a List<Song>
                        // before being handed on; addAll accepts them because OfflineSong is a
                        // Song.
                        List<OfflineSong> offlineSongs = OfflineProvider.getInstance(context).getMedia().getSongsByFolder(folder.getUrl());
                        List<Song> songs = new ArrayList<>();
                        songs.addAll(offlineSongs);
                        AudioManger.getInstance().addPlayNext(songs);
                        break;
                    case R.id.menu_addtoqueue:
                        Toast.makeText(context, "Song in folder: "+folderList.get(position).getName()+" added to queue", Toast.LENGTH_LONG).show();
                        List<Song> songs1 = new ArrayList<>();
                        songs1.addAll(OfflineProvider.getInstance(context).getMedia().getSongsByFolder(folder.getUrl()));
                        AudioManger.getInstance().addToQueue(songs1);
                        break;
                    case R.id.menu_hide_track:
                        // The row is removed only when the write succeeds. On failure no toast is
                        // shown and the list stays as it is.
                        boolean success = HideFolderDao.getInstance(context).create(folder);

                        if (success) {
                            Toast.makeText(context,"Song in folder: "+folderList.get(position).getName()+" was hided\n Pull down refresh to see the change",Toast.LENGTH_LONG).show();
                            // Removing an entry shifts the later folders up by one.
                            // notifyDataSetChanged rebinds every row, so their captured positions
                            // and alternating backgrounds are recomputed.
                            folderList.remove(position);
                            notifyDataSetChanged();

                        }
                        break;
                    default:
                        IxsaNiaPlayer.notYet();
                }

                return true;
            }
        });
        popup.show();
    }

    /**
     * Runs the offline media rescan on a background thread once executed, keeping scanData off the
     * main thread.
     */
    class ReloadDataForHideFolder extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            OfflineProvider.getInstance(context).getMedia().scanData();
            return null;
        }
    }
    @Override
    public int getItemViewType(int position) {

        // With 3 folders the count is 4: positions 0 to 2 are TYPE_NORMAL and position 3 is
        // TYPE_END. An empty list has no rows, so no end row appears.
        return position == getItemCount() - 1 ? TYPE_END : TYPE_NORMAL;
    }
    @Override
    public int getItemCount() {
        // one extra end row after the folders when the list is not empty
        return folderList.size() !=0 ? folderList.size()+1: folderList.size();
    }

    /**
     * Keeps the view type so that binding can tell the end row apart. Only folder rows look up
     * their views.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView folderNameTextView;
        TextView songNumberTextView;
        AppCompatImageButton menubutton;
        CardView albumLinear;

        int type;
        public FolderViewHolder(View itemView,int viewType) {
            super(itemView);
            type = viewType;
            if (viewType == TYPE_NORMAL) {
                albumLinear = (CardView) itemView.findViewById(R.id.folderCardView);
                folderNameTextView = (TextView) itemView.findViewById(R.id.folderName);
                songNumberTextView = (TextView) itemView.findViewById(R.id.songNumber);
                menubutton = (AppCompatImageButton) itemView.findViewById(R.id.button);
            }
        }
    }
}
