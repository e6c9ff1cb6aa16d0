/*
 * Linear layout manager that reports support for predictive item animations, so RecyclerView can
 * animate items entering or leaving from off-screen.
 */
package com.taldedor.player.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

// inner class of ReviewChatsActivity
class PredictiveLayoutManager extends LinearLayoutManager
{
	/**
	 * The activity argument is not stored; the other three arguments go straight to
	 * LinearLayoutManager.
	 */
	PredictiveLayoutManager(ReviewChatsActivity activity, Context context, int vertical,
							boolean isFromEnd)
	{
		super(context, vertical, isFromEnd);
	}

	@Override
	public boolean supportsPredictiveItemAnimations()
	{
		return true;
	}
}
