/*
 * Shows a scrollable list of online songs fetched through an OnlineSongsPresenter, with
 * pull-to-refresh, paging on scroll and multi-select actions. Callers set the mode and query
 * before the view exists. onViewCreated then finds the views, builds the presenter and adapter for
 * that mode, wires the refresh listeners and asks for the first page. The presenter reports back
 * through the view callbacks: setSong replaces the list, addSong appends a page, and showProgress,
 * hideProgress, hideLoadMore and showNetworkError drive the loading widgets. Back presses and menu
 * actions first end multi-select, then act on the selected songs.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.IxsaNia.UI.adapter.OnlineSongAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.impl.OnlineSongsPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOnlineSongsView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ixlevel.refreshandloadmore.MaterialRefreshLayout;
import com.ixlevel.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class OnlineSongsFragment extends TabOnlineFragment implements IOnlineSongsView, Constants.MutilSelectAction {

    /**
     * Mode values handed to the presenter; initialConfiguration here has cases for TAG_SONG and
     * GENRES_SONG, while OnlineTopChartFragment passes TOP_SONG.
     */
    public final static int TAG_SONG = 0;
    public final static int GENRES_SONG = 1;
    public final static int TRENDING_SONG = 2;
    public final static int TOP_SONG = 3;

    private MaterialRefreshLayout materialRefreshLayout;
    private ProgressWheel progressWheel;
    private RecyclerView songsRecycleView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private OnlineSongsPresenter onlineSongsPresenter;
    private OnlineSongAdapter songAdapter;
    /**
     * The list handed to the adapter when it is built; setSong, addSong and showNetworkError
     * change it in place and never reassign it.
     */
    private List<OnlineSong> songList;
    /**
     * mode and query are read only in initialConfiguration, so setMode and setQuery take effect
     * only when called before onViewCreated; the query reaches the presenter unchanged, for
     * example a genre's URL code.
     */
    private int mode = GENRES_SONG;
    private String query = "";

    public void setQuery(String query) {
        this.query = query;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_songs, container, false);
    }

    /**
     * Redraws every row when the screen returns, so changes made while paused are shown; the
     * adapter already exists because onViewCreated runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        notifySongChange();
    }

    /**
     * Order matters: the views must be found before the adapter is attached and listeners are set,
     * and loadSongs comes last so the presenter's callbacks find both views and adapter in place.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
        onlineSongsPresenter.loadSongs();
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity)getActivity()).collapseSearchView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initialConfiguration() {
        // Both cases build the same list and adapter and differ only in the mode given to the
        // presenter, which the adapter also receives.
        switch (mode) {
            case TAG_SONG:
                onlineSongsPresenter = new OnlineSongsPresenter(this, getActivity(), TAG_SONG);
                onlineSongsPresenter.setQuery(query);
                songList = new ArrayList<>();
                songAdapter = new OnlineSongAdapter(songList, (MainActivity)getActivity(), onlineSongsPresenter);
                break;
            case GENRES_SONG:
                onlineSongsPresenter = new OnlineSongsPresenter(this, getActivity(), GENRES_SONG);
                onlineSongsPresenter.setQuery(query);
                songList = new ArrayList<>();
                songAdapter = new OnlineSongAdapter(songList, (MainActivity)getActivity(), onlineSongsPresenter);
                break;
        }
        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        songsRecycleView.setLayoutManager(layoutManager);
        songsRecycleView.setAdapter(songAdapter);

    }

    private void initialView(View view) {
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.loadMore);
        songsRecycleView = (RecyclerView) view.findViewById(R.id.songsRecycleView);
        progressWheel = (ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
    }

    private void initialListener() {
        // A pull-down reloads from the first page, and reaching the end of the load-more layout
        // asks the presenter for the next page; the layout's own refresh callback is left empty.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onlineSongsPresenter.reLoadSongs();
                    }
                }
        );
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout refreshLayout) {
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout refreshLayout) {
                onlineSongsPresenter.loadMore();
            }
        });

    }

    /**
     * Paging is switched off while the first load runs, and setSong turns it back on once songs
     * arrive.
     */
    @Override
    public void showProgress() {
        materialRefreshLayout.setLoadMore(false);
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * A failed first load or reload empties the list, while a failed page fetch (isLoadMore true)
     * keeps the rows already shown; either way the spinners stop and a toast appears.
     */
    @Override
    public void showNetworkError(boolean isLoadMore) {
        if (!isLoadMore) {
            songList.clear();
            songAdapter.notifyDataSetChanged();
        }
        swipeRefreshLayout.setRefreshing(false);
        hideProgress();
        Toast.makeText(getContext(), R.string.toast_network_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifySongChange() {
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with a fresh first page, re-enables paging and ends any
     * pull-to-refresh spinner.
     */
    @Override
    public void setSong(List<OnlineSong> songs) {
        materialRefreshLayout.setLoadMore(true);
        swipeRefreshLayout.setRefreshing(false);
        songList.clear();
        songList.addAll(songs);
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a page after the current rows, e.g. 20 shown plus 20 received gives 40, then closes
     * the load-more footer.
     */
    @Override
    public void addSong(List<OnlineSong> songs) {
        materialRefreshLayout.finishRefreshLoadMore();
        swipeRefreshLayout.setRefreshing(false);
        songList.addAll(songs);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoadMore() {
        Log.d("songlog","finish load more");
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Back first leaves multi-select and restores the activity's normal toolbar; only when nothing
     * is being selected does it fall through to the base handling.
     */
    @Override
    public void onBackPressed() {
        if (songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
            ((MainActivity)getActivity()).normalMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The selection is read before resetMutilSelect clears the mode, and a null or empty selection
     * makes the whole action do nothing.
     */
    @Override
    public void mutilSelectAction(int action) {
        final List<Song> songs = songAdapter.getListSeletedSongs();
        if (songs != null && songs.size() != 0) {
            resetMutilSelect();
            switch (action) {
                case R.id.menu_play:
                    Toast.makeText(getContext(), "Playing: " + songs.size() + " selected songs", Toast.LENGTH_LONG)
                            .show();
                    // The selected songs become the current playlist with the first as current
                    // song; playback starts only inside the connected callback, once the player's
                    // output is available.
                    AudioManger.getInstance().setCurrentPlaylist(songs, songs.get(0));
                    IxsaNiaPlayer ixsaNiaPlayer = (IxsaNiaPlayer) getActivity().getApplicationContext();
                    ixsaNiaPlayer.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            output.play(songs.get(0));
                        }
                    });
                    break;
                case R.id.menu_playnext:
                    Toast.makeText(getContext(), "Playnext: " + songs.size() + " selected songs", Toast.LENGTH_LONG)
                            .show();
                    AudioManger.getInstance().addPlayNext(songs);
                    break;
                case R.id.menu_add_playlist:
                    // More than 100 songs are refused with a toast: 100 selected are added, 101
                    // are not.
                    if(songs.size()>100){
                        Toast.makeText(getContext(), "Too much songs", Toast.LENGTH_LONG)
                                .show();
                    }else {
                        PlaylistUtils.addToPlaylist(songs, getActivity());
                    }
                    break;
                default:
                    IxsaNiaPlayer.notYet();
                    break;
            }
        }
    }

    /**
     * The null check covers calls from a parent such as OnlineTopGenresFragment made before
     * onViewCreated has built the presenter.
     */
    @Override
    public void cancelLoadSong() {
        if (onlineSongsPresenter != null) {
            onlineSongsPresenter.cancelLoadSong();
        }
    }

    /**
     * Runs the base reset, then clears and redraws the adapter's selection mode only when it is
     * on.
     */
    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
        if (songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        songAdapter.setCheckAll(checkAll);
    }

    public OnlineSongAdapter getSongAdapter() {
        return songAdapter;
    }
}
