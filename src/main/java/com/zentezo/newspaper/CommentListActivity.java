/*
 * Screen listing the comments on one content item inside a single hidden tab. After creation it
 * checks the network and either shows a loading state and sends a getComment request or shows an
 * error view. The reply goes to requestCallback3. showCommentList rebuilds the tab host around a
 * ListBrowserActivity fed by CommentListDirectoryMemFactory and the given list. onRetry repeats
 * the request once a network is available.
 */
package com.zentezo.newspaper;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.datafactory.CommentListDirectoryMemFactory;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.Preferences;

import java.util.List;

public class CommentListActivity extends TabBaseActivity{
	/**
	 * Taken from the launching intent in onCreate (contentID, paperID, and isTopic defaulting to
	 * 0); contentId and isTopic select the comments requested.
	 */
	String contentId = null;
	String paperId = null;
	int isTopic = 0;
	
	/**
	 * Asks for the comments of contentId with arguments 0 and 20. Any failure while building or
	 * queuing the request is only printed.
	 */
	private void registerActivity() {
		 try{
			 HttpRequest req = DataActionManager.getInstance(this)
				.getComment(isTopic, ""+ contentId, 0, 20);
	    	
	    	UrlLoader.getInstance(this).loadUrlWithEntity("http://203.0.113.10/TTNews/service", req.entity,
					new HeaderRequest(this, req.headers), requestCallback3);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Swaps the loading view for the network-unavailable error view.
	 */
	public void isNotCurrentActivity() {
		showContent();
		showErrorView("目前网络连接不可用,请稍后尝试", 233);
	}
	
	
	ResponseHandler requestCallback3 = new CommentListResponseCallback(this);
	
	Handler handler7 = new CommentListHandler(this);
	
	@Override
	protected void onNetworkChanged(NetworkInfo networkinfo) {
		
	}
	
	@Override
	public void onRetry() {
		// With a network, clear the error and reload; without one, only a toast appears.
		// super.onRetry runs in both cases.
		if(isNetworkAvailable()) {
			hideErrorView();
			showLoading();
			registerActivity();
        } else {
            try{
                Toast.makeText(this, "请进行网络设置后再重试", 0).show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
		super.onRetry();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contentId = this.getIntent().getStringExtra("contentID");
		paperId = this.getIntent().getStringExtra("paperID");
		isTopic = this.getIntent().getIntExtra("isTopic", 0);
		//titlebar
		((TitleActionBar)getTitleBar()).setMode(3);			
		((TitleActionBar)getTitleBar()).setButtonsOnClickListener(actionClickListener);	
		((TitleActionBar)getTitleBar()).setTitle("查看评论");
		((TitleActionBar)getTitleBar()).setLayoutBackground(R.drawable.title);
		((TitleActionBar)getTitleBar()).setGuildBlackVisibility(View.VISIBLE);
		((TitleActionBar)getTitleBar())
		.setRightButtonBackground(R.drawable.circle10);
		
		// night mode
        if(Preferences.isNightMode(this)) {
            setContainerBackgroundColor(0xff171c1e);
        } else {
            setContainerBackgroundColor(0xfff9f9f9);
        }
	}
	
    View.OnClickListener actionClickListener = new CommentListClickListener(this);
	
	/**
	 * Each call first clears every tab and hosted activity, so a reload replaces the list rather
	 * than adding a tab. The one tab hosts ListBrowserActivity, given the factory's class name and
	 * the comments. The tab strip is hidden so only the list shows.
	 */
	void showCommentList(List v) {
		TabHost tabHost = unregisterActivity();
	   	
	    tabHost.clearAllTabs();	
	 	getActivityManager().removeAllActivities();
	 	
	 	TabHost.TabSpec circle1Spec = tabHost.newTabSpec("homepage");
		circle1Spec.setIndicator("dummy");
	 	circle1Spec.setContent(ListBrowserActivity
	 			.createIntent(this, "default", null, CommentListDirectoryMemFactory.class
                                    .getName(), v));
	 	
        tabHost.addTab(circle1Spec);
      
        tabHost.setCurrentTabByTag("homepage");
        tabHost.getTabWidget().setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the right-slide transition instead of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommentListActivity.this.finish();
            CommentListActivity.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(isNetworkAvailable()) {
            this.showLoading();
        	registerActivity();
        } else {
        	CommentListActivity.this.showErrorView("目前网络连接不可用,请稍后尝试", 233);
        }
	}
}
