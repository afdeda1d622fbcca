/*
 * Removes its item from the PageLauncher stored in the clicked view's tag; ViewHolder.initViews
 * puts that tag on the drop button.
 */
package com.zentezo.framework.view;

import android.view.View;

class PageLauncherClickListener
  implements View.OnClickListener
{
  final PageLauncherItem item;

  PageLauncherClickListener(PageLauncherItem paramPageLauncherItem)
  {
    this.item = paramPageLauncherItem;
  }

  @Override
  public void onClick(View paramView)
  {
    ((PageLauncher)paramView.getTag()).removeItem(this.item);
  }
}
