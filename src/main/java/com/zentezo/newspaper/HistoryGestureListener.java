/*
 * Gesture handling for the history window's article pager. A mostly horizontal fling of more than
 * 120 px moves currentIndex one article back (finger moving right) or forward (finger moving left)
 * within the first catalog's blocks. The new Section then goes to handler9 as code 1 or 2, and its
 * abstract is loaded. In catalog "4", reaching the ninth item of a ten-item block also requests
 * the next part of the list. A single tap opens AvoNewsContentActivity for the current article.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Section;

class HistoryGestureListener extends GestureDetector.SimpleOnGestureListener {

    final DailyWindowHistoryActivity activity;

    HistoryGestureListener(DailyWindowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // This is a left-to-right fling: e2 lies more than 120 px right of e1 and the vertical
        // drift stays under 120 px. For example, x going from 100 to 300 with y going from 400 to
        // 450 qualifies.
        if (e1.getX() - e2.getX() < -120 && Math.abs(e1.getY() - e2.getY()) < 120) {
            Logger.d("DailyWindowHistoryActivity", "LEFT--->RIGHT");
            try {
                // At index 0 nothing moves, but the load-more check below still runs.
                if (activity.currentIndex > 0) {
                    activity.currentIndex--;
                    if (activity.currentIndex < 0) {
                        activity.currentIndex = 0;
                    }
                    Section section = activity.catalogList.catalogs.elementAt(0).blocks.get(activity.currentIndex);
                    Message msg = new Message();
                    msg.obj = section;
                    msg.what = 1;
                    activity.handler9.sendMessage(msg);
                    activity.loadAbstract(section.title);
                }
                int size = activity.catalogList.catalogs.elementAt(0).blocks.size();
                Logger.d("DailyWindowHistoryActivity", "onFling_CLASS=" + activity.currentCatalog.index);
                Logger.d("DailyWindowHistoryActivity", "onFling_mSelectIndex=" + activity.currentIndex);
                Logger.d("DailyWindowHistoryActivity", "onFling_size=" + size);
                // More items are loaded when the catalog is "4", the index ends in 8 and the size
                // is a non-zero multiple of ten. For example, size 20 with currentIndex 18 calls
                // loadArticleList with size + 1 = 21.
                if (activity.currentCatalog.index.equals("4") &&
                        activity.currentIndex % 10 == 8 &&
                        size % 10 == 0 &&
                        size > 0) {
                    Logger.d("DailyWindowHistoryActivity", "onFling_start newpage");
                    activity.loadArticleList(activity.productId, activity.catalogId, (size + 1));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else if (e1.getX() - e2.getX() > 120 && Math.abs(e1.getY() - e2.getY()) < 120) {
            Logger.d("DailyWindowHistoryActivity", "RIGHT--->LEFT");
            try {
                int size = activity.catalogList.catalogs.elementAt(0).blocks.size();
                // The index only moves when a later block exists, so with size 10 an index of 9
                // stays at 9.
                if (activity.currentIndex < size - 1) {
                    activity.currentIndex++;
                    if (activity.currentIndex > size - 1) {
                        activity.currentIndex = size - 1;
                    }
                    Section section = activity.catalogList.catalogs.elementAt(0).blocks.get(activity.currentIndex);
                    Message msg = new Message();
                    msg.obj = section;
                    msg.what = 2;
                    activity.handler9.sendMessage(msg);
                    activity.loadAbstract(section.title);
                }
                Logger.d("DailyWindowHistoryActivity", "onFling_CLASS=" + activity.currentCatalog.index);
                Logger.d("DailyWindowHistoryActivity", "onFling_mSelectIndex=" + activity.currentIndex);
                Logger.d("DailyWindowHistoryActivity", "onFling_size=" + size);
                if (activity.currentCatalog.index.equals("4") &&
                        activity.currentIndex % 10 == 8 &&
                        size % 10 == 0 &&
                        size > 0) {
                    Logger.d("DailyWindowHistoryActivity", "onFling_start newpage");
                    activity.loadArticleList(activity.productId, activity.catalogId, (size + 1));
                }
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
            return true;
        }
        // Flings that are too short or too vertical fall through to the default handling.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        try {
            Intent localIntent = new Intent(activity, AvoNewsContentActivity.class);
            localIntent.setFlags(268435456);
            // The extras come from fields of the first catalog entry plus the current block's
            // title. A currentIndex past the end of the blocks throws, and the catch only prints
            // it.
            NewsItem localCatalog = activity.catalogList.catalogs.elementAt(0);
            if (localCatalog != null) {
                localIntent.putExtra("paperID", "" + AppConfig.deviceModel);
                localIntent.putExtra("contentID", "" + localCatalog.blocks.get(activity.currentIndex).title);
                localIntent.putExtra("blockId", "" + localCatalog.newsKey);
                localIntent.putExtra("topicId", "" + localCatalog.summary);
                localIntent.putExtra("blockType", "" + localCatalog.style);
                localIntent.putExtra("productId", "" + localCatalog.coverImage);
                localIntent.putExtra("catalogId", "" + localCatalog.coverInfo);
                activity.startActivity(localIntent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        } catch (Exception localException2) {
            localException2.printStackTrace();
        }
        return super.onSingleTapUp(arg0);
    }
}
