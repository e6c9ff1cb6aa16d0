/*
 * An adapter observer whose onChanged does nothing, so registering it has no effect on data
 * changes.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class FestivalAdapterObserver extends RecyclerView.AdapterDataObserver
{
	FestivalAdapterObserver(FestivalWinnersAnnounceActivity festivalWinnersAnnounceActivity)
	{
	}

	@Override
	public void onChanged()
	{
	}
}
