/*
 * Popup item handler in the audio file picker that switches to descending order and reloads the
 * list.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.widget.AnchoredPopup;

// View.OnClickListener (descending sort order)
class SortOrderClickListener implements View.OnClickListener
{
	final AudioFilePickerActivity activity;
	final AnchoredPopup dialog;

	SortOrderClickListener(AudioFilePickerActivity activity, AnchoredPopup dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Reloads the list newest, largest or last name first, then closes the sort popup.
	 */
	@Override
	public void onClick(View v)
	{
		// reset runs before the change and loadAudioFiles after it, so the load sees the new
		// order.
		activity.reset();
		// Only the order changes; the column last chosen in myQuery stays.
		activity.myOrder = " DESC";
		activity.loadAudioFiles();
		dialog.dismiss();
	}
}
