/*
 * Checks in the background whether a shop product's URL can be streamed, by requesting a single
 * byte. If the server serves the range, a local product for online reading is built from the
 * product and its content; otherwise a toast reports that online reading isn't available and the
 * progress indicator is stopped. The progress indicator is the one passed in, or a new one from
 * the owner when none was given.
 */
package com.taldedor.player.activity.post;

import android.os.AsyncTask;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

class OnlineReadCheckTask extends AsyncTask {
    final ShopProductFragment owner;
    final ProgressIndicator player;
    final URL url;

    /**
     * Returns true only when the server honors the one-byte range. Any exception, including a
     * timeout after 5000 ms on connect or read, yields false.
     */
    protected Object doInBackground(Object[] arrp3) {
        try {
            // request only the first byte to check that the file can be streamed
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", AppSettings.getInstance().getUserAgent());
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Range", "bytes=0-0");
            conn.setDoInput(true);
            conn.connect();
            // A server that supports ranges replies 206 Partial Content with exactly one byte for
            // "bytes=0-0"; a plain 200 with the whole file counts as failure.
            if (conn.getResponseCode() == 206 && conn.getContentLength() == 1) {
                conn.disconnect();
                return true;
            } else {
                conn.disconnect();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void onPostExecute(Object result) {
        Boolean isuccess = (Boolean) result;
        super.onPostExecute(isuccess);
        if(isuccess) {
            // Takes the latest content from the host activity, which must be a
            // ShopContentDetailActivity. Without a host it keeps the content the owner already
            // has.
            if(owner.getHostActivity() != null) {
                owner.content = ((ShopContentDetailActivity)owner.getHostActivity()).content;
            }

            // Without content nothing is built, and the method still returns without a toast.
            if(owner.content != null) {
                LocalProduct lp = new LocalProduct();
                lp.setProductId(owner.shopProduct.getProductId());
                lp.setName(owner.shopProduct.getName());
                lp.setContentId(owner.content.getId());
                lp.setFormatId(owner.shopProduct.getFormatId());
                lp.setUserId(UserSession.getUserId());
                // The local id reuses the shop product id, and the tested URL becomes the download
                // link.
                lp.setLocalId(owner.shopProduct.getProductId());
                lp.setDownloadLink(url.toString());
                lp.setKey("");
                lp.setActivationType(LocalProduct.ActivationType.UnKnown);
                lp.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                lp.setLastReadDate("");
                lp.setAttributes(owner.shopProduct.getAttributes().toString());
                lp.delete2(owner.getHostActivity(), owner.createProgressListener(), null);
            }

            return;
        }
        PlayerApp.showLongToastRes(R.string.player_msg_online_read_not_available);
        // The indicator is stopped only on failure; the success path passes a fresh listener from
        // the owner to delete2 instead.
        ProgressIndicator progressIndicator = this.player;
        if(progressIndicator == null) {
            progressIndicator = owner.createProgressListener();
        }

        progressIndicator.stop();
    }

    OnlineReadCheckTask(ShopProductFragment s0, ProgressIndicator s1, URL s2) {
        super();
        owner = s0;
        player = s1;
        url = s2;
    }

    /**
     * Starts the progress indicator on the UI thread before the background request runs.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        ProgressIndicator progressIndicator = this.player;
        if(progressIndicator == null) {
            progressIndicator = owner.createProgressListener();
        }

        progressIndicator.start();
    }
}
