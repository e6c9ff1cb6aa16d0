/*
 * Checks in the background whether a download URL answers byte-range requests. If it does, the
 * task wraps the shop product in a new local product and opens it in the media player activity.
 * The background step only probes the server; building and opening happen in onPostExecute on the
 * main thread. ProductSaveCallback later writes the result into the activity's list, using the
 * activity and position fields.
 */
package com.taldedor.player.activity;

import android.os.AsyncTask;

import com.taldedor.player.AppSettings;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.utils.UserSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

class RangeCheckTask extends AsyncTask<Void, Void, Boolean> {
	final MediaPlayerActivity activity;
	private final URL url;
    private final ShopProduct product;
    final int position;
	
	RangeCheckTask(MediaPlayerActivity activity, URL url, ShopProduct product, int position) {
		this.activity = activity;
		this.url = url;
		this.product = product;
		this.position = position;
	}

    @Override
	protected Boolean doInBackground(Void... params) {
        try {
        	HttpURLConnection con = (HttpURLConnection) this.url.openConnection();
			con.setRequestMethod("GET");
			con.setRequestProperty("User-Agent", AppSettings.getInstance().getUserAgent());
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			// Asks for byte 0 only: a server that honours ranges answers 206 with a one-byte body,
			// which is exactly what the check below requires.
			con.setRequestProperty("Range", "bytes=0-0");
			con.setDoInput(true);
			con.connect();
			if ((206 == con.getResponseCode()) && (1 == con.getContentLength())) {
				con.disconnect();
				return true;
			} else {
				con.disconnect();
			}
		} catch (Exception e) {
    		// Any failure, including a timeout after five seconds, counts as no range support.
    		e.printStackTrace();
		}

		return false;
    }

    @Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			// Without shop content there is no content id to record, so nothing opens.
			if (activity.shopContent != null) {
				LocalProduct localProduct = new LocalProduct();
				localProduct.setProductId(this.product.getProductId());
				localProduct.setName(this.product.getName());
				localProduct.setContentId(activity.shopContent.getId());
				localProduct.setContentType(this.product.getContentType());
				localProduct.setUserId(UserSession.getUserId());
				localProduct.setLocalId(this.product.getProductId());
				localProduct.setDownloadLink(url.toString());
				localProduct.setKey("");
				localProduct.setActivationType(LocalProduct.ActivationType.UnKnown);
				localProduct.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
				localProduct.setLastReadDate("");
				localProduct.setFormatId(this.product.getFormatId());

				localProduct.openContent(activity, new ProductSaveCallback(this, localProduct), false);
			}
		}
	}
}
