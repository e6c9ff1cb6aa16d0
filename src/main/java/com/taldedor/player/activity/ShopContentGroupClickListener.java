/*
 * Click listener that opens ShopContentGroupItemsActivity, passing the string given at
 * construction as the "content_group_id" extra.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

class ShopContentGroupClickListener implements View.OnClickListener {
    /**
     * Sent unchanged as the "content_group_id" extra on every click.
     */
    final String content;
    final ShopContentDetailActivity activity;

    ShopContentGroupClickListener(ShopContentDetailActivity shopContentDetailActivity, String content) {
        this.activity = shopContentDetailActivity;
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ShopContentGroupItemsActivity.class);
        intent.putExtra("content_group_id", this.content);
        this.activity.startActivity(intent);
    }
}
