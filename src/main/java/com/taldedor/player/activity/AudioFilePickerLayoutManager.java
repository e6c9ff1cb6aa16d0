/*
 * A linear layout manager that reports support for predictive item animations. The activity
 * argument is not stored, and the other arguments go straight to the superclass.
 */
package com.taldedor.player.activity;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class AudioFilePickerLayoutManager extends LinearLayoutManager {

    AudioFilePickerLayoutManager(AudioFilePickerActivity audioFilePickerActivity, Context context, int i, boolean b) {
        super(context, i, b);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
