/*
 * Fills the three title slots from AppConfig.pendingList on the main thread when a message with
 * what 1 arrives; the parse callback sends this message after it replaces the list. The list is
 * sorted in place and its covers are saved. Slot 1 then gets the product name, news title, news
 * content and image. Slots 2 and 3 get a name and an image, or are reset to an add button. Images
 * load through productLoader only in display mode 1, and other modes show placeholder backgrounds.
 * Edit mode decides whether filled slots show their drop buttons.
 */
package com.zentezo.newspaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.model.ProductInfo2;

class BigTitleHandler extends Handler {
	final BigTitleActivity activity;

	BigTitleHandler(BigTitleActivity activity) {
		this.activity = activity;

	}
 

	@Override
	public void handleMessage(Message msg) {
		int picDisplayState;

		try {
			switch (msg.what) {
			case 1:
				// Saved in lastAppMode as the mode this layout is drawn with.
				picDisplayState = activity.getDisplayMode();
				activity.lastAppMode = picDisplayState;

				if (AppConfig.pendingList != null) {

					// Sorting happens before any element is read, so slot positions follow the
					// sorted order, which is the same order the click listeners index.
					activity.sortProductList(AppConfig.pendingList);
					Logger.d(BigTitleActivity.TAG, "Def.mBigtitleProductinfo size=" + AppConfig.pendingList.size() + ",picDisplayState="
							+ picDisplayState);

					// An empty list leaves slot 1 showing whatever it showed before; only slots 2
					// and 3 are reset below.
					if (AppConfig.pendingList.size() >= 1) {
						ProviderManager.getInstance(activity).saveProductCovers(AppConfig.pendingList);

						ProductInfo2 productInfo = (ProductInfo2) AppConfig.pendingList.elementAt(0);
						activity.bigTitleText1.setText(productInfo.productName);
						activity.bigTitleText1.setVisibility(View.VISIBLE);
						
						//显示产品信息与新闻信息
						activity.newsTitleText1.setText(productInfo.newsTitle);
						activity.newsTitleText1.setVisibility(View.VISIBLE);
						
						activity.newsContentText1.setText(productInfo.newsContent);
						activity.newsContentText1.setVisibility(View.VISIBLE);
						
						if (picDisplayState == 1) {
							activity.productLoader.load(activity.titleImage1, productInfo.imageUrl, null, true);
						} else {
							activity.titleImage1.setImageResource(R.drawable.bigtitle_bg_big);
						}
					}
					// The resets run before the fill steps. For example, with two products slot 3
					// is reset here, the size <= 1 reset is skipped, and the size >= 2 block then
					// fills slot 2.
					if (AppConfig.pendingList.size() <= 2) {
						activity.bigTitleText3.setVisibility(View.GONE);

						activity.titleImage3.setImageResource(R.drawable.add_button);
						// A null tag marks the slot as empty, and the fill steps below check for
						// it before loading.
						activity.titleImage3.setTag(null);

						activity.title3DropButton.setVisibility(View.GONE);
					}
					if (AppConfig.pendingList.size() <= 1) {

						activity.bigTitleText2.setVisibility(View.GONE);

						activity.titleImage2.setImageResource(R.drawable.add_button);
						activity.titleImage2.setTag(null);
						activity.title2DropButton.setVisibility(View.GONE);
					}
					if (AppConfig.pendingList.size() >= 2) {
						ProductInfo2 productInfo2 = (ProductInfo2) AppConfig.pendingList
								.elementAt(1);
						activity.bigTitleText2.setText(productInfo2.productName);
						activity.bigTitleText2.setVisibility(View.VISIBLE);
						// 没有标记时先显示默认背景
						if (activity.titleImage2.getTag() == null)
							activity.titleImage2.setImageResource(R.drawable.bigtitle_bg_small);

						// Mode 1 loads the remote image over the placeholder; any other mode sets
						// the placeholder again and leaves it.
						if (picDisplayState == 1) {
							activity.productLoader.load(activity.titleImage2, productInfo2.imageUrl, null, true);
						} else {
							activity.titleImage2
									.setImageResource(R.drawable.bigtitle_bg_small);
						}
						// Drop buttons follow the current edit mode, so a redraw during editing
						// keeps them visible.
						if (activity.editMode) {
							activity.title2DropButton.setVisibility(View.VISIBLE);

						} else {
							activity.title2DropButton.setVisibility(View.GONE);
						}
					}
					if (AppConfig.pendingList.size() >= 3) {
						ProductInfo2 productInfo3 = (ProductInfo2) AppConfig.pendingList
								.elementAt(2);
						activity.bigTitleText3.setText(productInfo3.productName);
						activity.bigTitleText3.setVisibility(View.VISIBLE);

						if (activity.titleImage3.getTag() == null)
							activity.titleImage3.setImageResource(R.drawable.bigtitle_bg_small);

						if (picDisplayState == 1) {
							activity.productLoader.load(activity.titleImage3, productInfo3.imageUrl, null, true);
						} else {
							activity.titleImage3
									.setImageResource(R.drawable.bigtitle_bg_small);
						}
						if (activity.editMode) {
							activity.title3DropButton.setVisibility(View.VISIBLE);

						} else {
							activity.title3DropButton.setVisibility(View.GONE);
						}
					}
				} else {
					Logger.d(BigTitleActivity.TAG, "Def.mBigtitleProductinfo is null");

				}
				break;

			}
		} catch (Exception e) {
			// Any exception, such as a failed cast, is printed, and the slot updates left for this
			// message are skipped.
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}

}
