/*
 * Keeps a URL-to-file index in the content provider at UrlCacheManager.CONTENT_URI, with rows of
 * URL, FileName and ExpiredTime, and deletes the files it points to. putEntry first drops any
 * existing row through removeEntry and deletes that row's file unless the name is reused, then
 * inserts the new row; getEntry reads a row back.
 */
package com.zentezo.framework.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public  class CacheManager {
	private Context context;
	private static CacheManager instance; 
	private String basePath; 
	
	public CacheManager(Context context) 
	{ 
		this.context = null; 
		this.basePath = null; 
		this.context = context.getApplicationContext(); 
	} 
	
	public static CacheManager getInstance(Context context) 
	{ 
		// The first caller's context builds the shared instance; contexts passed on later calls
		// are ignored.
		if(instance == null) 
			instance = new CacheManager(context); 
	
		return instance; 
	} 
	
	public void setBasePath(String basePath) 
	{ 
		this.basePath = basePath; 
	} 
	
	public void putEntry(String url, long timeout, String fileName) 
	{
		Vector<String> deletedVector = this.removeEntry(url); 
		if(deletedVector != null)
		{ 
			Iterator<String> pos = deletedVector.iterator(); 
			while(pos.hasNext())
			{
				String part = pos.next(); 
				if(!part.equals(fileName)) 
					deleteFile(part, basePath); 
			}
		} 
	
		ContentValues cv = new ContentValues(); 
		cv.put("URL", url); 
		cv.put("FileName", fileName); 
		// Expiry is stored as decimal text, e.g. 1500 becomes "1500", and getEntry returns that
		// string.
		cv.put("ExpiredTime", String.valueOf(timeout)); 
		context.getContentResolver().insert(UrlCacheManager.CONTENT_URI, cv); 
	} 
	
	public void deleteFile(String fileName, String basePath) 
	{ 
		// Index 0 marks an absolute path; other names are appended to basePath without a
		// separator, so "/cache/" and "a.png" give "/cache/a.png".
		int isFullPath = fileName.indexOf('/'); 
		try{ 
			if(basePath == null) 
				basePath = ""; 
	
			File file; 
			if(isFullPath == 0) 
				file = new File(fileName); 
			else 
				file = new File(basePath + fileName); 
			if(file.exists()) 
				file.delete(); 
		} catch(Exception e) { 
			e.printStackTrace(); 
		} 
	} 
	
	public Vector<String> removeEntry(String url) 
	{
	    Vector<String> paths = null; 
	    Cursor cursor = null; 
	    try{ 
	        if(url != null)
	        { 
	            cursor = context.getContentResolver().query(UrlCacheManager.CONTENT_URI, null, "URL=?", new String[]{url}, null); 
	
	            if(cursor != null && cursor.getCount() > 0)
	            { 
	                cursor.moveToFirst(); 
	                paths = new Vector<String>(); 
	                // Only the first row's file name is returned, though the delete below removes
	                // every row for this URL.
	                paths.add(cursor.getString(cursor.getColumnIndex("FileName"))); 
	                context.getContentResolver().delete(UrlCacheManager.CONTENT_URI, "URL=?", new String[]{url}); 
	            } 
	        } 
	    }catch(Exception e){ 
	        e.printStackTrace(); 
	    }finally{ 
	        if(cursor != null) 
	            cursor.close(); 
	    } 
	    // Null when the URL is null, nothing matches or a provider call throws.
	    return paths; 
	} 
	
	public String[] getEntry(String url) 
	{ 
		String[] ret = null; 
		Cursor cursor = null;
		try{ 
	        cursor = context.getContentResolver().query(UrlCacheManager.CONTENT_URI, null, "URL=?", new String[]{url}, null); 
	        if(cursor != null && cursor.getCount() > 0)
	        { 
	        	// Order is URL, expiry text, file name; provider exceptions are not caught in this
	        	// method.
	        	ret = new String[3]; 
	            cursor.moveToFirst(); 
	            ret[0] = cursor.getString(cursor.getColumnIndex("URL")); 
	            ret[1] = cursor.getString(cursor.getColumnIndex("ExpiredTime")); 
	            ret[2] = cursor.getString(cursor.getColumnIndex("FileName")); 
	        } 
	    }finally{ 
	        if(cursor != null)
	        	cursor.close(); 
	    } 
	    
		return ret; 
	} 
}
