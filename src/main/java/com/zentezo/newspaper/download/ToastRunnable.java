/*
 * Shows the message as a short Toast (duration 0 is Toast.LENGTH_SHORT) using the context of the
 * callback's manager; it must run on a thread with a Looper.
 */
package com.zentezo.newspaper.download;

import android.widget.Toast;

class ToastRunnable
  implements Runnable
{
  final DownloadCallback callback;
  final String message;

  ToastRunnable(DownloadCallback callbackArg, String message)
  {
    this.callback = callbackArg;
    this.message = message;
  }

  public void run()
  {
    Toast.makeText(this.callback.manager.context, this.message.toString(), 0).show();
  }
}
