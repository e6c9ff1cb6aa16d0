/*
 * Runnable that passes 1048576 and the current directorEdit text to requestPerson.
 */
package com.taldedor.player.activity;

class UploadMovieSpecVideoTask implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    UploadMovieSpecVideoTask(UploadMovieSpecificationsActivity uploadMovieSpecificationsActivity) {
        this.activity = uploadMovieSpecificationsActivity;
    }

    @Override
    public void run() {
        // The text is read when the task runs, not when it is created.
        this.activity.requestPerson(1048576, this.activity.directorEdit.getText().toString());
    }
}
