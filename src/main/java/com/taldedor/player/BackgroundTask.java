/*
 * Wraps three callbacks in an AsyncTask. The indicator starts on the UI thread, the background
 * runnable runs on a worker thread, and then the indicator stops and the completion runs on the UI
 * thread. The indicator is stopped before the completion runs, so progress UI is gone by the time
 * the completion acts. Null indicator and null completion are skipped.
 */
package com.taldedor.player;

import android.os.AsyncTask;

import com.taldedor.player.utils.ProgressIndicator;

/**
 * Runs background on a worker thread, then stops lifecycle and runs completion on the UI thread.
 * Only background must be non-null.
 */
class BackgroundTask extends AsyncTask<Void, Void, Void> {
    /**
     * Optional. It is started in onPreExecute and stopped in onPostExecute.
     */
    final ProgressIndicator lifecycle;
    final Runnable background;
    final Runnable completion;

    @Override
    protected Void doInBackground(Void... params) {
        // The Void result is always null and carries nothing to onPostExecute.
        background.run();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (lifecycle != null)
            lifecycle.stop();

        if (completion != null)
            completion.run();
    }

    BackgroundTask(ProgressIndicator lifecycle, Runnable background, Runnable completion) {
        this.lifecycle = lifecycle;
        this.background = background;
        this.completion = completion;
    }

    @Override
    protected void onPreExecute() {
        if (lifecycle != null)
            lifecycle.start();
    }
}
