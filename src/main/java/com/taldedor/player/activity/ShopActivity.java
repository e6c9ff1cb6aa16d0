/*
 * Hosts the shop screen: it places a ShopFragment in frameLayotut and locks the drawer menu.
 */
package com.taldedor.player.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.activity.post.ShopFragment;

import ir.mehr.app.R;

/**
 * Master page for Shop screen
 */
public class ShopActivity extends DrawerActivity {


 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// tabIndex is 1-based with a default of 1, so tabIndex 3 opens fragment index 2.
		transaction.replace(R.id.frameLayotut, ShopFragment.newInstance(getIntent().getIntExtra("tabIndex", 1) - 1, true), null);
		transaction.commit();
		lockMenu(true);
	}
} // end class
