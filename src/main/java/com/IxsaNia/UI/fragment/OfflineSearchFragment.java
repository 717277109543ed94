/*
 * Shows the results of searching songs stored on the device. Each visible state toggles four
 * views: a progress wheel, the result list, a "no song found" panel and a "no search yet" panel.
 * On view creation the fields are filled, the presenter and adapter are built, and the no-search
 * state is requested. A key kept in StaticVariables.offlineSearchKey is then searched again, so a
 * recreated fragment returns to its last search. Back presses first leave multi-select, then leave
 * search mode, and only then close the activity.
 */
package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.SongAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.presenter.impl.OfflineSearchPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.ulti.StaticVariables;
import com.IxsaNia.UI.view.IOfflineSearchView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ixlevel.refreshandloadmore.MaterialRefreshLayout;
import com.ixlevel.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class OfflineSearchFragment extends TabFragment implements IOfflineSearchView,Constants.MutilSelectAction{
    private RecyclerView songsRecycleView;

    private SongAdapter songAdapter;
    private OfflineSearchPresenter offlineSearchPresenter;
    private RelativeLayout noSongFoundLayout;
    private ProgressWheel progressWheel;
    private RelativeLayout noSearchLayout;
    private AppCompatButton onlineSearch;
    private MaterialRefreshLayout materialRefreshLayout;

    public OfflineSearchFragment(){
    }

    /**
     * Only inflates the layout; the views are looked up later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_offline_search, container, false);
        return v;
    }
    public void collapseSearchView(){
        ((MainActivity) getActivity()).collapseSearchView();
    }
    /**
     * The order matters: initialConfiguration needs the RecyclerView found by initialView, and
     * noSearchSong needs the presenter that initialConfiguration creates.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
        offlineSearchPresenter.noSearchSong();
        // title and tabContentIndex are not declared here, so they are inherited from TabFragment;
        // tabContentIndex 1 marks that a search is showing.
        if(StaticVariables.offlineSearchKey!=null){
            title=StaticVariables.offlineSearchKey;
            tabContentIndex=1;
            offlineSearchPresenter.searchSong(StaticVariables.offlineSearchKey);
        }
    }

    private void initialView(View view){
        noSongFoundLayout = (RelativeLayout) view.findViewById(R.id.noSongLayout);
        songsRecycleView = (RecyclerView) view.findViewById(R.id.songsRecycleView);
        progressWheel = (ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        noSearchLayout = (RelativeLayout) view.findViewById(R.id.noSearchLayout);
        onlineSearch=(AppCompatButton)view.findViewById(R.id.onlineSearch);
        materialRefreshLayout=(MaterialRefreshLayout)view.findViewById(R.id.refresh);
    }
    private void initialListener(){
        // Hands off to the activity's online search view, for when the user wants results beyond
        // the local ones.
        onlineSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).loadOnlineSearchView();
            }
        });
        // A pull to refresh reruns the current search key held in title; pulling up to load more
        // does nothing here.
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                offlineSearchPresenter.refreshData(title);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });
    }

    /**
     * The adapter is bound directly to the offline search list owned by the OfflineProvider
     * singleton, so it redraws from that shared list whenever notifySongChange runs.
     */
    private void initialConfiguration(){
        offlineSearchPresenter=new OfflineSearchPresenter(getActivity(),this);
        songAdapter=new SongAdapter(OfflineProvider.getInstance(getContext()).getMedia().getOfflineSearchList(),(MainActivity) getActivity(),offlineSearchPresenter);
        songsRecycleView.setHasFixedSize(true);

        RecyclerView.LayoutManager songsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        songsRecycleView.setLayoutManager(songsLayoutManager);
        songsRecycleView.setAdapter(songAdapter);
    }

    /**
     * The result list stays visible under the wheel, so earlier results remain on screen while a
     * search runs.
     */
    @Override
    public void showProgress() {
        noSongFoundLayout.setVisibility(View.GONE);
        songsRecycleView.setVisibility(View.VISIBLE);
        noSearchLayout.setVisibility(View.GONE);

        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoSongSound() {
        noSongFoundLayout.setVisibility(View.VISIBLE);
        songsRecycleView.setVisibility(View.GONE);
        noSearchLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Also stops any running pull-to-refresh, because this state can be reached by a back press
     * while a refresh is running.
     */
    @Override
    public void showNoSearch() {
        noSongFoundLayout.setVisibility(View.GONE);
        materialRefreshLayout.setRefresh(false);
        songsRecycleView.setVisibility(View.GONE);
        noSearchLayout.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        noSongFoundLayout.setVisibility(View.GONE);
        songsRecycleView.setVisibility(View.VISIBLE);
        noSearchLayout.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Redraws from the shared search list and ends the refresh indicator.
     */
    @Override
    public void notifySongChange() {
        songAdapter.notifyDataSetChanged();
        materialRefreshLayout.setRefresh(true);
        materialRefreshLayout.finishRefresh();
    }
    /**
     * Redraws on return, so the fragment shows any change made to the shared search list while it
     * was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("kimkaka","onresumesearc");
        notifySongChange();
    }

    /**
     * Stores the key in the static field so that onViewCreated can replay it, and switches the
     * action bar from the drawer icon to a back button.
     */
    @Override
    public void searchSong(String key) {
        title=key;
        StaticVariables.offlineSearchKey=title;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        ((MainActivity)getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).setBackButtonlistener();
        tabContentIndex=1;
        offlineSearchPresenter.searchSong(key);
    }

    /**
     * tabContentIndex 0 means no search is active, so back closes the activity; 1 means a search
     * is showing, so back clears the stored key, restores the drawer icon and the offline title,
     * and shows the no-search panel.
     */
    @Override
    public void onBackPressed() {
        if(songAdapter.isMutilSelect()){
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
            ((MainActivity)getActivity()).normalMode();
        }else if(tabContentIndex==0){
            ((MainActivity)getActivity()).close();
        }else if(tabContentIndex==1){
            tabContentIndex=0;
            StaticVariables.offlineSearchKey=null;
            ((MainActivity)getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity)getActivity()).mDrawerToggle.syncState();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.offline_title);
            ((MainActivity) getActivity()).setNavigationButtonlistener();
            showNoSearch();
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

    /**
     * The selected songs are read before resetMutilSelect clears selection mode; the list is final
     * so the player callback can use it.
     */
    @Override
    public void mutilSelectAction(int id) {
        final List<Song> songs=songAdapter.getListSeletedSongs();

        if(songs!=null&&songs.size()!=0) {
            resetMutilSelect();
            switch (id) {
                case R.id.menu_play:
                    Toast.makeText(getContext(),"Playing: "+songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                    // The whole selection becomes the current playlist, starting at its first
                    // song, and that song is played once the player output connects.
                    AudioManger.getInstance().setCurrentPlaylist(songs, songs.get(0));
                    IxsaNiaPlayer player=(IxsaNiaPlayer)getActivity().getApplicationContext();
                    player.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            output.play(songs.get(0));
                        }
                    });
                    break;
                case R.id.menu_playnext:
                    Toast.makeText(getContext(),"Playnext: "+songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                    AudioManger.getInstance().addPlayNext(songs);
                    break;
                case R.id.menu_add_playlist:
                    // Selections of more than 100 songs are refused with a toast; exactly 100 are
                    // still added.
                    if(songs.size()>100){
                        Toast.makeText(getContext(),"Too much songs",Toast.LENGTH_LONG).show();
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
    @Override
    public void setCheckAll(boolean isCheckAll) {
        songAdapter.setCheckAll(isCheckAll);
    }
}
