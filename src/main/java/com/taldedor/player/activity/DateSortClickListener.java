/*
 * Popup click handler that resets the audio file list, sets the query field to date_modified,
 * reloads the files and closes the popup.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.widget.AnchoredPopup;

// View.OnClickListener anonymous class (date sort button)
class DateSortClickListener implements View.OnClickListener
{
	final AudioFilePickerActivity activity;
	final AnchoredPopup dialog;

	DateSortClickListener(AudioFilePickerActivity activity, AnchoredPopup dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		activity.reset();
		// This is set after reset and before loadAudioFiles, so the reload is the call that uses
		// date_modified.
		activity.myQuery = "date_modified";
		activity.loadAudioFiles();
		dialog.dismiss();
	}
}
