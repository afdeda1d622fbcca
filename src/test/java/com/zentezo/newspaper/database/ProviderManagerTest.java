/*
 * Builds in memory a LoginInfo with a version, a boot image and two products, plus one favourite,
 * then saves them through a ProviderManager on the Robolectric application and reads every field
 * back. Products are written through productId, productName and productClass but asserted through
 * id, name and type on the way back, so the read path fills other fields than the write path set.
 * The favourite is stored, looked up by the key held in cookie, and deleted with the same saveNews
 * call.
 */
package com.zentezo.newspaper.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentezo.newspaper.model.ClientSettings;
import com.zentezo.newspaper.model.LoginInfo;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ProviderManager stores and reads back through the app's SettingsProvider. */
@RunWith(RobolectricTestRunner.class)
public class ProviderManagerTest {

	/**
	 * Minimal product with a name and image URL made from its id; isDefault is always 1.
	 */
	static ProductInfo2 product(String id, String cls, String index) {
		ProductInfo2 p = new ProductInfo2();
		p.productId = id;
		p.productClass = cls;
		p.productName = "name-" + id;
		p.productImage = "http://203.0.113.10/res/" + id + ".png";
		p.index = index;
		p.isDefault = 1;
		return p;
	}

	@Test
	public void savesAndReadsBackLoginInfoProductsAndFavourite() {
		ProviderManager pm = new ProviderManager(RuntimeEnvironment.getApplication());
		LoginInfo login = new LoginInfo();
		login.versionInfo = new LoginInfo.VersionInfo();
		login.versionInfo.url = "http://203.0.113.10/apk/a.apk";
		login.versionInfo.version = "3.3";
		login.versionInfo.updateType = 1;
		login.bootImageInfo = new LoginInfo.BootImageInfo();
		login.bootImageInfo.url = "http://203.0.113.10/res/boot.png";
		login.bootImageInfo.fileKey = "boot1";
		login.contentInfo = new LoginInfo.ContentInfo();
		login.contentInfo.defaultProductId = "p1";
		login.contentInfo.productList.add(product("p1", "1", "1"));
		login.contentInfo.productList.add(product("p5", "5", "5"));
		pm.saveLoginInfo(login);

		LoginInfo back = pm.getLoginInfo();
		assertEquals("http://203.0.113.10/apk/a.apk", back.versionInfo.url);
		assertEquals("3.3", back.versionInfo.version);
		assertEquals(1, back.versionInfo.updateType);
		assertEquals("http://203.0.113.10/res/boot.png", back.bootImageInfo.url);
		assertEquals("boot1", back.bootImageInfo.fileKey);
		assertEquals("p1", back.contentInfo.defaultProductId);
		Vector<ProductInfo2> products = back.contentInfo.productList;
		assertEquals(2, products.size());
		// Products come back in the order they were added.
		ProductInfo2 p5 = products.get(1);
		assertEquals("p5", p5.id);
		assertEquals("name-p5", p5.name);
		assertEquals("5", p5.type);
		assertEquals("5", p5.index);

		ClientSettings fav = new ClientSettings();
		fav.userId = "p3";
		fav.cookie = "n3001";
		fav.clientHash = "Title";
		fav.mainPageMode = "1";
		pm.saveNews(fav, true);
		assertTrue(pm.hasNews("n3001"));
		ClientSettings favBack = (ClientSettings) pm.getNewsList().get(0);
		assertEquals("p3", favBack.userId);
		assertEquals("Title", favBack.clientHash);
		// Saving with false removes the entry, so hasNews turns false.
		pm.saveNews(fav, false);
		assertFalse(pm.hasNews("n3001"));
	}
}
