package com.solmevik.scanseries.scanhistory.multilevel;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.scanhistory.models.RecyclerViewItem;

import java.util.List;

/**
 * Adapter over the visible rows of a multi-level list. The list given here is the caller's own
 * list: MultiLevelRecyclerView inserts and removes child rows in it when a row is expanded or
 * collapsed, so the subclass sees the same rows by position. A row's view type is its level.
 */
public abstract class MultiLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<RecyclerViewItem> mItems;

    @SuppressWarnings("unchecked")
    public MultiLevelAdapter(List<? extends RecyclerViewItem> items) {
        this.mItems = (List<RecyclerViewItem>) items;
    }

    public List<RecyclerViewItem> getRecyclerViewItems() {
        return mItems;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getLevel();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
