package com.taldedor.player.activity;

class SizeLimitMbTask implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    SizeLimitMbTask(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Looks up lighting crew (role 256 * 1024 * 1024) by the typed name.
        activity.requestPerson(256 * 1024 * 1024, activity.lighterEdit.getText().toString());
    }
}
