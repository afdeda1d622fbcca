/*
 * Paired with a flip animation: it calls the launcher's swapItems at the start and, at the end,
 * notifies just the current page's grid adapter; currentPage must be a valid index into pages.
 */
package com.zentezo.framework.view;

import android.view.animation.Animation;

class PageFlipAnimationListener
  implements Animation.AnimationListener
{
  final PageLauncher launcher;

  PageFlipAnimationListener(PageLauncher paramPageLauncher)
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
