/*
 * Fills the bookmark rows for the book open in BookManager, reusing recycled rows through a holder
 * kept in the row's tag. Title and page text depend on the open book's view type. EPUB bookmarks
 * with a version show a computed page, audio-based types show minutes, and others show page of
 * page count. Tapping a row's icon flips the bookmark's action between ADD and DELETE, saves it
 * and repaints only that icon. Deleted bookmarks therefore stay listed and can be restored with
 * another tap.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.format.BookContent;
import app.player.control.AudioManager2;
import app.player.control.BookManager;

import com.taldedor.player.data_access.repository.BookmarkRepository;
import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.List;
import java.util.Locale;

/**
 * List adapter for the bookmarks of the open book; the icon toggles a bookmark between added and deleted.
 */
public class BookmarkAdapter extends ArrayAdapter<Bookmark> implements View.OnClickListener {
    private Context context;

    private List<Bookmark> bookmarks;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        BookmarkViewHolder viewHolder;

        // A fresh row is inflated and its views are looked up once. Recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_bookmark, parent, false);

            viewHolder = new BookmarkViewHolder();
            viewHolder.titleText = row.findViewById(R.id.txtTocHeading);

            viewHolder.pageText = row.findViewById(R.id.txtTocPage);
            viewHolder.bookmarkIcon = row.findViewById(R.id.imgIcon);

            row.setTag(viewHolder);
        } else {
            row = convertView;
            viewHolder = (BookmarkViewHolder) row.getTag();
        }

        final Bookmark bookmark = bookmarks.get(position);

        viewHolder.titleText.setText(getBookmarkTitle(bookmark));
        viewHolder.pageText.setText(getBookmarkPage(bookmark));
        viewHolder.bookmarkIcon.setOnClickListener(this);
        // The shared click listener finds the bookmark through this position tag. The tag is reset
        // on every bind because a recycled row may now show a different position.
        viewHolder.bookmarkIcon.setTag(position);
        // Red marks a bookmark whose action is ADD; any other action, such as DELETE, gets the
        // dark icon.
        viewHolder.bookmarkIcon.setImageResource("ADD".equals(bookmark.action) ? R.drawable.ic_bookmark_red : R.drawable.ic_bookmark_dark);

        PersianTextUtils.applyFontRecursive(row, "IRANSansMobile.ttf");

        return row;
    }

    static class BookmarkViewHolder {
        TextView titleText;
        TextView pageText;
        ImageView bookmarkIcon;
    }

    /**
     * Returns the stored text unless an EPUB book is open and the bookmark's version is above 0.
     * In that case the label is the page from pageForBookmark, shown one-based, so index 4 reads
     * as 5.
     */
    private String getBookmarkTitle(Bookmark bookmark) {
        final BookContent book = BookManager.getInstance().book;
        if (book == null || book.getViewType() != BookContent.ViewType.Epub || bookmark.version <= 0)
            return bookmark.text;
        return String.format(Locale.US, "%s %d", context.getString(R.string.player_lbl_page), book.pageForBookmark(bookmark) + 1);
    }

    /**
     * Without an open book, the stored zero-based page is shown one-based, so page 0 gives 1.
     */
    private String getBookmarkPage(Bookmark bookmark) {
        final BookContent book = BookManager.getInstance().book;
        if (book == null)
            return String.valueOf(bookmark.page + 1L);
        boolean longView = book.getViewType() == BookContent.ViewType.AvaStory || book.getViewType() == BookContent.ViewType.AvaAudio;
        long duration = 0; // Total duration in minutes.
        // For AvaStory and AvaAudio the total length comes from the book info in milliseconds, or
        // from the audio manager when that is 0. For example, 5,400,000 ms / 1000 / 60 gives 90
        // minutes. A duration that is still 0 falls back to the page form.
        if (longView) {
            duration = (int) book.getBookInfo().getAudioLength() / 1000 / 60;
            if (duration == 0)
                duration = AudioManager2.getInstance().getDuration() / 1000L / 60L;
            longView = duration > 0;
        }
        // Shows the bookmark's audioPosition followed by the total minutes.
        if (longView)
            return String.format(Locale.US, "%s %d %s %d", context.getString(R.string.player_lbl_minute), bookmark.audioPosition, context.getString(R.string.player_lbl_page_of), duration);
        int page = book.pageForBookmark(bookmark) + 1;
        return String.format(Locale.US, "%s %d %s %d", context.getString(R.string.player_lbl_page), page, context.getString(R.string.player_lbl_page_of), book.getPageCount());
    }

    public BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
        super(context, R.layout.row_bookmark, bookmarks);
        this.context = context;
        this.bookmarks = bookmarks;
    }

    /**
     * The position comes from the tag set in getView. The change is saved at once, and only this
     * icon is redrawn, without notifying the adapter.
     */
    @Override
    public void onClick(View v) {
        final ImageView image = (ImageView) v;
        final int position = (int) image.getTag();
        final Bookmark bookmark = bookmarks.get(position);
        final int resId;
        if ("ADD".equals(bookmark.action)) {
            bookmark.action = "DELETE";
            new BookmarkRepository().updateBookmark(bookmark);
            resId = R.drawable.ic_bookmark_dark;
        } else {
            bookmark.action = "ADD";
            new BookmarkRepository().updateBookmark(bookmark);
            resId = R.drawable.ic_bookmark_red;
        }
        image.setImageResource(resId);
    }
}
