/*
 * Lists offline artists as cards showing each artist's name and song count, with alternating row
 * backgrounds. Tapping a card passes that artist to the artist presenter; the adapter has no menus
 * and only reads from the list it was given.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.IxsaNia.UI.offline_provider.models.Artist;
import com.IxsaNia.UI.presenter.IOfflineArtistsPresenter;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {
    private List<Artist> artistList;
    private Context context;
    private IOfflineArtistsPresenter artistsPresenter;

    public ArtistAdapter(List<Artist> artistList, Context context, IOfflineArtistsPresenter presenter) {
        this.artistList = artistList;
        this.context = context;
        this.artistsPresenter = presenter;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View artistAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false);
        return new ArtistViewHolder(artistAdapterView);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        // Captured as final so the click listener refers to this row's artist. Each rebind
        // replaces the listener.
        final Artist artist = artistList.get(position);
        holder.artistNameTextView.setText(artist.getName());
        holder.songNumberTextView.setText(artist.getSongNumber() +" songs");
        holder.artistLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                artistsPresenter.onArtistClick(artist);
            }
        });
        // Backgrounds alternate by position: rows 0, 2 and 4 get songItemBackground, and rows 1, 3
        // and 5 get songItemOddBackground. Both branches set a colour because a recycled card
        // keeps the previous one.
        if (position % 2 == 1) {
            holder.artistLinear.setBackgroundResource(R.color.songItemOddBackground);
        } else {
            holder.artistLinear.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemBackground);
        }
    }


    @Override
    public int getItemCount() {
        return artistList.size();
    }

    /**
     * Looks up the card and the two text views once, when the row view is created.
     */
    public static class ArtistViewHolder extends RecyclerView.ViewHolder {
        TextView artistNameTextView;
        TextView songNumberTextView;
        CardView artistLinear;
        public ArtistViewHolder(View itemView) {
            super(itemView);
            artistLinear = (CardView) itemView.findViewById(R.id.artistCardView);
            artistNameTextView = (TextView) itemView.findViewById(R.id.artistName);
            songNumberTextView = (TextView) itemView.findViewById(R.id.songNumber);
        }
    }
}
