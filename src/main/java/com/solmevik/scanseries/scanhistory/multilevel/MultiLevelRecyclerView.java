package com.solmevik.scanseries.scanhistory.multilevel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.scanhistory.models.RecyclerViewItem;

import java.util.List;

/**
 * RecyclerView that shows a tree as a flat list: a tap on a row shows its children below it, or
 * hides them (and their own open children) again. expandLevel opens every row of one level.
 */
public class MultiLevelRecyclerView extends RecyclerView {
    private MultiLevelAdapter mMultiLevelAdapter;

    public MultiLevelRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MultiLevelRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && tapDetector.onTouchEvent(e)) {
                    final int position = rv.getChildAdapterPosition(child);
                    // The row's own click listener runs first (it is posted while this same
                    // touch is delivered to the row), then the row is toggled.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    toggleItemsGroup(position);
                                }
                            });
                        }
                    });
                }
                return false;
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        mMultiLevelAdapter = (MultiLevelAdapter) adapter;
        super.setAdapter(adapter);
    }

    /**
     * Shows the children of the row at position if they are hidden, hides them if shown.
     */
    public void toggleItemsGroup(int position) {
        if (mMultiLevelAdapter == null || position < 0) return;
        List<RecyclerViewItem> items = mMultiLevelAdapter.getRecyclerViewItems();
        if (position >= items.size()) return;
        RecyclerViewItem item = items.get(position);
        if (item.isExpanded()) collapse(items, position);
        else expand(items, position);
    }

    /**
     * Opens every row of the given level that has children.
     */
    public void expandLevel(int level) {
        if (mMultiLevelAdapter == null) return;
        List<RecyclerViewItem> items = mMultiLevelAdapter.getRecyclerViewItems();
        for (int i = 0; i < items.size(); i++) {
            RecyclerViewItem item = items.get(i);
            if (item.getLevel() == level && !item.isExpanded() && item.hasChildren()) {
                expand(items, i);
            }
        }
    }

    private void expand(List<RecyclerViewItem> items, int position) {
        RecyclerViewItem item = items.get(position);
        if (!item.hasChildren()) return;
        item.setExpanded(true);
        List<RecyclerViewItem> children = item.getChildren();
        items.addAll(position + 1, children);
        mMultiLevelAdapter.notifyItemChanged(position);
        mMultiLevelAdapter.notifyItemRangeInserted(position + 1, children.size());
    }

    private void collapse(List<RecyclerViewItem> items, int position) {
        RecyclerViewItem item = items.get(position);
        item.setExpanded(false);
        int end = position + 1;
        // the rows below that are deeper than this one are its open descendants
        while (end < items.size() && items.get(end).getLevel() > item.getLevel()) {
            items.get(end).setExpanded(false);
            end++;
        }
        int count = end - position - 1;
        items.subList(position + 1, end).clear();
        mMultiLevelAdapter.notifyItemChanged(position);
        mMultiLevelAdapter.notifyItemRangeRemoved(position + 1, count);
    }
}
