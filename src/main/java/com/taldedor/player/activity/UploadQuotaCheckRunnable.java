/*
 * Runs a requestPerson call on the upload activity, passing the constant 67108864 and the camera
 * man field's current text.
 */
package com.taldedor.player.activity;

class UploadQuotaCheckRunnable implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    UploadQuotaCheckRunnable(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The text is read when run is called, not when the runnable is created.
        activity.requestPerson(67108864, activity.cameraManEdit.getText().toString());
    }
}
