/*
 * Scrolls its first child with scrollBy and scrollTo, clamped to ranges taken from the child's
 * size minus the padded view size. Flings and smooth scrolls run through one OverScroller that
 * computeScroll reads back each frame. onInterceptTouchEvent decides when a drag is taken from the
 * child; onTouchEvent then runs the page gestures, offers the event to a PageView child, and
 * scrolls only with what the page leaves. The flags dragging, scrollLocked and scrollingEnabled
 * are shared by both touch paths and by the lock and enable calls.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import app.reader.PageView;

/**
 * A FrameLayout whose child may be wider and taller than itself and is scrolled both across and
 * down: a drag pans it and a fling carries on. Scrolling stops while it is locked (a selection
 * handle is being dragged) or disabled (the page is zoomed past its fitted size). A document page
 * (PageView) leaves the touches it does not take at once to this view, which passes them back in
 * its coordinates for pinch zoom and handle drags, and tells it of taps and long presses.
 */
public class TwoDScrollView extends FrameLayout
{
	private final OverScroller scroller;
	/**
	 * Distance a finger must move before a drag starts. The two velocities bound when a lift
	 * counts as a fling and how fast that fling may go.
	 */
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	/**
	 * Created at the first scrolling event of a gesture and recycled when the gesture ends.
	 */
	private VelocityTracker velocityTracker;
	private float lastX;
	private float lastY;
	private boolean dragging = false;
	private boolean scrollLocked = false;
	private boolean scrollingEnabled = true;
	private final GestureDetector pageGestures;

	public TwoDScrollView(Context context)
	{
		this(context, null);
	}

