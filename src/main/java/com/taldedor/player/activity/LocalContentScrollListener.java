/*
 * Hides the floating submit button when the list scrolls down by more than 5 pixels and shows it
 * when the list scrolls up by more than 5. A dy from -5 to 5, such as 3, leaves the button as it
 * is.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class LocalContentScrollListener extends RecyclerView.OnScrollListener
{
	final LocalContentDetailActivity activity;

	LocalContentScrollListener(LocalContentDetailActivity localContentDetailActivity)
	{
		super();
		this.activity = localContentDetailActivity;
	}

	@Override
	public void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2)
	{
		if (paramInt2 > 5)
		{
			if (activity.submitButton.isShown())
				activity.submitButton.hide();
		}
		else
			if ((paramInt2 < -5) && (!activity.submitButton.isShown()))
				activity.submitButton.show();
	}
}
