/*
 * Opens the product behind one of three title images by matching each image to the same index of
 * the shared AppConfig.pendingList: the first image to element 0, the second to 1 and the third to
 * 2. If the list is too short for the tapped slot, the second and third images open the product
 * list instead, and the first does nothing.
 */
package com.zentezo.newspaper;

import android.view.View;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.model.ProductInfo2;

class BigTitleClickListener implements View.OnClickListener {
	final BigTitleActivity activity;

	BigTitleClickListener(BigTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (v == activity.titleImage1) {// 如果图片有内容，则进入详细版
			// A null or empty list makes a tap on the first image do nothing.
			if (AppConfig.pendingList != null && AppConfig.pendingList.size() >= 1) {
				ProductInfo2 productInfo = (ProductInfo2) AppConfig.pendingList.elementAt(0);
				Logger.d(BigTitleActivity.TAG, "productName titleimage1="+ productInfo.productName);
				activity.openProductDetail(productInfo);
			}
 
		}
		if (v == activity.titleImage2) {
			if (AppConfig.pendingList != null && AppConfig.pendingList.size() >= 2) {
				ProductInfo2 productInfo2 = (ProductInfo2) AppConfig.pendingList.elementAt(1);
				Logger.d(BigTitleActivity.TAG, "productName titleimage2 ="+ productInfo2.productName);
				activity.openProductDetail(productInfo2);
			} else {
				activity.openProductList();
			}
		}
		if (v == activity.titleImage3) {

			if (AppConfig.pendingList != null && AppConfig.pendingList.size() >= 3) {
				ProductInfo2 productInfo3 = (ProductInfo2) AppConfig.pendingList.elementAt(2);
				Logger.d(BigTitleActivity.TAG, "productName titleimage3="+ productInfo3.productName);
				activity.openProductDetail(productInfo3);
			} else {
				activity.openProductList();
			}
		}
	}
}
