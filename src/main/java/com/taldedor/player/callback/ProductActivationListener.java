/*
 * Turns an activation response into a content fetch. On success it reads format and content ids
 * from the response's data object, and when both are present it updates the product and saves it
 * through ProductRepository. It then asks ShopApi.getContent for that product's content, passing
 * on the same context, indicator and refresh flag. Errors from the request, from parsing or from
 * the repository reach the ContentCallback as a message only, and the error code is dropped.
 */
package com.taldedor.player.callback;

import android.content.Context;

import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.ProgressIndicator;

import org.json.JSONObject;

class ProductActivationListener implements ResponseCallback
{
    final Context context;
    final ProgressIndicator poller;
    /**
     * Not used here, only passed unchanged to ShopApi.getContent.
     */
    final boolean forceRefresh;
    final LocalProduct product;
    final ShopApi.ContentCallback callback;

    ProductActivationListener(ShopApi.ContentCallback callback, LocalProduct product, Context context, ProgressIndicator poller, boolean forceRefresh)
    {
        this.callback = callback;
        this.product = product;
        this.context = context;
        this.poller = poller;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onError(int errorCode, String errorMsg)
    {
        callback.onError(errorMsg);
    }

    @Override
    public void onSuccess(JSONObject content)
    {
        try
        {
            ProductRepository productRepository = new ProductRepository();
            JSONObject data = content.getJSONObject("data");
            // If either key is missing, the product keeps its existing ids, and those are what the
            // check below tests.
            if(data.has("content_id") && data.has("format_id"))
            {
                product.setFormatId(data.getInt("format_id"));
                product.setContentId(data.getInt("content_id"));
                productRepository.update(product);
            }
            // With a content id of zero or less, the error callback is called.
            if(product.getContentId() > 0)
                ShopApi.getContent(context, product, poller, forceRefresh, callback);
            else
                callback.onError("Invalid content id");
        }
        catch (Exception ex)
        {
            callback.onError(ex.getLocalizedMessage());
        }
    }
}
