/*
 * Imports local products by id on a background thread with AsyncTask. Progress is published after
 * each id, and when the run ends the progress indicator is stopped, a toast is shown and event 0
 * is dispatched on AppEventBus. The static importDownload and importById helpers build a
 * LocalProduct through ProductRepository and dispatch the same event themselves only when called
 * on the main thread.
 */
package com.taldedor.player.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.ProgressDialog2;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.event.AppEventBus;
import com.taldedor.player.utils.ProgressIndicator;

import ir.mehr.app.R;

import java.io.IOException;
import java.util.ArrayList;

public class LocalLibraryImportTask extends AsyncTask
{
    Activity activity;
    private ProgressIndicator ticker;
    ProgressDialog2 progressListener;
    private ArrayList<LocalProduct> products = new ArrayList<LocalProduct>();
    int completedCount = 0;

    public LocalLibraryImportTask(Activity activity)
    {
        this.activity = activity;
        // The indicator is built here and started in onPreExecute, so it runs before any
        // background work.
        this.ticker = new ProgressDialogListener(this);
    }

    @Override
    protected void onProgressUpdate(Object[] objects)
    {
        // publishProgress receives the Integer[] as its varargs array, so the cast holds; the
        // order is total, then completed.
        Integer[] args = (Integer[]) objects;
        progressListener.updateProgress(args[0], args[1]);
    }

    @Override
    protected void onPreExecute()
    {
        ticker.start();
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        // The first execute argument must be an ArrayList of id strings.
        ArrayList<String> ids = (ArrayList<String>) objects[0];
        int total = ids.size();
        completedCount = 0;
        for (String id : ids)
        {
            try
            {
                // On this background thread the helper's main-thread check is false, so no event
                // is sent per id; onPostExecute sends one at the end.
                LocalProduct product = LocalLibraryImportTask.importById(id);
                if (product != null)
                {
                    products.add(product);
                }
            } catch (IOException e)
            {
                e.getMessage();
                e.fillInStackTrace();
                // A failed id is skipped and the loop continues; it still counts as processed.
                PlayerApp.reservedNoArg();
            } catch (OutOfMemoryError error)
            {
                error.getMessage();
                error.fillInStackTrace();
                PlayerApp.reservedNoArg();
            }
            // Counts every id tried, including failures and null results, so the final count
            // equals the list size.
            completedCount++;
            publishProgress(new Integer[]{total, completedCount});
        }
        return completedCount;
    }

    @Override
    protected void onPostExecute(Object o)
    {
        Integer resultCount = (Integer) o;
        if (ticker != null)
        { ticker.stop(); }

        // The toast and event therefore appear whenever the id list was not empty.
        if (resultCount > 0)
        {
            PlayerApp.showLongToast(activity.getString(R.string.player_msg_chosen_contents_added_to_local_library));
            AppEventBus.getInstance().dispatch(0, null);
        }
    }


    public static LocalProduct importDownload(Download download) throws IOException
    {
        LocalProduct product = new ProductRepository().fromDownload(download);
        if (product != null)
        {
            // The event is sent only on the main thread; background callers have to dispatch it
            // themselves.
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                AppEventBus.getInstance().dispatch(0, null);
            }
        }
        return product;
    }

    public static LocalProduct importById(String id) throws IOException
    {
        LocalProduct product = new ProductRepository().importFromPath(id);
        if (product != null)
        {
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                AppEventBus.getInstance().dispatch(0, null);
            }
        }
        return product;
    }

}
