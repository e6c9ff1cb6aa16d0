/*
 * Click handler for a picker sheet: it resets the audio picker activity, sets its query field to
 * "_size", reloads the audio files and then dismisses the sheet.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.widget.AnchoredPopup;

class AudioFilePickerClickListener implements View.OnClickListener {
    final AudioFilePickerActivity activity;
    final AnchoredPopup sheet;

    AudioFilePickerClickListener(AudioFilePickerActivity activity, AnchoredPopup pickerSheet) {
        this.activity = activity;
        sheet = pickerSheet;
    }

    @Override
    public void onClick(View v) {
        activity.reset();
        activity.myQuery = "_size";
        activity.loadAudioFiles();
        sheet.dismiss();
    }
}
