/*
 * Serves as the progress indicator while a local product opens; start does nothing, and stop
 * writes the product into the activity's product list at the task's position.
 */
package com.taldedor.player.activity;

import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

/** Puts the opened local product into the player's list once opening stops. */
class ProductSaveCallback implements ProgressIndicator {

    private final RangeCheckTask owner;
    private final LocalProduct product;

    ProductSaveCallback(RangeCheckTask owner, LocalProduct product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public void setProgress(double value) {
        ProgressUtils.updateProgress(this, value);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // RangeCheckTask creates the product with an empty key, so the list changes only if
        // opening set a key.
        if (!"".equals(product.getKey())) {
            owner.activity.productList.set(owner.position, product);
        }
    }
}
