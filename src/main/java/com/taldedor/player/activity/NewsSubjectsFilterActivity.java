/*
 * Shows the news subject filter by placing a NewsSubjectsFragment in the frameContainer of the
 * act_news_filter layout, then adjusts the back button and the font.
 */
package com.taldedor.player.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.post.NewsSubjectsFragment;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class NewsSubjectsFilterActivity extends AvaaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_news_filter);

		Fragment newsFilterFragment = new NewsSubjectsFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace drops any fragment already in the container. No back stack entry is added, so
		// back leaves the activity.
		transaction.replace(R.id.frameContainer, newsFilterFragment,
				null);
		transaction.commit();

		// In right-to-left layouts the back button is turned 180 degrees so that it points the
		// other way.
		if (AppSettings.getInstance().isRtl())
			findViewById(R.id.btnBack).setRotation(180.0F);

		PersianTextUtils.applyActivityFontFace(this,
				"IRANYekanMobileRegular.ttf");
	}
}
