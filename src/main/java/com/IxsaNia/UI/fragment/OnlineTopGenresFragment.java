/*
 * Shows a list of genres and, when one is picked, opens that genre's songs in a child
 * OnlineSongsFragment placed over the list. The inherited tabContentIndex tracks which one is
 * showing: 0 for the genre list, 1 for a genre's songs. onBackPressed uses it to either close the
 * activity or pop back to the list and restore the toolbar. Multi-select actions, check-all and
 * resets are forwarded to the child song list, which holds the selection.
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
import com.IxsaNia.UI.adapter.GenreAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.Genre;
import com.IxsaNia.UI.presenter.IOnlineGenresPresenter;
import com.IxsaNia.UI.presenter.impl.OnlineGenresPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.NetworkUtils;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOnlineTopGenresView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.List;

public class OnlineTopGenresFragment extends TabOnlineFragment implements IOnlineTopGenresView, Constants.MutilSelectAction {

    private RecyclerView genresRecycleView;
    private GenreAdapter genreAdapter;
    private IOnlineGenresPresenter genresPresenter;
    /**
     * Null until the first genre is picked and replaced on each later pick; the back, check-all
     * and reset paths test it for null.
     */
    OnlineSongsFragment songsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_genres, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
    }

    private void initialView(View view) {
        genresRecycleView = (RecyclerView) view.findViewById(R.id.genresRecycleView);
    }

    /**
     * The presenter is given this fragment as its view, and the adapter is given the presenter.
     */
    private void initialConfiguration() {
        genresPresenter = new OnlineGenresPresenter(this);
        genreAdapter = new GenreAdapter(getContext(), genresPresenter);
        genresRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        genresRecycleView.setLayoutManager(layoutManager);
        genresRecycleView.setAdapter(genreAdapter);
    }


    @Override
    public void collapseSearchView() {
        ((MainActivity)getActivity()).collapseSearchView();
    }

    /**
     * Without a network connection, only a toast is shown and nothing else changes. Otherwise the
     * toolbar switches to a back arrow titled with the genre name, and mode and query are set on
     * the new song fragment before the transaction so its onViewCreated reads them; the genre's
     * URL code becomes the query.
     */
    @Override
    public void showGenreSongs(Genre genre) {
        if (NetworkUtils.haveNetworkConnection(getActivity())) {
            tabContentIndex = 1;
            title = genre.getName();
            songsFragment = new OnlineSongsFragment();
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
            ((MainActivity) getActivity()).setBackButtonlistener();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
            songsFragment.setMode(OnlineSongsFragment.GENRES_SONG);
            songsFragment.setQuery(genre.getUrlCode());
            // Added to the back stack so that popBackStack in onBackPressed returns to the genre
            // list.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.genresLayout, songsFragment).addToBackStack(null).commit();
        } else{
            showNetworkError();
        }
    }

    @Override
    public void showNetworkError() {
        Toast.makeText(getContext(), R.string.toast_network_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks run in order. An open multi-select in the child is ended first; otherwise index 0
     * closes the activity. At index 1, the child's pending load is cancelled, the drawer icon,
     * title and navigation listener are restored, and the child is popped.
     */
    @Override
    public void onBackPressed() {
        if(songsFragment!=null && songsFragment.getSongAdapter().isMutilSelect()){
            ((MainActivity)getActivity()).normalMode();
            songsFragment.resetMutilSelect();
        } else  if (tabContentIndex == 0) {
            ((MainActivity)getActivity()).close();
        } else if (tabContentIndex == 1) {
            tabContentIndex = 0;
            if (songsFragment!= null) songsFragment.cancelLoadSong();
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity) getActivity()).mDrawerToggle.syncState();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.online_title);
            ((MainActivity) getActivity()).setNavigationButtonlistener();
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * Reads the selection from the child song list, so a genre's songs must have been opened; a
     * null or empty selection does nothing. The actions match the song list's own: play from the
     * first song once the player connects, queue next, or add up to 100 songs to a playlist.
     */
    @Override
    public void mutilSelectAction(int action) {
        final List<Song> songs = songsFragment.getSongAdapter().getListSeletedSongs();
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
     * Forwarded to the child song list only when one has been opened.
     */
    @Override
    public void setCheckAll(boolean checkAll) {
        if(songsFragment!=null){
            songsFragment.setCheckAll(checkAll);
        }
    }

    /**
     * Runs the base reset, then also clears the open child's selection.
     */
    @Override
    public void resetMutilSelect() {
        super.resetMutilSelect();
        if (songsFragment != null) {
            songsFragment.resetMutilSelect();
        }
    }
}
