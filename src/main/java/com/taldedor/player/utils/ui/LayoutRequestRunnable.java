package com.taldedor.player.utils.ui;

/**
 * Calls requestLayout when run, so posting it puts the request on a later turn of the message
 * queue.
 */
class LayoutRequestRunnable implements Runnable
{
	final HorizontalListView listView;

	LayoutRequestRunnable(HorizontalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void run()
	{
		listView.requestLayout();
	}
}
