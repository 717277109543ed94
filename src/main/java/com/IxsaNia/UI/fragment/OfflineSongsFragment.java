/*
 * Lists the device's songs, either all of them or those for one artist, album or folder. setMode
 * and setQuery must be called before the view is created, because initialConfiguration reads them
 * to build the presenter. In ALL_SONG mode the adapter is bound to the provider's shared song
 * list. The other modes start from an empty list that setSong fills in place. A fast scroller
 * fades in while the list is dragged and fades out on release, unless the user has touched the
 * scroller itself. Multi-select actions play, queue or add the selected songs to a playlist.
 */
package com.IxsaNia.UI.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.SongAdapter;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.presenter.impl.OfflineSongsPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.PlaylistUtils;
import com.IxsaNia.UI.view.IOfflineSongsView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.ixlevel.refreshandloadmore.MaterialRefreshLayout;
import com.ixlevel.refreshandloadmore.MaterialRefreshListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import xyz.danoz.recyclerviewfastscroller.AbsRecyclerViewFastScroller;
import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;
import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class OfflineSongsFragment extends TabFragment implements IOfflineSongsView, Constants.MutilSelectAction {
    /**
     * These mode values are passed to OfflineSongsPresenter and decide which list the fragment
     * starts with.
     */
    public static final int ALL_SONG = 0;
    public static final int ARTIST_SONG = 1;
    public static final int ALBUM_SONG = 2;
    public static final int FOLDER_SONG = 3;

    private static final long WAIT_TIME = 800;
    /**
     * Length in milliseconds of the fade-out run by animateHideFastScroll.
     */
    private static final long ANIMATION_DURATION = 1500;

    private OfflineSongsPresenter offlineSongsPresenter;
    private SongAdapter songAdapter;

    private String query;
    /**
     * Defaults to ALL_SONG, so a fragment created without setMode lists every song and ignores
     * query.
     */
    private int mode = ALL_SONG;

    private MaterialRefreshLayout materialRefreshLayout;
    private AbsRecyclerViewFastScroller fastScroller;
    private RecyclerView songsRecycleView;
    private ProgressWheel progressWheel;
    private SectionTitleIndicator sectionTitleIndicator;

    private List<OfflineSong> songList;

    /**
     * True while the scroller is treated as shown; it stops a drag from restarting the fade-in on
     * every move event.
     */
    private boolean showFastScrollState = false;
    /**
     * Cleared when the scroller itself is touched, so the next release of the list does not fade
     * it out; any drag of the list sets it again.
     */
    private boolean shouldCloseFastScroll = true;
    /**
     * Holds the single running alpha animation, so that a new fade can first stop the previous
     * one.
     */
    private ObjectAnimator alphaAnimator;

    public OfflineSongsFragment() {

    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_offline_songs, container, false);
        return v;
    }

    /**
     * initialConfiguration needs the views found by initialView, and loadSongs needs the presenter
     * that initialConfiguration creates.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
        offlineSongsPresenter.loadSongs();

    }

    public void collapseSearchView() {
        ((MainActivity) getActivity()).collapseSearchView();
    }

    /**
     * For artist, album and folder modes the adapter gets a new empty ArrayList, and the query
     * tells the presenter which songs to load into it.
     */
    private void initialConfiguration() {
        switch (mode) {
            case ALL_SONG:
                offlineSongsPresenter = new OfflineSongsPresenter(this, getActivity(), ALL_SONG);
                songList = OfflineProvider.getInstance(getContext()).getMedia().getAllSong();
                songAdapter = new SongAdapter(songList, (MainActivity) getActivity(), offlineSongsPresenter);
                break;
            case ARTIST_SONG:
                offlineSongsPresenter = new OfflineSongsPresenter(this, getActivity(), ARTIST_SONG);
                offlineSongsPresenter.setQuery(query);
                songList = new ArrayList<>();
                songAdapter = new SongAdapter(songList, (MainActivity) getActivity(), offlineSongsPresenter);
                break;
            case ALBUM_SONG:
                offlineSongsPresenter = new OfflineSongsPresenter(this, getActivity(), ALBUM_SONG);
                offlineSongsPresenter.setQuery(query);
                songList = new ArrayList<>();
                songAdapter = new SongAdapter(songList, (MainActivity) getActivity(), offlineSongsPresenter);
                break;
            case FOLDER_SONG:
                offlineSongsPresenter = new OfflineSongsPresenter(this, getActivity(), FOLDER_SONG);
                offlineSongsPresenter.setQuery(query);
                songList = new ArrayList<>();
                songAdapter = new SongAdapter(songList, (MainActivity) getActivity(), offlineSongsPresenter);
                break;
        }

        songsRecycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager songsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        songsRecycleView.setLayoutManager(songsLayoutManager);
        songsRecycleView.setAdapter(songAdapter);
        fastScroller.setVisibility(View.VISIBLE);
        fastScroller.setRecyclerView(songsRecycleView);
        fastScroller.setSectionIndicator(sectionTitleIndicator);
        // The scroller's own scroll listener is attached so that its handle follows the list while
        // it scrolls.
        songsRecycleView.setOnScrollListener(fastScroller.getOnScrollListener());
    }

    private void initialView(View view) {
        songsRecycleView = (RecyclerView) view.findViewById(R.id.songsRecycleView);
        progressWheel = (ProgressWheel) view.findViewById(obvatro.visualizer.screen.res.R.id.progress);
        fastScroller = (AbsRecyclerViewFastScroller) view.findViewById(R.id.fast_scroller);
        sectionTitleIndicator = (SectionTitleIndicator) view.findViewById(R.id.fast_scroller_section_title_indicator);

        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);

    }

    private void initialListener() {
        // Returning false leaves the event to the RecyclerView, so the list still scrolls normally
        // while this listener only drives the scroller fades.
        songsRecycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        shouldCloseFastScroll = true;
                        if (!showFastScrollState) {
                            showFastScrollState = true;
                            animateShowFastScroll();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing the list stops any running fade before choosing whether to
                        // hide the scroller.
                        cancelAnimateScroll();
                        if (shouldCloseFastScroll) {
                            animateHideFastScroll();
                            showFastScrollState = false;
                        }
                        break;
                }
                return false;
            }
        });
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                offlineSongsPresenter.refreshData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });

        // At start the scroller fades from fully shown to hidden over 3000 ms; this animator is
        // also the first one that cancelAnimateScroll stops.
        alphaAnimator = ObjectAnimator.ofFloat(fastScroller, "alpha", new float[]{1.0f, 0.0f});
        alphaAnimator.setDuration(3000);
        alphaAnimator.start();
        fastScroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                shouldCloseFastScroll = false;
                final SectionIndicator localSectionIndicator = fastScroller.getSectionIndicator();
                showOrHideIndicator(localSectionIndicator, motionEvent);
                final float fastScrollerCoordinateY = fastScroller.getScrollProgress(motionEvent);
                fastScroller.scrollTo(fastScrollerCoordinateY, true);
                fastScroller.moveHandleToPosition(fastScrollerCoordinateY);
                return true;
            }

            private void showOrHideIndicator(@Nullable SectionIndicator localSectionIndicator, MotionEvent motionEvent) {
                if (localSectionIndicator != null) {
                    switch (motionEvent.getActionMasked()) {
                        // Alpha is set to 1 after the cancel, because ending an animator leaves
                        // the view at that animator's final value, which is 0 after a fade-out.
                        case MotionEvent.ACTION_MOVE:
                            cancelAnimateScroll();
                            fastScroller.setAlpha(1.0f);
                            showFastScrollState = true;
                            break;

                        case MotionEvent.ACTION_DOWN:
                            localSectionIndicator.animateAlpha(1.0f);
                            break;

                        // The scroller stays visible after the user lets go of its handle, and
                        // only the section title fades away.
                        case MotionEvent.ACTION_UP:
                            shouldCloseFastScroll = false;
                            fastScroller.setVisibility(View.VISIBLE);
                            showFastScrollState = true;
                            localSectionIndicator.animateAlpha(0.0f);

                            break;
                    }
                }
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
     * The scroller is hidden for an empty list and shown otherwise. The redraw also ends any
     * pull-to-refresh.
     */
    @Override
    public void notifySongChange() {
        if (songList == null || songList.size() == 0) {
            fastScroller.setVisibility(View.GONE);
        } else {
            fastScroller.setVisibility(View.VISIBLE);
        }
        songAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefresh();
    }

    /**
     * Copies the songs into the same songList object rather than replacing it, because the adapter
     * keeps a reference to that list.
     */
    @Override
    public void setSong(List<OfflineSong> songs) {
        if (songs == null || songs.size() == 0) {
            fastScroller.setVisibility(View.GONE);
        } else {
            fastScroller.setVisibility(View.VISIBLE);
        }
        songList.clear();
        songList.addAll(songs);
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws on return, so changes made to the shared list while the fragment was paused are
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        notifySongChange();
        Log.d("kimkaka","onresumesong");
    }

    /**
     * Runs from the current alpha animation's end state, then fades from 1 to 0 over
     * ANIMATION_DURATION.
     */
    public void animateHideFastScroll() {
        cancelAnimateScroll();

        alphaAnimator = ObjectAnimator.ofFloat(fastScroller, "alpha", new float[]{1.0f, 0.0f});
        alphaAnimator.setDuration(ANIMATION_DURATION);
        alphaAnimator.start();
    }

    /**
     * Listeners are removed first so that end() and cancel() trigger no callbacks; end() also
     * moves alpha to the animation's final value.
     */
    public void cancelAnimateScroll() {
        if (alphaAnimator != null) {
            alphaAnimator.removeAllListeners();
            alphaAnimator.end();
            alphaAnimator.cancel();
        }
    }

    /**
     * Starts at half alpha rather than zero, so the scroller shows at once when a drag begins.
     */
    public void animateShowFastScroll() {
        cancelAnimateScroll();
        alphaAnimator = ObjectAnimator.ofFloat(fastScroller, "alpha", new float[]{0.5f, 1.0f});
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
    }

    /**
     * Back first leaves multi-select mode; otherwise TabFragment handles it.
     */
    @Override
    public void onBackPressed() {
        if(songAdapter.isMutilSelect()){
            songAdapter.setMutilSelect(false);
            songAdapter.notifyDataSetChanged();
            ((MainActivity)getActivity()).normalMode();
        }else {
            super.onBackPressed();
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
    public void mutilSelectAction(int id) {
        // The selection is read before resetMutilSelect clears the mode; the list is final so the
        // player callback can use it.
        final List<Song> songs=songAdapter.getListSeletedSongs();

        if(songs!=null&&songs.size()!=0) {
            resetMutilSelect();
            switch (id) {
                case R.id.menu_play:
                    Toast.makeText(getContext(),"Playing: "+songs.size()+" selected songs",Toast.LENGTH_LONG).show();
                    // The selection becomes the current playlist starting at its first song, and
                    // that song plays once the player output connects.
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
                    // Selections of more than 100 songs are refused with a toast; a selection of
                    // exactly 100 is still added.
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

    /**
     * Gives callers the adapter this fragment created, for example to read or change its
     * selection.
     */
    public SongAdapter getSongAdapter() {
        return songAdapter;
    }

    @Override
    public void setCheckAll(boolean isCheckAll) {
        songAdapter.setCheckAll(isCheckAll);
    }
}
