/*
 * Lists the entries of a browsed directory, both folders and audio files, and routes taps and menu
 * actions. A tap on a folder asks the presenter to open it. A tap on a file passes that file to
 * the presenter together with the run of non-folder entries at the end of the list. Folder rows
 * show a tinted icon and, for scanned or hidden song folders, a status line, and their overflow
 * menu depends on that status. Hiding or showing a folder writes to the hidden-folder store, then
 * flips the row's flags in place and redraws the list.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.databases.dao.HideFolderDao;
import com.IxsaNia.UI.offline_provider.models.OfflineFile;
import com.IxsaNia.UI.presenter.IOfflineFilePresenter;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    private List<OfflineFile> offlineFiles;
    private Context context;
    /**
     * A tint shared by every instance for folder icons. It is built from the first constructing
     * context and reused after that.
     */
    private static ColorStateList colorStateFolder;
    /**
     * Menu kinds for folder rows. The menu button listener chooses one, and
     * openOptionMenuForFolder maps it to a menu resource.
     */
    public static final int FILE_NORMAL_MENU = 0;
    public static final int FILE_SCANNED_MENU = 1;
    public static final int FILE_HIDDEN_MENU = 2;
    private IOfflineFilePresenter filePresenter;
    public FileAdapter(List<OfflineFile> offlineFiles, Context context, IOfflineFilePresenter presenter) {
        this.offlineFiles = offlineFiles;
        this.context = context;
        filePresenter = presenter;
        // Only the first adapter builds the tint; later adapters reuse it even if their context's
        // resources differ.
        if (colorStateFolder == null) {
            initializeColorStateLists(context);
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View artistAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        return new FileViewHolder(artistAdapterView);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        final OfflineFile file = offlineFiles.get(position);
        holder.fileNameTextView.setText(file.getFileName());
        // Set to empty on every bind, so file and folder rows show no count.
        holder.songNumberTextView.setText("");

        holder.fileLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.isFolder()) {
                    filePresenter.onFolderClick(file);
                }
                else {
                    // collect the trailing non-folder entries, walking back from the end
                    List<OfflineFile> files = new ArrayList<>();
                    // Example: for [dirA, dirB, s1, s2, s3], tapping s2 walks back over s3, s2 and
                    // s1 and stops at dirB. Adding at index 0 keeps the order [s1, s2, s3].
                    // Entries before the last folder are never collected.
                    for (int i = offlineFiles.size()-1; i >= 0; i--) {
                        if (offlineFiles.get(i).isFolder()) {
                            break;
                        } else {
                            files.add(0,offlineFiles.get(i));
                        }
                    }
                    filePresenter.onFileClick(file,files);
                }
            }
        });
        holder.menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is checked in order, song folder first and then hidden, so a folder
                // flagged as both gets the scanned menu. Plain folders get the normal menu.
                if (file.isFolder()) {

                    if (file.isSongFolder()) {
                        openOptionMenuForFolder(v,position, file, FILE_SCANNED_MENU);
                    }
                    else if (file.isHidden()) {
                        openOptionMenuForFolder(v,position, file, FILE_HIDDEN_MENU);
                    }
                    else {
                        openOptionMenuForFolder(v,position, file, FILE_NORMAL_MENU);
                    }
                } else {
                    openOptionMenuForFile(v,position, file.getUrl());
                }

            }
        });
        // Every branch sets the detail layout's visibility and the icon, so a recycled row never
        // keeps a folder's status or a file's icon.
        if (file.isFolder()) {

            holder.folderDetailLayout.setVisibility(View.VISIBLE);
            // Scanned and hidden folders share the blue "Song Folder" label and differ only in the
            // tag: green "scanned" or red "hidden". Plain folders hide the whole detail line.
            if (file.isSongFolder()) {
                holder.folderDesTextView.setTextColor(Color.BLUE);
                holder.folderDesTextView.setText("Song Folder");
                holder.folderSongScanTextView.setTextColor(Color.GREEN);
                holder.folderSongScanTextView.setText("scanned");
            } else if(file.isHidden()){
                holder.folderDesTextView.setTextColor(Color.BLUE);
                holder.folderDesTextView.setText("Song Folder");
                holder.folderSongScanTextView.setTextColor(Color.RED);
                holder.folderSongScanTextView.setText("hidden");
            } else {
                holder.folderDetailLayout.setVisibility(View.GONE);
            }
            // The cast requires icon_folder to resolve to a BitmapDrawable; any other drawable
            // type would throw ClassCastException here.
            BitmapDrawable backgound = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.icon_folder);

            DrawableCompat.setTintList(backgound, colorStateFolder);
            holder.imageView.setImageDrawable(backgound);
        } else {
            holder.folderDetailLayout.setVisibility(View.GONE);
            holder.imageView.setImageResource(obvatro.noitification.res.R.drawable.icon_music_small);
        }
        // Same alternation as the other lists: even positions get songItemBackground and odd
        // positions get songItemOddBackground.
        if (position % 2 == 1) {
            holder.fileLinear.setBackgroundResource(R.color.songItemOddBackground);
        } else {
            holder.fileLinear.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemBackground);
        }
    }
    /**
     * Inflates one of three menus by type: the normal menu, the hidden menu, or, for any other
     * value including FILE_SCANNED_MENU, the scanned menu. The listener keeps the row's position
     * and file from when the menu was opened.
     */
    public void openOptionMenuForFolder(View v,final int position, final OfflineFile offlineFile, int menuType){
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        if (menuType == FILE_NORMAL_MENU) {
            popup.getMenuInflater().inflate(R.menu.file_menu, popup.getMenu());
        } else if (menuType == FILE_HIDDEN_MENU) {
            popup.getMenuInflater().inflate(R.menu.file_hidden_menu, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.file_scanned_menu, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_hide_track:
                        Log.d("kimkaka",offlineFile.getUrl());
                        // Records the folder in the hidden-folder store. The row changes only when
                        // that write reports success.
                        boolean success = HideFolderDao.getInstance(context).create(offlineFile);

                        if (success) {
                            Toast.makeText(context,"Song in folder: "+offlineFile.getFileName()+" was hided \n Pull down refresh to see the change",Toast.LENGTH_LONG).show();
                            // The flags are flipped on the list entry, so the next bind shows the
                            // red hidden tag and the next menu opens the hidden menu.
                            // notifyDataSetChanged rebinds every row.
                            offlineFiles.get(position).setIsHidden(true);
                            offlineFiles.get(position).setSongFolder(false);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context,"Sorry, we got some error",Toast.LENGTH_LONG).show();
                        }

                        break;
                    case R.id.menu_show_track:
                        Log.d("kimkaka",offlineFile.getUrl());
                        boolean success2 = false;
                        // Show acts only on a hidden folder; any other folder goes to
                        // IxsaNiaPlayer.notYet().
                        if (offlineFile.isHidden()) {
                            // Deletion is by path, passing the folder's URL without its first
                            // character.
                            success2 = HideFolderDao.getInstance(context).deleteByPath(offlineFile.getUrl().substring(1));
                            if (success2) {
                                Toast.makeText(context,"Song in folder: "+offlineFile.getFileName()+" was add to song folder tab \n Pull down refresh to see the change",Toast.LENGTH_LONG).show();
                                offlineFiles.get(position).setIsHidden(false);
                                // Reverses the hide: the folder becomes a scanned song folder
                                // again, with the green tag and the scanned menu.
                                offlineFiles.get(position).setSongFolder(true);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context,"Sorry, we got some error",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            IxsaNiaPlayer.notYet();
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
     * Opens the song menu for a file row. Every item goes to IxsaNiaPlayer.notYet(), and the click
     * is reported as handled.
     */
    public void openOptionMenuForFile(View v, int position, String folderPath){
        PopupMenu popup = new PopupMenu(v.getContext(), v);

        popup.getMenuInflater().inflate(R.menu.normal_song_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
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
        return offlineFiles.size();
    }

    /**
     * Caches the card, the texts, the icon, the menu button and the folder status layout once per
     * row view.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        TextView fileNameTextView;
        TextView songNumberTextView;
        TextView folderDesTextView;
        TextView folderSongScanTextView;
        ImageView imageView;
        AppCompatImageButton menubutton;
        CardView fileLinear;
        LinearLayout folderDetailLayout;
        public FileViewHolder(View itemView) {
            super(itemView);
            fileLinear = (CardView) itemView.findViewById(R.id.fileCardView);
            fileNameTextView = (TextView) itemView.findViewById(R.id.fileName);
            songNumberTextView = (TextView) itemView.findViewById(R.id.songNumber);
            menubutton = (AppCompatImageButton) itemView.findViewById(R.id.button);
            imageView = (ImageView) itemView.findViewById(R.id.icon_file);
            folderDetailLayout = (LinearLayout) itemView.findViewById(R.id.songFolderDetail);
            folderDesTextView = (TextView) itemView.findViewById(R.id.songFolderDes);
            folderSongScanTextView = (TextView) itemView.findViewById(R.id.songFolderScan);
        }
    }

    /**
     * Wraps the single imageViewTint colour in a ColorStateList, so the folder icon gets the same
     * tint in every state.
     */
    private static void initializeColorStateLists(Context ctx) {
        colorStateFolder = ColorStateList.valueOf(
                ctx.getResources().getColor(obvatro.visualizer.screen.res.R.color.imageViewTint));
    }
}
