/*
 * When the button is clicked, sends the product's id and its current order count for the
 * activity's invoice to the shop API, along with a progress callback. The reply goes to
 * BasketResponseHandler2, which reloads the basket on success or shows the error.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.BasketProduct;

class BasketProductClickListener2 implements View.OnClickListener
{
	final BasketActivity activity;

	final BasketProduct product;

	BasketProductClickListener2(BasketActivity basketActivity, BasketProduct basketProduct)
	{
		this.activity = basketActivity;
		this.product = basketProduct;
	}

	@Override
	public void onClick(View paramView)
	{
		ShopApi.changeProductCount(activity.createProgressCallback(), activity.invoiceId, product.getProductId(), product.getOrderCount(), new BasketResponseHandler2(this));
	}
}