	public TwoDScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		pageGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				PageView page = getPage();
				if (page == null)
					return false;
				MotionEvent local = toPage(page, e);
				page.handleTap(local);
				local.recycle();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				// The page kept the point of this press when it saw the down event.
				PageView page = getPage();
				if (page != null)
					page.startWordSelection();
			}
		});
	}

	private PageView getPage()
	{
		// Only a PageView as the first child gets page handling; any other child is simply
		// scrolled.
		return getChildCount() > 0 && getChildAt(0) instanceof PageView ? (PageView) getChildAt(0) : null;
	}

	private MotionEvent toPage(View page, MotionEvent event)
	{
		MotionEvent local = MotionEvent.obtain(event);
		// Example: a touch at (100, 50) with scroll (300, 0) on a page at left 0 becomes (400, 50)
		// on the page. The copy comes from the event pool, so callers recycle it.
		local.offsetLocation(getScrollX() - page.getLeft(), getScrollY() - page.getTop());
		return local;
	}

	public void setScrollLocked(boolean locked)
	{
		scrollLocked = locked;
		// Locking ends a drag at once, so the next move does not scroll.
		if (locked)
			dragging = false;
	}

	public void enableScrolling()
	{
		scrollingEnabled = true;
	}

	public void disableScrolling()
	{
		scrollingEnabled = false;
		// Clearing dragging also stops onInterceptTouchEvent from taking the rest of the gesture.
		dragging = false;
	}

	private boolean canScroll()
	{
		return scrollingEnabled && !scrollLocked && getChildCount() > 0;
	}

	private int getScrollRangeX()
	{
		if (getChildCount() == 0)
			return 0;
		// Example: a child 1200 px wide in an 800 px view with no padding can scroll 400 px; a
		// narrower child gives 0.
		return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int getScrollRangeY()
	{
		if (getChildCount() == 0)
			return 0;
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	// The child keeps this view's size as a hint but is not bounded by it in either direction.
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec)
	{
		child.measure(
			MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentWidthMeasureSpec) - getPaddingLeft() - getPaddingRight()), MeasureSpec.UNSPECIFIED),
			MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentHeightMeasureSpec) - getPaddingTop() - getPaddingBottom()), MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed)
	{
		MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
		// The same hint as measureChild, less the child's margins and the space already used.
		int width = MeasureSpec.getSize(parentWidthMeasureSpec) - getPaddingLeft() - getPaddingRight() - params.leftMargin - params.rightMargin - widthUsed;
		int height = MeasureSpec.getSize(parentHeightMeasureSpec) - getPaddingTop() - getPaddingBottom() - params.topMargin - params.bottomMargin - heightUsed;
		child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.UNSPECIFIED),
			MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.UNSPECIFIED));
	}

	// A drag is taken from the child only along a direction that has room to scroll, so a parent
	// list still gets the drags this view cannot use.
	private boolean isDragAlong(float dx, float dy)
	{
		return (Math.abs(dx) > touchSlop && getScrollRangeX() > 0) || (Math.abs(dy) > touchSlop && getScrollRangeY() > 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (!canScroll())
			return false;
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				// A touch during a fling stops it and keeps the gesture here.
				dragging = !scroller.isFinished();
				// Forcing the finish after the check keeps a stopped fling from moving the content
				// any further.
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && isDragAlong(event.getX() - lastX, event.getY() - lastY))
				{
					dragging = true;
					// Resetting the start point here makes the first scroll step count from where
					// the drag was recognised, not from the down point.
					lastX = event.getX();
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent here, and the child
		// receives a cancel.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		PageView page = getPage();
		if (page != null)
		{
			// The gesture detector sees every event, down included, so taps and long presses reach
			// the page whether or not it scrolls.
			pageGestures.onTouchEvent(event);
			// The page had the down event itself; what it takes after that (a pinch, a handle
			// drag, the lift that ends a selection) does not scroll.
			if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
			{
				MotionEvent local = toPage(page, event);
				boolean taken = page.onTouchEvent(local);
				local.recycle();
				if (taken)
					return true;
			}
		}
		if (!canScroll())
			return page != null;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				if (!dragging && isDragAlong(x - lastX, y - lastY))
					dragging = true;
				if (dragging)
				{
					// A finger moving right moves the content right, so the scroll offset drops by
					// the same amount.
					scrollBy((int) (lastX - x), (int) (lastY - y));
					lastX = x;
					lastY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging)
				{
					// Pixels per second, capped at the system maximum.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int velocityX = (int) velocityTracker.getXVelocity();
					int velocityY = (int) velocityTracker.getYVelocity();
					if (Math.abs(velocityX) > minFlingVelocity || Math.abs(velocityY) > minFlingVelocity)
					{
						// Negated because the content follows the finger while scroll offsets run
						// the other way; the fling stays within the scroll range.
						scroller.fling(getScrollX(), getScrollY(), -velocityX, -velocityY, 0, getScrollRangeX(), 0, getScrollRangeY());
						postInvalidateOnAnimation();
					}
				}
				// falls through to end the drag
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		// Always true, so the view keeps receiving the gesture once it has it.
		return true;
	}

	// Every scroll, by drag, fling or call, stays within the child's bounds.
	@Override
	public void scrollTo(int x, int y)
	{
		// Example: with a range of 300, x = -20 becomes 0 and x = 500 becomes 300.
		super.scrollTo(Math.max(0, Math.min(x, getScrollRangeX())), Math.max(0, Math.min(y, getScrollRangeY())));
	}

	public final void smoothScrollTo(int x, int y)
	{
		int targetX = Math.max(0, Math.min(x, getScrollRangeX()));
		int targetY = Math.max(0, Math.min(y, getScrollRangeY()));
		// Stops any running fling so the two animations do not fight over the offsets.
		scroller.forceFinished(true);
		// startScroll takes a distance, hence the clamped target minus the current offset.
		scroller.startScroll(getScrollX(), getScrollY(), targetX - getScrollX(), targetY - getScrollY());
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll()
	{
		// True while an animation is still running. Each frame scrolls to the scroller's position
		// and asks for another frame, until the scroller finishes.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
