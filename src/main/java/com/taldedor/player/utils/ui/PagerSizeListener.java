/*
 * A page-selection listener that only asks its pager for a new layout, so the pager is measured
 * again for the newly selected page.
 */
package com.taldedor.player.utils.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Measures a WrapContentViewPager again when another page is selected, so its height follows the
 * current page.
 */
class PagerSizeListener extends ViewPager.SimpleOnPageChangeListener
{
	final WrapContentViewPager pager;

	PagerSizeListener(WrapContentViewPager pager)
	{
		this.pager = pager;
	}

	@Override
	public void onPageSelected(int position)
	{
		pager.requestLayout();
	}
}
