/*
 * Runnable that reports the activity's listView to itself as an available focusable view, letting
 * the list take focus.
 */
package com.zentezo.framework.activity;

class ListFocusRunnable implements Runnable {
    final ListBaseActivity activity;

    ListFocusRunnable(ListBaseActivity listBaseactivity) {
        this.activity = listBaseactivity;
    }

    @Override
    public void run() {
        this.activity.listView.focusableViewAvailable(this.activity.listView);
    }
}
