/*
 * Adapter observer for a VerticalListView. A change marks the data as changed under the list's
 * lock, and an invalidation clears the list through clearAndRelayout. Both then ask for a redraw
 * and a new layout.
 */
package com.taldedor.player.utils.ui;

import android.database.DataSetObserver;

class VerticalListDataObserver extends DataSetObserver
{
	final VerticalListView listView;

	VerticalListDataObserver(VerticalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void onChanged()
	{
		// Only the flag is set here; the rebuild waits for the next layout pass, while
		// onInvalidated clears at once.
		synchronized (listView)
		{
			listView.dataChanged = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated()
	{
		listView.clearAndRelayout();
		listView.invalidate();
		listView.requestLayout();
	}

}
