/*
 * Reacts to a choice in AbuseDialog's abuse radio group. It reads the checked id from abuseGroup
 * rather than from the checkedId argument and stores it in selectedAbuseId. It then recolours that
 * button and fades the description area in only when the checked view id is 1, fading it out for
 * every other choice.
 */
package com.taldedor.player.activity.dialog;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ir.mehr.app.R;

class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final AbuseDialog dialog;

    RadioCheckedListener(AbuseDialog d) {
        dialog = d;
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId) {
        dialog.selectedAbuseId = dialog.abuseGroup.getCheckedRadioButtonId();
        RadioButton rdo = dialog.findViewById(dialog.selectedAbuseId);
        rdo.setTextColor(rdo.isChecked() ? dialog.context.getResources().getColor(R.color.color_text_normal)
                : dialog.context.getResources().getColor(R.color.color_text_lite));
        if (dialog.selectedAbuseId == 1) {
            dialog.descriptionLayout.setVisibility(View.VISIBLE);
            dialog.descriptionLayout.setAnimation(AnimationUtils.loadAnimation(dialog.context, R.anim.fade_in));
        } else {
            dialog.descriptionLayout.setVisibility(View.GONE);
            dialog.descriptionLayout.setAnimation(AnimationUtils.loadAnimation(dialog.context, R.anim.fade_out));
        }
    }
}
