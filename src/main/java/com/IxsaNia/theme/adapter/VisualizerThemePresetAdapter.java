/*
 * Lists the visualization presets held by the player's preset manager, shows each one as a
 * thumbnail, and marks the active one with an overlay. A tap passes the preset to the presenter
 * and asks for a full rebind. When the adapter was built with a dialog, the tap also cancels that
 * dialog 450 ms later. Which preset counts as selected is read from the preset manager on every
 * bind rather than stored here, so the highlight follows whatever the presenter changes.
 */
package com.IxsaNia.theme.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.theme.presenter.IVisualizerPresetPresenter;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VisualizerThemePresetAdapter extends RecyclerView.Adapter<VisualizerThemePresetAdapter.VisualizerThemeViewHolder>  {
    private List<VisualizationPreset> visualizationPresets;
    private Context context;
   private  IVisualizerPresetPresenter visualizerPresetPresenter;
    private AlertDialog dialog;

    public VisualizerThemePresetAdapter(Context context, IVisualizerPresetPresenter visualizerPresetPresenter, AlertDialog dialog) {
        this.context = context;
        this.visualizerPresetPresenter = visualizerPresetPresenter;
        this.dialog = dialog;
        // Fetched once here. getItemCount and onBindViewHolder both index this list, so it must
        // not be null.
        this.visualizationPresets = IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getVisualizationPresetList();
    }

    @Override
    public VisualizerThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VisualizerThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_visualizer_theme_preset, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final VisualizerThemeViewHolder holder, int i) {
        final VisualizationPreset visualizationPreset = visualizationPresets.get(i);
        // A null thumbnail skips the network load and goes straight to the logo.
        if(visualizationPreset.getPreview_thumb_image() != null) {
            Picasso.with(context)
                    .load(visualizationPreset.getPreview_thumb_image())
                    .placeholder(obvatro.noitification.res.R.drawable.logo_art)
                    .into(holder.iconImageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        // When the thumbnail fails to load, the logo is loaded into the view as
                        // the final image.
                        @Override
                        public void onError() {
                            Picasso.with(context).load(obvatro.noitification.res.R.drawable.logo_art).into(holder.iconImageView);
                        }
                    });
        }else{
            // With no thumbnail, the logo is loaded so a recycled view doesn't keep another preset's
            // image.
            Picasso.with(context).load(obvatro.noitification.res.R.drawable.logo_art).into(holder.iconImageView);
        }

        holder.visualizerThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter is told first, so that when notifyDataSetChanged rebinds the rows
                // the preset manager can already report the newly chosen preset.
                visualizerPresetPresenter.onClick(visualizationPreset);
                if(dialog != null){
                  // The Handler is created on the thread handling the click, which is the UI
                  // thread, so dialog.cancel runs there 450 ms after the tap.
                  Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                        }
                    }, 450L);
                }
                // Rebinding every row re-runs the selection check below, which moves the overlay
                // to the current preset.
                notifyDataSetChanged();
            }
        });
        // Selection is decided by id. With a current preset id of 7, only the row whose preset id
        // is 7 shows the overlay; with no current preset, every overlay is hidden. Each branch
        // sets visibility explicitly because a recycled row may still carry an old overlay.
        VisualizationPreset currentPreset = IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getCurrentPreset();
        if(currentPreset == null){
            holder.selectedLayout.setVisibility(View.GONE);
        } else{
        if(currentPreset.getId() == visualizationPreset.getId()){
            holder.selectedLayout.setVisibility(View.VISIBLE);
        }else{
            holder.selectedLayout.setVisibility(View.GONE);
        }}
    }

    @Override
    public int getItemCount() {
        return visualizationPresets.size();
    }

    public static class VisualizerThemeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout visualizerThemeLayout;
        private RelativeLayout selectedLayout;
        private ImageView iconImageView;

        public VisualizerThemeViewHolder(View itemView) {
            super(itemView);
            visualizerThemeLayout = (RelativeLayout) itemView.findViewById(R.id.visualizerPresetLayout);
            selectedLayout = (RelativeLayout) itemView.findViewById(R.id.selected_overlay);
            iconImageView = (ImageView) itemView.findViewById(R.id.visualizerPresetIcon);
        }

    }
}
