/*
 * Checks that a remote media URL can be read before playing it online. In the background it sends
 * a GET for the single byte range 0-0 and accepts the link only on a 206 reply with a content
 * length of 1. On success, the UI thread builds a temporary LocalProduct from the name, URL and
 * other constructor arguments and passes it with the progress indicator to delete2. On failure it
 * shows a toast and stops the indicator, which onPreExecute started.
 */
package com.taldedor.player.utils;

import android.content.Context;
import android.os.AsyncTask;

import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.ProductFormatType;

import ir.mehr.app.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

class OnlineReadTask extends AsyncTask {

    final ProgressIndicator playerController;
    final URL url;
    final String name;
    final int contentId;
    final ContentType contentType;
    final String subtitle;
    final Context context;

    /**
     * Connect and read each time out after 5 seconds; any exception or other reply yields false.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("User-Agent", AppSettings.getInstance().getUserAgent());
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setReadTimeout(5 * 1000); // milliseconds
            urlConnection.setRequestProperty("Range", "bytes=0-0");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // A server that ignores Range and replies 200 is rejected, as is a 206 of any other
            // length.
            if (urlConnection.getResponseCode() == 206 && urlConnection.getContentLength() == 1) {
                urlConnection.disconnect();
                return true;
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The value is the Boolean returned by doInBackground.
        Boolean res = (Boolean) result;
        super.onPostExecute(res);
        if (res) {
            LocalProduct product = new LocalProduct();
            // The id is the negation of an ApiUtils.randomInt value and is overwritten with a
            // fresh one at 393.
            product.setProductId((long) -ApiUtils.randomInt(Integer.MAX_VALUE));
            product.setName(name);
            product.setContentId(contentId);
            // MP4 video is the default format; it is replaced only when the name has a dot and
            // fromFileName recognizes it, so a name like "clip" stays VIDEO_MP4.
            ProductFormatType formatType = ProductFormatType.VIDEO_MP4;
            if (name != null && name.contains("."))
                if (ProductFormatType.fromFileName(name) != null)
                    formatType = ProductFormatType.fromFileName(name);
            product.setFormatId(formatType.getId());
            // The MIME type is taken only from a name with a dot and is set only when non-empty.
            if (name != null && name.contains(".")) {
                String mimeType = AppUtils.getMimeType(name);
                if (!StringUtils.isEmpty(mimeType))
                    product.setMimeType(mimeType);
            }
            ContentType contentType = this.contentType;
            // An Unknown type is inferred from the URL's MIME type: a prefix of audio, video or
            // image gives Music, Movie or Image, a type containing "mpegURL" gives Live, and
            // anything else gives Book.
            if (contentType == ContentType.Unknown) {
                String mimeType = AppUtils.getMimeType(url.toString());
                if (mimeType.startsWith("audio"))
                    contentType = ContentType.Music;
                else if (mimeType.startsWith("video"))
                    contentType = ContentType.Movie;
                else if (mimeType.startsWith("image"))
                    contentType = ContentType.Image;
                else if (mimeType.contains("mpegURL"))
                    contentType = ContentType.Live;
                else
                    contentType = ContentType.Book;
            }
            product.setContentType(contentType);
            // The subtitle argument is stored as the artwork link.
            product.setArtworkLink(subtitle);
            product.setUserId(UserSession.getUserId());
            product.setProductId((long) -ApiUtils.randomInt(Integer.MAX_VALUE));
            product.setDownloadLink(url.toString());
            product.setKey("");
            product.setActivationType(LocalProduct.ActivationType.UnKnown);
            // The creation date is the current time in milliseconds, stored as a string.
            product.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
            product.setLastReadDate("");
            // The indicator started in onPreExecute is left running and handed on with the
            // product.
            product.delete2(context, playerController, null);
        } else {
            PlayerApp.showLongToastRes(R.string.player_msg_online_read_not_available);
            if (this.playerController != null)
                playerController.stop();

        }
    }

    OnlineReadTask(ProgressIndicator playerController, URL url, String name,
                   int contentId, ContentType contentType, String subtitle, Context context) {
        this.playerController = playerController;
        this.url = url;
        this.name = name;
        this.contentId = contentId;
        this.contentType = contentType;
        this.subtitle = subtitle;
        this.context = context;
    }

    /**
     * The indicator starts before the request; only the failure branch stops it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.playerController != null)
            playerController.start();
    }


}
