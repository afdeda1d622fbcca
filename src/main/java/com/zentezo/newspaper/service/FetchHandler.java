/*
 * Handler whose every message calls HotNewsService.fetchData. The service creates it in a field
 * initializer, so fetches run on the thread that built the service.
 */
package com.zentezo.newspaper.service;

import android.os.Handler;
import android.os.Message;

class FetchHandler extends Handler{
    final HotNewsService service;

    FetchHandler(final HotNewsService service){
        this.service=service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.fetchData();
        super.handleMessage(msg);
    }
}
