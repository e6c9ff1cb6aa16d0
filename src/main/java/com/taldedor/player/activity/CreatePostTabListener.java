/*
 * Keeps the create-post tabs in step with selection. On select and on unselect it looks up the
 * tab's unselected icon, selected icon and title from the pager adapter by position. It passes
 * them to the activity with a flag saying whether the tab is now selected. Reselecting a tab
 * changes nothing.
 */
package com.taldedor.player.activity;

import com.taldedor.player.adapter.ContentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

class CreatePostTabListener implements TabLayout.OnTabSelectedListener
{
	final CreatePostActivity activity;

	final ContentPagerAdapter adapter;

	CreatePostTabListener(CreatePostActivity createPostActivity, ContentPagerAdapter contentPagerAdapter)
	{
		this.activity = createPostActivity;
		this.adapter = contentPagerAdapter;
	}

	@Override
	public void onTabReselected(TabLayout.Tab paramTab)
	{
	}

	@Override
	public void onTabSelected(TabLayout.Tab paramTab)
	{
		int i = paramTab.getPosition();
		this.activity.updateTab(i, adapter.getUnselectedIcon(i), adapter.getSelectedIcon(i), adapter.getPageTitle(i), true);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab paramTab)
	{
		int i = paramTab.getPosition();
		this.activity.updateTab(i, adapter.getUnselectedIcon(i), adapter.getSelectedIcon(i), adapter.getPageTitle(i), false);
	}
}
