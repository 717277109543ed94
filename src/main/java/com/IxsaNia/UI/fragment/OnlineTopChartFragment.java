/*
 * Shows the top-chart song list: a presenter fixed to TOP_SONG fills a vertical list, with
 * pull-to-refresh, paging and multi-select actions. onViewCreated finds the views, builds the
 * presenter and adapter, wires the listeners and requests the first page, in that order since each
 * step uses the previous one's results. The presenter calls back through setSong, addSong,
 * hideLoadMore, showProgress, hideProgress and showNetworkError to fill the list and drive the
 * spinners. The chart takes no query and also blocks pull-to-refresh while the first load runs.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class OnlineTopChartFragment extends TabOnlineFragment implements IOnlineSongsView,Constants.MutilSelectAction {

    private MaterialRefreshLayout materialRefreshLayout;
    private ProgressWheel progressWheel;
    private RecyclerView songsRecycleView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private OnlineSongsPresenter onlineSongsPresenter;
    private OnlineSongAdapter songAdapter;
    /**
     * Created once in initialConfiguration and handed to the adapter; later updates clear and
     * refill it in place.
     */
    private List<OnlineSong> songList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_songs, container, false);
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity)getActivity()).collapseSearchView();
    }

    /**
     * Redraws all rows when the screen returns, after onViewCreated has built the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        notifySongChange();
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
        onlineSongsPresenter.loadSongs();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The null check covers calls made before onViewCreated has built the presenter.
     */
    @Override
    public void cancelLoadSong() {
        if(onlineSongsPresenter!=null){
            onlineSongsPresenter.cancelLoadSong();
        }
    }

    private void initialConfiguration() {
        // The chart always uses OnlineSongsFragment's TOP_SONG mode and sets no query on the
        // presenter.
        onlineSongsPresenter = new OnlineSongsPresenter(this, getActivity(), OnlineSongsFragment.TOP_SONG);
        songList = new ArrayList<>();
        songAdapter = new OnlineSongAdapter(songList, (MainActivity)getActivity(), onlineSongsPresenter);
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

    /**
     * A pull-down reloads the chart from the start, and reaching the end of the load-more layout
     * fetches the next page; the layout's own refresh callback does nothing.
     */
    private void initialListener() {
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
     * While the first load runs, both pull-to-refresh and paging are off, so no second request can
     * start; hideProgress re-enables pull-to-refresh and setSong re-enables paging.
     */
    @Override
    public void showProgress() {
        swipeRefreshLayout.setEnabled(false);
        materialRefreshLayout.setLoadMore(false);
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        swipeRefreshLayout.setEnabled(true);
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Only a failed non-paging load empties the list, and it also turns paging off since there is
     * nothing to page after; a failed page keeps the rows already shown.
     */
    @Override
    public void showNetworkError(boolean isLoadMore) {
        if (!isLoadMore) {
            songList.clear();
            songAdapter.notifyDataSetChanged();
            materialRefreshLayout.setLoadMore(false);
        }
        swipeRefreshLayout.setRefreshing(false);
        hideProgress();
        // Any exception raised while showing the toast is printed and not rethrown; the spinners
        // were already stopped before it.
        try {
            Toast.makeText(getContext(), R.string.toast_network_error, Toast.LENGTH_LONG).show();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void notifySongChange() {
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list with a fresh first page, turns paging back on and ends the pull spinner.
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
     * Appends a page after the current rows and closes the load-more footer.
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
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * The chart has no query, so this override ignores whatever it is given.
     */
    @Override
    public void setQuery(String query) {
        //Do nothing
    }

    /**
     * Back first ends multi-select and restores the normal toolbar; otherwise the base handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        if(songAdapter.isMutilSelect()){
            ((MainActivity)getActivity()).normalMode();
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The selection is read before multi-select is reset, and a null or empty selection does
     * nothing. Play makes the selection the current playlist and plays its first song once the
     * player connects, and more than 100 songs cannot be added to a playlist.
     */
    @Override
    public void mutilSelectAction(int action) {
        final List<Song> songs = songAdapter.getListSeletedSongs();
        if (songs != null && songs.size() != 0) {
            resetMutilSelect();
            switch (action){
                case R.id.menu_play:
                    Toast.makeText(getContext(), "Playing: "+songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                    AudioManger.getInstance().setCurrentPlaylist(songs,songs.get(0));
                    IxsaNiaPlayer ixsaNiaPlayer = (IxsaNiaPlayer) getActivity().getApplicationContext();
                    ixsaNiaPlayer.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            output.play(songs.get(0));
                        }
                    });
                    break;
                case R.id.menu_playnext:
                    Toast.makeText(getContext(), "Playnext: "+songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                    AudioManger.getInstance().addPlayNext(songs);
                    break;
                case R.id.menu_add_playlist:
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
     * Runs the base reset first, then clears and redraws the adapter's mode only when it was on.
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
}
