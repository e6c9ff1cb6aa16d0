/*
 * A Runnable that holds its list, so a layout request can be posted or passed around as an object.
 */
package com.taldedor.player.utils.ui;

/**
 * Calls requestLayout when run, so posting it puts the request on a later turn of the message
 * queue.
 */
class VerticalLayoutRunnable implements Runnable
{
	final VerticalListView listView;

	VerticalLayoutRunnable(VerticalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void run()
	{
		listView.requestLayout();
	}
}
