/*
 * Flattens a list of parents and one expanded flag per parent into mRows, one int pair per visible
 * row, and maps RecyclerView positions through it. Whenever mParentList or mExpanded changes,
 * buildRows must run before RecyclerView is notified, so that the count and view types match the
 * new rows. Parent holders get an expansion listener that calls toggle. Child rows report taps
 * through OnClickChildListener. The expanded flags can be saved to a Bundle and restored.
 */
package com.solmevik.scanseries.serviceticket.ExpandableLookup.template;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.serviceticket.ExpandableLookup.template.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a two-level list: parent rows that expand to show their children.
 * The parents are kept as given; the visible rows are rebuilt from them and their expanded state.
 *
 * @param <P>   the parent type
 * @param <C>   the child type
 * @param <PVH> the parent ViewHolder
 * @param <CVH> the child ViewHolder
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C,
        PVH extends ParentViewHolder<?, ?>, CVH extends ChildViewHolder<?>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both arguments are indexes into the data: the parent's index in the parent list and the
     * child's index in that parent's child list, not adapter positions.
     */
    public interface OnClickChildListener {
        void onChildTapped(int groupPosition, int childPosition);
    }

    private static final String EXPANDED_STATE = "ExpandableRecyclerAdapter.ExpandedState";
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private List<P> mParentList;
    /**
     * Index i tells whether parent i is open; setParentList gives it the parent list's length, and
     * onRestoreInstanceState keeps that length.
     */
    private boolean[] mExpanded;
    /** one entry per visible row: {parent index, child index or -1 for the parent row} */
    private final List<int[]> mRows = new ArrayList<>();
    private OnClickChildListener mChildClickListener;

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        setParentList(parentList, false);
    }

    @NonNull
    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition, int childPosition, @NonNull C child);

    @NonNull
    public List<P> getParentList() {
        return mParentList;
    }

    /**
     * Replaces the parents. With preserveExpansionState a parent that is still at the same index
     * keeps its state; otherwise each takes its isInitiallyExpanded().
     */
    public void setParentList(@NonNull List<P> parentList, boolean preserveExpansionState) {
        // States are matched by index, not by parent: with old {true, false}, a new list of three
        // parents and preserveExpansionState, parents 0 and 1 get true and false and parent 2 gets
        // its isInitiallyExpanded().
        boolean[] old = mExpanded;
        mParentList = parentList;
        mExpanded = new boolean[parentList.size()];
        for (int i = 0; i < mExpanded.length; i++) {
            mExpanded[i] = preserveExpansionState && old != null && i < old.length
                    ? old[i] : parentList.get(i).isInitiallyExpanded();
        }
        // Rows are rebuilt before the notification so getItemCount already reports the new row
        // count.
        buildRows();
        notifyDataSetChanged();
    }

    public void setChildClickListener(OnClickChildListener listener) {
        mChildClickListener = listener;
    }

    public void expandAllParents() {
        java.util.Arrays.fill(mExpanded, true);
        buildRows();
        notifyDataSetChanged();
    }

    public void collapseAllParents() {
        java.util.Arrays.fill(mExpanded, false);
        buildRows();
        notifyDataSetChanged();
    }

    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        savedInstanceState.putBooleanArray(EXPANDED_STATE, mExpanded);
    }

    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        boolean[] saved = savedInstanceState.getBooleanArray(EXPANDED_STATE);
        // An array of another length, for example one saved before the parent list changed size,
        // is ignored and the current states stay.
        if (saved == null || saved.length != mExpanded.length) {
            return;
        }
        mExpanded = saved;
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Example: parent 0 expanded with two children and parent 1 collapsed give rows {0,-1}, {0,0},
     * {0,1}, {1,-1}.
     */
    private void buildRows() {
        mRows.clear();
        for (int p = 0; p < mParentList.size(); p++) {
            mRows.add(new int[]{p, -1});
            if (mExpanded[p]) {
                List<C> children = mParentList.get(p).getChildList();
                for (int c = 0; c < children.size(); c++) {
                    mRows.add(new int[]{p, c});
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            // The holder reports the adapter position of the tapped parent row; toggle turns it
            // into a parent index through mRows.
            holder.expansionListener = new ParentViewHolder.ExpansionListener() {
                @Override
                public void onParentTapped(int adapterPosition) {
                    toggle(adapterPosition);
                }
            };
            return holder;
        }
        final CVH holder = onCreateChildViewHolder(viewGroup, viewType);
        holder.itemView.setOnClickListener(v -> {
            // While a row is being removed its position can be NO_POSITION, so the tap is dropped
            // instead of reading mRows.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mChildClickListener != null) {
                int[] row = mRows.get(position);
                mChildClickListener.onChildTapped(row[0], row[1]);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] row = mRows.get(position);
        P parent = mParentList.get(row[0]);
        if (row[1] < 0) {
            PVH parentHolder = (PVH) holder;
            parentHolder.setExpanded(mExpanded[row[0]]);
            onBindParentViewHolder(parentHolder, row[0], parent);
        } else {
            // row[1] is the child's index within its parent's child list.
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }

    private void toggle(int adapterPosition) {
        int parentIndex = mRows.get(adapterPosition)[0];
        // Read before the flip; the parent's children are the rows right after it, so both
        // notifications start at adapterPosition + 1. Example: a collapsed parent at position 3
        // with two children inserts rows 4 and 5.
        int childCount = mParentList.get(parentIndex).getChildList().size();
        mExpanded[parentIndex] = !mExpanded[parentIndex];
        buildRows();
        if (mExpanded[parentIndex]) {
            notifyItemRangeInserted(adapterPosition + 1, childCount);
        } else {
            notifyItemRangeRemoved(adapterPosition + 1, childCount);
        }
    }
}
