/*
 * Stores and reads the app's local data through the content resolver, using tables addressed by
 * `AppConfig` URIs: login settings, newspaper and news paths, product lists, product covers and
 * saved news items. Every read goes through `query2`, and every insert or update goes through
 * `insertValues` or `updateValues`. Most save methods follow the same pattern: query by key, then
 * update the row if one exists or insert one if not. Login settings are stored as one key/value
 * row per field; `saveLoginInfo` and `getLoginInfo` must use the same key strings. One shared
 * instance is handed out by `getInstance`.
 */
package com.zentezo.newspaper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.model.ClientSettings;
import com.zentezo.newspaper.model.LoginInfo;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.Vector;

/**
 * Manages the application's locally stored data and settings through the
 * content resolver.
 */
public class ProviderManager
{
	/**
	 * Holds the application context taken in the constructor, not the context passed in, so the
	 * shared instance does not keep a caller's own context alive.
	 */
	Context context;
	private static ProviderManager instance = null;

	/**
	 * Construction
	 * 
	 * @param context
	 *            the context is made use of to get the resolver
	 */
	public ProviderManager(Context context)
	{
		this.context = context.getApplicationContext();
	}

	/**
	 * Creates the instance on the first call and returns that same object after that; the context
	 * passed on later calls is ignored.
	 */
	public static ProviderManager getInstance(Context c)
	{
		if (instance == null)
		{
			instance = new ProviderManager(c);
		}
		return instance;
	}

