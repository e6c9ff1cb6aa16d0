/*
 * When run, calls requestPerson on the activity with a fixed constant and the singer field's text,
 * which is read at run time rather than at construction.
 */
package com.taldedor.player.activity;

class UploadSpecsRunnable implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    UploadSpecsRunnable(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.requestPerson(8388608, this.activity.singerEdit.getText().toString());
    }
}
