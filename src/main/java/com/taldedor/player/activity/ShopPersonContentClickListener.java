/*
 * Click listener that opens ShopContentListPersonActivity with the stored title and person id as
 * the "content_list_title" and "person_id" extras.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

class ShopPersonContentClickListener implements View.OnClickListener {
    final ShopContentDetailActivity activity;
    final String personId;
    final String title;

    ShopPersonContentClickListener(ShopContentDetailActivity shopContentDetailActivity, String title, String personId) {
        this.activity = shopContentDetailActivity;
        this.title = title;
        this.personId = personId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ShopContentListPersonActivity.class);
        intent.putExtra("content_list_title", this.title);
        // String.valueOf turns a null id into the text "null", so the extra is never null.
        intent.putExtra("person_id", String.valueOf(this.personId));
        this.activity.startActivity(intent);
    }
}
