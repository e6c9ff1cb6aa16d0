/*
 * Runnable that hands the sound recorder field's text to requestPerson on the upload
 * specifications activity.
 */
package com.taldedor.player.activity;

class SoundRecorderSearchTask implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    SoundRecorderSearchTask(UploadMovieSpecificationsActivity uploadmoviespecificationsactivity) {
        activity = uploadmoviespecificationsactivity;
    }

    /**
     * Passes the current sound recorder field text to requestPerson.
     */
    @Override
    public void run() {
            // The text is read when the runnable runs, not when it was posted.
            activity.requestPerson(0x8000000, activity.soundRecorderEdit.getText().toString());
    }


}
