/*
 * Lays out a fixed set of child panels sized by a callback and turns horizontal flings into menu
 * actions on a HorzScrollWithListMenuActivity. initViews adds the panels hidden, then a one-time
 * global layout listener removes them and re-adds them at the sizes the SizeCallback gives for
 * this view's measured size. Touches that reach this view go only to the gesture detector, not to
 * the normal scrolling.
 */
package com.solmevik.scanseries.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
	public MyHorizontalScrollView(Context context, AttributeSet attrs,
								  int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	void init(Context context) {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		// Only left-to-right swipes act here, and only while the activity reports its menu as out.
		myGestureDetector = new GestureDetector(new MyGestureDetector (getContext(), new GestureListener()));
	}

	public static interface SizeCallback {
		public void onGlobalLayout();
		public void getViewSize(int idx, int width, int height, int[] dims);
	}

	/**
	 * One per instance, so each view's touches go to its own listener.
	 */
	private GestureDetector myGestureDetector;
	OnTouchListener gestureListener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so child views see touches first.
		return false;
	}

	public void initViews(View[] views, int view, SizeCallback sizeCallback) {
		// The first child must be the ViewGroup that holds the panels.
		ViewGroup parent = (ViewGroup) getChildAt(0);

		// Add and measure the views.
		for (View v :  views) {
			v.setVisibility(View.INVISIBLE);
			parent.addView(v);
		}

		final ViewTreeObserver.OnGlobalLayoutListener viewTreeObserver = new MyOnGlobalLayoutListener(
				parent, views, view, sizeCallback);

		getViewTreeObserver().addOnGlobalLayoutListener(viewTreeObserver);
	}

	class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		ViewGroup parent;
		View[] children;
		int scrollToViewPos = 0;
		int scrollToViewIdx = 0;
		SizeCallback sizeCallback;

		public MyOnGlobalLayoutListener(ViewGroup parent, View[] children, int view, SizeCallback sizeCallback) {
			this.parent = parent;
			this.children = children;
			scrollToViewIdx = view;
			this.sizeCallback = sizeCallback;
		}

		@Override
		public void onGlobalLayout() {
			MyHorizontalScrollView c = MyHorizontalScrollView.this;
			// Removed at once so the panels are resized on the first layout pass only.
			c.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			sizeCallback.onGlobalLayout();

			// Remove all views.
			parent.removeViewsInLayout(0, children.length);

			final int w = c.getMeasuredWidth();
			final int h = c.getMeasuredHeight();
			int[] dims = new int[2];
			scrollToViewPos = 0;

			// add views back (now they will be measured)
			for (int i=0; i < children.length; i++)
			{
				// The callback must fill dims with width then height; the same array is reused for
				// every panel.
				sizeCallback.getViewSize(i, w, h, dims);
				children[i].setVisibility(View.VISIBLE);
				parent.addView(children[i], dims[0], dims[1]);

				// Sum up the position where we should scroll horizontally.
				if (i < scrollToViewIdx) {
					// Widths of panels before the target index add up: panels 300 and 500 wide
					// with target index 1 give 300.
					scrollToViewPos += dims[0];
				}
			}

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					scrollBy(0, 0);
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		myGestureDetector.onTouchEvent(ev);
		// Consumes every event without passing it to the superclass.
		return true;
	}

	HorzScrollWithListMenuActivity mainActivity = null;
	public void setMainActivity(HorzScrollWithListMenuActivity act)
	{
		// Must be set before touches arrive, since the gesture callbacks call it directly.
		mainActivity = act;
	}

	private class GestureListener implements MyGestureDetector.GestureResultListener {

		@Override
		public boolean canFlipLeft() {
			return mainActivity.isMenuOut();
		}

		@Override
		public boolean canFlipRight() {
			return false;
		}

		@Override
		public void swipedLeftToRight() {
			mainActivity.scrollMenu();
		}

		@Override
		public void swipedRightToLeft() {

		}
	}
}
