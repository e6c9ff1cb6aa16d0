/*
 * A text watcher that acts only after each change, handing the work to the view's shared highlight
 * task.
 */
package com.taldedor.player.utils.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-colours the tags of a HashTagEditTextView after each edit by the user. The highlighting is
 * posted, so it runs once the edit is over, and a pending run is replaced by the newest one. The
 * text set by the highlighting itself is ignored.
 */
class HashTagWatcher implements TextWatcher
{
	final HashTagEditTextView view;

	HashTagWatcher(HashTagEditTextView view)
	{
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// While the view has highlightEnabled off, edits queue no pass.
		if (!view.highlightEnabled)
			return;
		// Removing first keeps at most one run pending: typing three characters quickly queues one
		// pass, not three.
		view.removeCallbacks(view.highlightRunnable);
		view.post(view.highlightRunnable);
	}
}
