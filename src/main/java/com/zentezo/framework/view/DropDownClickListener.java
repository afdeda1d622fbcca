/*
 * Forwards a click on whatever view it is attached to onto the given DropDownListView's
 * onDropDownClick.
 */
package com.zentezo.framework.view;

import android.view.View;

class DropDownClickListener
  implements View.OnClickListener
{
  final DropDownListView listView;

  DropDownClickListener(DropDownListView paramDropDownListView)
  {
    this.listView = paramDropDownListView;
  }

  @Override
  public void onClick(View paramView)
  {
    this.listView.onDropDownClick();
  }
}
