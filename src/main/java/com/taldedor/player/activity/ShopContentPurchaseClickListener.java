/*
 * Starts the purchase flow for the activity's printedProductId. The field is read on each click,
 * so a later change to it takes effect on the next click.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.data_access.structure.ShopProduct;

class ShopContentPurchaseClickListener implements View.OnClickListener
{
	final ShopContentDetailActivity activity;

	ShopContentPurchaseClickListener(ShopContentDetailActivity shopContentDetailActivity)
	{
		this.activity = shopContentDetailActivity;
	}

	@Override
	public void onClick(View paramView)
	{
		ShopProduct.startPurchaseFlow(activity, activity.createRequestCallback(), activity.printedProductId);
	}
}
