/*
 * Swaps the delete button's image on press and release and returns false every time, so the touch
 * still reaches the view's own handling and the click listener set beside it in bindView fires.
 */
package com.zentezo.framework.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zentezo.newspaper.R;

class DeleteButtonTouchListener
  implements View.OnTouchListener
{
  final PageLauncherItem item;

  DeleteButtonTouchListener(PageLauncherItem paramPageLauncherItem)
  {
    this.item = paramPageLauncherItem;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Swap the delete button image while it is pressed
    switch (paramMotionEvent.getAction())
    {
    // 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; other actions change nothing.
    case 0:
      ((ImageView)paramView).setImageResource(R.drawable.page_launcer_item_del_on);
      return false;
    case 1:
      ((ImageView)paramView).setImageResource(R.drawable.page_launcer_item_del_off);
      return false;
    default:
      return false;
    }
  }
}
