/*
 * Runnable that passes 2 and the current writerEdit text to requestPerson.
 */
package com.taldedor.player.activity;

class UploadMovieSpecSubmitTask implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    UploadMovieSpecSubmitTask(UploadMovieSpecificationsActivity uploadMovieSpecificationsActivity) {
        this.activity = uploadMovieSpecificationsActivity;
    }

    @Override
    public void run() {
        // The text is read when the task runs, not when it is created.
        this.activity.requestPerson(2, this.activity.writerEdit.getText().toString());
    }
}
