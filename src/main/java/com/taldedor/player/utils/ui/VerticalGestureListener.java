/*
 * Turns a GestureDetector's callbacks into list actions by reaching into the VerticalListView's
 * fields. Drags change scrollY, down and fling go to the list's handlers, and taps and long
 * presses read the adapter, firstPosition and the listener fields. A drag only changes the offset;
 * laying the children out again is left to the layout pass it requests.
 */
package com.taldedor.player.utils.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures of a VerticalListView: a drag moves scrollY and lays the list out again, a fling and a
 * press go to the list's handlers, and a tap or long press on a child reports that child's adapter
 * position to the listeners set on the list.
 */
class VerticalGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final VerticalListView listView;

	VerticalGestureListener(VerticalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return listView.handleDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return listView.handleFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Dragging up gives a positive distance and moves further down the list.
		synchronized (listView)
		{
			// scrollY is changed under the list's lock, the same lock the data observer takes for
			// dataChanged.
			listView.scrollY += (int) distanceY;
		}
		listView.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		int index = childIndexAt(e);
		if (index >= 0)
		{
			View child = listView.getChildAt(index);
			// Child 0 shows the item just below firstPosition.
			int position = listView.firstPosition + 1 + index;
			// Example: with firstPosition 4, a tap on child 2 reports position 7 and that item's
			// adapter id.
			long id = listView.adapter.getItemId(position);
			// A tap reports to both the click listener and the selected listener, whichever are
			// set.
			if (listView.onItemClickListener != null)
				listView.onItemClickListener.onItemClick(listView, child, position, id);
			if (listView.onItemSelectedListener != null)
				listView.onItemSelectedListener.onItemSelected(listView, child, position, id);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		int index = childIndexAt(e);
		if (index >= 0 && listView.onItemLongClickListener != null)
		{
			int position = listView.firstPosition + 1 + index;
			listView.onItemLongClickListener.onItemLongClick(listView, listView.getChildAt(index), position,
					listView.adapter.getItemId(position));
		}
	}

	/**
	 * The index of the child under the event, or -1 when the event falls between or past them.
	 */
	private int childIndexAt(MotionEvent e)
	{
		Rect rect = new Rect();
		// Hit rects are in the list's coordinates, the same as the event's, and the first child
		// that contains the point wins.
		for (int i = 0; i < listView.getChildCount(); i++)
		{
			listView.getChildAt(i).getHitRect(rect);
			if (rect.contains((int) e.getX(), (int) e.getY()))
				return i;
		}
		return -1;
	}
}
