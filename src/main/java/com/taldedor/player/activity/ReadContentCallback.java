/*
 * Stores the shop content delivered by the API on the reading activity; the result must be a
 * ShopContent, and errors are ignored.
 */
package com.taldedor.player.activity;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.ShopContent;

class ReadContentCallback implements ShopApi.ContentCallback
{
	final ReadActivity activity;

	@Override
	public void onSuccess(Object paramObject)
	{
		ShopContent c = (ShopContent)paramObject;
		activity.shopContent = c;
	}

	ReadContentCallback(ReadActivity readActivity)
	{
		this.activity = readActivity;
	}

	@Override
	public void onError(String paramString)
	{
	}
}
