/*
 * Reuses the shop list screen for the user's cloud library by putting extras on the intent before
 * the parent's onCreate runs; a title passed by the caller is kept.
 */
package com.taldedor.player.activity;

import android.os.Bundle;

import ir.mehr.app.R;

public class CloudLibraryActivity extends ShopListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (!getIntent().hasExtra("content_list_title")) {
            getIntent().putExtra("content_list_title", getString(R.string.public_lbl_cloud_library));
        }

        getIntent().putExtra("searchMyContent", true);
        getIntent().putExtra("content_list_request_params", "kind=cloud");

        super.onCreate(savedInstanceState);
    }

}
