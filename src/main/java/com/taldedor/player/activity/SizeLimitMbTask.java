package com.taldedor.player.activity;

class SizeLimitMbTask implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    SizeLimitMbTask(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 256 * 1024 * 1024 = 268,435,456 bytes.
        activity.requestPerson(256 * 1024 * 1024, activity.lighterEdit.getText().toString());
    }
}
