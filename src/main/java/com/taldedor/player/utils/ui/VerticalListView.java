package com.taldedor.player.utils.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Vertical list that lays out adapter views itself, keeping only children that overlap its height
 * and reusing removed ones through recycledViews.
 */
public class VerticalListView extends CustomListView
{
	/**
	 * Constructor to be used when inflating the view from xml
	 */
	public VerticalListView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		// Field initializers, including gestureListener, have already run here, so the detector
		// gets a non-null listener.
		reset();
	}

	/**
	 * This method initializes internal state of this list.
	 */
	private synchronized void reset()
	{
		// -1 means no item lies above the first child; the upward fill in fillList stops once this
		// drops below 0.
		firstPosition = -1;
		bottomPosition = 0;
		contentOffset = 0;
		lastScrollY = 0;
		scrollY = 0;
		// MAX_VALUE means the end has not been reached yet; it becomes a real bound only when
		// fillList adds the last adapter item.
		maxScrollY = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	/**
	 * Position to which list can be scrolled
	 */
	protected int scrollY;

	/**
	 * This is a final snapshot of last scrollY
	 */
	protected int lastScrollY;

	/**
	 * This list is using separate Scroller to control it's fling
	 */
	protected Scroller scroller;

	/**
	 * Adds view as a child of this list and measures it within the list's bounds
	 *
	 * @param child       view to be added
	 * @param orientation index at which to add - 0 means first,
	 *                    anything less than 0 is intepreted as last
	 */
	private void addAndMeasureView(View child, int orientation)
	{
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// The true flag suppresses a layout request, since this runs inside onLayout.
		addViewInLayout(child, orientation, params, true);

		int configWidthSpec = getWidth();
		int configHeightSpec = getHeight();

		int childWidthSpec = MeasureSpec.makeMeasureSpec(configWidthSpec, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(configHeightSpec, MeasureSpec.AT_MOST);

		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Adds views below the last child and above the first child while there is space available for them.
	 * Uses adapter to aquire the new child views
	 *
	 * @param dx shift that occurred during last scroll
	 */
	private void fillList(final int dx)
	{
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null)
		{
			edge = child.getBottom();
		}
		// Children have not been shifted yet, so dx is added to get the bottom edge after this
		// scroll.
		while (edge + dx < getHeight() && bottomPosition < adapter.getCount())
		{
			child = adapter.getView(bottomPosition, recycledViews.poll(), this);
			addAndMeasureView(child, -1);

			int childHeight = child.getMeasuredHeight();
			edge += childHeight;

			//check if it is the end of the list
			if (bottomPosition == adapter.getCount() - 1)
			{
				// Converts the last item's bottom to content coordinates: lastScrollY 300, bottom
				// 1100, height 800 gives maxScrollY 600.
				maxScrollY = lastScrollY + edge - getHeight();
				
				//refuse to scroll behind zero pos, if whole list fits on single screen
				if (maxScrollY < 0)
				{
					maxScrollY = 0;
				}
			}

			bottomPosition++;
		}

		child = getChildAt(0);
		int top = 0;
		if (child != null)
		{
			top = child.getTop();

		}
		// firstPosition is the item just above the current first child; it moves up by one after
		// each insert.
		while (top + dx > 0 && firstPosition >= 0)
		{
			child = adapter.getView(firstPosition, recycledViews.poll(), this);
			addAndMeasureView(child, 0);
			int childHeight = child.getMeasuredHeight();
			top -= childHeight;

			firstPosition--;
			// The top edge moves up by the inserted height, so existing children keep their screen
			// position.
			contentOffset -= childHeight;
		}
	}

	/**
	 * It is used to remove views which are already moved outside visible part of this list's canvas.
	 * It also readjust offset so all visible views remains in the same place on screen
	 *
	 * @param delta shift that occurred during last scroll
	 */
	private void removeOffscreenViews(int delta)
	{
		View child = getChildAt(0);
		// A child goes once its bottom would be at or above 0 after the shift; contentOffset grows
		// by its height so the rest do not jump.
		while (child != null && child.getBottom() + delta <= 0)
		{
			contentOffset += child.getMeasuredHeight();

			//important to add child to removed views list, so it could be reused
			recycledViews.offer(child);

			removeViewInLayout(child);
			child = getChildAt(0);

			firstPosition++;
		}

		child = getChildAt(getChildCount() - 1);
		// Removing from the bottom leaves contentOffset alone, because it tracks the top edge.
		while (child != null && child.getTop() + delta >= getHeight())
		{
			recycledViews.offer(child);
			removeViewInLayout(child);
			child = getChildAt(getChildCount() - 1);

			bottomPosition--;
		}
	}

	/**
	 * This method has three tasks to perform:
	 * 1. Calculate Y shift value, based on which all child views will be moved
	 * This value (delta) is the sum of delta values from Gesture and Fling scrolls
	 * 2. Remove views which are moved offscreen
	 * 3. Add views in place where they appear because of this scroll
	 */
	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	protected synchronized void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		if (adapter == null)
		{
			//there are no elements to show
			return;
		}

		// reset clears scrollY, so the old position is saved and fed back; the first pass then
		// lays the rebuilt children shifted up by that amount.
		if (dataChanged)
		{
			int oldCurrentX = lastScrollY;
			reset();
			removeAllViewsInLayout();
			scrollY = oldCurrentX;
			dataChanged = false;
		}

		//Trying to get shift value from the scroller
		if (scroller.computeScrollOffset())
		{
			scrollY = scroller.getCurrY();
		}

		// If the whole list fits, maxScrollY is 0 and both clamps give 0.
		if (scrollY <= 0)
		{
			//refuse to scroll behind the 0 pos
			scrollY = 0;
			scroller.forceFinished(true);
		}

		if (scrollY >= maxScrollY)
		{
			//refuse to scroll beyong the end of the list
			scrollY = maxScrollY;
			scroller.forceFinished(true);
		}

		//calculate actual value of the shift
		int dy = lastScrollY - scrollY;

		// Removal runs first so its views are in recycledViews before fillList asks the adapter
		// for new ones.
		removeOffscreenViews(dy);

		//adding new views if necessary
		fillList(dy);
		int childTop = 0;

		if (getChildCount() > 0)
		{
			//calculating new loffset
			contentOffset += dy;
			childTop = contentOffset;
			for (int i = 0; i < getChildCount(); i++)
			{
				View child = getChildAt(i);
				int height = child.getMeasuredHeight();
				child.layout(0, childTop, child.getMeasuredWidth(), childTop + height);
				// Each child starts right at the previous child's bottom.
				childTop += height;
			}
		}
		// Storing the applied position makes the next pass shift only by the new difference.
		lastScrollY = scrollY;

		//Any unfinished scrolls force reposition of views
		if (!scroller.isFinished())
		{
			// computeScrollOffset is only called in onLayout, so a fling advances only while
			// another pass is scheduled.
			post(new VerticalLayoutRunnable(this));
		}
	}

	/**
	 * Removes all subviews and reinitializes internal state to start position.
	 * Then forces relayout
	 */
	final synchronized void clearAndRelayout()
	{
		reset();
		removeAllViewsInLayout();
		requestLayout();
	}

	/**
	 * Observer that reacts to changes of the adapter's data
	 */
	private DataSetObserver dataSetObserver = new VerticalListDataObserver(this);

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (this.adapter != null)
		{
			// Detaching from the old adapter stops its changes from marking this list dirty.
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		clearAndRelayout();
	}

	/**
	 * Detector for all gestures performed on this list
	 */
	private GestureDetector gestureDetector;

	/**
	 * Implementation of listener which does all real work of handling scrolling and fling gestures
	 */
	private GestureDetector.OnGestureListener gestureListener = new VerticalGestureListener(this);

	/**
	 * This method dispatches all touch events to gesture detector,
	 * so we would know when and what kind of scroll is happening
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child handled it, so a drag that starts on a
		// child still scrolls.
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	/**
	 * MouseDown handler. Its only function is to stop any current fling scroll
	 */
	protected boolean handleDown(MotionEvent e)
	{
		scroller.forceFinished(true);
		return true;
	}

	/**
	 * Handle fling motion. It only starts scroll in the other direction and forces relayout
	 */
	protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		synchronized (VerticalListView.this)
		{
			// Velocity is negated because a downward swipe must lower scrollY; the lock matches
			// the synchronized onLayout that reads the scroller.
			scroller.fling(0, scrollY, 0, (int) -velocityY, 0, 0, -10, maxScrollY);
		}
		requestLayout();

		return true;
	}

	/**
	 * These three fields contains references to external listeners
	 */
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;
	AdapterView.OnItemClickListener onItemClickListener;

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener)
	{
		this.onItemLongClickListener = onItemLongClickListener;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener)
	{
		this.onItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * Top and bottom edge of displayed area in adapter coordinates
	 */
	int firstPosition = -1;
	private int bottomPosition = 0;

	/**
	 * Top edge of the first visible child
	 */
	private int contentOffset = 0;

	/**
	 * Maximum value for scrollY. Calculated when scrolling to bottom edge of the data set
	 */
	private int maxScrollY = Integer.MAX_VALUE;

	/**
	 * This field contains scrapped views, which can be reused when
	 * new views are added to this list
	 */
	private Queue<View> recycledViews = new LinkedList<View>();

	/**
	 * This field keeps status of whether there are unapplied changes in dataset
	 */
	boolean dataChanged = false;
}
