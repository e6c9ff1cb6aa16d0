/*
 * Runs a requestPerson call on the upload activity, passing the constant 2097152 and the actor
 * field's current text.
 */
package com.taldedor.player.activity;

class UploadSizeCheckRunnable implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    UploadSizeCheckRunnable(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The text is read when run is called, not when the runnable is created.
        activity.requestPerson(2097152, activity.actorEdit.getText().toString());
    }
}
