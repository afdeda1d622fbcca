package com.zentezo.newspaper.model;

/**
 * One product (a paper, window, gateway, photo channel...). id, name, type and iconUrl (also url) carry
 * productId, productName, productClass and productImage under the names the screens read.
 */
public class ProductInfo2 {
	public String productClass, productId, productImage, productName;
	public String productCoverImage, productCoverImageInfo, destId, title, catalogId;
	public int isDefault, allowDelete;
	public String index = "0";
	public int tag1, tag2, tag3, tag4, tag5;
	public String id, name, type, iconUrl, imageUrl, url, newsTitle, newsContent;
	public String code, description, coverUrl, paperType, sortIndex, subtitle, version;
	public int autoDownload, count, defaultFlag, displayFlag, downloadState, enabled, fixedFlag;
	public int homeSelected, order, otherSelected, position, removable, selectable, selected, selectionIndex;
	public int sequence, size, sortOrder, state, subscribeFlag, subscribeState;

	/** Copies every field of other into this one. */
	public void copyFrom(ProductInfo2 other) {
		for (java.lang.reflect.Field f : ProductInfo2.class.getFields()) {
			try {
				f.set(this, f.get(other));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
