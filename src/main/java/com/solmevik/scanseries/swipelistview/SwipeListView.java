/*
 * Turns horizontal drags on ListView rows into sliding a row's front view, with one set of open
 * adapter positions shared by the touch handler, click routing, layout pass and the open and close
 * steps. onTouchEvent records the row under ACTION_DOWN and claims the gesture once the drag is
 * mostly horizontal and past the touch slop. When the finger lifts, it opens the row, closes it,
 * or slides it back through open, close and slide. The front view's R.id.front tag holds the
 * position it is shown open for, so layoutChildren can spot recycled views that no longer match
 * the set.
 */
package com.solmevik.scanseries.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmevik.scanseries.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows slide sideways: a horizontal swipe moves the row's front view (id
 * "front", or the whole row) aside to uncover what lies behind it, and a tap on a row is reported
 * as a tap on its front view, or on its back view while the row is open.
 *
 * Swipe modes: 0 none, 1 both directions, 2 right only, 3 left only. Swipe actions: 0 reveal
 * (the row stays open), 3 none (the row slides back). The offsets are how much of the row stays
 * in view when it is open.
 */
public class SwipeListView extends ListView {

    private static final int SWIPE_MODE_NONE = 0;
    private static final int SWIPE_MODE_RIGHT = 2;
    private static final int SWIPE_MODE_LEFT = 3;
    private static final int SWIPE_ACTION_REVEAL = 0;

    /**
     * Mode 1, or any value other than 0, 2 and 3, lets rows swipe both ways, as allowed shows.
     */
    private int swipeMode = 1;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SWIPE_ACTION_REVEAL;
    private float offsetLeft;
    private float offsetRight;
    private long animationTime = 200;
    private boolean swipeOpenOnLongPress = true;
    private BaseSwipeListViewListener listener;

