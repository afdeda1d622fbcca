/*
 * Routes taps on the article screen's title bar to the matching AvoNewsContentActivity method,
 * choosing by the tapped view's id; the listener only dispatches and keeps no state besides the
 * activity it was built with.
 */
package com.zentezo.newspaper;

import android.view.View;
import android.view.View.OnClickListener;

class ContentTitleClickListener implements OnClickListener
{
    final AvoNewsContentActivity activity;

    ContentTitleClickListener(AvoNewsContentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_leftbutton:
                activity.closeActivity();
                break;

            // Three separate views open comments, so a tap anywhere on the comment area or its
            // message badge behaves the same.
            case R.id.title_layoutComment:
            case R.id.title_btnComment:
            case R.id.title_btnCommentMsg:
                activity.onCommentClick();
                break;

            case R.id.title_btnFontOrDown:
                activity.onFontButtonClick(v);
                break;

            case R.id.title_btnShare:
                activity.onShareClick();
                break;

            case R.id.title_btnFav:
                activity.onFavoriteClick();
                break;

            default:
                break;
        }
    }
}
