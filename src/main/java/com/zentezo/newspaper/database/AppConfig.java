/*
 * Holds process-wide configuration as static fields: storage paths under the external-storage
 * "hotnews" folder, content-provider URIs, and device and request values that initDeviceInfo fills
 * in. initDeviceInfo must run before anything reads imsi, signature, networkInfo or the two
 * version query strings, since they stay empty until then. It also calls addShortcut, which keeps
 * its flag in the "PHONEPAPER" preferences file that getPreference and savePreference share. The
 * remaining helpers create the cache directories, sum a directory's size, look up a product in
 * newsList, and read or write the system screen brightness as a 0..1 fraction.
 */
package com.zentezo.newspaper.database;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.Display;

import com.zentezo.framework.util.ByteEncoder;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.LoginInfo;
import com.zentezo.newspaper.model.ProductInfo2;

import java.io.File;
import java.security.MessageDigest;
import java.util.Vector;

/**
 * <AppConfig>
 * 应用配置
 */
public class AppConfig {

	/**
	 * Resolved once when the class loads, so every folder path below is fixed to the external
	 * storage path as it was at that moment.
	 */
	public final static String rootDir = Environment
			.getExternalStorageDirectory().getPath() + "/hotnews";
	public final static String pushDir = rootDir + "/push/";
	public final static String newsCacheDir = rootDir + "/newscache/";
	public final static String resDir = rootDir + "/res/";
	public final static String downloadDir = rootDir + "/download/";
	public final static String downloadUnzipDir = rootDir + "/downloadunzip/";
	public final static String logDir = rootDir + "/log/";

	public static String serverHost = "";// 服务器主机地址
	public static String serverPath = "";// 系统工程路径
	public static String apiUrl = "";// 通讯基地址
	public static String authToken = "";// 通信校验串
	public static String userId = ""; // 唯一标识一个用户终端

	public static String screenSize = ""; // 屏幕分辨率
	public static String mobileNumber = ""; // 手机号。
	public static String imsi = ""; // IMSI
	public static String contentEncoding = "";// 内容压缩编码
	public static String userName = "", password = ""; // 账号
	public static String signature = "";
	public static String networkInfo = "";// 当前连接信息

	public static String channelId = "0"; // 渠道号
	public static String defaultChannelId = "XZPT-00009"; // 默认的渠道号。

	public static String deviceModel = "";// 手机设备型号
	public static String osVersion = "";// 手机操作系统的版本号

	// 版本升级查询

	public static String oldVersionQuery = "";

	/**
	 * Filled by initDeviceInfo; it differs from oldVersionQuery only in the VERSION key name.
	 */
	public static String versionQuery = "";

	public static final Uri historyPaperUri = Uri
			.parse("content://com.zentezo.newspaper.Settings/table_historypaper");
	public static final Uri productDownloadingListUri = Uri
			.parse("content://com.zentezo.newspaper.Settings/table_productdownloadinglist");
	public static final Uri productDownloadUri = Uri
			.parse("content://com.zentezo.newspaper.Settings/table_productdownload");

	public static final Uri configUri = Uri
			.parse("content://com.zentezo.newspaper.Settings/config");

	public static final Uri productListUri = Uri
			.parse("content://com.zentezo.newspaper.Settings/productlist");
	public static final Uri bigTitleProductListUri = Uri
			.parse("content://com.zentezo.newspaper.Settings/bigtitleproductlist");

	public static final Uri newspaperListUri = Uri
			.parse("content://com.zentezo.newspaper.Settings/newspaperlist");

	public static final Uri paperContentUri = Uri
			.parse("content://com.zentezo.newspaper.Settings/papercontent");

	public static final Uri favoriteUri = Uri
			.parse("content://com.zentezo.newspaper.Settings/favorite");

	public static String channelName = "";

	/**
	 * Searched by findEntryBySuffix; while it is null, every lookup returns null.
	 */
	public static Vector<ProductInfo2> newsList = null;

	public static LoginInfo currentPaper = null;

	public static Vector pendingList = null;

