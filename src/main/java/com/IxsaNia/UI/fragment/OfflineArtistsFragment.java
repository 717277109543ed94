/*
 * Lists the device's artists in a vertical list, and when an artist is picked it nests a song list
 * for that artist inside this fragment. onViewCreated finds the views, then creates the presenter
 * and adapter, then attaches the pull-to-refresh listener, and finally asks the presenter to load
 * artists. The presenter answers through the view callbacks for progress, artist changes and
 * showArtistSongs. While a song list is open, back presses, select-all and multi-select menu
 * actions are passed to its adapter.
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
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.ArtistAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.presenter.IOfflineArtistsPresenter;
import com.IxsaNia.UI.presenter.impl.OfflineArtistsPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOfflineArtistsView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ixlevel.refreshandloadmore.MaterialRefreshLayout;
import com.ixlevel.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class OfflineArtistsFragment extends TabFragment implements IOfflineArtistsView , Constants.MutilSelectAction {
    private RecyclerView artistsRecycleView;
    private ArtistAdapter artistAdapter;
    private IOfflineArtistsPresenter offlineArtistsPresenter;
    private ProgressWheel progressWheel;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Set by showArtistSongs and null before any artist is opened; the back, reset and select-all
     * paths test it before use.
     */
    private OfflineSongsFragment songsFragment;

    @Override
    public void onResume() {
        super.onResume();
        Log.d("devlog","onresumear");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_artists, container, false);
    }

    @Override
    public void collapseSearchView() {
        ((MainActivity) getActivity()).collapseSearchView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialView must run before configuration, which needs the RecyclerView; the presenter
        // must exist before the listener and loadArtists use it.
        initialView(view);
        initialcOnfiguration();
        initialListener();
        offlineArtistsPresenter.loadArtists();
    }

    private void initialcOnfiguration() {
        // Passing this as the view routes the presenter's results to the callbacks below.
        offlineArtistsPresenter = new OfflineArtistsPresenter(getContext(), this);
        // The adapter keeps the artist list fetched from OfflineProvider here; notifyArtistsChange
        // redraws from it without supplying a new list.
        artistAdapter = new ArtistAdapter(OfflineProvider.getInstance(getContext()).getMedia().getArtists(), getContext(), offlineArtistsPresenter);
        artistsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        artistsRecycleView.setLayoutManager(layoutManager);
        artistsRecycleView.setAdapter(artistAdapter);
    }

    private void initialView(View view) {
        artistsRecycleView = (RecyclerView) view.findViewById(R.id.artistRecycleView);
        progressWheel = (ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
    }

    private void initialListener() {
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                offlineArtistsPresenter.refreshData();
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

    /**
     * Redraws the list from the adapter's data and closes the pull-to-refresh animation.
     */
    @Override
    public void notifyArtistsChange() {
        artistAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void showArtistSongs(String artistName) {
        // tabContentIndex and title come from TabFragment; opening an artist sets them to 1 and
        // the artist name.
        tabContentIndex = 1;
        title = artistName;
        songsFragment = new OfflineSongsFragment();
        ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).setBackButtonlistener();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(artistName);
        // ARTIST_SONG makes the song list treat the query as an artist name.
        songsFragment.setMode(OfflineSongsFragment.ARTIST_SONG);
        // Mode and query are set before commit, so the song list holds them before it is attached.
        songsFragment.setQuery(artistName);
        // The child fragment manager places the song list inside this fragment's artistsLayout,
        // and the back stack entry lets back return to the artist list.
        getChildFragmentManager().beginTransaction().replace(R.id.artistsLayout, songsFragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // Back in multi-select mode only clears the selection mode and restores the activity's
        // normal mode; any other back press goes to the inherited handler.
        if (songsFragment != null && songsFragment.getSongAdapter().isMutilSelect()) {
            songsFragment.getSongAdapter().setMutilSelect(false);
            songsFragment.getSongAdapter().notifyDataSetChanged();
            ((MainActivity) getActivity()).normalMode();
        } else
            super.onBackPressed();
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
        // Selected songs are captured before multi-select is reset; with no selection nothing
        // happens.
        final List<Song> songs = songsFragment.getSongAdapter().getListSeletedSongs();
        if (songs == null || songs.size() == 0) return;
        resetMutilSelect();
        switch (id) {
            case R.id.menu_play:
                Toast.makeText(getContext(),"Playing: "+songs.size()+" selected songs", Toast.LENGTH_LONG).show();
                // The selection replaces the current playlist with its first song marked current;
                // playing that song waits for the player's connected callback.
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
                // Selections over 100 songs get a toast instead; for example 150 songs are refused
                // and 80 are added.
                if(songs.size()>100){
                    Toast.makeText(getContext(),"Too much songs",Toast.LENGTH_LONG).show();
                }else
                    PlaylistUtils.addToPlaylist(songs,getActivity());
                break;
            default:
                // Unhandled menu ids go to notYet.
                IxsaNiaPlayer.notYet() ;
                break;
        }

    }

    @Override
    public void setCheckAll(boolean b) {
        // No effect until an artist's song list exists.
        if(songsFragment!=null)
            songsFragment.getSongAdapter().setCheckAll(b);
    }
}
