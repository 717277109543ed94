/*
 * Shows the trending online song list in a vertical RecyclerView and lets the user act on several
 * selected songs at once. onViewCreated looks up the views, then builds the presenter, the song
 * list and the adapter, then attaches listeners, and only then asks the presenter to load. The
 * presenter reports back through the view callbacks (showProgress, setSong, addSong,
 * showNetworkError, hideLoadMore). songList is the one list the adapter renders, so each callback
 * changes it in place and then calls notifyDataSetChanged. Swipe-to-refresh reloads from the start
 * and the bottom load-more gesture asks for the next page.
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

public class OnlineTrendingFragment extends TabOnlineFragment implements IOnlineSongsView , Constants.MutilSelectAction{
    private OnlineSongAdapter songAdapter;
    private RecyclerView songsRecycleView;
    /**
     * Created once in initialConfiguration and handed to the adapter, which keeps rendering this
     * same instance; assigning a new list here would leave the adapter showing the old one.
     */
    private List<OnlineSong> songList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MaterialRefreshLayout materialRefreshLayout;
    private ProgressWheel progressWheel;
    private OnlineSongsPresenter onlineSongsPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_songs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialView must run first because initialConfiguration and initialListener use the
        // views it looks up. loadSongs runs last because the presenter only exists after
        // initialConfiguration.
        initialView(view);
        initialConfiguration();
        initialListener();
        onlineSongsPresenter.loadSongs();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row each time the fragment comes back to the foreground, so rows reflect
        // changes made while it was hidden.
        notifySongChange();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void cancelLoadSong() {
        // The null check covers calls that arrive before onViewCreated has created the presenter.
        if (onlineSongsPresenter != null) {
            onlineSongsPresenter.cancelLoadSong();
        }
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity) getActivity()).collapseSearchView();
    }

    @Override
    public void setQuery(String query) {
    }

    @Override
    public void onBackPressed() {
        // While selecting, back only leaves selection mode: it restores the activity's normal mode
        // and redraws rows without selection state. Otherwise the default back handling runs.
        if (songAdapter.isMutilSelect()) {
            ((MainActivity) getActivity()).normalMode();
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    private void initialConfiguration() {
        // The presenter gets this fragment as its view and the TRENDING_SONG constant; the adapter
        // is given the same presenter so row actions reach it.
        onlineSongsPresenter = new OnlineSongsPresenter(this, getActivity(), OnlineSongsFragment.TRENDING_SONG);
        songList = new ArrayList<>();
        songAdapter = new OnlineSongAdapter(songList, (MainActivity) getActivity(), onlineSongsPresenter);
        // Adding or removing items does not change the RecyclerView's own size, so it can skip
        // re-measuring itself on updates.
        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        songsRecycleView.setLayoutManager(mLayoutManager);
        songsRecycleView.setAdapter(songAdapter);
    }

    private void initialView(View view) {
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.loadMore);
        songsRecycleView = (RecyclerView) view.findViewById(R.id.songsRecycleView);
        progressWheel = (ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
    }

    private void initialListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page; the spinner is stopped later by
                // setSong, addSong or showNetworkError.
                onlineSongsPresenter.reLoadSongs();
            }
        });
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Pulling past the bottom asks for the next page; addSong or hideLoadMore end the
                // load-more animation.
                onlineSongsPresenter.loadMore();
            }
        });
    }


    @Override
    public void showProgress() {
        // Load-more is turned off while a full load is in progress, and setSong turns it back on
        // once the first page arrives.
        materialRefreshLayout.setLoadMore(false);
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError(boolean isLoadMore) {
        // Only a failed full load empties the list; a failed page fetch (isLoadMore true) keeps
        // the rows already shown.
        if (isLoadMore == false) {
            songList.clear();
            songAdapter.notifyDataSetChanged();
        }
        swipeRefreshLayout.setRefreshing(false);
        hideProgress();
        // Any exception from building or showing the toast is caught and dropped. getContext
        // returns null once the fragment is detached, and Toast.makeText cannot use a null
        // context.
        try {
            Toast.makeText(getContext(), R.string.toast_network_error, Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }

    }

    @Override
    public void notifySongChange() {
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSong(List<OnlineSong> newSong) {
        // A fresh first page replaces the whole list and re-enables load-more.
        materialRefreshLayout.setLoadMore(true);
        swipeRefreshLayout.setRefreshing(false);
        songList.clear();
        songList.addAll(newSong);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void addSong(List<OnlineSong> newSong) {
        // Appends a page after the existing rows, so earlier rows keep their positions.
        materialRefreshLayout.finishRefreshLoadMore();
        swipeRefreshLayout.setRefreshing(false);
        songList.addAll(newSong);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoadMore() {
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
        // After the parent version runs, the adapter leaves selection mode only if it is in it;
        // this avoids a full redraw when nothing changes.
        if (songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void mutilSelectAction(int id) {
        // Selected songs are captured before resetMutilSelect ends selection mode, and the chosen
        // action works on this captured list. With no selection the action is ignored.
        final List<Song> songs = songAdapter.getListSeletedSongs();
        if (songs == null || songs.size() == 0) {
            return;
        }
        resetMutilSelect();
        switch (id) {
            case R.id.menu_play:
                Toast.makeText(getContext(), "Playing: " + songs.size() + " selected songs", Toast.LENGTH_LONG).show();
                // The selection becomes the current playlist starting at its first song. That song
                // is played once the player connection reports back, which is why songs is final.
                AudioManger.getInstance().setCurrentPlaylist(songs, songs.get(0));
                IxsaNiaPlayer app = (IxsaNiaPlayer) getActivity().getApplicationContext();
                app.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.play(songs.get(0));
                    }
                });
                break;
            case R.id.menu_playnext:
                Toast.makeText(getContext(), "Playnext: " + songs.size() + " selected songs", Toast.LENGTH_LONG).show();
                AudioManger.getInstance().addPlayNext(songs);
                break;
            case R.id.menu_add_playlist:
                // Selections of 100 or more are refused with a toast. For example, 99 selected
                // songs are added, while 100 only show the toast.
                if (songs.size() >= 100) { // playlist toi da 100 bai la luon.
                    Toast.makeText(getContext(), "Too much songs", Toast.LENGTH_LONG).show();
                    break;
                }
                PlaylistUtils.addToPlaylist(songs, getActivity());
                break;
            default:
                IxsaNiaPlayer.notYet();
        }
    }

    @Override
    public void setCheckAll(boolean isCheckAll) {
        songAdapter.setCheckAll(isCheckAll);
    }
}
