/*
 * Second stage of loading shop content for a signed-in user. On success it reads the "data" field,
 * which arrives as a JSON string and is parsed again, and merges it into the ShopContent built by
 * the first stage. It then hands that same object to the outer listener's callback, and any error
 * reaches that callback as a message.
 */
package com.taldedor.player.callback;

import com.taldedor.player.data_access.structure.ShopContent;

import org.json.JSONException;
import org.json.JSONObject;

class ShopContentListener implements ResponseCallback
{
    final ShopContentResponseListener outer;
    final ShopContent content;

    ShopContentListener(ShopContentResponseListener o, ShopContent c)
    {
        outer = o;
        content = c;
    }

    @Override
    public void onError(int errorCode, String errorMsg)
    {
        outer.callback.onError(errorMsg);
    }

    @Override
    public void onSuccess(JSONObject content)
    {
        try
        {
            this.content.applyJsonUpdate(new JSONObject(content.getString("data")), false);
            outer.callback.onSuccess(this.content);
        }
        catch (JSONException jex)
        {
            outer.callback.onError(jex.getLocalizedMessage());
        }
    }
}
