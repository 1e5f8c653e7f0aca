package com.solmevik.scanseries.serviceticket.ExpandableLookup.template;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder of a child row in an ExpandableRecyclerAdapter.
 *
 * @param <C> the type of the child shown
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
