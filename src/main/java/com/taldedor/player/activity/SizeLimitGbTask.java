/*
 * Starts a person lookup on the upload screen, using the text currently typed in supplierEdit and
 * a fixed int role value.
 */
package com.taldedor.player.activity;

class SizeLimitGbTask implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    SizeLimitGbTask(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Looks up suppliers (role 1024 * 1024 * 1024) by the typed name.
        activity.requestPerson(1024 * 1024 * 1024, activity.supplierEdit.getText().toString());
    }
}