	/**
	 * 根据文件后缀名查找订阅内容文件信息对象
	 * 
	 * @return ProductInfo2
	 */
	public static ProductInfo2 findEntryBySuffix(String suffix) {
		// The first entry whose productId ends the given suffix wins, so the order of newsList
		// decides which entry is returned when several match.
		if (newsList != null && suffix != null) {
			for (int i = 0; i < newsList.size(); i++) {
				ProductInfo2 pe = (ProductInfo2) newsList.elementAt(i);
				// The test is whether the passed string ends with the entry's productId, e.g.
				// "news/123" matches an entry with productId "123".
				if (suffix.endsWith(pe.productId)) {
					return pe;
				}
			}
		}

		return null;
	}

	/**
	 * <getPreference>
	 * 
	 * 获得 Preference
	 * 
	 * @param ctx
	 *            ctx
	 * @param name
	 *            name
	 * @return Preference
	 */
	public static String getPreference(Context ctx, String name) {
		SharedPreferences settings = ctx.getSharedPreferences("PHONEPAPER",
				Context.MODE_PRIVATE);
		// A missing key yields "" rather than null, so callers such as addShortcut can call equals
		// on the result directly.
		String ret = settings.getString(name, "");
		return ret;
	}

	/**
	 * <savePreference>
	 * 
	 * 保存 Preference
	 * 
	 * @param ctx
	 *            ctx
	 * @param name
	 *            name
	 * @param value
	 *            value
	 */
	public static void savePreference(Context ctx, String name, String value) {
		SharedPreferences settings = ctx.getSharedPreferences(
				"PHONEPAPER", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, value);
		// commit writes synchronously and returns whether it succeeded; that result is not checked
		// here.
		editor.commit();
	}

	/**
	 * <putPreference>
	 * 
	 * 保存 Preference
	 * 
	 * @param ctx
	 *            ctx
	 * @param name
	 *            name
	 * @param value
	 *            value
	 */
	public static void putPreference(Context ctx, String name, String value) {
		// Behaves exactly like savePreference: same file, same key, synchronous commit.
		SharedPreferences settings = ctx.getSharedPreferences(
				"PHONEPAPER", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, value);
		editor.commit();
	}

