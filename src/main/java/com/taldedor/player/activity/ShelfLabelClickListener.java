/*
 * Applies the text typed into a SearchDialog as the shelf screen's current category. The dialog
 * closes, the title becomes the shelf label followed by the category in parentheses, and the
 * shelves reload.
 */
package com.taldedor.player.activity;

import android.view.View;

import common.util.text.format.TextFormatter;

import com.taldedor.player.activity.dialog.SearchDialog;

import ir.mehr.app.R;

class ShelfLabelClickListener implements View.OnClickListener {
    final ShelfActivity activity;
    final SearchDialog dialog;

    ShelfLabelClickListener(ShelfActivity shelfActivity, SearchDialog searchDialog) {
        this.activity = shelfActivity;
        this.dialog = searchDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // The text is read after dismiss, so the dialog must still return its text once closed.
        this.activity.currentCategory = this.dialog.getSearchText();
        // Built as the shelf_lbl string, then " (", then the category, then ")".
        this.activity.label = TextFormatter.appendWithSuffix(new StringBuilder().append(this.activity.getResources().getString(R.string.shelf_lbl)).append(" ("), this.activity.currentCategory, ")");
        this.activity.titleView.setText(this.activity.label);
        this.activity.reloadShelves();
    }
}
