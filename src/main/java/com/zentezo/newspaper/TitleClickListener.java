/*
 * Routes clicks on the photo news title bar to the activity by view id. The three comment views
 * share onCommentClick, and the save, share, favorite and left buttons each call their own
 * activity method. Other ids are ignored.
 */
package com.zentezo.newspaper;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    final AvoPhotoNewsActivity activity;

    TitleClickListener(AvoPhotoNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_layoutComment:
            case R.id.title_btnComment:
            case R.id.title_btnCommentMsg:
                this.activity.onCommentClick();
                break;
            case R.id.title_btnFontOrDown:
                this.activity.onSaveClicked(view);
                break;
            case R.id.title_btnShare:
                this.activity.onShareClick();
                break;
            case R.id.title_btnFav:
                this.activity.onFavoriteClick();
                break;
            case R.id.title_leftbutton:
                this.activity.closeActivity();
        }

    }
}
