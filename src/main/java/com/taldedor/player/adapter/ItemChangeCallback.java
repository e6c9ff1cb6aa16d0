/*
 * Listener passed to PageLoader.requestPage for one adapter position. When an image page or a
 * sentence layout is loaded, it calls notifyItemChanged for that position, so the adapter binds
 * the row again and loadItem asks PageLoader.takePage once more. Failed or empty loads leave the
 * row as it is.
 */
package com.taldedor.player.adapter;

import app.player.control.PageLoader;
import app.book.format.PageSegments;
import app.book.format.PageText2;

import com.taldedor.player.widget.SentencePageView;

class ItemChangeCallback implements PageLoader.PageLoadListener
{
    final ContentRecyclerAdapter adapter;
    final int position;

    ItemChangeCallback(final ContentRecyclerAdapter parent, int position2)
    {
        adapter = parent;
        position = position2;
    }

    @Override
    public void onLoadFailed()
    {
    }

    @Override
    public void onImageLoaded(PageText2 page)
    {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onLayoutLoaded(PageSegments pageSegments, SentencePageView sentencePageView)
    {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onNothingLoaded()
    {
    }
}
