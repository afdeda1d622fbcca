/*
 * Routes clicks on the CustomNewFrameActivity title bar to activity actions by view id. Back
 * finishes with an animation, the font-or-download button opens settings, and share and favourite
 * run the secondary and primary actions.
 */
package com.zentezo.framework.activity;

import android.view.View;

import com.zentezo.newspaper.R;

/**
 * 头点击事件侦听器
 */
class CustomNewFrameTitleClickListener implements View.OnClickListener {
    final CustomNewFrameActivity activity;
    CustomNewFrameTitleClickListener(CustomNewFrameActivity activity){this.activity = activity;}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_leftbutton: // 後退按鈕
                activity.finishWithAnimation();
                break;
            // All three comment-related views share one handler, refreshOnNetwork.
            case R.id.title_layoutComment:
            case R.id.title_btnComment:
            case R.id.title_btnCommentMsg:
                activity.refreshOnNetwork();
                break;
            case R.id.title_btnFontOrDown:
                activity.onSettingsClick(v);
                break;
            case R.id.title_btnShare:
                activity.performSecondaryAction();
                break;
            case R.id.title_btnFav:
                activity.performPrimaryAction();
                break;
            default:
                break;
        }
    }
}
