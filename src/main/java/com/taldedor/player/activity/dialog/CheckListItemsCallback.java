/*
 * Handles the festival checklist reply that FailedCheckDialog requests on the festival review
 * page. The "data" array is read element by element with Gson, and each element is appended to the
 * dialog's checkListItems. Then one styled checkbox per item in the whole list is added to the
 * dialog's container, each with a CheckBoxListener. On error the server message is shown as a
 * short toast.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.CheckListItem;
import com.taldedor.player.utils.PersianTextUtils;
import com.google.gson.Gson;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckListItemsCallback implements ResponseCallback {
    final FailedCheckDialog dialog;

    CheckListItemsCallback(FailedCheckDialog failedCheckDialog) {
        this.dialog = failedCheckDialog;
    }

    @Override
    public void onError(int i, String s) {
        PlayerApp.showShortToast(s);
    }

    @Override
    public void onSuccess(JSONObject json) {
        Gson gson = new Gson();
        try {
            // getJSONArray throws a JSONException when "data" is missing or is not an array. That
            // skips both loops, so no items and no boxes are added.
            JSONArray checkList = json.getJSONArray("data");
            for (int i = 0; i < checkList.length(); i++) {
                // Each element is turned back into a JSON string and parsed as a CheckListItem.
                // Items are appended rather than replacing the list, so any items already in it
                // also get boxes below.
                dialog.checkListItems.add(gson.fromJson(checkList.get(i).toString(), CheckListItem.class));
            }
            // Each checkbox is built with the same styling as in CheckListCallback: no default
            // button, a selector drawable on the right, 13sp text, and margins of 6dp at the sides
            // and 10dp below.
            for (
                    CheckListItem checkListItem : dialog.checkListItems)

            {
                AppCompatCheckBox buttonCheck = new AppCompatCheckBox(dialog.context);
                buttonCheck.setId(checkListItem.getId());
                buttonCheck.setText(checkListItem.getDesc());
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
                layoutParams.setMargins(ApiUtils.appDpToPixels(6), 0, ApiUtils.appDpToPixels(6), ApiUtils.appDpToPixels(10));
                buttonCheck.setLayoutParams(layoutParams);

                // The listener gets both the dialog and this box, so it can update the dialog when
                // the box is toggled.
                buttonCheck.setOnCheckedChangeListener(new CheckBoxListener(dialog, buttonCheck));
                PersianTextUtils.applyFontRecursive(buttonCheck, "IRANYekanMobileLight.ttf");
                dialog.checkBoxContainer.addView(buttonCheck);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
