package com.solmevik.scanseries.swipelistview;

/**
 * What a SwipeListView reports about its rows: swipes opening and closing a row's front view,
 * taps on the front and back views, and list changes. Every method does nothing here; a screen
 * overrides the ones it needs.
 */
public class BaseSwipeListViewListener {

    public void onOpened(int position, boolean toRight) {
    }

    public void onClosed(int position, boolean fromRight) {
    }

    public void onListChanged() {
    }

    public void onMove(int position, float x) {
    }

    public void onStartOpen(int position, int action, boolean right) {
    }

    public void onStartClose(int position, boolean right) {
    }

    public void onClickFrontView(int position) {
    }

    public void onClickBackView(int position) {
    }

    public void onDismiss(int[] reverseSortedPositions) {
    }
}
