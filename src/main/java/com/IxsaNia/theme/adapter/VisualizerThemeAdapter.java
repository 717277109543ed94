/*
 * Shows visualizer themes as thumbnail tiles and hands the theme of a tapped tile to the presenter
 * given at construction. The theme list is the owning fragment's own list object, so the fragment
 * refills it and then calls notifyDataSetChanged. Each bind loads the thumbnail through Picasso,
 * with the logo as placeholder, and attaches a new click handler.
 */
package com.IxsaNia.theme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.IxsaNia.theme.model.VisualizerTheme;
import com.IxsaNia.theme.presenter.IVisualizerThemePresenter;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VisualizerThemeAdapter  extends RecyclerView.Adapter<VisualizerThemeAdapter.VisualizerThemeViewHolder>  {
    /**
     * The same list object that the owning fragment clears and refills.
     */
    private List<VisualizerTheme> visualizerThemes;
    private Context context;
    private LayoutInflater inflater;
   /**
    * Required, because every tile tap calls it without a null check.
    */
   private  IVisualizerThemePresenter visualizerThemePresenter;

    public VisualizerThemeAdapter(Context context, List<VisualizerTheme> visualizerThemes, IVisualizerThemePresenter visualizerThemePresenter) {
        this.context = context;
        this.visualizerThemes = visualizerThemes;
        this.visualizerThemePresenter = visualizerThemePresenter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VisualizerThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VisualizerThemeViewHolder(inflater.inflate(R.layout.item_visualizer_theme, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VisualizerThemeViewHolder VisualizerThemeViewHolder, int i) {
        final VisualizerTheme visualizerTheme = visualizerThemes.get(i);
        // Picasso drops any earlier request for this image view, so a recycled tile does not end
        // up showing an older thumbnail.
        Picasso.with(context)
                .load(visualizerTheme.getImageThumvUrl())
                .placeholder(obvatro.noitification.res.R.drawable.logo_art)
                .into(VisualizerThemeViewHolder.iconImageView);
        // Only the icon takes taps, not the whole row. The listener is replaced on each bind, so a
        // recycled holder reports its current theme.
        VisualizerThemeViewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visualizerThemePresenter.onClick(visualizerTheme);
            }
        });
    }

    @Override
    public int getItemCount() {
        return visualizerThemes.size();
    }

    public static class VisualizerThemeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private TextView feeTextView;
        private RelativeLayout visualizerThemeLayout;
        private ImageView iconImageView;

        public VisualizerThemeViewHolder(View itemView) {
            super(itemView);
            visualizerThemeLayout = (RelativeLayout) itemView.findViewById(R.id.visualizerThemeLayout);
            iconImageView = (ImageView) itemView.findViewById(R.id.visualizerThemeIcon);
        }
    }
}
