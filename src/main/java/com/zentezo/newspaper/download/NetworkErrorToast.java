/*
 * Runnable, posted to the UI thread, that shows a short toast with a fixed message using the
 * handler's manager context.
 */
package com.zentezo.newspaper.download;

import android.widget.Toast;

class NetworkErrorToast implements Runnable {
    final DownloadResponseHandler handler;

    NetworkErrorToast(DownloadResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Toast.makeText(handler.manager.context, "网络连接异常", Toast.LENGTH_SHORT).show();
    }
}