    /**
     * Adapter positions whose rows are open; a position stays here until close removes it or
     * setAdapter clears the set.
     */
    private final Set<Integer> openedPositions = new HashSet<Integer>();
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Position under the last ACTION_DOWN, read by every later event of the same gesture.
     */
    private int downPosition = INVALID_POSITION;
    private View swipingView;
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // An open row's tap goes to onClickBackView and a closed row's to onClickFrontView;
        // nothing is reported without a listener.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null)
                    return;
                if (openedPositions.contains(position))
                    listener.onClickBackView(position);
                else
                    listener.onClickFrontView(position);
            }
        });
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed when opening by long press is
                // off, swiping is off or the row is already open.
                if (!swipeOpenOnLongPress || swipeMode == SWIPE_MODE_NONE || openedPositions.contains(position))
                    return false;
                // Only right-only mode opens to the right, so in both-ways and left-only modes a
                // long press slides the front view left.
                boolean right = swipeMode == SWIPE_MODE_RIGHT;
                open(position, frontView(view), right);
                return true;
            }
        });
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setSwipeActionRight(int swipeActionRight) {
        this.swipeActionRight = swipeActionRight;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(float offsetRight) {
        this.offsetRight = offsetRight;
    }

    /**
     * Zero or a negative time makes slide set the translation at once instead of animating.
     */
    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Positions of the old data would name the wrong rows, so the set is emptied before the
        // new adapter is attached.
        openedPositions.clear();
        super.setAdapter(adapter);
        if (listener != null)
            listener.onListChanged();
    }

    /** Slides every open row back. */
    public void closeOpenedItems() {
        // Iterates over a copy because close removes each position from openedPositions while the
        // loop runs.
        for (Integer position : new HashSet<Integer>(openedPositions)) {
            // Rows scrolled off screen have no child view; close then only drops the position and
            // tells the listener.
            View row = getChildAt(position - getFirstVisiblePosition());
            close(position, row == null ? null : frontView(row));
        }
    }

    private View frontView(View row) {
        View front = row.findViewById(R.id.front);
        return front != null ? front : row;
    }

    private boolean allowed(boolean right) {
        if (swipeMode == SWIPE_MODE_NONE) return false;
        if (swipeMode == SWIPE_MODE_LEFT) return !right;
        if (swipeMode == SWIPE_MODE_RIGHT) return right;
        return true;
    }

    private void open(int position, View front, boolean right) {
        // A swipe action other than reveal still reports onStartOpen but slides the row back,
        // never records it and never calls onOpened.
        int action = right ? swipeActionRight : swipeActionLeft;
        if (listener != null)
            listener.onStartOpen(position, action, right);
        if (action != SWIPE_ACTION_REVEAL) {
            slide(front, 0);
            return;
        }
        float width = getWidth();
        // The front view moves so that the offset stays in view: on a 1080 px wide list with
        // offsetRight 200 it moves to 880, and with offsetLeft 200 to -880.
        slide(front, right ? width - offsetRight : -(width - offsetLeft));
        // Marks which position this recyclable view shows open, checked later in layoutChildren.
        front.setTag(R.id.front, position);
        openedPositions.add(position);
        if (listener != null)
            listener.onOpened(position, right);
    }

    private void close(int position, View front) {
        // The direction is read from where the front view sits; with no view it is reported as
        // left.
        boolean right = front != null && front.getTranslationX() > 0;
        if (listener != null)
            listener.onStartClose(position, right);
        if (front != null) {
            slide(front, 0);
            front.setTag(R.id.front, null);
        }
        openedPositions.remove(position);
        if (listener != null)
            listener.onClosed(position, right);
    }

    @Override
    protected void layoutChildren() {
        // Children are laid out first so that getChildAt below returns the views as bound for
        // their current positions.
        super.layoutChildren();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            View front = frontView(getChildAt(i));
            Object shown = front.getTag(R.id.front);
            boolean opened = openedPositions.contains(position);
            // A view tagged for a position that is no longer open, or for a different position
            // after recycling, is reset at once and any running animation is cancelled.
            if (shown != null && (!opened || !shown.equals(position))) {
                front.animate().cancel();
                front.setTranslationX(0);
                front.setTag(R.id.front, null);
                shown = null;
            }
            // An open position whose view shows it closed, as after scrolling it out and back, is
            // closed so the set matches the screen.
            if (opened && shown == null)
                close(position, front);
        }
    }

    private void slide(View front, float x) {
        if (animationTime > 0)
            front.animate().translationX(x).setDuration(animationTime);
        else
            front.setTranslationX(x);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // pointToPosition gives INVALID_POSITION outside any row, which leaves swipingView
                // null so later moves are ignored.
                downPosition = pointToPosition((int) downX, (int) downY);
                View row = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
                swipingView = row == null ? null : frontView(row);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (swipingView == null)
                    break;
                // The gesture becomes a swipe once the horizontal distance passes the touch slop
                // and exceeds the vertical one, and the row is open or may swipe that way; with a
                // slop of 24, dx 40 and dy 10 qualify.
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (openedPositions.contains(downPosition) || allowed(dx > 0))) {
                    swiping = true;
                    // ListView gets a cancel so it drops the press, click and scroll tracking it
                    // began on ACTION_DOWN, and no item click fires when the finger lifts.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // an open row stays put until the finger lifts, then slides back
                    if (!openedPositions.contains(downPosition))
                        swipingView.setTranslationX(dx);
                    if (listener != null)
                        listener.onMove(downPosition, dx);
                    // Consumed moves never reach ListView, so the list does not scroll while a row
                    // slides.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    float dx = ev.getX() - downX;
                    // A finished swipe on an open row always closes it; a closed row opens only on
                    // ACTION_UP past a quarter of the width (270 px on a 1080 px list), otherwise
                    // it slides back.
                    if (openedPositions.contains(downPosition))
                        close(downPosition, swipingView);
                    else if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4f)
                        open(downPosition, swipingView, dx > 0);
                    else
                        slide(swipingView, 0);
                    swiping = false;
                    swipingView = null;
                    return true;
                }
                // A gesture that never became a swipe falls through to ListView as a normal tap or
                // scroll.
                swipingView = null;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
