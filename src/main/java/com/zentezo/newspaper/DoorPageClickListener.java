/*
 * Handles the door page title buttons by their String tag. Only the left button acts: it
 * registers, finishes the activity and slides it out to the right. An untagged view matches
 * nothing.
 */
package com.zentezo.newspaper;

import android.view.View;
import android.view.View.OnClickListener;

class DoorPageClickListener implements OnClickListener
{
    final DoorPageActivity activity;

    DoorPageClickListener(DoorPageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        String tag = (String) v.getTag();
        if ("mLeftButton".equals(tag))
        {
            activity.registerActivity();
            activity.finish();
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        if ("mRightButton".equals(tag))
        {
        }
    }

}
