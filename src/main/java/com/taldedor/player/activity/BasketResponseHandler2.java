/*
 * Handles the reply to a product-count change started by BasketProductClickListener2 and reaches
 * the activity through that listener; an error becomes a notice and success reloads the basket.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class BasketResponseHandler2 implements ResponseCallback
{
	final BasketProductClickListener2 parent;

	BasketResponseHandler2(BasketProductClickListener2 basketProductClickListener2)
	{
		this.parent = basketProductClickListener2;
	}

	@Override
	public void onError(int paramInt, String paramString)
	{
		parent.activity.showNotice(paramString);
	}

	@Override
	public void onSuccess(JSONObject paramJSONObject)
	{
		parent.activity.loadBasket();
	}
}
