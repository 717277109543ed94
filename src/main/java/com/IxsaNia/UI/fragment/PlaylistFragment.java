/*
 * Shows saved playlists in a two-column grid and can show one playlist's songs, via
 * PlaylistSongsFragment, inside the same screen. The index field records which of the two is
 * showing. showPlaylistSong sets it to 1 and puts the child on the child back stack. onBackPress
 * either pops that child and restores the activity's toolbar and drawer, or, at 0, closes through
 * the activity. New playlists come from a dialog that checks the name with PlaylistDao, creates
 * the playlist and reloads the grid through the presenter.
 */
package com.IxsaNia.UI.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.adapter.PlaylistAdapter;
import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.presenter.IPlaylistsPresenter;
import com.IxsaNia.UI.presenter.impl.PlaylistsPresenter;
import com.IxsaNia.UI.ulti.StringUtils;
import com.IxsaNia.UI.view.IPlaylistsView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends MainFragment implements IPlaylistsView {
    FloatingActionButton addPlaylistButton;
    private PlaylistAdapter playlistAdapter;
    private RecyclerView playlistsRecycleview;
    private List<Playlist> playlistList;

    private IPlaylistsPresenter playlistsPresenter;
    private PlaylistSongsFragment playlistSongsFragment;
    RelativeLayout noPlaylistLayout;
    private int index = 0; // 0 la playlist fragment, 1 la tracks fragment
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before initialConfiguration and initialListener use them, and
        // loadPlaylist needs the presenter that initialConfiguration creates.
        initialView(view);
        initialConfiguration();
        initialListener();
        playlistsPresenter.loadPlaylist();
    }

    private void initialListener() {
        addPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCreateNewPlaylist();
            }
        });
    }

    private void initialConfiguration() {
        playlistsPresenter = new PlaylistsPresenter(getContext(), this);
        playlistsRecycleview.setHasFixedSize(true);
        // Two columns, scrolling vertically.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        playlistsRecycleview.setLayoutManager(mLayoutManager);
        playlistList = new ArrayList<>();
        // The adapter renders playlistList itself, so setPlaylists refills that same list instead
        // of replacing it.
        playlistAdapter = new PlaylistAdapter(playlistList, getActivity(), playlistsPresenter);
        playlistsRecycleview.setAdapter(playlistAdapter);
    }

    @Override
    public void setPlaylists(List<Playlist> newPlaylist) {
        playlistList.clear();
        playlistList.addAll(newPlaylist);
        playlistAdapter.notifyDataSetChanged();
        // The empty-state layout shows only when the presenter hands over zero playlists, and it
        // is hidden again as soon as one exists.
        if (newPlaylist.size() == 0) {
            noPlaylistLayout.setVisibility(View.VISIBLE);
        } else {
            noPlaylistLayout.setVisibility(View.GONE);
        }
    }

    private void initialView(View v) {
        playlistsRecycleview = (RecyclerView) v.findViewById(R.id.playlistRecycleview);
        addPlaylistButton = (FloatingActionButton) v.findViewById(R.id.addPlaylistButton);
        noPlaylistLayout = (RelativeLayout) v.findViewById(R.id.no_playlist_layout);
    }

    @Override
    public void onBackPress() {
        if (index == 1) { // quay ve playlist fragment, execute lenh quay ve
            // The steps below undo what PlaylistSongsFragment.onActivityCreated changed on the
            // activity: its own toolbar, the disabled drawer indicator, the back listener and the
            // title.
            index = 0; // quay ve playlist fragment la 0
            ((MainActivity) getActivity()).resetToolbar();
            ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(true);
            ((MainActivity) getActivity()).setNavigationButtonlistener();
            ((MainActivity) getActivity()).mDrawerToggle.syncState();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.playlists_title);
            // Popping removes the PlaylistSongsFragment that showPlaylistSong added with
            // addToBackStack; the add button it hid is shown again.
            getChildFragmentManager().popBackStack();
            addPlaylistButton.setVisibility(View.VISIBLE);
        } else { // dang o playlist fragment thi execute main activity back.
            ((MainActivity) getActivity()).close();
        }
    }

    @Override
    public void showPlaylistSong(Playlist playlist) {
        index = 1;
        addPlaylistButton.setVisibility(View.GONE);
        playlistSongsFragment = new PlaylistSongsFragment();
        // The playlist is set before the commit because the child reads its id and name when its
        // view is created.
        playlistSongsFragment.setPlaylist(playlist);
        // The child goes into R.id.playlistContent and onto the child back stack, which
        // onBackPress pops.
        getChildFragmentManager().beginTransaction().replace(R.id.playlistContent, playlistSongsFragment).addToBackStack(null).commit();
    }

    @Override
    public void showDialogCreateNewPlaylist() {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        final EditText playlistNameEditText = (EditText) v.findViewById(R.id.playlistNameEditText);
        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(getContext())
                .setView(v)
                .setTitle("Create Playlist")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // Left empty only so the dialog has a positive button. The real listener is
                    // attached after show() and closes the dialog only on valid input.
                    public void onClick(DialogInterface dialog, int whichButton) { }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();
        createPlaylistDialog.setCancelable(false);
        createPlaylistDialog.show();
        // getButton returns the button only once the dialog is shown. Replacing its listener keeps
        // the dialog open when the name is empty or already taken, since the dialog's default
        // dismissal no longer runs.
        createPlaylistDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(playlistNameEditText.getText().toString())) {
                    Toast.makeText(getContext(), "Please enter playlist name", Toast.LENGTH_LONG).show();
                } else {
                    Playlist p = new Playlist(playlistNameEditText.getText().toString());
                    // Duplicate names are refused by asking PlaylistDao. The name is checked and
                    // stored exactly as typed.
                    if (PlaylistDao.getInstance(getContext()).isContainsPlaylistName(p.getName())) {
                        Toast.makeText(getContext(), "Playlist name is already exists", Toast.LENGTH_LONG).show();
                    } else {
                        PlaylistDao.getInstance(getContext()).create(p);
                        // Reloading through the presenter makes the new playlist appear in the
                        // grid before the dialog closes.
                        playlistsPresenter.loadPlaylist();
                        createPlaylistDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * Forwarded only while the songs child is showing; at index 0 nothing is redrawn here.
     */
    @Override
    public void notifiDatachanged() {
        if (playlistSongsFragment != null && index == 1) { // dang o playlist tracks.
            playlistSongsFragment.notifySongChange();
        }
    }
}
