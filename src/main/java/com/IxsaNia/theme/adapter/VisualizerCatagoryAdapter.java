/*
 * Binds a list of visualizer categories to parallax rows, each showing a Picasso-loaded background
 * image, a name and a count. The adapter keeps the caller's list object rather than a copy, so the
 * owner changes that list and then calls notifyDataSetChanged to refresh the rows. A tap on a row
 * goes to the single OnCategoryClickListener, if one is set, with the category bound to that row.
 * The view holder tells the parallax library which child view is the moving image.
 */
package com.IxsaNia.theme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.IxsaNia.theme.model.VisualizerCategory;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.squareup.picasso.Picasso;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import java.util.List;

public class VisualizerCatagoryAdapter extends RecyclerView.Adapter<VisualizerCatagoryAdapter.VisualizerCategoryViewHolder> {
    /**
     * Same object the caller passed in; the category fragment later fills it with clear and
     * addAll.
     */
    private List<VisualizerCategory> visualizerCatagories;
    private Context context;
    private LayoutInflater inflater;
    /**
     * May stay null, and rows then ignore taps.
     */
    private OnCategoryClickListener onCategoryClickListener;

    /**
     * Told which category a tapped row shows.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(VisualizerCategory category);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener onCategoryClickListener) {
        this.onCategoryClickListener = onCategoryClickListener;
    }

    public VisualizerCatagoryAdapter(Context context, List<VisualizerCategory> visualizerCatagories) {
        this.context = context;
        this.visualizerCatagories = visualizerCatagories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VisualizerCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VisualizerCategoryViewHolder(inflater.inflate(R.layout.item_visualizer_catagory, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VisualizerCategoryViewHolder categoryViewHolder, int i) {
        // A new click listener is set on every bind, so a recycled row reports the category at its
        // new position, not the one it showed before.
        final VisualizerCategory visualizerCatagory = visualizerCatagories.get(i);
        categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the tap happens, so a listener set after binding still receives taps.
                if (onCategoryClickListener != null) {
                    onCategoryClickListener.onCategoryClick(visualizerCatagory);
                }
            }
        });
        Picasso.with(context).load(visualizerCatagory.getImageUrl()).placeholder(R.drawable.header_day).into(categoryViewHolder.getBackgroundImage());
        categoryViewHolder.getTextView().setText(visualizerCatagory.getName());
        // The count is turned into text first, so setText shows the number itself instead of
        // looking up a bare int as a string resource id.
        categoryViewHolder.countTextView.setText(visualizerCatagory.getCount()+"");
        // Called on every bind, after the image request and labels, because the holder may be a
        // recycled one.
        categoryViewHolder.getBackgroundImage().reuse();

    }

    @Override
    public int getItemCount() {
        return visualizerCatagories.size();
    }

    public static class VisualizerCategoryViewHolder extends ParallaxViewHolder {
        private TextView textView;
        private TextView countTextView;
        private RelativeLayout visualizerCategoryLayout;


        public VisualizerCategoryViewHolder(View itemView) {
            super(itemView);
            visualizerCategoryLayout = (RelativeLayout) itemView.findViewById(R.id.visualizerCategoryLayout);
            countTextView = (TextView) itemView.findViewById(R.id.themeCount);
            textView = (TextView) itemView.findViewById(R.id.label);
        }

        @Override
        public int getParallaxImageId() {
            // The parallax library uses this id to find the image to move inside the item layout.
            return R.id.backgroundImage;
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
