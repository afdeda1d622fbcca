/*
 * Runs the manager's processDownloads on this separate thread once start() is called.
 */
package com.zentezo.newspaper.download;

class WorkerThread extends Thread
{
  final ProductDownloadManager manager;

  WorkerThread(ProductDownloadManager managerArg)
  {
    this.manager = managerArg;
  }

  public void run()
  {
    this.manager.processDownloads();
  }
}
