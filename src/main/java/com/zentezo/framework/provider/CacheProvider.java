/*
 * Content provider whose database holds a single urlcache table with URL, FileName and ExpiredTime
 * text columns. Its onCreate sets the inherited tag and dbHelper fields, and the helper creates
 * the table in the database "mmdb" at schema version 10.
 */
package com.zentezo.framework.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentezo.framework.util.IBaseProvider;

public class CacheProvider extends IBaseProvider {

	public static String columnDefinitions = 
			"URL TEXT," +
			"FileName TEXT," +
			"ExpiredTime TEXT";
	
	/**
	 * 数据库处理类。
	 */
	public class CacheDbHelper extends SQLiteOpenHelper {

		/**
		 * 构造函数。
		 * 
		 * @param context
		 *            上下文。
		 */
		CacheDbHelper(Context context) {
			super(context, "mmdb", null, 10);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 创建缓存表
			db.execSQL(buildCreateTableSql("urlcache", columnDefinitions));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade from an older version drops urlcache and rebuilds it, so cached rows are
			// discarded, not migrated. The onCreate called here is the helper's own method.
			if (oldVersion != 10) {
	            if(oldVersion < 10)
	            {  
	                db.execSQL("DROP TABLE IF EXISTS urlcache");  
	            }
				onCreate(db);
			}
		}
	}
	
	@Override
	public boolean onCreate() {
		tag = getClass().getSimpleName();
		dbHelper = new CacheDbHelper(getContext());
		return true;
	}
}
