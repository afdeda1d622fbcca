/*
 * Receives messages on the activity's thread and applies parsed paper data to DailyPaperActivity.
 * Code 1 carries a full PaperContent whose blocks fill the directory tabs, code 2 carries a
 * PaperContent used only for the title, and code 4 carries a ready list of entries for the tabs.
 * Unknown codes are ignored.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.model.PaperContent;

import java.util.List;

class DailyPaperHandler extends Handler
{
    final DailyPaperActivity activity;

    DailyPaperHandler(DailyPaperActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1:
            {
                Logger.trace("time", "refresh DailyPaper start2...");
                // message.obj must be a PaperContent for codes 1 and 2; any other object fails the
                // cast.
                activity.showContent();
                PaperContent paperContent = (PaperContent) message.obj;
                Logger.d(activity.className, "online_mlist.size()=" + paperContent.blocks.size());
                activity.fillDirectoryTabs(paperContent.blocks);
                Logger.trace("time", "refresh DailyPaper done!");
                break;
            }
            case 2:
            {
                PaperContent paperContent2 = (PaperContent) message.obj;
                activity.updatePaperTitle(paperContent2);
                break;
            }

            case 4:
            {
                List newslist = (List) message.obj;
                activity.fillDirectoryTabs(newslist);
                break;
            }
            default:
                break;
        }
        super.handleMessage(message);
    }
}
