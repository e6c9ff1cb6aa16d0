/*
 * Empties the whole basket in one tap by sending one count change per listed product, using the
 * invoice id held by BasketActivity.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.BasketProduct;

/**
 * "Yes" of the remove-all prompt: takes every item off the invoice, each with its whole count, as
 * the per-item remove-all icon does. BasketCallback2 reloads the basket after each reply.
 */
class BasketPurchaseClickListener implements View.OnClickListener
{
	final BasketActivity activity;
	final AlertDialog2 dialog;

	BasketPurchaseClickListener(BasketActivity activity, AlertDialog2 dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		// With no products loaded nothing is sent, but the prompt still closes. Each request gets
		// its own progress callback and its own BasketCallback2, so each reply is handled on its
		// own.
		if (activity.products != null)
			for (BasketProduct product : activity.products)
				ShopApi.changeProductCount(activity.createProgressCallback(), activity.invoiceId, product.getProductId(), product.getOrderCount(), new BasketCallback2(this));
		dialog.dismiss();
	}
}
