/*
 * Shows a book's pages in a RecyclerView, one card per page, up to the content's page count. The
 * kind of view is fixed in the constructor: Pdf and Epub content get a PageView inside a two-way
 * scroll view, and any other content gets an AnnotateView. On bind, loadItem first takes a page
 * that PageLoader already holds. If no page is ready and on-demand loading is on, it asks
 * PageLoader for the page with an ItemChangeCallback. That callback calls notifyItemChanged for
 * the position once an image page or a layout arrives, so the row is bound again.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.AnnotateView;
import app.reader.PageView;
import app.player.control.PageLoader;
import app.player.control.ReaderView;
import app.book.format.BookContent;
import app.book.format.PageText2;

import com.taldedor.player.AppSettings;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ui.TwoDScrollView;
import com.taldedor.player.widget.SentencePageView;

public class ContentRecyclerAdapter extends RecyclerView.Adapter
{
    Activity activity;
    ReaderView loader;
    ProgressIndicator displayHelper;
    BookContent dataSource;
    /**
     * Computed once from the view type. Both onCreateViewHolder and onBindViewHolder branch on it,
     * so each holder always has the view field that binding uses.
     */
    boolean isDocument;
    BookContent.ViewType contentType;
    /**
     * When false, loadItem only takes pages PageLoader already holds and never queues a request
     * for a missing one.
     */
    boolean loadOnDemand = true;

    public ContentRecyclerAdapter(Activity hostActivity, ReaderView reader, BookContent content, ProgressIndicator displayHelper2)
    {
        dataSource = content;
        activity = hostActivity;
        loader = reader;
        displayHelper = displayHelper2;
        contentType = content.getViewType();
        isDocument = contentType == BookContent.ViewType.Pdf || contentType == BookContent.ViewType.Epub;
    }

    /**
     * Holds exactly one of the two page views and leaves the other field null; which one is set
     * follows isDocument.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder
    {
        AnnotateView simpleView = null;
        PageView scrollableView = null;

        public ContentViewHolder(AnnotateView view)
        {
            super(new CardView(view.getContext()));
            CardView cardView = (CardView) itemView;
            cardView.setRadius(4);
            cardView.setCardBackgroundColor(AppSettings.getInstance().getBackgroundColor());
            cardView.setCardElevation(10);
            cardView.setUseCompatPadding(true);
            cardView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            simpleView = view;
        }

        public ContentViewHolder(PageView pageView)
        {
            super(new CardView(pageView.getContext()));
            scrollableView = pageView;
            // Document pages sit inside a TwoDScrollView so a page larger than the card can be
            // panned in both directions.
            FrameLayout scrollView = new TwoDScrollView(pageView.getContext());
            scrollView.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            CardView cardView = (CardView) itemView;
            cardView.setRadius(4);
            cardView.setCardBackgroundColor(AppSettings.getInstance().getBackgroundColor());
            cardView.setCardElevation(10);
            cardView.setUseCompatPadding(true);
            cardView.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position)
    {
        ContentViewHolder holder = (ContentViewHolder) holder1;
        // May be null while the page is still being requested; the callback's notifyItemChanged
        // brings binding back to this same position.
        Object page = loadItem(position);
        if (isDocument)
            holder.scrollableView.setPage((PageText2) page);
        else
            holder.simpleView.setPage((SentencePageView) page);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        if (isDocument)
            return new ContentViewHolder(new PageView(activity, loader, displayHelper, dataSource.isReflowable()));
        else
            return new ContentViewHolder(new AnnotateView(activity, loader));
    }

    @Override
    public int getItemCount()
    {
        return dataSource.getPageCount();
    }

    public Object loadItem(final int position)
    {
        try
        {
            // A page PageLoader already holds is returned at once, and no new request is made.
            Object page = PageLoader.takePage(position);
            if (page != null)
                return page;
            if (loadOnDemand)
                PageLoader.requestPage(position, displayHelper, new ItemChangeCallback(this, position));
        }
        catch (Exception e)
        {
            // Any failure while taking or requesting a page is printed, and the method returns
            // null as it does for a page not yet loaded.
            e.printStackTrace();
        }
        return null;
    }

    public void setLoadOnDemand(boolean value)
    {
        loadOnDemand = value;
    }

    public boolean isLoadOnDemand()
    {
        return loadOnDemand;
    }
}
