/*
 * Starts a separate purchase flow for each product, in list order, each with its own request
 * callback from the activity; an empty list does nothing.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.data_access.structure.ShopProduct;

import java.util.ArrayList;
import java.util.Iterator;

class ShopAddAllClickListener implements View.OnClickListener
{
    final ShopContentDetailActivity activity;
    final ArrayList products;

    ShopAddAllClickListener(ShopContentDetailActivity shopContentDetailActivity, ArrayList paramArrayList)
    {
        this.activity = shopContentDetailActivity;
        this.products = paramArrayList;
    }

    @Override
    public void onClick(View paramView)
    {
        Iterator i = products.iterator();
        while (i.hasNext())
        {
            ShopProduct localShopProduct = (ShopProduct)i.next();
            // The list has no element type, so every element must be a ShopProduct or the cast
            // throws.
            ShopProduct.startPurchaseFlow(this.activity, this.activity.createRequestCallback(), localShopProduct.getProductId());
        }
    }
}
