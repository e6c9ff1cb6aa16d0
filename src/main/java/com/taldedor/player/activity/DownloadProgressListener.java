/*
 * Drives the home screen's update panel from app-update download events. Code 0 shows the panel
 * with an animated icon and processing text, 1 refreshes a percentage, 2 hides the panel and
 * deletes the temporary file, and 4 hides it and closes the activity. Progress comes from
 * AppUpdateTask's shared static totalBytes and its temp file size. Other codes change nothing, and
 * every call returns true.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.download.AppUpdateTask;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.io.File;

class DownloadProgressListener implements EventListener {
    DownloadProgressListener(HomeActivity activity) {
        this.activity = activity;
    }

    final HomeActivity activity;

    @Override
    public boolean onEvent(final int event, Object param) {
        switch (event) {
            case 0:
                activity.updatePanel.setVisibility(View.VISIBLE);
                // The image view is looked up again on each event and stored back into the
                // activity field before it is used.
                activity.updateImage = (ImageView) activity.findViewById(R.id.imgUpdate);
                activity.updateImage.setImageResource(R.drawable.app_download_anim);
                ((AnimationDrawable) activity.updateImage.getDrawable()).start();
                activity.updateText.setText(PersianTextUtils.prepareText(activity.getString(R.string.player_msg_application_update_processing), new int[0]));
                break;
            case 1:
                if (activity.updatePanel.getVisibility() == View.GONE)
                    activity.updatePanel.setVisibility(View.VISIBLE);
                activity.updateImage = (ImageView) activity.findViewById(R.id.imgUpdate);
                activity.updateImage.setImageResource(R.drawable.app_download_light);
                int percent = 0;
                // The guard keeps a zero total from being divided by; the percent then stays 0.
                if (AppUpdateTask.totalBytes > 0)
                    percent = (int) (((float) AppUpdateTask.getTempFile().length() / AppUpdateTask.totalBytes) * 100.0);
                // At 0 percent only the processing text is shown; otherwise the number and a
                // percent sign are appended, e.g. "... 25%".
                activity.updateText.setText(percent == 0 ? PersianTextUtils.prepareResourceText(R.string.player_msg_application_update_processing) :
                        PersianTextUtils.prepareResourceText(R.string.player_msg_application_update_processing) + " " + percent + "%");
                break;
            case 2:
                activity.updatePanel.setVisibility(View.GONE);
                File tempFile = AppUpdateTask.getTempFile();
                // The temp download is deleted only if present, and the credit display is
                // refreshed afterwards.
                if (tempFile.exists())
                    tempFile.delete();
                activity.updateCredit();
                break;
            case 4:
                activity.updatePanel.setVisibility(View.GONE);
                activity.finish();
                activity.updateCredit();
                break;
        }
        return true;
    }

}
