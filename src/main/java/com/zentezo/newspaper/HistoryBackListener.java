/*
 * Finishes the history paper screen and slides it out to the right, but only for a click on the
 * view tagged "mLeftButton".
 */
package com.zentezo.newspaper;

import android.view.View;

class HistoryBackListener implements View.OnClickListener {
    final HistoryPaperActivity activity;

    HistoryBackListener(HistoryPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if ("mLeftButton".equals(tag)) {
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

    }
}
