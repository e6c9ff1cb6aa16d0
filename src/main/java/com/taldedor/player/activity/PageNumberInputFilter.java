/*
 * Limits the page-number field to values from 1 to the book's page count by checking the text as
 * it would read after each edit.
 */
package com.taldedor.player.activity;

import android.text.InputFilter;
import android.text.Spanned;

class PageNumberInputFilter implements InputFilter {
    final ReadActivity activity;

    PageNumberInputFilter(ReadActivity readActivity) {
        this.activity = readActivity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String destText = dest.toString();
            String newText = destText.substring(0, dstart) + source.toString() + destText.substring(dend);
            // An edit that empties the field is rejected too, as is every edit made while no book
            // is loaded.
            if (!newText.isEmpty()) {
                // Example: with 120 pages, typing 1 after "12" gives 121, which is rejected.
                int page = Integer.parseInt(newText);
                if (this.activity.book != null && page > 0 && page <= this.activity.book.getPageCount()) {
                    // null accepts the edit unchanged, and the empty string returned below rejects
                    // it.
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }
}
