/*
 * Opens the library list for a clicked shelf category. It reads the title, type and id from the
 * view's tags and starts LibraryActivity for a result with request code 2.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

class ShelfCategoryClickListener implements View.OnClickListener
{
	final ShelfActivity activity;

	ShelfCategoryClickListener(ShelfActivity shelfActivity)
	{
		this.activity = shelfActivity;
	}

	@Override
	public void onClick(View view)
	{
		String title = (String)view.getTag(R.id.list_header_title_tag_key);
		// Both Integer tags must be set on the view; a missing one unboxes null and throws.
		int i = ((Integer)view.getTag(R.id.local_category_type_tag_key)).intValue();
		int j = ((Integer)view.getTag(R.id.local_category_id_tag_key)).intValue();
		Intent intent = new Intent(activity, LibraryActivity.class);
		intent.putExtra("special_type", i);
		intent.putExtra("list_title", PersianTextUtils.localizeIfNeeded(title));
		intent.putExtra("category_id", j);
		this.activity.startActivityForResult(intent, 2);
	}
}
