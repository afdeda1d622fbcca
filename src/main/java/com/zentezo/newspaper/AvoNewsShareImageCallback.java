/*
 * Once the share image arrives, saves it to the cache directory and opens a chooser to send it
 * along with the title and a share text. The title part is capped so that title and source stay
 * within a fixed length. A fixed app tag is then appended, followed by the paper's footer when it
 * is set.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import com.zentezo.framework.loader.BitmapBaseParser;
import com.zentezo.newspaper.database.AppConfig;

class AvoNewsShareImageCallback extends BitmapBaseParser
{
    final AvoNewsContentActivity activity;

    AvoNewsShareImageCallback(AvoNewsContentActivity context)
    {
        activity = context;
    }

    @Override
    public void onBitmap(Bitmap bitmap, String url, boolean isCache)
    {
        File f = new File(AvoNewsContentActivity.cacheDir);
        f.mkdirs();
        final String path = AvoNewsContentActivity.cacheDir + "/share_" + activity.currentContent.id + activity.contentId + ".jpg";
        activity.saveShareBitmap(bitmap, path);
        Intent i = new Intent(Intent.ACTION_SEND);
        //设置分享格式为图片  
        i.setType("image/*");
        //添加分享Email标题(邮箱分享用到)  
        i.putExtra(Intent.EXTRA_SUBJECT, "" + activity.currentContent.title);
        //添加内容  
        String shareText = activity.currentContent.title + " ";
        // nt is the room left for the title text: 129 minus the source length minus 2. With a
        // 10-character source, nt is 117, so a title text of 117 or more characters is cut to its
        // first 114 and followed by "...", giving 117.
        int nt = (("" + activity.currentContent.source).length() + 2);
        nt = 129 - nt;
        if (shareText.length() >= nt)
        {
            String subStrTmp = shareText.substring(0, nt - 3);
            shareText = subStrTmp + "...";
        }
        shareText = shareText + activity.currentContent.source + " 来自于【头条新闻】";

        if (AppConfig.currentPaper != null && AppConfig.currentPaper.product != null 
                && AppConfig.currentPaper.product.footer != null
                && !AppConfig.currentPaper.product.footer.equalsIgnoreCase("null")
                && AppConfig.currentPaper.product.footer.length() > 0)
        {
            shareText = shareText + AppConfig.currentPaper.product.footer;
        }

        i.putExtra(Intent.EXTRA_TEXT, shareText);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

        //设置分享列表的标题，并且每次都显示分享列表  
        activity.startActivity(Intent.createChooser(i, "分享"));

    }

}
