/*
 * Lists music folders and, when one is opened, shows that folder's songs in a child
 * OfflineSongsFragment that replaces the folder list. onViewCreated builds the presenter and the
 * FolderAdapter over the shared folderList, then asks the presenter to loadFolder. The setFolders
 * callback refills the list, redraws it, and stops both the progress wheel and the refresh
 * indicator. showFolderSongs switches the toolbar to back-arrow mode, sets tabContentIndex to 1
 * and pushes the child fragment onto the child back stack. Back presses, select-all and
 * multi-select actions are routed to the child's song adapter, so a folder must be open before
 * mutilSelectAction is called.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.FolderAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.models.Folder;
import com.IxsaNia.UI.presenter.IOfflineFolderPresenter;
import com.IxsaNia.UI.presenter.impl.OfflineFolderPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOfflineFolderView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ixlevel.refreshandloadmore.MaterialRefreshLayout;
import com.ixlevel.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class OfflineFolderFragment extends TabFragment implements IOfflineFolderView, Constants.MutilSelectAction{
    private RecyclerView folderRecycleView;
    /**
     * Null until a folder is opened, and replaced by a new instance on every opening; the null
     * checks in onBackPressed, resetMutilSelect and setCheckAll depend on this.
     */
    private OfflineSongsFragment songsFragment;
    private IOfflineFolderPresenter folderPresenter;
    /**
     * This list is shared with folderAdapter, so it is refilled in place and never reassigned.
     */
    private List<Folder> folderList;
    private FolderAdapter folderAdapter;
    private ProgressWheel progressWheel;
    private LinearLayout addFolderButton;
    private MaterialRefreshLayout materialRefreshLayout;
    public OfflineFolderFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("kimkaka","onresumefolder");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_folder,container,false);
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity)getActivity()).collapseSearchView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
        // Must run after initialConfiguration, which creates folderPresenter. The tabContentIndex
        // value of 0 marks that the folder list level is being shown.
        folderPresenter.loadFolder();
        tabContentIndex=0;
    }

    private void initialListener() {
        addFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).loadTab(5);
            }
        });
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The refresh indicator started here is ended in setFolders through finishRefresh.
                folderPresenter.refreshData();
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }
        });
    }

    private void initialConfiguration() {
        folderPresenter=new OfflineFolderPresenter(this,getContext());
        folderList=new ArrayList<>();
        folderAdapter=new FolderAdapter(folderList,getContext(),folderPresenter);
        // use a linear layout manager
        folderRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager mFolderLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        folderRecycleView.setLayoutManager(mFolderLayoutManager);
        folderRecycleView.setAdapter(folderAdapter);
    }


    private void initialView(View v) {
        folderRecycleView=(RecyclerView)v.findViewById(R.id.folderRecycleView);
        progressWheel=(ProgressWheel)v.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        addFolderButton=(LinearLayout) v.findViewById(R.id.addFolderButton);
        materialRefreshLayout=(MaterialRefreshLayout)v.findViewById(R.id.refresh);

    }


    @Override
    public void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void setFolders(List<Folder> folders) {
        // The list is cleared and refilled in place because the adapter holds this list object; an
        // empty result simply leaves the list view empty.
        folderList.clear();
        folderList.addAll(folders);
        folderAdapter.notifyDataSetChanged();
        // First loads and pull-to-refreshes both finish here, so both end by hiding the wheel and
        // the refresh indicator.
        hideProgress();
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void showFolderSongs(String url) {
        // The value 1 marks that a folder's songs are shown rather than the folder list.
        tabContentIndex=1;
        // The last path segment becomes the title, for example "/sdcard/Music/Pop" gives "Pop".
        title=url.substring(url.lastIndexOf("/")+1,url.length());
        ((MainActivity)getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity)getActivity()).setBackButtonlistener();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
        // A new child is built on each opening. It uses FOLDER_SONG mode with the folder path as
        // its query, so it lists that folder's songs.
        songsFragment=new OfflineSongsFragment();
        songsFragment.setMode(OfflineSongsFragment.FOLDER_SONG);
        songsFragment.setQuery(url);
        // The replace is added to the child back stack, so popping that stack reverses it and
        // brings the folder list back into foldersLayout.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.foldersLayout, songsFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // If the songs list is in multi-select mode, the first back press only leaves that mode
        // and restores the toolbar through normalMode. Otherwise the press goes to TabFragment.
        if (songsFragment!=null&&songsFragment.getSongAdapter().isMutilSelect()){
            songsFragment.getSongAdapter().setMutilSelect(false);
            songsFragment.getSongAdapter().notifyDataSetChanged();
            ((MainActivity)getActivity()).normalMode();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
        // The child's song adapter is also switched out of multi-select and redrawn, so its rows
        // are shown in normal mode again.
        if (songsFragment!=null&&songsFragment.getSongAdapter().isMutilSelect()){
            songsFragment.getSongAdapter().setMutilSelect(false);
            songsFragment.getSongAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void mutilSelectAction(final int action) {
        // Precondition: a folder has been opened, so songsFragment is set. The selection is read
        // here, before resetMutilSelect below turns multi-select off on that same adapter.
        final List<Song> songs=songsFragment.getSongAdapter().getListSeletedSongs();
        // A null or empty selection does nothing, and multi-select stays on.
        if (songs!=null&&songs.size()!=0){
            resetMutilSelect();
            switch (action){
                case R.id.menu_play:{
                    Toast.makeText(getContext(),"Playing: "+ songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                    // The whole selection becomes the current playlist, starting at its first
                    // song. The play command is sent only once connectPlayer hands back an Output,
                    // so playback starts asynchronously.
                    AudioManger.getInstance().setCurrentPlaylist(songs, songs.get(0));
                    IxsaNiaPlayer app=(IxsaNiaPlayer)getActivity().getApplicationContext();
                    app.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            output.play(songs.get(0));
                        }
                    });
                    break;
                }
                case R.id.menu_playnext:{
                    Toast.makeText(getContext(),"Playnext: "+ songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                    AudioManger.getInstance().addPlayNext(songs);
                    break;
                }
                case R.id.menu_add_playlist:{
                    // For example, 101 selected songs only shows the toast, while 100 or fewer go
                    // to PlaylistUtils.addToPlaylist.
                    if (songs.size()>100)
                        Toast.makeText(getContext(),"Too much songs",Toast.LENGTH_LONG).show();
                    else {
                        PlaylistUtils.addToPlaylist(songs,getActivity());
                    }
                    break;
                }
                default:{
                    // Any menu id other than the three handled above falls through to
                    // IxsaNiaPlayer.notYet().
                    IxsaNiaPlayer.notYet();
                    break;
                }
            }
        }
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        // At the folder-list level there is no child fragment, so select-all is ignored there.
        if (songsFragment!=null)
            songsFragment.setCheckAll(checkAll);
    }
}
