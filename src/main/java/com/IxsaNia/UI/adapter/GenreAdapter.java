/*
 * Shows a fixed list of genres built from the two parallel constant arrays inherited from
 * ISoundCloundV2Constants, one row per genre showing its name, and hands the tapped Genre to the
 * presenter. Rows alternate between two background colors by position.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxsaNia.UI.online_provider.models.Genre;
import com.IxsaNia.UI.presenter.IOnlineGenresPresenter;
import com.IxsaNia.soundclound.api_v2.ISoundCloundV2Constants;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> implements ISoundCloundV2Constants {
    /**
     * Filled once in the constructor and never changed afterwards, so getItemCount stays the same
     * for the adapter's lifetime.
     */
    private List<Genre> genreList;
    private Context context;

    private IOnlineGenresPresenter genresPresenter;

    public GenreAdapter(Context context, IOnlineGenresPresenter genresPresenter) {
        this.context = context;
        this.genresPresenter = genresPresenter;

        // Pairs GENRES_STRING[i] with GENRES_URLCODE[i]; the loop runs over the name array, so the
        // code array must be at least as long or the constructor throws
        // ArrayIndexOutOfBoundsException.
        genreList = new ArrayList<Genre>();
        for (int i = 0; i < GENRES_STRING.length; i++)
            genreList.add(new Genre(GENRES_STRING[i], GENRES_URLCODE[i]));
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View songAdapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, parent, false);
        return new GenreViewHolder(songAdapterView);
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        // The listener captures this Genre rather than the position, so a click reports the genre
        // the row was last bound to; the background below is set in both branches because holders
        // are recycled across odd and even positions.
        final Genre genre = genreList.get(position);

        //set UI
        holder.titleTextView.setText(genre.getName());

        //set onclick listener
        holder.genreCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genresPresenter.onGenreClick(genre);
            }
        });

        //set alternate the background color
        if (position % 2 == 1)
            holder.genreCardView.setBackgroundResource(R.color.songItemOddBackground);
        else
            holder.genreCardView.setBackgroundResource(obvatro.visualizer.screen.res.R.color.songItemBackground);
    }

    @Override
    public int getItemCount() {
        return genreList.size();
    }

    public static class GenreViewHolder extends RecyclerView.ViewHolder {
        CardView genreCardView;
        TextView titleTextView;
        ImageView imageView;

        public GenreViewHolder(View itemView) {
            super(itemView);

            //holder id
            genreCardView = (CardView) itemView.findViewById(R.id.genreCardView);
            imageView = (ImageView) itemView.findViewById(R.id.icon_play);
            titleTextView = (TextView) itemView.findViewById(R.id.title);
        }
    }

}
