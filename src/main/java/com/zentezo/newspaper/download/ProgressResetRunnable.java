/*
 * When a download starts, sets the update bar to the resume position, or to zero when no positive
 * offset and length were given, but only while the progress dialog exists.
 */
package com.zentezo.newspaper.download;

class ProgressResetRunnable implements Runnable {
    final ProgressCallback callback;

    ProgressResetRunnable(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.manager.progressDialog != null) {
            if (callback.offset > 0 && callback.length > 0) {
                // For offset 250 of length 1000 the bar shows 25; the float cast keeps the
                // division from truncating to 0.
                int progress = (int) (((float) callback.offset / callback.length) * 100);
                callback.bar.setProgress(progress);
            } else {
                callback.bar.setProgress(0);
            }
        }
    }
}
