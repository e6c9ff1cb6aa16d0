/*
 * Connects progress callbacks to a dialog held on the import task. start creates and shows a new
 * dialog and stores it on the task, setProgress passes this indicator and each value to
 * ProgressUtils, and stop waits half a second before dismissing that stored dialog. Because of
 * this, start must run before stop.
 */
package com.taldedor.player.widget;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.ProgressDialog2;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ProgressDialogListener implements ProgressIndicator {
    final LocalLibraryImportTask task;

    ProgressDialogListener(LocalLibraryImportTask task) {
        this.task = task;
    }

    @Override
    public void setProgress(double d) {
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        this.task.progressListener = new ProgressDialog2(this.task.activity);
        this.task.progressListener.show();
    }

    @Override
    public void stop() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.getMessage();
            e.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
        this.task.progressListener.dismiss();
    }
}
