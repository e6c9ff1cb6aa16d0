/*
 * Popup click handler that resets the audio file list, switches the order to ascending, reloads
 * the files and closes the popup.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.widget.AnchoredPopup;

// View.OnClickListener anonymous class (ascending sort order)
class ClearSortClickListener implements View.OnClickListener
{
	final AudioFilePickerActivity activity;
	final AnchoredPopup dialog;

	ClearSortClickListener(AudioFilePickerActivity activity, AnchoredPopup dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// reset runs while myOrder is empty, and " ASC" is set only afterwards, so only the reload
		// below uses ascending order.
		activity.myOrder = "";
		activity.reset();
		activity.myOrder = " ASC";
		activity.loadAudioFiles();
		dialog.dismiss();
	}
}
