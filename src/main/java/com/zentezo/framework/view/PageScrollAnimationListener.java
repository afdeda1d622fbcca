/*
 * Paired with a scroll animation: at its start the launcher's swapItems runs, and at its end the
 * current page's grid adapter is notified so the swapped items redraw; currentPage must still
 * index into pages.
 */
package com.zentezo.framework.view;

import android.view.animation.Animation;

class PageScrollAnimationListener
  implements Animation.AnimationListener
{
  final PageLauncher launcher;

  PageScrollAnimationListener(PageLauncher paramPageLauncher)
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
