/*
 * Handles the server reply to the checklist request that FailedCheckDialog sends through
 * ApiUtils.checkPostPrice when the page is not a festival review. On success it reads the "data"
 * object as a CheckList with Gson, stores its items on the dialog, and adds one styled checkbox
 * per item to the dialog's container. On error it shows the server message as a long toast. Each
 * checkbox gets a CheckBoxListener bound to the dialog and the box, so check changes reach the
 * dialog through that listener.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.CheckList;
import com.taldedor.player.data_access.structure.CheckListItem;
import com.taldedor.player.utils.PersianTextUtils;
import com.google.gson.Gson;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class CheckListCallback implements ResponseCallback {
    /**
     * The dialog whose context, checkListItems and checkBoxContainer this callback reads and
     * fills. The dialog builds this callback in onCreate after inflating the container, so the
     * container exists when a reply arrives.
     */
    final FailedCheckDialog dialog;

    CheckListCallback(FailedCheckDialog failedCheckDialog) {
        this.dialog = failedCheckDialog;
    }

    @Override
    public void onError(int i, String s) {
        PlayerApp.showLongToast(s);
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            JSONObject checkJson;
            // Without a "data" key the list is not replaced. The loop then walks the empty list
            // that onCreate created, and no checkboxes are added.
            if (json.has("data")) {
                checkJson = json.getJSONObject("data");
                Gson gson = new Gson();
                CheckList checkList = gson.fromJson(checkJson.toString(),CheckList.class);
                dialog.checkListItems = checkList.getItems();
            }

            for (CheckListItem checkListItem : dialog.checkListItems)

            {
                AppCompatCheckBox buttonCheck = new AppCompatCheckBox(dialog.context);
                // The item id becomes the view id, so code holding the checkbox, such as the
                // listener attached below, can tell which item it stands for.
                buttonCheck.setId(checkListItem.getId());
                buttonCheck.setText(checkListItem.getDesc());
                // The default box is removed and the selector drawable is placed on the right side
                // instead, matching the right-aligned text.
                buttonCheck.setButtonDrawable(null);
                buttonCheck.setBackgroundResource(android.R.color.transparent);
                buttonCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_check_box_app_color, 0);
                buttonCheck.setCompoundDrawablePadding(ApiUtils.appDpToPixels(10));
                buttonCheck.setTextColor(dialog.context.getResources().getColor(R.color.color_text_lite));
                buttonCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                buttonCheck.setGravity(Gravity.FILL_VERTICAL | Gravity.RIGHT);
                buttonCheck.setLineSpacing(1, 1.2f);
                buttonCheck.setTag("rtl");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // There are 6dp margins at the left and right and 10dp below, so stacked items are
                // spaced apart.
                layoutParams.setMargins(ApiUtils.appDpToPixels(6), 0, ApiUtils.appDpToPixels(6), ApiUtils.appDpToPixels(10));
                buttonCheck.setLayoutParams(layoutParams);

                buttonCheck.setOnCheckedChangeListener(new CheckBoxListener(dialog, buttonCheck));
                PersianTextUtils.applyFontRecursive(buttonCheck, "IRANYekanMobileLight.ttf");
                dialog.checkBoxContainer.addView(buttonCheck);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
