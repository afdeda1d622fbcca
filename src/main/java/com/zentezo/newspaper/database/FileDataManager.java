/*
 * Looks up offline content that has already been downloaded and unzipped under
 * AppConfig.downloadUnzipDir, returning article text as UTF-8 strings or images as Bitmaps, and
 * null when nothing matches or reading fails. One shared instance is created lazily through
 * getInstance and keeps only the application context. Matching is by file name: text lookups drop
 * the last four characters of each stored name and test whether the requested name ends with the
 * rest, while image lookups take the last path segment and test it against whole stored names.
 * Newspaper lookups search a per-paper subfolder: Content for text and Resource for images.
 */
package com.zentezo.newspaper.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * @ClassName: FileDataManager
 */
public class FileDataManager {

	/**
	 * 全局唯一实例
	 */
	private static FileDataManager _this = null;

	/**
	 * 全局Context
	 */
	Context appContext = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 */
	public FileDataManager(Context context) {
		// Keeping the application context rather than the passed one lets this long-lived instance
		// outlive any single Activity.
		this.appContext = context.getApplicationContext();

	}

	/**
	 * 获取全局唯一实例
	 * 
	 * @param context
	 *            Context
	 * @return 返回全局唯一实例
	 */
	public static FileDataManager getInstance(Context context) {
		// The first caller's context decides the instance; contexts passed on later calls are
		// ignored.
		if (_this == null) {
			_this = new FileDataManager(context);
		}
		return _this;
	}

	/**
	 * listDownloadFiles.
	 * 
	 * @return String[]
	 */
	private String[] listDownloadFiles() {
		// Returns bare file names, not paths, or null when the folder is absent.
		File rootFile = new File(AppConfig.downloadUnzipDir);
		if (rootFile.exists() && rootFile.isDirectory())
			return rootFile.list();
		else
			return null;
	}

	/**
	 * 根据URL路径获取离线新闻文件内容
	 * 
	 * @param name
	 *            name
	 * @return 如果没获取到缓存文件，就返回null
	 */
	public String getOfflineNewsContent(String name) {
		Logger.d("FileDataManager", "getOfflineNewsContentName=" + name);
		String[] results = listDownloadFiles();
		String newName = null;
		if (results != null && name != null) {
			for (int i = 0; i < results.length; i++) {
				if (results[i].length() > 4) {
					newName = results[i]
							.substring(0, results[i].length() - 4);
				} else
					newName = results[i];
				if (name.endsWith(newName)) {
					File file = new File(AppConfig.downloadUnzipDir + "/"
							+ results[i]);
					if (file.exists()) {
						try {
							// The first match that opens wins; if reading it throws, the loop goes
							// on to later entries.
							return CommonUtils.streamToString(new FileInputStream(file), "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
		return null;
	}

	/**
	 * 根据URL路径获取离线报纸文章内容
	 * 
	 * @param path
	 *            path
	 * @param name
	 *            name
	 * @return 如果没获取到缓存文件，就返回null
	 */
	public String getOfflineNewsPaperContent(String path, String name) {
		Logger.d("FileDataManager", "getOfflineNewsPaperContent=" + path + ","
				+ name);
		// downloadUnzipDir already ends with a slash, so path joins directly: "42" gives
		// .../downloadunzip/42/Content.
		File rootFile = new File(AppConfig.downloadUnzipDir + path + "/Content");
		String[] results = rootFile.list();
		String newName = null;

		if (results != null && name != null) {
			for (int i = 0; i < results.length; i++) {
				if (results[i].length() > 4) {
					newName = results[i]
							.substring(0, results[i].length() - 4);
				} else
					newName = results[i];
				// Uses the same four-character trimming as getOfflineNewsContent.
				if (name.endsWith(newName)) {
					File file = new File(AppConfig.downloadUnzipDir + path
							+ "/Content/" + results[i]);
					if (file.exists()) {
						try {
							return CommonUtils.streamToString(new FileInputStream(file), "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * 根据URL路径获取离线新闻的列表图片
	 * 
	 * @param path
	 *            path
	 * @return 如果没获取到缓存文件，就返回null
	 */
	public Bitmap getOfflineListImage(String path) {
		Logger.d("FileDataManager", "getOfflineListImage=" + path);
		String newName = null;
		if (path != null) {
			String[] results = path.split("/");
			newName = results[results.length - 1];
			String[] subfiles = listDownloadFiles();
			if (subfiles != null && newName != null) {
				for (int i = 0; i < subfiles.length; i++) {
					if (newName.endsWith(subfiles[i])) {
						File file = new File(AppConfig.downloadUnzipDir + "/"
								+ subfiles[i]);
						if (file.exists()) {
							try {
								// decodeStream returns null when the bytes are not a decodable
								// image, so a matched file can still yield null.
								return BitmapFactory.decodeStream(new FileInputStream(
										file));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}

			}
		}
		return null;
	}

	/**
	 * 根据URL路径获取离线報纸的列表图片
	 * 
	 * @param key
	 *            key
	 * @param path
	 *            path
	 * @return 如果没获取到缓存文件，就返回null
	 */
	public Bitmap getOfflineNewsPaperListImage(String key, String path) {
		try {
			Logger.d("FileDataManager", "getOfflineNewsPaperListImage=" + key
					+ "," + path);
			String newName = null;

			if (path != null) {

				String[] results = path.split("/");
				String[] keys = key.split("_");
				// The paper folder is the text after the last underscore in key, e.g. "paper_42"
				// selects 42/Resource; a key with no underscore is used whole.
				String paperid = keys[keys.length - 1];
				newName = results[results.length - 1];
				File file = new File(AppConfig.downloadUnzipDir + paperid
						+ "/Resource");
				String[] subfiles = file.list();

				if (subfiles != null && newName != null) {
					for (int i = 0; i < subfiles.length; i++) {
						if (newName.endsWith(subfiles[i])) {
							file = new File(AppConfig.downloadUnzipDir
									+ paperid + "/Resource/" + subfiles[i]);
							if (file.exists()) {
								try {
									return BitmapFactory.decodeStream(new FileInputStream(
											file));
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}

				}
			}
		} catch (Exception e) {
			// This outer catch also covers a null key, whose split throws, so the method returns
			// null in that case.
			e.printStackTrace();
		}

		return null;
	}

}
