/*
 * Shows a product's past issues inside a single hidden tab that hosts ListBrowserActivity driven
 * by HistoryPaperListDataFactory. onCreate reads the product and, when url, id and time are all
 * present, the issue the caller came from. isNotCurrentActivity then rebuilds the tab and passes
 * in the list that getTopActivityClassName builds from the history content provider. onResume
 * rebuilds everything again when the night-mode preference has changed since the last build.
 */
package com.zentezo.newspaper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.zentezo.framework.activity.ListBrowserActivity;
import com.zentezo.framework.activity.TabBaseActivity;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.widget.TitleActionBar;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.datafactory.HistoryPaperListDataFactory;
import com.zentezo.newspaper.model.PaperList.PaperInfo;
import com.zentezo.newspaper.model.Preferences;

import java.io.File;
import java.util.ArrayList;

public class HistoryPaperActivity extends TabBaseActivity {
	private final String	tag							= "HistoryPaperActivity";
	private String			productId						= "";
	/**
	 * The issue passed in by the launching intent; null when its url, id or time is missing.
	 */
	private PaperInfo		homePaperInfo				= null;

	/**
	 * The night-mode value at the last build, compared in onResume to detect a change.
	 */
	private boolean nightMode = false ;

	@Override
	protected void onNetworkChanged( NetworkInfo networkInfo )
	{
		super.onNetworkChanged(networkInfo);
		
	}

	/**
	 * Clears every tab and the activities they started before adding the single tab, so repeated
	 * calls from onResume replace the list instead of stacking tabs.
	 */
	private void isNotCurrentActivity()
	{
		// 清楚其他启动过的TAB
		TabHost th = unregisterActivity();
		th.clearAllTabs();
		getActivityManager().removeAllActivities();

		TabHost.TabSpec tabSpec;
		Intent i;

		tabSpec = th.newTabSpec("hisoryPaper");
		// 隐藏title
		tabSpec.setIndicator("dummy");
		// The intent carries the service address, the data factory class name and the paper list
		// built below; productId is added as an extra.
		i = ListBrowserActivity.createIntent(this, null, "http://203.0.113.10/TTNews/service", HistoryPaperListDataFactory.class.getName(), getTopActivityClassName(this));
		i.putExtra("productId", productId);
		tabSpec.setContent(i);
		th.addTab(tabSpec);
		th.setCurrentTabByTag("hisoryPaper");
		// With the tab widget hidden, the "dummy" indicator is never seen.
		th.getTabWidget().setVisibility(View.GONE);
		((TitleActionBar) this.getTitleBar()).setMode(5);
		((TitleActionBar) this.getTitleBar()).setButtonsOnClickListener(clickListener);
		((TitleActionBar) this.getTitleBar()).setTitle("往期阅读");
		if(Preferences.isNightMode(this)){
			((TitleActionBar) this.getTitleBar()).setTitleTextColor(Color.WHITE);
		}else{
			((TitleActionBar) this.getTitleBar()).setTitleTextColor(Color.WHITE);
		}
	}

