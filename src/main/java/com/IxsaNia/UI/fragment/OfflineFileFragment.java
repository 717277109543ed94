/*
 * Shows the entries of one device folder at a time in a vertical list, starting from the folder
 * stored in AppPreferents. onViewCreated finds the views, builds the presenter and a FileAdapter
 * over the shared fileList, wires pull-to-refresh, and then opens the start folder.
 * showSongsForFolder is the one place that changes the shown folder: it stores the path, refills
 * fileList from MusicFileUtils, switches the toolbar between drawer mode and back-arrow mode, and
 * redraws the list. Back presses climb one path segment at a time until the default start folder
 * is reached, and then hand off to MainActivity.close().
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.FileAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.models.OfflineFile;
import com.IxsaNia.UI.presenter.IOfflineFilePresenter;
import com.IxsaNia.UI.presenter.impl.OfflineFilePresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.MusicFileUtils;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOfflineFileView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ixlevel.refreshandloadmore.MaterialRefreshLayout;
import com.ixlevel.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabContentIndex and title fields assigned below are not declared in this class, so they are
 * inherited from TabFragment; tabContentIndex is 0 at the default start folder and 1 anywhere
 * deeper.
 */
public class OfflineFileFragment extends TabFragment implements IOfflineFileView, Constants.MutilSelectAction{
    private RecyclerView fileRecycleView;
    private IOfflineFilePresenter filePresenter;
    /**
     * This is the same list object that is handed to FileAdapter, so it is only changed in place
     * (clear then addAll) and never reassigned.
     */
    private List<OfflineFile> fileList;
    private FileAdapter fileAdapter;
    private ProgressWheel progressWheel;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Stays null until the first showSongsForFolder call, and onBackPressed does nothing while it
     * is null.
     */
    private String path;
    public OfflineFileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_file,container,false);
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity)getActivity()).collapseSearchView();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initialConfiguration and initialListener use the views found here,
        // and showSongsForFolder needs fileList and fileAdapter from initialConfiguration before
        // it can fill and redraw them.
        initialView(view);
        initialConfiguration();
        initialListener();
        showSongsForFolder(AppPreferents.getInstance(getContext()).getFolderBrowseStart());

    }

    private void initialConfiguration() {
        filePresenter=new OfflineFilePresenter(this,getContext());
        fileList=new ArrayList<>();
        fileAdapter=new FileAdapter(fileList,getContext(),filePresenter);
        // use a linear layout manager
        fileRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager mFolderLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        fileRecycleView.setLayoutManager(mFolderLayoutManager);
        fileRecycleView.setAdapter(fileAdapter);
    }

    private void initialView(View view) {
        fileRecycleView=(RecyclerView)view.findViewById(R.id.fileRecycleView);
        progressWheel=(ProgressWheel)view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        materialRefreshLayout=(MaterialRefreshLayout)view.findViewById(R.id.refresh);
    }

    private void initialListener() {
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Reloads the folder that is currently shown; the refresh indicator is ended by
                // finishRefresh in showSongsForFolder.
                filePresenter.refreshData(path);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }
        });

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
    public void showSongsForFolder(String path) {
        this.path = path;
        // The list is emptied and refilled in place because the adapter keeps a reference to this
        // exact list.
        fileList.clear();
        fileList.addAll(MusicFileUtils.getListFileFromPath(getContext(), path));
        // The comparison is against the default start constant, not the stored preference; only
        // that exact path gets drawer mode, tabContentIndex 0 and the offline_title heading.
        if (path.equals(AppPreferents.DEFAULT_FOLDER_BROWSE_START)) {
            tabContentIndex = 0;
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity) getActivity()).mDrawerToggle.syncState();
            ((MainActivity) getActivity()).setNavigationButtonlistener();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.offline_title);
        } else {
            // The last path segment becomes the toolbar title, for example "/storage/Music/Rock"
            // gives "Rock", and a path ending in "/" gives an empty title.
            title = path.substring(path.lastIndexOf("/") + 1, path.length());
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
            ((MainActivity) getActivity()).setBackButtonlistener();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
            tabContentIndex = 1;
        }
        fileAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh indicator both after a refresh and after the first load or a
        // navigation.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void onBackPressed() {
        if (path != null) {
            if (tabContentIndex == 0) {
                ((MainActivity) getActivity()).close();
            } else {
                // Drops the last segment to get the parent, for example "/storage/Music/Rock"
                // becomes "/storage/Music"; showSongsForFolder then decides again whether that
                // parent is the default start folder.
                String preFolder = path.substring(0, path.lastIndexOf("/"));
                showSongsForFolder(preFolder);
            }
        }
    }

    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
    }

    @Override
    public void mutilSelectAction(final int action) {
        final List<Song> songs=new ArrayList<Song>();
        if (songs!=null&&songs.size()!=0){
            resetMutilSelect();
            switch (action){
                case R.id.menu_play:{
                    Toast.makeText(getContext(),"Playing: "+ songs.size()+" selected songs",Toast.LENGTH_LONG).show();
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
                    // More than 100 songs only produces a toast; 100 or fewer are passed to
                    // PlaylistUtils.
                    if (songs.size()>100)
                        Toast.makeText(getContext(),"Too much songs",Toast.LENGTH_LONG).show();
                    else {
                        PlaylistUtils.addToPlaylist(songs,getActivity());
                    }
                    break;
                }
                default:{
                    IxsaNiaPlayer.notYet();
                    break;
                }
            }
        }
    }

    @Override
    public void setCheckAll(boolean checkAll) {

    }
}
