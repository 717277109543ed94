/*
 * Shows the device's albums in a two-column grid, and when an album is picked it places a nested
 * song list for that album inside this fragment. onViewCreated looks up the views, then builds the
 * presenter and adapter, then attaches the pull-to-refresh listener, and only after that asks the
 * presenter to load. The presenter reports back through the view callbacks here: progress, album
 * changes and showAlbumSongs. Once a song list is open, back presses, select-all and the
 * multi-select menu actions go to that list's adapter.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.AlbumAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.presenter.IOfflineAlbumPresenter;
import com.IxsaNia.UI.presenter.impl.OfflineAlbumPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOfflineAlbumsView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ixlevel.refreshandloadmore.MaterialRefreshLayout;
import com.ixlevel.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class OfflineAlbumsFragment extends TabFragment implements IOfflineAlbumsView, Constants.MutilSelectAction {
    private RecyclerView albumsRecycleView;
    private AlbumAdapter albumAdapter;
    private IOfflineAlbumPresenter offlineAlbumPresenter;
    private ProgressWheel progressWheel;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Child song list created by showAlbumSongs; it stays null until an album is opened, which is
     * why back, reset and select-all check it first.
     */
    private OfflineSongsFragment songsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_albums, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("devlog","onresumeab");
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity) getActivity()).collapseSearchView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: configuration uses the RecyclerView found here, the listener and
        // loadAlbums both use the presenter built in initialcOnfiguration, so loading comes last.
        initialView(view);
        initialcOnfiguration();
        initialListener();
        offlineAlbumPresenter.loadAlbums();
    }

    private void initialListener() {
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                offlineAlbumPresenter.refreshData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }
        });
    }


    private void initialcOnfiguration() {
        // The presenter receives this fragment as its view, so its results arrive in showProgress,
        // hideProgress, notifyAlbumChange and showAlbumSongs.
        offlineAlbumPresenter = new OfflineAlbumPresenter(getContext(), this);
        // The adapter gets the album list from OfflineProvider once; notifyAlbumChange only
        // redraws from this same list and never passes the adapter a new one.
        albumAdapter = new AlbumAdapter(OfflineProvider.getInstance(getContext()).getMedia().getAlbums(), getContext(), offlineAlbumPresenter);
        albumsRecycleView.setHasFixedSize(true);
        // Two columns, scrolling vertically.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        albumsRecycleView.setLayoutManager(layoutManager);
        albumsRecycleView.setAdapter(albumAdapter);

    }

    private void initialView(View view) {
        albumsRecycleView = (RecyclerView) view.findViewById(R.id.albumRecycleView);
        progressWheel = (ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
    }

    @Override
    public void onBackPressed() {
        // When the open song list is in multi-select mode, back only leaves that mode and puts the
        // activity back into normal mode; otherwise the inherited back handling runs.
        if (songsFragment != null && songsFragment.getSongAdapter().isMutilSelect()) {
            songsFragment.getSongAdapter().setMutilSelect(false);
            songsFragment.getSongAdapter().notifyDataSetChanged();
            ((MainActivity) getActivity()).normalMode();
        } else
            super.onBackPressed();
    }

    @Override
    public void showProgress() {
        materialRefreshLayout.setRefresh(false);
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        materialRefreshLayout.setRefresh(true);
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void notifyAlbumChange() {
        // Ends the pull-to-refresh animation and redraws the grid from the adapter's list.
        materialRefreshLayout.setRefresh(true);
        materialRefreshLayout.finishRefresh();
        albumAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void showAlbumSongs(String albumName) {
        // tabContentIndex and title are inherited from TabFragment; here they become 1 and the
        // album name as the nested list opens.
        tabContentIndex = 1;
        title = albumName;
        songsFragment = new OfflineSongsFragment();
        ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).setBackButtonlistener();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(albumName);
        // ALBUM_SONG makes the song list treat the query as an album name.
        songsFragment.setMode(OfflineSongsFragment.ALBUM_SONG);
        // Mode and query are set before the transaction is committed, so the new fragment has them
        // before it is attached.
        songsFragment.setQuery(albumName);
        // Uses the child fragment manager, so the song list lives inside this fragment's
        // albumsLayout; addToBackStack lets a back press pop it and show the grid again.
        getChildFragmentManager().beginTransaction().replace(R.id.albumsLayout, songsFragment).addToBackStack(null).commit();
    }


    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
        if (songsFragment != null && songsFragment.getSongAdapter().isMutilSelect()) {
            songsFragment.getSongAdapter().setMutilSelect(false);
            songsFragment.getSongAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void mutilSelectAction(int id) {
        // The selection is read before resetMutilSelect clears multi-select mode; an empty or null
        // selection makes the action do nothing.
        final List<Song> songs = songsFragment.getSongAdapter().getListSeletedSongs();
        if (songs == null || songs.size() == 0) return;
        resetMutilSelect();
        switch (id) {
            case R.id.menu_play:
            Toast.makeText(getContext(),"Playing: "+songs.size()+" selected songs", Toast.LENGTH_LONG).show();
            // The whole selection becomes the current playlist with its first song as current.
            // Playback of that song starts only in the connected callback, once the player
            // connection is ready.
            AudioManger.getInstance().setCurrentPlaylist(songs,songs.get(0));

            IxsaNiaPlayer app = (IxsaNiaPlayer) getActivity().getApplicationContext();
            app.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.play(songs.get(0));
                    }
                });


            break;
            case R.id.menu_playnext:
                Toast.makeText(getContext(),"Playnext: "+songs.size()+" selected songs", Toast.LENGTH_LONG).show();
                AudioManger.getInstance().addPlayNext(songs);
                break;
            case R.id.menu_add_playlist:
                // More than 100 songs are refused with a toast: 101 selected shows the message,
                // while 100 are added to the playlist.
                if(songs.size()>100){
                    Toast.makeText(getContext(),"Too much songs",Toast.LENGTH_LONG).show();
                }else
                PlaylistUtils.addToPlaylist(songs,getActivity());
                break;
            default:
                // Any other menu id goes to notYet.
                IxsaNiaPlayer.notYet();
                break;
        }
    }

    @Override
    public void setCheckAll(boolean b) {
        // Select-all only applies once a song list has been opened.
        if(songsFragment!=null)
            songsFragment.getSongAdapter().setCheckAll(b);
    }
}
