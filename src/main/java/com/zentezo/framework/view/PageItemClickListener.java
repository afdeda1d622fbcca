/*
 * Opens the tapped item of one page grid with the launcher's context, unless launcher.isBusy() is
 * true, in which case the tap is dropped.
 */
package com.zentezo.framework.view;

import android.view.View;
import android.widget.AdapterView;

import com.zentezo.framework.util.Logger;

class PageItemClickListener
  implements AdapterView.OnItemClickListener
{
  final PageLauncher launcher;
  final PageLauncher.PageGrid grid;

  PageItemClickListener(PageLauncher paramPageLauncher, PageLauncher.PageGrid paramPageGrid)
  {
    this.launcher = paramPageLauncher;
    this.grid = paramPageGrid;
  }

  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (!this.launcher.isBusy())
    {
      // The item is read from this grid's own adapter at the clicked position, not from the
      // launcher.
      PageLauncherItem localPageLauncherItem = (PageLauncherItem)this.grid.getAdapter().getItem(paramInt);
      Logger.i("time", "product click");
      localPageLauncherItem.open(this.launcher.context);
    }
  }
}