	/**
	 * <createDirectories>
	 * 
	 * 创建目录
	 */
	public static void createDirectories() {
		try {
			// mkdirs also creates missing parents and returns false without throwing when a folder
			// already exists, so calling this again changes nothing.
			new File(rootDir).mkdirs();
			new File(pushDir).mkdirs();
			new File(newsCacheDir).mkdirs();
			new File(resDir).mkdirs();
			new File(downloadDir).mkdirs();
			new File(logDir).mkdirs();
			new File(downloadUnzipDir).mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <initDeviceInfo>
	 * 
	 * 初始化设备信息
	 * 
	 * @param context
	 *            context
	 */
	public static void initDeviceInfo(Context context) {
		try {
			Display display = null;
			// Only an Activity gives access to a window manager here; any other Context, or null,
			// falls back to the fixed size, giving "android/480*800" instead of, e.g.,
			// "android/720*1280" from a real display.
			if (context != null && context instanceof Activity) {
				Activity activity = (Activity) context;
				display = activity.getWindowManager().getDefaultDisplay();
			}

			// 屏幕分辨率
			if (display != null)
				screenSize = "android/" + display.getWidth() + "*"
						+ display.getHeight();
			else
				screenSize = "android/480*800";

			// 手机号
			mobileNumber = "";

			// 获取IMSI
			imsi = NetworkUtil.getImsi(context);

			// 内容编码
			contentEncoding = "gzip";

			// 客户端添加快捷方式

			try {
				// The default replaces whatever channelId held, and it must be set before
				// oldVersionQuery and versionQuery below, which append it.
				channelId = defaultChannelId;
				Logger.d("Def", "channel id=" + channelId);
				// Runs inside its own try, so a shortcut failure does not stop the signature and
				// query strings from being built.
				addShortcut(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 产生验证签名
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				// The digest input is the fixed version string, then the IMSI, then a constant, so
				// imsi must already be assigned; if hashing fails, signature keeps its previous
				// value.
				String srcText = "renow.Android.3.2.Normal.1.Beta" + imsi + "SIGN_SALT_PLACEHOLDER";
				byte[] encoded = md5.digest(srcText.getBytes("UTF-8"));
				// The 16 MD5 bytes are turned into text by ByteEncoder before being stored.
				signature = new String(ByteEncoder.encode(encoded));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 获取当前连接信息
			networkInfo = NetworkUtil.getNetworkInfo(context, NetworkUtil
					.getNetworkType(context));

			// 将渠道号拼接为结尾

			oldVersionQuery = "?IMSI=" + imsi + "&MOBILE=" + mobileNumber
					+ "&OLD_VERSION=renow.Android.3.2.Normal.1.Beta"
					+ "&CHANNELID=" + channelId;
			// With imsi "123", an empty mobile number and channel "XZPT-00009", this gives
			// "?IMSI=123&MOBILE=&VERSION=renow.Android.3.2.Normal.1.Beta&CHANNELID=XZPT-00009".
			versionQuery = "?IMSI=" + imsi + "&MOBILE=" + mobileNumber
					+ "&VERSION=renow.Android.3.2.Normal.1.Beta"
					+ "&CHANNELID=" + channelId;
		} catch (Exception e) {
			// An exception outside the inner try blocks ends the method early and leaves every
			// later field at its earlier value.
			e.printStackTrace();
		}
	}

	// 添加快捷方式

	private static void addShortcut(Context context) {
		try {
			// The stored flag limits the install broadcast to once per preferences file; clearing
			// app data removes the flag.
			String ret = getPreference(context, "addshortcut");
			if (ret.equals("true"))
				Logger.d("addShortCuttoDesk",
						"addShortCuttoDesk-already in Desk");
			else {
				Logger.d("addShortCuttoDesk",
						"addShortCuttoDesk-start addShortCuttoDesk");

				String shortcutName = context.getResources().getString(
						R.string.app_name);
				Intent shortcut = new Intent(
						"com.android.launcher.action.INSTALL_SHORTCUT");

				// 快捷方式的标题
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

				// 不允许重复创建
				shortcut.putExtra("duplicate", false);

				// The shortcut opens this activity class by name in the app's own package.
				ComponentName comp = new ComponentName(context.getPackageName(),
						"com.zentezo.newspaper.SlashActivity");
				shortcut.putExtra(
						Intent.EXTRA_SHORTCUT_INTENT,
						new Intent(Intent.ACTION_MAIN).addCategory(
								Intent.CATEGORY_LAUNCHER).setComponent(comp));
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(context,
								R.drawable.ic_launcher));

				context.sendBroadcast(shortcut);
				// The flag is saved right after sending, because a broadcast reports nothing back
				// about whether the launcher accepted it.
				savePreference(context, "addshortcut", "true");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 计算一个文件目录的总大小
	public static long directorySize(File dir) {
		long size = 0;
		// listFiles returns null for a missing, unreadable or non-directory path, which counts as
		// size 0.
		File[] fileList = dir.listFiles();
		if (fileList == null) {
			return size;
		}
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				// Recursion adds the totals of nested folders; e.g. a 10-byte file plus a
				// subfolder holding a 5-byte file gives 15.
				size = size + directorySize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}


	/**
	 * 设置系统屏幕亮度<br>
	 * @param context 
	 * @param brightness 百分比值
	 */
	public static void setScreenBrightness(Context context, float brightness) {
	    // brightness is a fraction: 0.5 gives 127 because the cast truncates, 1.2 gives 306, which
	    // is clamped to 255, and 0 or less becomes 1, so the stored value always lies in 1..255.
	    int value=(int) (255*brightness);
	    value=(value<=255?value:255);
	    value = (value <= 0 ? 1 : value);
	    // Writes the system-wide setting, not just this window's brightness.
	    Settings.System.putInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,  value);

	}
	
	public static float getScreenBrightness(Context context){
		
		// Returned when the setting is missing or lies outside 0..255.
		float curBightness=0.5f;
		try {
			 int nowBrightnessValue = android.provider.Settings.System.getInt(
			context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS); 
			if(nowBrightnessValue>=0&&nowBrightnessValue<=255){
			 // E.g. a stored 128 gives about 0.502.
			 curBightness=nowBrightnessValue/255f;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return curBightness;
	}
	
	
}
