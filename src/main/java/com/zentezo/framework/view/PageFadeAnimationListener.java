/*
 * Paired with a fade animation on the launcher: its start calls swapItems, and its end refreshes
 * only the current page's grid adapter so the swapped items redraw; currentPage must index into
 * pages by then.
 */
package com.zentezo.framework.view;

import android.view.animation.Animation;

class PageFadeAnimationListener
  implements Animation.AnimationListener
{
  final PageLauncher launcher;

  PageFadeAnimationListener(PageLauncher paramPageLauncher)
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
