/*
 * Handles the first response when loading shop content. It parses the "data" object into a
 * ShopContent and caches it in ShopApi.contentCache. When the user is logged out, it delivers the
 * content straight away. Otherwise it calls ShopApi.fetchMyContent with the content's id and a
 * ShopContentListener, which later completes the same callback with the merged object.
 */
package com.taldedor.player.callback;

import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

class ShopContentResponseListener implements ResponseCallback
{
    final ShopApi.ContentCallback callback;
    final LocalProduct product;
    final ProgressIndicator poller;

    ShopContentResponseListener(ShopApi.ContentCallback callback, LocalProduct product, ProgressIndicator poller)
    {
        this.callback = callback;
        this.product = product;
        this.poller = poller;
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
            ShopContent shopContent = ShopContent.fromJson(content.getJSONObject("data"));
            if (shopContent != null)
            {
                // The cache key is the product's content id, not shopContent.getId(), and the
                // entry is stored before any user-specific fetch.
                ShopApi.contentCache.put(product.getContentId(), shopContent);
                if (UserSession.isLoggedOut())
                {
                    callback.onSuccess(shopContent);
                }
                else
                    ShopApi.fetchMyContent(poller, String.valueOf(shopContent.getId()), new ShopContentListener(this, shopContent));
            }
            else callback.onError(content.getString("msg"));
        }
        catch (JSONException jex)
        {
            callback.onError(jex.getLocalizedMessage());
        }
    }
}
