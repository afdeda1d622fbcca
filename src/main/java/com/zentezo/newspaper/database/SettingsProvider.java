/*
 * Keeps every table as a name and column-list pair. The helper creates all of them on first open,
 * and on any version change drops them all and recreates them, so stored data is discarded.
 * onCreate gives the inherited provider its tag and helper.
 */
package com.zentezo.newspaper.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentezo.framework.util.IBaseProvider;

/**
 * The app's settings provider (content://com.zentezo.newspaper.Settings/<table>): the tables
 * ProviderManager, AppConfig and the history screens read and write.
 */
public class SettingsProvider extends IBaseProvider {

	/**
	 * Shared by productlist, and by bigtitleproductlist, which appends five more columns.
	 */
	static final String product = "productClass TEXT,productId TEXT,productImage TEXT,productName TEXT,"
			+ "isDefault TEXT,allowDelete TEXT,_index TEXT,tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT";

	/** Table name, then its columns. Raise the version when they change. */
	static final String[] tables = {
			"config", "_key TEXT,_value TEXT",
			"productlist", product,
			"bigtitleproductlist", product + ",productCoverImage TEXT,productCoverImageInfo TEXT,destId TEXT,title TEXT,catalogId TEXT",
			"newspaperlist", "productid TEXT,time TEXT,path TEXT",
			"papercontent", "newskey TEXT,type TEXT,path TEXT",
			"favorite", "productId TEXT,newsKey TEXT,newsTitle TEXT,catalogId TEXT,isFavorite TEXT,type TEXT,abstract_ TEXT,imageUrl TEXT",
			"table_historypaper", "productID TEXT,paperTime TEXT,paperId TEXT,paperKey TEXT,newsKey TEXT,paperTitle TEXT,"
					+ "paperSize TEXT,paperCover TEXT,paperUrl TEXT,paperOffset TEXT,paperLength TEXT",
			"table_productdownloadinglist", "productId TEXT",
			"table_productdownload", "productId TEXT" };

	class SettingsDbHelper extends SQLiteOpenHelper {
		SettingsDbHelper(Context context) {
			// Database "settings" at version 1. Raising this number triggers onUpgrade.
			super(context, "settings", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Steps over the array two at a time, so it must hold full pairs. It has 18 entries,
			// which makes nine tables.
			for (int i = 0; i < tables.length; i += 2) {
				db.execSQL(buildCreateTableSql(tables[i], tables[i + 1]));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (int i = 0; i < tables.length; i += 2) {
				// There is no migration, and every table is dropped with its rows.
				db.execSQL("DROP TABLE IF EXISTS " + tables[i]);
			}
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		tag = getClass().getSimpleName();
		dbHelper = new SettingsDbHelper(getContext());
		// Returning true tells Android the provider loaded.
		return true;
	}
}
