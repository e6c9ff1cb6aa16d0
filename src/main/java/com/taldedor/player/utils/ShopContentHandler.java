/*
 * Turns a shop content reply into a download. It parses the reply's "data" into ShopContent and
 * takes the first product's download link. It then starts AppUtils.startDownload with the product
 * name, the content id, the small cover link and the content type from getTypeId2, passing the
 * progress listener on. Error replies are ignored.
 */
package com.taldedor.player.utils;

import android.content.Context;

import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.data_access.structure.ShopProduct;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

class ShopContentHandler implements ResponseCallback {

    final Context context;
    final ProgressIndicator listener;

    ShopContentHandler(Context context, ProgressIndicator listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onError(int errorId, String description) {

    }

    @Override
    public void onSuccess(JSONObject result) {
        // Any failure in parsing or starting the download is dropped without logging.
        try {
            JSONObject data = result.getJSONObject("data");
            if (data != null) {
                ShopContent shopContent = ShopContent.fromJson(data);
                if (shopContent != null && shopContent.getProducts() != null && shopContent.getProducts().size() >= 0) {
                    URL url;
                    try {
                        ShopProduct product = shopContent.getProducts().get(0);
                        url = new URL(product.getDownloadLink());
                        AppUtils.startDownload(context, url, listener,
                                product.getName(), shopContent.getId(), shopContent.getSmallCoverLink(), ContentType.fromIndex(shopContent.getTypeId2()));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
