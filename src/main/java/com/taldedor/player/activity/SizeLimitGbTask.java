package com.taldedor.player.activity;

class SizeLimitGbTask implements Runnable {
    final UploadMovieSpecificationsActivity activity;

    SizeLimitGbTask(UploadMovieSpecificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int.
        activity.requestPerson(1024 * 1024 * 1024, activity.supplierEdit.getText().toString());
    }
}
