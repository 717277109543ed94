/*
 * Backs the navigation drawer list: position 0 is a header, position 5 a divider, and every other
 * position a clickable row whose title and icon come from two parallel arrays of resource ids,
 * read at index position minus one. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching layout, and the holder records the type in Holderid so onBindViewHolder binds only
 * item rows. The selected row is highlighted by comparing its position with the static
 * MainActivity.currenNavigationPosition, and a click passes the position and this adapter to the
 * presenter.
 */
package com.IxsaNia.UI.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.presenter.INavigationDrawerPresenter;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.NavigationViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_DIVIDER = 2;

    /**
     * Title string resource ids; mIcons is read with the same index, so it must be at least as
     * long as this array.
     */
    private int[] mNavTitles;

    private int[] mIcons;

    private INavigationDrawerPresenter navigationDrawerPresenter;

    public NavigationDrawerAdapter(int[] Titles,int[]Icons,INavigationDrawerPresenter navigationDrawerPresenter){
        mNavTitles = Titles;

        mIcons = Icons;

        this.navigationDrawerPresenter = navigationDrawerPresenter;
    }



    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than the three constants; getItemViewType yields only
        // those three.
        NavigationViewHolder vhHeader = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation,parent,false);
            vhHeader = new NavigationViewHolder(v,viewType);

        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_header, parent, false);
            vhHeader = new NavigationViewHolder(v,viewType);
        } else if (viewType == TYPE_DIVIDER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_divider, parent, false);

            NavigationViewHolder vhDivider = new NavigationViewHolder(v, viewType);
            vhHeader = vhDivider;
        }
        return vhHeader;
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, final int position) {
        // Only item rows (Holderid 1) are bound; the header and divider keep their inflated
        // layouts unchanged.
        if(holder.Holderid ==1) {
            holder.textView.setText(mNavTitles[position - 1]); // Setting the Text with the array of our Titles
            holder.imageView.setImageResource(mIcons[position -1]);// Settimg the image with array of our icons

            //set onclick listener
            holder.navigationCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationDrawerPresenter.onNavigationDrawerItemClick(position, NavigationDrawerAdapter.this);
                }
            });

            // Both branches set a color because a recycled holder may still carry the highlight
            // from its previous position.
            if(position ==MainActivity.currenNavigationPosition){
                holder.navigationCard.setBackgroundResource(obvatro.visualizer.screen.res.R.color.navigationItemSelected);
            }else{
                holder.navigationCard.setBackgroundResource(obvatro.visualizer.screen.res.R.color.navigationItem);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Because position 5 is shown as the divider, that slot renders no title even though it is
        // counted here.
        return mNavTitles.length+1; // the number of items in the list will be +1 the titles including the header view.
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        if (isPositionDevider(position))
            return TYPE_DIVIDER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position){
        return position == 0;
    }
    private boolean isPositionDevider(int position){
        // Fixed at 5, so the rows after it still read titles at position minus one, and a title
        // array with fewer than five entries yields no divider row.
        return position ==5;
    }

    public static class NavigationViewHolder extends RecyclerView.ViewHolder {
        int Holderid;

        TextView textView;
        ImageView imageView;
        CardView navigationCard;
        TextView Name;


        public NavigationViewHolder(View itemView, int ViewType) {                 // Creating ViewHolder constructor with View and viewType As a parameter
            super(itemView);
            if(ViewType==TYPE_ITEM){
                navigationCard = (CardView)itemView.findViewById(R.id.navigationCard);
                textView = (TextView) itemView.findViewById(R.id.rowText);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                Holderid = 1;
            }
            else if(ViewType==TYPE_DIVIDER){
                Holderid = 2;
            }
            else{
                Name = (TextView) itemView.findViewById(R.id.name);
                Holderid = 0;
            }
        }

    }
}
