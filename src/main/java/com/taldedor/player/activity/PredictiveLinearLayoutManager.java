/*
 * A LinearLayoutManager that reports support for predictive item animations, so RecyclerView can
 * animate items moving in and out; the activity argument is not stored.
 */
package com.taldedor.player.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class PredictiveLinearLayoutManager extends LinearLayoutManager
{
	PredictiveLinearLayoutManager(FestivalWinnersAnnounceActivity festivalWinnersAnnounceActivity, Context paramContext, int paramInt, boolean paramBoolean)
	{
		super(paramContext, paramInt, paramBoolean);
	}

	@Override
	public boolean supportsPredictiveItemAnimations()
	{
		return true;
	}
}
