/*
 * Installs a loaded chapter in the reader. It builds a new pages adapter for the chapter, shows
 * the list, sizes the seek bar at 100 steps per page and moves it to the page holding the given
 * position.
 */
package com.taldedor.player.activity;

import android.view.View;

import app.book.format.BookContent;

import com.taldedor.player.adapter.ContentRecyclerAdapter;

class ReadChapterLoader implements Runnable
{
	final ReadActivity activity;

	final BookContent chapter;

	final long position;

	ReadChapterLoader(ReadActivity readActivity, BookContent bookContent, long position)
	{
		this.activity = readActivity;
		this.chapter = bookContent;
		this.position = position;
	}

	@Override
	public void run()
	{
		activity.pageSeekBar.setProgress(0);
		activity.book = chapter;
		activity.pagesAdapter = new ContentRecyclerAdapter(activity, activity, activity.book, activity.getAudioPlayer());
		activity.pagesList.setAdapter(activity.pagesAdapter);
		activity.pagesList.setVisibility(View.VISIBLE);
		// With 5 pages the max is 5 × 100 − 1 = 499, and a position on page 3 sets the progress to
		// 300.
		activity.pageSeekBar.setMax(100 * activity.book.getPageCount() - 1);
		activity.pageOffset = -1;
		int i = chapter.pageForPosition(position);
		activity.pageSeekBar.setProgress(100 * i);
		ReadActivity.syncSeekBar(this.activity, true);
	}
}
