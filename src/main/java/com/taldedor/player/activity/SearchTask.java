/*
 * Runs the book search on a background thread and streams matches back to SearchActivity. The
 * book's search calls accept with each batch. accept publishes the batch, so that onProgressUpdate
 * hands it to addResults on the main thread, and returns false. Once the activity sets cancelled,
 * accept returns true without publishing anything.
 */
package com.taldedor.player.activity;

import android.os.AsyncTask;

import app.reader.SelectionFilter;
import app.reader.TextRun;
import app.player.control.BookManager;

import java.util.List;

class SearchTask extends AsyncTask implements SelectionFilter {
    boolean cancelled = false;
    private SearchActivity searchActivity;

    public SearchTask(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public boolean accept(List<TextRun> list) {
        if (cancelled)
            return true;
        publishProgress(new List[]{list});
        return false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String query = ((String[])params)[0];
        BookManager.getInstance().book.search(query, this);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // values holds the single list passed to publishProgress in accept.
        List<TextRun> res = ((List<TextRun>[])values)[0];
        searchActivity.addResults(res);
    }
}
