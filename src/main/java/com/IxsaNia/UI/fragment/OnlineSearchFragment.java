/*
 * Shows online song search results in a RecyclerView and serves as the IOnlineSearchView that
 * OnlineSearchPresenter is built with. searchSong stores the query in title, saves it as the
 * search key, updates the action bar and asks the presenter to search. The view callbacks switch
 * between the progress wheel, the result list, the empty-result layout and the no-network layout.
 * The songs list is shared with OnlineSongAdapter, so it is only changed in place and the adapter
 * is then notified. Pull-to-refresh repeats the stored query, and load-more asks for further
 * results for it.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.OnlineSongAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.impl.OnlineSearchPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOnlineSearchView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ixlevel.refreshandloadmore.MaterialRefreshLayout;
import com.ixlevel.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class OnlineSearchFragment extends TabOnlineFragment implements IOnlineSearchView, Constants.MutilSelectAction {
    private RecyclerView songsRecycleView;
    private OnlineSongAdapter      songAdapter;
    /**
     * The same list object is handed to OnlineSongAdapter, so reassigning this field would leave
     * the adapter showing a stale list.
     */
    private List<OnlineSong>        songs;
    private MaterialRefreshLayout   materialRefreshLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressWheel progressWheel;
    private OnlineSearchPresenter onlineSearchPresenter;
    private RelativeLayout noSongFoundLayout;
    private RelativeLayout noNetworkLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
        // Re-runs the last saved search each time the view is created, so the tab reopens on the
        // previous query.
        searchSong(AppPreferents.getInstance(getContext()).getSearchKey());
    }

    private void initialListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tabContentIndex=0;
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
                // Refresh reuses the stored title, not the text in the search box.
                onlineSearchPresenter.reSearchSong(title);
            }
        });
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more passes the current title, so the next batch matches the query already
                // on screen.
                onlineSearchPresenter.searchSongMoreSong(title);
            }
        });
    }

    private void initialView(View view) {
        materialRefreshLayout = (MaterialRefreshLayout)view.findViewById(R.id.loadMore);
        songsRecycleView = (RecyclerView) view.findViewById(R.id.songsRecycleView);
        swipeRefreshLayout =(SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        progressWheel =(ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        noSongFoundLayout=(RelativeLayout) view.findViewById(R.id.noSongLayout);
        noNetworkLayout= (RelativeLayout)view.findViewById(R.id.noNetworkLayout);
    }

    private void initialConfiguration() {
        onlineSearchPresenter = new OnlineSearchPresenter(getActivity(), this);
        songs = new ArrayList<>();
        songAdapter = new OnlineSongAdapter(songs,(MainActivity)getActivity() ,onlineSearchPresenter);
        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager  layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        songsRecycleView.setLayoutManager(layoutManager);
        songsRecycleView.setAdapter(songAdapter);
    }

    @Override
    public void showProgress() {
        // Turns load-more off while a fresh search runs; setSong turns it back on.
        materialRefreshLayout.setLoadMore(false);
        swipeRefreshLayout.setVisibility(View.GONE);
        noSongFoundLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        noSongFoundLayout.setVisibility(View.GONE);
        songsRecycleView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void showNoSongSound() {
        materialRefreshLayout.setLoadMore(false);
        swipeRefreshLayout.setRefreshing(false);
        noSongFoundLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        songsRecycleView.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }
    @Override
    public void showNetworkError(boolean isLoadMore) {
        // A failed first search clears the list and shows the no-network layout. A failed
        // load-more keeps the results already loaded and leaves load-more on so the user can
        // retry.
        if(!isLoadMore) {
            materialRefreshLayout.setLoadMore(false);
            noNetworkLayout.setVisibility(View.VISIBLE);
            songs.clear();
            songAdapter.notifyDataSetChanged();
        }else {
            materialRefreshLayout.setLoadMore(true);
            noNetworkLayout.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(false);
        progressWheel.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        songsRecycleView.setVisibility(View.VISIBLE);

    }
    @Override
    public void showNoMoreSong() {
        // Load-more stays off until setSong or a failed load-more turns it on again.
        materialRefreshLayout.setLoadMore(false);
        Toast.makeText(getContext(),R.string.toast_nomore_song,Toast.LENGTH_LONG).show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on resume so they reflect changes made while the fragment was paused.
        notifySongChange();
    }

    @Override
    public void notifySongChange() {
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity) getActivity()).collapseSearchView();
    }

    @Override
    public void searchSong(String songName) {
        // title is the single stored query that refresh, load-more and onSelected all read.
        title=songName;
        AppPreferents.getInstance(getContext()).setSearchKey(title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
        ((MainActivity) getActivity()).setNavigationButtonlistener();
        onlineSearchPresenter.searchSong(songName);
    }
    @Override
    public void setSong(List<OnlineSong> onlineSongs){
        // Replaces the results in the same list object and then turns load-more back on for this
        // new query.
        songs.clear();
        songs.addAll(onlineSongs);
        songAdapter.notifyDataSetChanged();
        hideProgress();
        swipeRefreshLayout.setRefreshing(false);
        materialRefreshLayout.setLoadMore(true);
    }
    @Override
    public void addSong(List<OnlineSong> onlineSongs){
        songs.addAll(onlineSongs);
        songAdapter.notifyDataSetChanged();
        hideProgress();
        swipeRefreshLayout.setRefreshing(false);
        // Appends the batch and ends the load-more animation while leaving load-more enabled for
        // the next page.
        materialRefreshLayout.finishRefreshLoadMore();
    }
    @Override
    public void onBackPressed() {
        // The first back press leaves multi-select mode; only when it is off does back close the
        // activity.
        if (songAdapter.isMutilSelect()) {
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
            ((MainActivity) getActivity()).normalMode();
        } else {
            ((MainActivity) getActivity()).close();
        }
    }

    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
        if(songAdapter.isMutilSelect()){
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelected() {
        ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
        ((MainActivity) getActivity()).mDrawerToggle.syncState();
        ((MainActivity) getActivity()).setNavigationButtonlistener();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    @Override
    public void mutilSelectAction(int menuAction) {
        // This local list hides the songs field; with no selection the method returns before
        // multi-select is reset.
        final List<Song> songs = songAdapter.getListSeletedSongs();
        if(songs ==null||songs.size() == 0) return;
        // The selection has already been read, so multi-select mode ends before the action runs.
        resetMutilSelect();

        switch (menuAction){
            case R.id.menu_play: {
                Toast.makeText(getContext(), "Playing: " + songs.size() + " selected songs", Toast.LENGTH_LONG).show();
                // Sets the whole selection as the playlist starting at its first song, then plays
                // that song once the player connects.
                AudioManger.getInstance().setCurrentPlaylist(songs, songs.get(0));
                final IxsaNiaPlayer application = (IxsaNiaPlayer) getActivity().getApplicationContext();
                application.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.play(songs.get(0));
                    }
                });
                break;
            }
            case R.id.menu_playnext:
                Toast.makeText(getContext(),"Playnext: "+songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                AudioManger.getInstance().addPlayNext(songs);
                break;
            case R.id.menu_add_playlist:
                // More than 100 selected songs only shows a toast, so exactly 100 are still added.
                if(songs.size() > 100) {
                    Toast.makeText(getContext(), "Too much songs", Toast.LENGTH_LONG).show();
                    break;
                }
                PlaylistUtils.addToPlaylist(songs,getActivity());
                break;
            // Any other menu id goes to notYet.
            default: IxsaNiaPlayer.notYet();
        }
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        songAdapter.setCheckAll(checkAll);
    }
}
