/*
 * Turns a collection of PaperEntry objects into comment list rows, and shows a single prompt row
 * when the collection is empty. readItems wraps each entry in a CommentItem, and each CommentItem
 * inflates a day or night layout according to Preferences.isNightMode, then fills it from its
 * entry. The constructor also colours the view returned by the ListBaseActivity's
 * isNotCurrentActivity, so the activity passed in must be a ListBaseActivity.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentezo.framework.activity.ListBaseActivity;
import com.zentezo.framework.activity.PageInfo;
import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.data.CollectionPage;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.PaperEntry;
import com.zentezo.newspaper.model.Preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <CommentListDirectoryMemFactory>
 * 
 * 评论内容列表
 * 
 */
public class CommentListDirectoryMemFactory extends CollectionPage {

    private LayoutInflater inflater;

    public CommentListDirectoryMemFactory(Activity activity, Collection collection) {
        super(activity, collection);
        Logger.d("CommentListDirectoryMemFactory", "new CommentListDirectoryMemFactory");
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The background colour is chosen once here at construction, using one fixed colour for
        // night mode and another for day mode.
        if (Preferences.isNightMode(this.activity)) { // 如果是夜间模式，设置背景色
            ((ListBaseActivity) this.activity).isNotCurrentActivity().setBackgroundColor(0xff171c1e);
        } else
            ((ListBaseActivity) this.activity).isNotCurrentActivity().setBackgroundColor(0xfff5f5f5);

    }

    /**
     * Wraps one entry; a PaperEntry is reused here to carry the comment data.
     */
    class CommentItem extends AdapterItem {
        PaperEntry comment;

        public CommentItem(PaperEntry entry) {
            this.comment = entry;
        }

        @Override
        public void updateView(View v, int index, ViewGroup parent) { // 更新此 View
            TextView tvCommentName = (TextView) v.findViewById(R.id.text_name);
            TextView tvComment = (TextView) v.findViewById(R.id.text_time);
            TextView tvCommentTime = (TextView) v.findViewById(R.id.text_info);

            // Fields map as they stand: paperTime goes to text_name, paperTitle to text_time and
            // paperUrl to text_info. Prefixing "" shows a null field as the text "null" instead of
            // throwing.
            tvCommentName.setText("" + comment.paperTime);
            tvComment.setText("" + comment.paperTitle);
            tvCommentTime.setText("" + comment.paperUrl);
        }

        @Override
        public View getView(int index, ViewGroup parent) {
            View v;
            // The placeholder from readItems has paperKey "-1", which passes this test, so it gets
            // the empty-state layout with its message taken from paperUrl.
            if ("-1".endsWith(comment.paperKey)) { // 暂时没有评论
                if (Preferences.isNightMode(activity)) {
                    v = inflater.inflate(R.layout.layout_favoritecontent_no_black, null);
                } else {
                    v = inflater.inflate(R.layout.layout_favoritecontent_no, null);
                }

                TextView txt_prompt = (TextView) v.findViewById(R.id.content_title);
                txt_prompt.setText("" + comment.paperUrl);
            } else { // 有评论
                // A fresh view is inflated on every call; no earlier row view is reused.
                if (Preferences.isNightMode(activity)) { // 是否是夜间模式
                    v = inflater.inflate(R.layout.layout_commentlistchild_black, null); // 夜间模式
                } else {
                    v = inflater.inflate(R.layout.layout_commentlistchild, null); // 白天模式
                }
                updateView(v, index, parent);
            }

            return v;
        }
    }

    @Override
    public PageInfo getPageInfo() {
        return null;
    }

    /**
     * 将 data 数据保存到页面适配器中,进行适配显示
     */
    @Override
    public List readItems() {
        Logger.d("CommentListDirectoryMemFactory", "readItems");
        // A null items collection returns null, unlike an empty one, which still gets the
        // placeholder row.
        if (items == null) {
            return null;
        }

        ArrayList itemList = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            PaperEntry allCommentData = (PaperEntry) (it.next());
            CommentItem item = new CommentItem(allCommentData);
            itemList.add(item);
        }
        // An empty collection gives a one-element list holding a prompt entry, so the list is
        // never blank.
        if (itemList.size() == 0) {
            PaperEntry pe = new PaperEntry();
            pe.paperKey = "-1";
            pe.paperUrl = "您暂无评论 !";
            CommentItem item = new CommentItem(pe);
            itemList.add(item);
        }
        return itemList;
    }

}
