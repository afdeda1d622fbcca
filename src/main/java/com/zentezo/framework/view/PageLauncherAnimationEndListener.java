/*
 * When an animation ends, clears the launcher's pending view and animation and sends message 1 to
 * its handler, which rebuilds and refreshes the pages; start and repeat do nothing.
 */
package com.zentezo.framework.view;

import android.os.Message;
import android.view.animation.Animation;

class PageLauncherAnimationEndListener
  implements Animation.AnimationListener
{
  final PageLauncher launcher;

  PageLauncherAnimationEndListener(PageLauncher paramPageLauncher)
  {
    this.launcher = paramPageLauncher;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    // Cleared before the message is sent, so a later message 2 finds nothing pending to start.
    this.launcher.pendingView = null;
    this.launcher.pendingAnimation = null;
    Message localMessage = new Message();
    localMessage.what = 1;
    this.launcher.handler.sendMessage(localMessage);
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