	/**
	 * Wraps `ContentResolver.query` and returns null if the query throws. Every caller therefore
	 * checks for a null cursor before use, and closes the cursor when it is not null.
	 */
	private Cursor query2(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor ret = null;
		try
		{
			ret = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds one `ContentValues` from matching key and value arrays and inserts it. If any
	 * argument is null or the two arrays differ in length, it returns without writing anything. A
	 * null entry in `values` is put as a null column value.
	 */
	private void insertValues(Uri uri, String[] keys, String[] values)
	{
		if (uri == null || keys == null || values == null)
			return;
		if (keys.length != values.length)
			return;
		ContentValues cv = new ContentValues();
		for (int i = 0; i < keys.length; i++)
		{
			cv.put(keys[i], values[i]);
		}
		context.getContentResolver().insert(uri, cv);
	}

	/**
	 * Works the same way as `insertValues`, but updates the rows that match `where` and `args`. It
	 * has the same silent return on null arguments or arrays of different lengths.
	 */
	private void updateValues(Uri uri, String[] keys, String[] values, String where, String[] args)
	{
		if (uri == null || keys == null || values == null)
			return;
		if (keys.length != values.length)
			return;
		ContentValues cv = new ContentValues();
		for (int i = 0; i < keys.length; i++)
		{
			cv.put(keys[i], values[i]);
		}
		context.getContentResolver().update(uri, cv, where, args);
	}

	/**
	 * Returns the `path` column of the first newspaper-list row for this product, or null if there
	 * is no row or the query failed.
	 */
	public String getNewspaperPath(String productId)
	{
		String ret = null;
		Logger.d("ProviderManager", "getNewspaperList=" + productId);
		Cursor c = query2(AppConfig.newspaperListUri, null, "productid = ?", new String[] { productId }, null);
		if (c != null && c.getCount() > 0)
		{
			c.moveToPosition(0);
			ret = c.getString(c.getColumnIndex("path"));
		}
		if (c != null)
		{
			c.close();
		}
		return ret;
	}

	/**
	 * Returns null when the config table is empty or cannot be read. Otherwise it builds a
	 * `LoginInfo` whose three sections always exist, even if no matching rows are found.
	 */
	public LoginInfo getLoginInfo()
	{
		LoginInfo ret = null;
		Cursor c = query2(AppConfig.configUri, null, null, null, null);
		if (c != null && c.getCount() > 0)
		{
			ret = new LoginInfo();
			ret.versionInfo = new LoginInfo.VersionInfo();
			ret.bootImageInfo = new LoginInfo.BootImageInfo();
			ret.contentInfo = new LoginInfo.ContentInfo();
			// Each row is one key/value pair. Keys that match no field are ignored. If a key
			// appears more than once, the last row read wins, because the loop simply overwrites
			// the field.
			int size = c.getCount();
			for (int i = 0; i < size; i++)
			{
				c.moveToPosition(i);
				String key = c.getString(c.getColumnIndex("_key"));
				String value = c.getString(c.getColumnIndex("_value"));

				if ("versionInfo_showInfo".equals(key))
				{
					ret.versionInfo.showInfo = value;
				}
				if ("versionInfo_AppUrl".equals(key))
				{
					ret.versionInfo.url = value;
				}
				if ("versionInfo_version".equals(key))
				{
					ret.versionInfo.version = value;
				}
				if ("versionInfo_releasenote".equals(key))
				{
					ret.versionInfo.releaseNote = value;
				}
				if ("versionInfo_fileKey".equals(key))
				{
					ret.versionInfo.fileKey = value;
				}
				if ("versionInfo_updateType".equals(key))
				{
					// The value is stored as a decimal string by `saveLoginInfo`. If it is null or
					// not a number, the exception is caught and `updateType` keeps whatever value
					// it already had.
					try
					{
						ret.versionInfo.updateType = Integer.parseInt(value);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				if ("versionInfo_timestamp".equals(key))
				{
					ret.versionInfo.timestamp = value;
				}
				if ("bootImageInfo_LogoUrl".equals(key))
				{
					ret.bootImageInfo.url = value;
				}
				if ("bootImageInfo_LogoFileKey".equals(key))
				{
					ret.bootImageInfo.fileKey = value;
				}
				if ("bootImageInfo_LogoTimestamp".equals(key))
				{
					ret.bootImageInfo.timestamp = value;
				}
				if ("contentInfo_defaultProductId".equals(key))
				{
					ret.contentInfo.defaultProductId = value;
				}
				if ("contentInfo_contentID".equals(key))
				{
					ret.contentInfo.contentId = value;
				}
				if ("contentInfo_paperKey".equals(key))
				{
					ret.contentInfo.paperKey = value;
				}
				if ("contentInfo_paperUrl".equals(key))
				{
					ret.contentInfo.paperUrl = value;
				}
				if ("contentInfo_extendParam1".equals(key))
				{
					ret.contentInfo.extendParam1 = value;
				}
				if ("contentInfo_extendParam2".equals(key))
				{
					ret.contentInfo.extendParam2 = value;
				}
				if ("contentInfo_extendParam3".equals(key))
				{
					ret.contentInfo.extendParam3 = value;
				}
			}
			// The product list is not stored in the config rows; it is read from the product-list
			// table through `getProducts`.
			ret.contentInfo.productList = getProducts();
		}
		if (c != null)
		{
			c.close();
		}
		Logger.d("ProviderManager", "getLoginInfo over");
		return ret;
	}

	/**
	 * Does nothing unless `versionInfo` is present, so a `LoginInfo` without it cannot wipe the
	 * stored settings.
	 */
	public void saveLoginInfo(LoginInfo loginInfo)
	{
		if (loginInfo == null || loginInfo.versionInfo == null)
			return;
		// Clears every config row first, so the table then holds only the fields from this
		// `LoginInfo`. With all three sections present, that is 7 + 3 + 7 = 17 rows.
		context.getContentResolver().delete(AppConfig.configUri, null, null);
		// VersionInfo
		if (loginInfo.versionInfo != null)
		{
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] { "versionInfo_showInfo",
					loginInfo.versionInfo.showInfo });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] { "versionInfo_AppUrl",
					loginInfo.versionInfo.url });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] { "versionInfo_version",
					loginInfo.versionInfo.version });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] { "versionInfo_fileKey",
					loginInfo.versionInfo.fileKey });
			// `updateType` is an int and is written as text; for example, 2 becomes "2", which
			// `getLoginInfo` reads back with `parseInt`.
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] { "versionInfo_updateType",
					"" + loginInfo.versionInfo.updateType });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] { "versionInfo_timestamp",
					loginInfo.versionInfo.timestamp });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"versionInfo_releasenote", loginInfo.versionInfo.releaseNote });
		}

		// BootImageInfo
		if (loginInfo.bootImageInfo != null)
		{
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] { "bootImageInfo_LogoUrl",
					loginInfo.bootImageInfo.url });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"bootImageInfo_LogoFileKey", loginInfo.bootImageInfo.fileKey });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"bootImageInfo_LogoTimestamp", loginInfo.bootImageInfo.timestamp });
		}

		// ContentInfo
		if (loginInfo.contentInfo != null)
		{
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"contentInfo_defaultProductId", loginInfo.contentInfo.defaultProductId });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"contentInfo_contentID", loginInfo.contentInfo.contentId });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"contentInfo_paperKey", loginInfo.contentInfo.paperKey });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"contentInfo_paperUrl", loginInfo.contentInfo.paperUrl });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"contentInfo_extendParam1", loginInfo.contentInfo.extendParam1 });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"contentInfo_extendParam2", loginInfo.contentInfo.extendParam2 });
			insertValues(AppConfig.configUri, new String[] { "_key", "_value" }, new String[] {
					"contentInfo_extendParam3", loginInfo.contentInfo.extendParam3 });

			// Products are upserted, not replaced: products already stored but missing from this
			// list stay in the table.
			saveProducts(loginInfo.contentInfo.productList);
		}
		Logger.d("ProviderManager", "saveLoginInfo over");
	}

	/**
	 * Removes every stored newspaper path and every news content path.
	 */
	public void clearNewspaperData()
	{
		context.getContentResolver().delete(AppConfig.newspaperListUri, null, null);
		context.getContentResolver().delete(AppConfig.paperContentUri, null, null);
	}

	/**
	 * Empties three tables in turn: downloading list, downloads and paper history.
	 */
	public void clearCachedTables()
	{
		context.getContentResolver().delete(AppConfig.productDownloadingListUri, null, null);
		context.getContentResolver().delete(AppConfig.productDownloadUri, null, null);
		context.getContentResolver().delete(AppConfig.historyPaperUri, null, null);
	}

	/**
	 * Upserts the path for one product and stamps it with the current time in milliseconds, stored
	 * as text. Null arguments are ignored. Any exception is logged rather than thrown.
	 */
	public void saveNewspaperList(String productId, String path)
	{
		try
		{
			Logger.d("ProviderManager", "saveNewspaperList=" + productId);
			if (productId == null || path == null)
				return;
			Cursor c = query2(AppConfig.newspaperListUri, null, "productid = ?", new String[] { productId }, null);
			if (c != null && c.getCount() > 0)
			{
				// update the time & path
				String[] keys = { "time", "path" };
				String[] values = { (System.currentTimeMillis() + ""), path };

				// Only `time` and `path` are changed; the product id in the row stays as it is.
				updateValues(AppConfig.newspaperListUri, keys, values, "productId = ?", new String[] { productId });
			}
			else
			{
				String keys[] = { "productid", "time", "path" };
				String[] values = { productId, System.currentTimeMillis() + "", path };
				insertValues(AppConfig.newspaperListUri, keys, values);
			}
			if (c != null)
			{
				c.close();
			}
		}
		catch(Exception e)
		{
			Logger.e("ProviderManager", "saveNewspaperList: " + e.toString());
		}
	}

	/**
	 * Upserts each `ProductInfo2` by `productId`. Each element must be a `ProductInfo2`, or the
	 * cast throws.
	 */
	public void saveProducts(Vector products)
	{
		if (products == null)
			return;
		for (int i = 0; i < products.size(); i++)
		{
			ProductInfo2 pi = (ProductInfo2) products.elementAt(i);
			Cursor c = query2(AppConfig.productListUri, null, "productId = ?", new String[] { pi.productId }, null);
			if (c != null && c.getCount() > 0)
			{
				// The update leaves the `tag1`–`tag5` columns alone, so tags already stored (for
				// example by `updateProductTags`) survive a product refresh. Only a newly inserted
				// row receives tag values from the object.
				String[] keys = { "productClass", "productId", "productImage", "productName", "isDefault",
						"allowDelete", "_index" };
				// Int fields are written as strings, for example `isDefault` 1 becomes "1".
				// `getProducts` reads them back with `getInt`.
				String[] values = { pi.productClass, pi.productId, pi.productImage, pi.productName, pi.isDefault + "",
						pi.allowDelete + "", pi.index + "" };
				updateValues(AppConfig.productListUri, keys, values, "productId = ?", new String[] { pi.productId });
			}
			else
			{
				String keys[] = { "productClass", "productId", "productImage", "productName", "isDefault",
						"allowDelete", "_index", "tag1", "tag2", "tag3", "tag4", "tag5" };
				String[] values = { pi.productClass, pi.productId, pi.productImage, pi.productName, pi.isDefault + "",
						pi.allowDelete + "", pi.index + "", pi.tag1 + "", pi.tag2 + "", pi.tag3 + "", pi.tag4 + "",
						pi.tag5 + "" };
				insertValues(AppConfig.productListUri, keys, values);
			}
			if (c != null)
			{
				c.close();
			}
		}
	}

	/**
	 * Returns an empty `Vector` rather than null when there are no rows or the query failed.
	 */
	public Vector getProducts()
	{
		Vector ret = new Vector();
		Cursor c = query2(AppConfig.productListUri, null, null, null, null);
		if (c != null && c.getCount() > 0)
		{
			int size = c.getCount();
			for (int i = 0; i < size; i++)
			{
				c.moveToPosition(i);
				ProductInfo2 pi = new ProductInfo2();
				// Each stored column fills both a field and its alias field on `ProductInfo2`; for
				// example, `productImage` also sets `iconUrl` and `url`.
				pi.productClass = pi.type = c.getString(c.getColumnIndex("productClass"));
				pi.productId = pi.id = c.getString(c.getColumnIndex("productId"));
				pi.productImage = pi.iconUrl = pi.url = c.getString(c.getColumnIndex("productImage"));
				pi.productName = pi.name = c.getString(c.getColumnIndex("productName"));
				pi.isDefault = c.getInt(c.getColumnIndex("isDefault"));
				pi.allowDelete = c.getInt(c.getColumnIndex("allowDelete"));
				pi.index = c.getString(c.getColumnIndex("_index"));
				pi.tag1 = c.getInt(c.getColumnIndex("tag1"));
				pi.tag2 = c.getInt(c.getColumnIndex("tag2"));
				pi.tag3 = c.getInt(c.getColumnIndex("tag3"));
				pi.tag4 = c.getInt(c.getColumnIndex("tag4"));
				pi.tag5 = c.getInt(c.getColumnIndex("tag5"));
				// A row whose id equals "myFavorite", ignoring case, is left out of the result.
				if (pi.productId.equalsIgnoreCase("myFavorite"))
					continue;
				// These overrides apply only to the returned objects; the stored tag values read
				// just above are replaced and the table is not changed. For example, a stored row
				// with `tag1`=0 and `allowDelete`=1 comes back with `tag1`=1 and `allowDelete`=0.
				pi.tag1 = 1;
				pi.tag2 = 1;
				pi.allowDelete = 0;
				pi.tag5 = 0;
				ret.add(pi);
			}
		}
		if (c != null)
		{
			c.close();
		}
		return ret;
	}

	/**
	 * Writes only the five tag columns for each product id. An exception for one product is
	 * printed, and the loop goes on to the next product.
	 */
	public void updateProductTags(Vector products)
	{
		if (products == null)
			return;
		for (int i = 0; i < products.size(); i++)
		{
			ProductInfo2 pi = (ProductInfo2) products.elementAt(i);
			String keys[] = { "tag1", "tag2", "tag3", "tag4", "tag5" };
			String[] values = { pi.tag1 + "", pi.tag2 + "", pi.tag3 + "", pi.tag4 + "", pi.tag5 + "" };
			try
			{
				updateValues(AppConfig.productListUri, keys, values, "productId = ?", new String[] { pi.productId });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every row in the product list. Errors are printed, not thrown.
	 */
	public void clearProducts()
	{
		try
		{
			context.getContentResolver().delete(AppConfig.productListUri, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The argument is matched against the `newskey` column of the paper-content table. The method
	 * returns the first row's `path`, or null.
	 */
	public String getNewsPath(String productId)
	{
		String ret = null;
		Cursor c = query2(AppConfig.paperContentUri, null, "newskey = ?", new String[] { productId }, null);
		if (c != null && c.getCount() > 0)
		{
			c.moveToPosition(0);
			ret = c.getString(c.getColumnIndex("path"));
		}
		if (c != null)
		{
			c.close();
		}
		return ret;
	}

	/**
	 * Upserts the path for a news key. The `type` column receives the current time in milliseconds
	 * as text, both when updating and when inserting.
	 */
	public void saveNewsPath(String newsKey, String path)
	{
		if (newsKey == null || path == null)
			return;
		Cursor c = query2(AppConfig.paperContentUri, null, "newskey = ?", new String[] { newsKey }, null);
		if (c != null && c.getCount() > 0)
		{
			// update the time & path
			String[] keys = { "type", "path" };
			String[] values = { (System.currentTimeMillis() + ""), path };
			updateValues(AppConfig.paperContentUri, keys, values, "newskey = ?", new String[] { newsKey });
		}
		else
		{
			String keys[] = { "newskey", "type", "path" };
			String[] values = { newsKey, System.currentTimeMillis() + "", path };
			insertValues(AppConfig.paperContentUri, keys, values);
		}
		if (c != null)
		{
			c.close();
		}
	}

	/**
	 * Upserts each cover by `productId`. Unlike `saveProducts`, the update uses the same full
	 * column list as the insert, so stored tags are overwritten with the object's values.
	 */
	public void saveProductCovers(Vector items)
	{
		if (items == null)
			return;
		for (int i = 0; i < items.size(); i++)
		{
			ProductInfo2 pi = (ProductInfo2) items.elementAt(i);
			String keys[] = { "productClass", "productId", "productImage", "productName", "productCoverImage",
					"productCoverImageInfo", "destId", "title", "catalogId", "isDefault", "allowDelete", "_index",
					"tag1", "tag2", "tag3", "tag4", "tag5" };
			String[] values = { pi.productClass, pi.productId, pi.productImage, pi.productName, pi.productCoverImage,
					pi.productCoverImageInfo, pi.destId, pi.title, pi.catalogId, pi.isDefault + "",
					pi.allowDelete + "", pi.index + "", pi.tag1 + "", pi.tag2 + "", pi.tag3 + "", pi.tag4 + "",
					pi.tag5 + "" };
			Cursor c = query2(AppConfig.bigTitleProductListUri, null, "productId = ?", new String[] { pi.productId },
					null);
			if (c != null && c.getCount() > 0)
			{
				updateValues(AppConfig.bigTitleProductListUri, keys, values, "productId = ?",
						new String[] { pi.productId });
			}
			else
			{
				insertValues(AppConfig.bigTitleProductListUri, keys, values);
			}
			if (c != null)
			{
				c.close();
			}
		}
	}

	/**
	 * True only if the saved-news table has at least one row with this key. A failed query counts
	 * as false.
	 */
	public boolean hasNews(String key)
	{
		Cursor cr = query2(AppConfig.favoriteUri, null, "newsKey = ?", new String[] { key }, null);
		boolean ret = (cr != null && cr.getCount() > 0);
		if (cr != null)
		{
			cr.close();
		}
		return ret;
	}

	/**
	 * Uses `exists` to choose the action. When it is true, the item is inserted or updated using
	 * `cookie` as the `newsKey`. When it is false, any row with that key is deleted.
	 * `ClientSettings` fields are placed into news columns (`userId`→`productId`,
	 * `clientHash`→`newsTitle` and so on); `getNewsList` reads them back with the same mapping, so
	 * the two must change together.
	 */
	public void saveNews(ClientSettings newsItem, boolean exists)
	{
		if (newsItem == null)
			return;
		Cursor cr = query2(AppConfig.favoriteUri, null, "newsKey = ?", new String[] { newsItem.cookie }, null);
		if (exists)
		{
			if (!(cr != null && cr.getCount() > 0))
			{
				String[] keys = { "productId", "newsKey", "newsTitle", "catalogId", "isFavorite", "type", "abstract_",
						"imageUrl" };
				String[] values = { newsItem.userId, newsItem.cookie, newsItem.clientHash, newsItem.downloadMode,
						newsItem.notifyMode, newsItem.mainPageMode, newsItem.channelId, newsItem.bearType };
				insertValues(AppConfig.favoriteUri, keys, values);
			}
			else
			{
				String[] keys = { "productId", "newsKey", "newsTitle", "catalogId", "isFavorite", "type", "abstract_",
						"imageUrl" };
				String[] values = { newsItem.userId, newsItem.cookie, newsItem.clientHash, newsItem.downloadMode,
						newsItem.notifyMode, newsItem.mainPageMode, newsItem.channelId, newsItem.bearType };
				updateValues(AppConfig.favoriteUri, keys, values, "newskey = ?", new String[] { newsItem.cookie });
			}
		}
		else
		{
			// remove the stored entry if there is one
			if ((cr != null && cr.getCount() > 0))
			{
				context.getContentResolver().delete(AppConfig.favoriteUri, "newskey = ?", new String[] { newsItem.cookie });
			}
		}
		if (cr != null)
		{
			cr.close();
		}
	}

	/**
	 * Deletes every stored cover row. Errors are printed, not thrown.
	 */
	public void clearProductCovers()
	{
		try
		{
			context.getContentResolver().delete(AppConfig.bigTitleProductListUri, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unlike `getProducts`, this returns every stored row with its stored tag values and applies
	 * no filtering or overrides. Cover columns also fill alias fields, for example `title` also
	 * sets `newsTitle`.
	 */
	public Vector getProductCovers()
	{
		Vector ret = new Vector();
		Cursor c = query2(AppConfig.bigTitleProductListUri, null, null, null, null);
		if (c != null && c.getCount() > 0)
		{
			int size = c.getCount();
			for (int i = 0; i < size; i++)
			{
				c.moveToPosition(i);
				ProductInfo2 pi = new ProductInfo2();
				pi.productClass = pi.type = c.getString(c.getColumnIndex("productClass"));
				pi.productId = pi.id = c.getString(c.getColumnIndex("productId"));
				pi.productImage = pi.iconUrl = pi.url = c.getString(c.getColumnIndex("productImage"));
				pi.productName = pi.name = c.getString(c.getColumnIndex("productName"));
				pi.productCoverImage = pi.imageUrl = c.getString(c.getColumnIndex("productCoverImage"));
				pi.productCoverImageInfo = pi.newsContent = c.getString(c.getColumnIndex("productCoverImageInfo"));
				pi.destId = c.getString(c.getColumnIndex("destId"));
				pi.title = pi.newsTitle = c.getString(c.getColumnIndex("title"));
				pi.catalogId = c.getString(c.getColumnIndex("catalogId"));
				pi.isDefault = c.getInt(c.getColumnIndex("isDefault"));
				pi.allowDelete = c.getInt(c.getColumnIndex("allowDelete"));
				pi.index = c.getString(c.getColumnIndex("_index"));
				pi.tag1 = c.getInt(c.getColumnIndex("tag1"));
				pi.tag2 = c.getInt(c.getColumnIndex("tag2"));
				pi.tag3 = c.getInt(c.getColumnIndex("tag3"));
				pi.tag4 = c.getInt(c.getColumnIndex("tag4"));
				pi.tag5 = c.getInt(c.getColumnIndex("tag5"));
				ret.add(pi);
			}
		}
		if (c != null)
		{
			c.close();
		}
		return ret;
	}
	
	/**
	 * Reads the saved-news rows whose `newsKey` is not the empty string and maps them back into
	 * `ClientSettings`, using the column mapping from `saveNews`. A null cursor gives a size of 0,
	 * so the result is then an empty `Vector`.
	 */
	public Vector getNewsList()
	{
		Vector vector = new Vector();
		Cursor cr = query2(AppConfig.favoriteUri, null, "newsKey != ?", new String[] { "" }, null);
		int size = (cr != null) ? cr.getCount() : 0;
		for (int i = 0; i < size; i++)
		{
			cr.moveToPosition(i);
			ClientSettings setting = new ClientSettings();
			setting.userId = cr.getString(cr.getColumnIndex("productId"));
			setting.cookie = cr.getString(cr.getColumnIndex("newsKey"));
			setting.clientHash = cr.getString(cr.getColumnIndex("newsTitle"));
			setting.downloadMode = cr.getString(cr.getColumnIndex("catalogId"));
			setting.notifyMode = cr.getString(cr.getColumnIndex("isFavorite"));
			setting.mainPageMode = cr.getString(cr.getColumnIndex("type"));
			setting.channelId = cr.getString(cr.getColumnIndex("abstract_"));
			setting.bearType = cr.getString(cr.getColumnIndex("imageUrl"));
            vector.add(setting);
		}
		if (cr != null)
		{
			cr.close();
		}
		return vector;
	}
}
