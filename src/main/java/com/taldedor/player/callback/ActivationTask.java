/*
 * Runs an activation check off the main thread. doInBackground builds an HttpSource from the
 * product's download link, its MIME type and the payload, and on success stores the payload in the
 * product and marks it as server activated. onPostExecute then runs on the UI thread: it stops the
 * optional progress indicator, and either triggers a product refresh when a network is connected
 * and calls the listener with null content, or runs the failure callback.
 */
package com.taldedor.player.callback;

import android.os.AsyncTask;

import app.book.format.HttpSource;

import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.receivers.WhatsNewsReceiver;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Crypto;
import com.taldedor.player.utils.ProgressIndicator;

class ActivationTask extends AsyncTask<Void, Integer,Boolean>
{
    final LocalProduct product;
    final byte[] payload;
    final ProgressIndicator poller;
    final ResponseCallback listener;
    /**
     * Run when doInBackground returns false, which includes any exception thrown there.
     */
    final Runnable failureCallback;

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try
        {
            // The key is stored, encrypted with the device key, only when it opens the book. Any
            // exception is treated as a failed activation.
            if(new HttpSource(product.getDownloadLink(),product.getMimeType(),payload).isPlainFile())
            {
                product.setKey(Crypto.encryptBytesWithDeviceKey(payload));
                // Both changes are made on the in-memory product only, and nothing here saves
                // them.
                product.setActivationType(LocalProduct.ActivationType.Server);
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean activated)
    {
        // The indicator is optional, and a null one is skipped.
        if(poller != null)
            poller.stop();

        if(activated)
        {
            if(AppUtils.isNetworkConnected())
                WhatsNewsReceiver.refreshProduct();
            listener.onSuccess(null);
        }
        else failureCallback.run();
    }

    ActivationTask(LocalProduct product, byte[] payload, ProgressIndicator poller, ResponseCallback listener, Runnable failureCallback)
    {
        this.product = product;
        this.payload = payload;
        this.poller = poller;
        this.listener = listener;
        this.failureCallback = failureCallback;
    }
}
