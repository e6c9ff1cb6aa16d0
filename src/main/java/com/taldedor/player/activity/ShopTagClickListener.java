/*
 * Click listener bound to one tag when it is constructed; each click starts a new tag list screen
 * from the detail activity.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.utils.LabelledText;

/**
 * A tag chip of the detail screen: opens the contents with that tag, the tag's id (label) as the
 * "tag_id" string extra and its name (text) as the list title.
 */
class ShopTagClickListener implements View.OnClickListener {
    final ShopContentDetailActivity activity;
    final LabelledText tag;

    ShopTagClickListener(ShopContentDetailActivity activity, LabelledText tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ShopContentListTagActivity.class);
        // One listener serves one tag, and its label and text are copied into the intent anew on
        // each click.
        intent.putExtra("tag_id", this.tag.label);
        intent.putExtra("content_list_title", this.tag.text);
        this.activity.startActivity(intent);
    }
}
