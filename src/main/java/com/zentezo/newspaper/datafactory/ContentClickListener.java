/*
 * Opens the article reader for a tapped list item. It passes the captured holder's item and block
 * fields as string extras to AvoNewsContentActivity, then plays a slide-in transition, and each
 * click builds a fresh Intent.
 */
package com.zentezo.newspaper.datafactory;

import android.content.Intent;
import android.view.View;

import com.zentezo.newspaper.AvoNewsContentActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.database.AppConfig;

class ContentClickListener implements View.OnClickListener {
         final PaperDirectoryMemFactory.PaperItemAdapter holder;

        ContentClickListener( PaperDirectoryMemFactory.PaperItemAdapter factroy) {
            this.holder=factroy;
        }

        public void onClick(View arg0) {
            Intent intent = new Intent(
                    holder.factory.activity, AvoNewsContentActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the reader start in its own task when needed, since it
            // is launched through the factory's activity reference.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Each extra is concatenated with "", so a null field arrives as the text "null"
            // instead of a missing extra, and numeric fields arrive as strings.
            intent.putExtra("paperID",
                    AppConfig.deviceModel + "");
            intent.putExtra("contentID",holder.item.
                    title + "");
            intent.putExtra("blockId", holder.block.newsKey + "");              // 传递当前文章的blockId
            intent.putExtra("topicId", holder.block.summary + "");              // 传递当前文章所在期号
            intent.putExtra("blockType", holder.block.style + "");          // 传递当前文章的页面类型
            intent.putExtra("productId", holder.block.coverImage + "");          // 传递当前文章所在产品的Id
            intent.putExtra("catalogId", holder.block.coverInfo + "");          // 传递当前文章所在栏目的Id

            holder.factory.activity.startActivity(intent);
            // The transition is set right after startActivity so that it applies to this launch.
            holder.factory.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
