/*
 * Click handler shared by the news-content screen's back button, menu overlay and four bottom
 * buttons. Each check is a separate if that compares the clicked view with an activity field. The
 * favorite button sends a request to the news service, the share button builds a text or image
 * share intent, and the comment buttons open the comment list or comment entry screen with the
 * content and paper ids.
 */
package com.zentezo.newspaper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;

import java.io.File;

class NewsContentClickListener implements View.OnClickListener {
	final NewsContentActivity activity;

	NewsContentClickListener(NewsContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		// The back button is recognised by its tag rather than by identity. It closes the screen
		// with the right-slide animation.
		if (tag != null && tag.equals("mLeftButton")) {
			activity.finish();
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		if (v == activity.menuLayout) {
			if (activity.menuLayout.getVisibility() == View.VISIBLE) {
				activity.menuLayout.setVisibility(View.GONE);
				((TitleActionBar) activity.getTitleBar()).setMenuVisibility(View.GONE);
			}
		}
		if (v == activity.contentButton1) {
			if (activity.isNetworkAvailable()) {
				if (activity.currentContent != null) {
					// An entry already marked favorite sends "0" as the fourth addFavorite
					// argument, and the answer goes to dataListener. Otherwise "1" is sent and the
					// answer goes to loadListener. Each case shows a short toast.
					if (activity.currentContent != null && activity.currentContent.favorite) {
						HttpRequest req = DataActionManager.getInstance(activity).addFavorite(activity.productId, activity.contentId,
								activity.currentContent.title, "0", activity.catalogId, "1", "", "");
						UrlLoader.getInstance(activity).loadUrlWithEntity("http://203.0.113.10/news/service", req.entity,
								new HeaderRequest(activity, req.headers), activity.dataListener);
						Toast.makeText(activity, "取消收藏中", Toast.LENGTH_SHORT).show();
					}
					else {
						HttpRequest req = DataActionManager.getInstance(activity).addFavorite(activity.productId, activity.contentId,
								activity.currentContent.title, "1", activity.catalogId, "1", "", "");
						UrlLoader.getInstance(activity).loadUrlWithEntity("http://203.0.113.10/news/service", req.entity,
								new HeaderRequest(activity, req.headers), activity.loadListener);
						Toast.makeText(activity, "收藏中", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else {
				Toast.makeText(activity, "您的网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		if (v == activity.contentButton2) {
			if (activity.currentContent != null) {
				activity.hideMenu();
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "" + activity.currentContent.title);
				if (activity.currentContent.content == null) {
					activity.currentContent.content = "";
				}
				String text = activity.currentContent.title + " ";
				// 截断标题, 使分享文字不超过长度限制
				int limit = 129 - (("" + activity.currentContent.summary).length() + 2);
				if (text.length() >= limit) {
					limit -= 3;
					text = text.substring(0, limit) + "...";
				}
				text = text + activity.currentContent.summary + " 来自于【头条新闻】";
				// The account's shareText is appended only when every object in the chain exists
				// and the text is neither empty nor the literal "null".
				if (AppConfig.currentPaper != null) {
					if (AppConfig.currentPaper.login != null) {
						if (AppConfig.currentPaper.login.shareText != null) {
							if (!AppConfig.currentPaper.login.shareText.equalsIgnoreCase("null")) {
								if (AppConfig.currentPaper.login.shareText.length() > 0) {
									text = text + AppConfig.currentPaper.login.shareText;
								}
							}
						}
					}
				}
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Without an image URL the plain-text share opens at once. With one, a cached file
				// named from the content's id and contentId is attached as a stream when it
				// exists; otherwise the image is downloaded and handled by shareRequestListener.
				if (activity.currentContent.imageUrl == null) {
					activity.startActivity(Intent.createChooser(intent, "分享"));
				}
				else {
					String fname = NewsContentActivity.cacheDirectory + "/share_" + activity.currentContent.id + activity.contentId + ".jpg";
					File file = new File(fname);
					if (activity.currentContent.imageUrl != null && file.exists()) {
						intent.setType("image/*");
						Uri uri = Uri.fromFile(file);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						activity.startActivity(Intent.createChooser(intent, "分享"));
					}
					else {
						UrlLoader.getInstance(activity).loadUrl(activity.currentContent.imageUrl, (String) null, null, activity.shareRequestListener);
					}
				}
			}
			else {
				Toast.makeText(activity, "暂无数据分享", Toast.LENGTH_SHORT).show();
			}
		}
		if (v == activity.contentButton3) {
			// Opening the comment list needs network access. Offline, a toast is shown and the
			// handler returns.
			if (activity.isNetworkAvailable()) {
				Intent i = new Intent(activity, CommentListActivity.class);
				i.putExtra("contentID", "" + activity.contentId);
				i.putExtra("paperID", "" + activity.paperId);
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			else {
				Toast.makeText(activity, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The write-comment screen opens without any network check.
		if (v == activity.contentButton4) {
			Intent i = new Intent(activity, CommentSendActivity.class);
			i.putExtra("contentID", "" + activity.contentId);
			i.putExtra("paperID", "" + activity.paperId);
			activity.startActivity(i);
			activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}
}
