/*
 * Runs the launcher's animation steps on the handler's thread: message 2 starts the pending
 * animation and records the view in animatingViews, and message 1 tidies up after an animation,
 * then rebuilds and refreshes the pages. Exceptions are printed rather than thrown, and
 * super.handleMessage runs afterwards either way.
 */
package com.zentezo.framework.view;

import android.os.Handler;
import android.os.Message;

class PageLauncherHandler extends Handler
{
  final PageLauncher launcher;

  PageLauncherHandler(PageLauncher paramPageLauncher)
  {
    this.launcher = paramPageLauncher;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    try
    {
      switch (paramMessage.what)
      {
      // 2: start the pending animation
      case 2:
        if ((this.launcher.pendingAnimation != null) && (this.launcher.pendingAnimation != null))
        {
          this.launcher.animatingViews.add(this.launcher.pendingView);
          this.launcher.hasAnimations = true;
          this.launcher.pendingView.startAnimation(this.launcher.pendingAnimation);
        }
        break;
      // 1: animation finished, rebuild and refresh the pages
      case 1:
        // 4 is View.INVISIBLE; the drag bitmap is recycled only if not already, then dropped so
        // later checks see null.
        this.launcher.hiddenItemLayout.setVisibility(4);
        if ((this.launcher.dragBitmap != null) && (!this.launcher.dragBitmap.isRecycled()))
          this.launcher.dragBitmap.recycle();
        this.launcher.dragBitmap = null;
        PageLauncher.dataChanged = true;
        this.launcher.rebuildPages();
        this.launcher.autoMove();
        this.launcher.notifyPageChanged(this.launcher.currentPage);
        // Refreshes every page's adapter, unlike the animation listeners, which refresh only the
        // current page.
        for (int i = 0; i < this.launcher.pages.size(); i++)
          ((PageLauncher.PageGrid)this.launcher.pages.get(i)).adapter.notifyDataSetChanged();
        break;
      default:
        break;
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }

    super.handleMessage(paramMessage);
  }
}
