/*
 * Popup item handler in the audio file picker that switches the sort column and reloads the list.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.widget.AnchoredPopup;

// View.OnClickListener (sort by name)
class SortFieldClickListener implements View.OnClickListener
{
	final AudioFilePickerActivity activity;
	final AnchoredPopup dialog;

	SortFieldClickListener(AudioFilePickerActivity activity, AnchoredPopup dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Reloads the list ordered by the file's display name, then closes the sort popup.
	 */
	@Override
	public void onClick(View v)
	{
		// reset runs first and loadAudioFiles runs last, so the load sees the new column.
		activity.reset();
		// Only the column changes; any order suffix already in myOrder stays.
		activity.myQuery = "_display_name";
		activity.loadAudioFiles();
		dialog.dismiss();
	}
}
