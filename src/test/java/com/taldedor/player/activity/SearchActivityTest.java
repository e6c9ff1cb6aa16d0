/*
 * Checks the search screen against an in-memory book of four pages. AsyncTask work runs inline, so
 * a search completes inside the button click. The test checks that a too-short query is refused
 * with a message, that every page is scanned for the remaining query, and that picking a hit
 * returns that hit's page index as the screen's result.
 */
package com.taldedor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.book.format.PagesBook;
import app.player.control.BookManager;

import ir.mehr.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
    /** Every page is searched; picking a hit returns its page. A two-letter query is refused. */
    @Test
    public void searchListsTheHitsOfEveryPage() throws Exception {
        // Runs each AsyncTask on the calling thread, so the search finishes before performClick
        // returns and one looper idle delivers its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The word is on pages 1 and 3 (zero-based), so two hits are expected and the second hit
        // is page 3.
        BookManager.getInstance().book = new PagesBook("first page", "a garden here", "none", "the garden again");
        // Clears the results kept by the class, so none left from another test show up in this
        // one.
        SearchActivity.clearResults();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.edtSearch);

        query.setText("ga");
        search.findViewById(R.id.btnSearch).performClick();
        // The two-letter query is refused with the character-count message.
        assertEquals(search.getString(R.string.public_msg_search_character_count_limit), ShadowToast.getTextOfLatestToast());

        query.setText("garden");
        search.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = search.findViewById(R.id.lstResult);
        assertEquals(2, results.getAdapter().getCount());
        // The wait panel is hidden once the search has delivered its results.
        assertFalse(search.findViewById(R.id.panelWait).isShown());

        shadowOf(results).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Picking row 1, the second hit, returns page 3 under the pageIndex extra with RESULT_OK.
        assertEquals(3, shadowOf(search).getResultIntent().getIntExtra("pageIndex", -1));
    }
}