	/**
	 * Builds the paper list for productId from the history provider and corrects download progress
	 * from the files on disk as it goes. It returns null when there are no rows and no home paper.
	 */
	public ArrayList getTopActivityClassName(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cur = null;
		ArrayList<PaperInfo> resultList = null;
		boolean hasCurrent = false;
		try
		{

			String whereCluse = "productID = ?";

			cur = cr.query(AppConfig.historyPaperUri, null, whereCluse, new String[] { productId }, null);
			if (cur != null && cur.getCount() > 0)
			{
				int rowNums = cur.getCount();
				Logger.log("", "getSearchHistory rowsNums=" + rowNums);
				resultList = new ArrayList<PaperInfo>();
				for (int i = 0; i < rowNums; i++)
				{
					cur.moveToPosition(i);
					PaperInfo paper = new PaperInfo();
					paper.productId = cur.getString(cur.getColumnIndex("productID"));
					paper.paperTime = cur.getString(cur.getColumnIndex("paperTime"));
					paper.paperId = cur.getString(cur.getColumnIndex("paperId"));
					paper.paperKey = cur.getString(cur.getColumnIndex("paperKey"));
					paper.newsKey = cur.getString(cur.getColumnIndex("newsKey"));
					paper.paperTitle = cur.getString(cur.getColumnIndex("paperTitle"));
					paper.paperSize = cur.getString(cur.getColumnIndex("paperSize"));
					paper.paperCover = cur.getString(cur.getColumnIndex("paperCover"));
					paper.paperUrl = cur.getString(cur.getColumnIndex("paperUrl"));
					paper.paperOffset = cur.getInt(cur.getColumnIndex("paperOffset"));
					paper.paperLength = cur.getInt(cur.getColumnIndex("paperLength"));
					boolean isUpdate = false ;
					
					// A partial download, with offset between 0 and length, takes its offset from
					// the file's current size; if the file is gone, both values reset to 0. For
					// example, offset 500 and length 1000 with no file become 0 and 0.
					if (paper.paperOffset>0 && paper.paperOffset<paper.paperLength)
					{
						String downloadFileName = CommonUtils.getFileName(paper.paperUrl);						
						File file = new File(AppConfig.downloadDir + downloadFileName);	
						if (file != null && file.exists())
						{
							paper.paperOffset = file.length() ;
						}
						else
						{
							paper.paperOffset = 0;
							paper.paperLength = 0;
						}
					}
					else if(paper.paperOffset<=0)
					{
						// Rows with no recorded offset are passed to updateInfo below.
						isUpdate = true ;
					}
					if(isUpdate)
					{
						HistoryPaperListDataFactory.updateInfo(paper);
					}
					// The paper matching the launching issue is flagged current, and hasCurrent
					// stops that issue being added a second time below.
					if (homePaperInfo != null && paper.paperId.equals(homePaperInfo.paperId))
					{
						hasCurrent = true;
						paper.isCurrent = true ;
					}

					int intervalDays = CommonUtils.daysBetween(null, paper.paperTime);
					// Papers more than seven days old are kept only when offset or length is
					// non-zero and the offset is not strictly between 0 and length; newer papers
					// are always kept. The 0 and 0 paper above is dropped once it is older than
					// seven days.
					if (intervalDays > 7)
					{
						//超过七天：跳过无下载记录或下载中断的内刊
						if((paper.paperOffset!=0 || paper.paperLength !=0) && (paper.paperOffset<=0 || paper.paperOffset>=paper.paperLength))
						{
							resultList.add(paper);
						}
					}
					else
					{
						resultList.add(paper);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return resultList;
		}
		try
		{
			// When the launching issue was not among the rows, it goes first, and the list is
			// created if the query found nothing.
			if (!hasCurrent && homePaperInfo != null)
			{
				if (resultList == null)
					resultList = new ArrayList<PaperInfo>();
				resultList.add(0, homePaperInfo);
			}
			if (cur != null)
			{
				cur.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return resultList;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{

		super.onCreate(savedInstanceState);

		nightMode = Preferences.isNightMode(this);
		
		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		String paperUrl = intent.getStringExtra("paperUrl");
		String paperId = intent.getStringExtra("paperId");
		String paperTime = intent.getStringExtra("paperTime");
		String paperTitle = intent.getStringExtra("paperTitle");
		// homePaperInfo is built only when url, id and time are all non-empty; paperKey and
		// paperTitle may still be null.
		if (!CommonUtils.isEmptyString(paperUrl) && !CommonUtils.isEmptyString(paperId) && !CommonUtils.isEmptyString(paperTime))
		{
			String paperKey = intent.getStringExtra("paperKey");
			homePaperInfo = new PaperInfo();
			homePaperInfo.paperUrl = paperUrl;
			homePaperInfo.paperId = paperId;
			homePaperInfo.paperKey = paperKey;
			homePaperInfo.paperTime = paperTime;
			homePaperInfo.productId = productId;
			homePaperInfo.paperTitle = paperTitle ;
			homePaperInfo.isCurrent = true;
			Logger.log(tag, "mHomePaperInfo=" + homePaperInfo.toString());

		}
		if (Preferences.isNightMode(this)) {
			setContainerBackgroundColor(getResources().getColor(R.color.black));
		}
		else {
			setContainerBackgroundColor(getResources().getColor(R.color.white));
		}

		// Runs after productId and homePaperInfo are set, because the list query and the
		// current-paper check read them.
		isNotCurrentActivity();
	}
	
	

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{

		switch (keyCode)
		{
		   // Back finishes at once with the right-slide animation and reports the key as handled.
		   case KeyEvent.KEYCODE_BACK:
			   finish() ;
			   overridePendingTransition(R.anim.right_in,R.anim.right_out) ;
			   return true ;
				
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPostCreate( Bundle savedInstanceState )
	{
		super.onPostCreate(savedInstanceState);
	}
	/**
	 * Initialized with the instance, so it already exists when onCreate hands it to the title bar.
	 */
	View.OnClickListener				clickListener		= new HistoryBackListener(this);

	@Override
	public void onResume() {
		super.onResume();
		// Flips the stored flag to the new value, repaints the background and rebuilds the tab so
		// the list follows the new mode.
		if(nightMode != Preferences.isNightMode(this)) {
			nightMode = !nightMode ;
			if (Preferences.isNightMode(this)) {
				setContainerBackgroundColor(getResources().getColor(R.color.black));
			}
			else {
				setContainerBackgroundColor(getResources().getColor(R.color.white));
			}
			isNotCurrentActivity();
		}
	}
}
