/*
 * Turns flings and taps on the daily window into paging and navigation. A horizontal fling of more
 * than 120 px with under 120 px of vertical drift moves activity.pageIndex one section back or
 * forward within the first catalog of activity.newsPage. It then posts the new Section to handler8
 * and requests its abstract. A single tap opens the current section in AvoNewsContentActivity. The
 * first catalog of newsPage must exist, and any failure is caught and printed so a gesture does
 * not end the screen.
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

class DailyWindowGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final DailyWindowActivity activity;

    DailyWindowGestureListener(DailyWindowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // e1 is where the fling started, so a negative x difference means the finger moved right.
        if ((e1.getX() - e2.getX() < -120) && (Math.abs(e1.getY() - e2.getY()) < 120))
        {
            // swipe to the right: previous page
            Logger.d("DailyWindowActivity", "LEFT--->RIGHT");
            try
            {
                // At page 0 no message is sent, but the preload check below still runs.
                if (activity.pageIndex > 0)
                {
                    activity.pageIndex--;
                    if (activity.pageIndex < 0)
                    {
                        activity.pageIndex = 0;
                    }
                    Section window_section = (Section) ((NewsItem) activity.newsPage.catalogs.elementAt(0)).blocks.get(activity.pageIndex);
                    Message msg = new Message();
                    msg.obj = window_section;
                    msg.what = 1;// previous page
                    activity.handler8.sendMessage(msg);
                    activity.requestAbstract(window_section.title);

                }

                int titlesize = ((NewsItem) activity.newsPage.catalogs.elementAt(0)).blocks.size();
                // Preloading only happens when windowInfo.index is "4" and the list length is a
                // non-zero multiple of 10; for example, with 20 sections, reaching index 8 calls
                // downloadWindowPage with 20.
                if (activity.windowInfo.index.equals("4") && ((activity.pageIndex % titlesize) == 8) && titlesize % 10 == 0 && titlesize > 0)
                {
                    // load the next batch of pages
                    activity.downloadWindowPage(activity.productId, activity.catalogId, titlesize);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }
        else if ((e1.getX() - e2.getX() > 120) && (Math.abs(e1.getY() - e2.getY()) < 120))
        {
            // swipe to the left: next page
            Logger.d("DailyWindowActivity", "RIGHT--->LEFT");
            try
            {

                int size = ((NewsItem) activity.newsPage.catalogs.elementAt(0)).blocks.size();
                // At the last section the swipe is consumed without a message.
                if (activity.pageIndex < (size - 1))
                {
                    activity.pageIndex++;
                    if (activity.pageIndex > (size - 1))
                    {
                        activity.pageIndex = (size - 1);
                    }
                    Section window_section = (Section) ((NewsItem) activity.newsPage.catalogs.elementAt(0)).blocks.get(activity.pageIndex);
                    Message msg = new Message();
                    msg.obj = window_section;
                    msg.what = 2;// next page

                    activity.handler8.sendMessage(msg);
                    activity.requestAbstract(window_section.title);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }

        // Flings that are too short or too vertical fall through to the default handling.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        try
        {
            Intent intent = new Intent(activity, AvoNewsContentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NewsItem newsBlock = (NewsItem) (activity.newsPage.catalogs.elementAt(0));
            if (newsBlock != null)
            {
                // The extras are filled from NewsItem fields under other names, for example
                // coverImage goes out as productId and coverInfo as catalogId; each is prefixed
                // with "", so a null field becomes the text "null".
                intent.putExtra("paperID", "" + AppConfig.deviceModel);
                intent.putExtra("contentID", "" + ((Section) newsBlock.blocks.get(activity.pageIndex)).title);
                intent.putExtra("blockId", "" + newsBlock.newsKey);
                intent.putExtra("topicId", "" + newsBlock.summary);
                intent.putExtra("blockType", "" + newsBlock.style);
                intent.putExtra("productId", "" + newsBlock.coverImage);
                intent.putExtra("catalogId", "" + newsBlock.coverInfo);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }

        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
        // Returns the default result, so the tap is not reported as consumed.
        return super.onSingleTapUp(e);
    }
}
