/*
 * Confirm handler for a shelf category dialog. It reads the typed title, passes it with the stored
 * type to LibCategoryRepository.renameCategory, reloads the shelves and closes the dialog.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.EditText;

import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.data_access.repository.LibCategoryRepository;

class ShelfCategoryCreateListener implements View.OnClickListener {

    final int type;
    final ShelfActivity activity;
    final EditText input;
    final BaseDialog dialog;

    ShelfCategoryCreateListener(ShelfActivity activity, EditText input, int type, BaseDialog dialog) {
        this.activity = activity;
        this.input = input;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String title = input.getText().toString();
        // An empty title returns early and leaves the dialog open. A title of only spaces has a
        // length above zero and is accepted.
        if (title.length() == 0)
            return;

        new LibCategoryRepository().renameCategory(title, type);
        activity.reloadShelves();
        dialog.dismiss();
    }
}
