/*
 * Parcelable creator that rebuilds a PageInfo by creating an empty instance and letting it read
 * its own fields from the parcel.
 */
package com.zentezo.framework.activity;

import android.os.Parcel;
import android.os.Parcelable;

final class PageInfoCreator implements Parcelable.Creator{
	@Override
	public PageInfo createFromParcel(Parcel par) {
		PageInfo pi = new PageInfo();
		pi.readFromParcel(par);
		return pi;
	}
	@Override
	public PageInfo[] newArray(int cnt) {
		return new PageInfo[cnt];
	}
}
