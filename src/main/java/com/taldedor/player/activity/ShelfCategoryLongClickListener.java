/*
 * Shows a popup with a delete button when a shelf category view is long-pressed.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.widget.AnchoredPopup;

import ir.mehr.app.R;

class ShelfCategoryLongClickListener implements View.OnLongClickListener {
    final ShelfActivity activity;

    ShelfCategoryLongClickListener(ShelfActivity shelfActivity) {
        this.activity = shelfActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Both tags must hold Integer values, or the cast fails.
        int type = ((Integer) v.getTag(R.id.local_category_type_tag_key)).intValue();
        int id = ((Integer) v.getTag(R.id.local_category_id_tag_key)).intValue();
        // Only type 0 categories get the popup; other types return false, so the press is not
        // consumed.
        if (type != 0) {
            return false;
        }
        AnchoredPopup popup = new AnchoredPopup(v);
        popup.inflateLayout(R.layout.qa_lib_category);
        popup.setClickListener(new LibCategoryDeleteClickListener(this, id));
        popup.setClickTargets(new int[]{R.id.btnDelete});
        // The popup opens below the view, shifted by -5 on the first axis.
        popup.showBelowAnchor(-5, 0);
        return true;
    }
}
