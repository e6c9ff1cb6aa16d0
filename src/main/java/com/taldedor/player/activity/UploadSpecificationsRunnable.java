/*
 * Calls requestPerson with a fixed code and the producer field's text, read when run executes
 * rather than when the runnable is built.
 */
package com.taldedor.player.activity;

class UploadSpecificationsRunnable implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    UploadSpecificationsRunnable(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestPerson(524288, activity.producerEdit.getText().toString());
    }
}
