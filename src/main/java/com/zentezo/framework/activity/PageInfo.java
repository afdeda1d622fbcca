package com.zentezo.framework.activity;

import android.os.Parcel;
import android.os.Parcelable;

/** Paging of a list: rows per page and number of pages; passed in the "pageinfo" intent extra. */
public class PageInfo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new PageInfoCreator();

	public int pageSize;
	public int totalPages;

	public PageInfo() {
	}

	public void readFromParcel(Parcel in) {
		pageSize = in.readInt();
		totalPages = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(pageSize);
		out.writeInt(totalPages);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
