/*
 * Shows the songs of one playlist under a collapsing toolbar whose title and backdrop image come
 * from that playlist. The playlist is written to the saved state, so a rebuilt fragment reads it
 * back in onViewCreated before initialConfiguration builds the presenter and adapter from its id.
 * onActivityCreated then makes this fragment's toolbar the activity's action bar, turns off the
 * drawer indicator and sends navigation taps to the activity's back handling;
 * PlaylistFragment.onBackPress undoes these changes. setSong switches between the list and an
 * empty-state layout.
 */
package com.IxsaNia.UI.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.PlaylistSongAdapter;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.presenter.impl.PlaylistSongPresenter;
import com.IxsaNia.UI.view.IPlaylistSongsView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongsFragment extends Fragment implements IPlaylistSongsView {
    private RecyclerView songsRecycleView;
    private PlaylistSongAdapter songAdapter;
    private Playlist playlist;
    private List<Song> songList;
    private PlaylistSongPresenter playlistSongsPresenter;
    private LinearLayout noSongLayout;
    private ImageView backDropImageView;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_songs, container, false);
    }

    /**
     * Must be called before the view is created, because initialConfiguration reads the playlist's
     * id and name. A fragment the system rebuilds gets it back from its saved state.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "playlist" key that onViewCreated reads back.
        outState.putSerializable("playlist", playlist);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored before initialConfiguration, which reads playlist's id and name.
        if (savedInstanceState != null) playlist = (Playlist) savedInstanceState.getSerializable("playlist");
        initialView(view);
        initialConfiguration();
        playlistSongsPresenter.loadSongs();
        Log.d("kimkakak", "oncreate");
    }

    private void initialConfiguration() {
        // The playlist id is given to both the presenter and the adapter, and the same presenter
        // fills two separate adapter parameters.
        playlistSongsPresenter = new PlaylistSongPresenter(this, getActivity(), playlist.getId());
        songList = new ArrayList<>();
        songAdapter = new PlaylistSongAdapter(songList, getContext(), playlistSongsPresenter, playlist.getId(), playlistSongsPresenter);
        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        songsRecycleView.setLayoutManager(mLayoutManager);
        songsRecycleView.setAdapter(songAdapter);
        // Appending "" turns a null name into the text "null" rather than passing null to
        // setTitle.
        collapsingToolbar.setTitle(playlist.getName() + "");
        // Glide shows icon_playlist until the playlist image has loaded, and keeps it if there is
        // none.
        Glide.with(this).load(playlist.getImageUrl())
                .placeholder(R.drawable.icon_playlist)
                .into(backDropImageView);
    }

    private void initialView(View v) {
        songsRecycleView = (RecyclerView) v.findViewById(R.id.songsRecycleView);
        noSongLayout = (LinearLayout) v.findViewById(R.id.no_song_in_playlist_layout);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) v.findViewById(R.id.collapsing_toolbar);
        backDropImageView = (ImageView) v.findViewById(R.id.backdrop);
    }


    @Override
    public void notifySongChange() {
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSong(List<Song> newSong) {
        // An empty result only swaps in the empty-state layout; songList keeps its previous
        // contents, which stay hidden.
        if(newSong.size()==0)
        {
            showNoSongFound();
        }
        else
        {
            hideNoSongFound();
            songList.clear();
            songList.addAll(newSong);
            songAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showNoSongFound() {
        songsRecycleView.setVisibility(View.GONE);
        noSongLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoSongFound() {
        songsRecycleView.setVisibility(View.VISIBLE);
        noSongLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so toolbar has already been looked up and can become the
        // activity's action bar.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).hideToolbar();
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        // Taps on the toolbar's navigation arrow go through MainActivity.onBackPressed, so they
        // take the same path as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("kimkaka", "onnavigfation");
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).setBackButtonlistener();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(playlist.getName() + "");
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
}
