package com.solmevik.scanseries.scanhistory.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a multi-level list: its level (0 for the top rows, which is also the row's view
 * type), its children and whether they are shown below it.
 */
public class RecyclerViewItem {
    private final int level;
    private final List<RecyclerViewItem> children = new ArrayList<>();
    private boolean expanded = false;

    protected RecyclerViewItem(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public List<RecyclerViewItem> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void addChild(RecyclerViewItem child) {
        children.add(child);
    }

    public void addChildren(List<? extends RecyclerViewItem> list) {
        children.addAll(list);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
