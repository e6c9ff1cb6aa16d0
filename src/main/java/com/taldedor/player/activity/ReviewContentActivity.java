package com.taldedor.player.activity;

import android.os.Bundle;

/**
 * Adds nothing to AvaaActivity and sets no layout.
 */
public class ReviewContentActivity extends AvaaActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
