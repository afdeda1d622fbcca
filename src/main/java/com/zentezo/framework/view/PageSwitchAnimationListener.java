/*
 * Paired with a page-switch animation: the launcher's swapItems runs when it starts, and when it
 * ends only the grid adapter of pages at currentPage is notified of the change.
 */
package com.zentezo.framework.view;

import android.view.animation.Animation;

class PageSwitchAnimationListener
  implements Animation.AnimationListener
{
  final PageLauncher launcher;

  PageSwitchAnimationListener(PageLauncher paramPageLauncher)
  {
    this.launcher = paramPageLauncher;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    ((PageLauncher.PageGrid)this.launcher.pages.get(this.launcher.currentPage)).adapter.notifyDataSetChanged();
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
    this.launcher.swapItems();
  }
}
