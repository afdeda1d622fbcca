/*
 * Background service that polls for notifications. onStart stops any old poll thread, registers a
 * PushReceiver, starts a new PollThread and sets an alarm that restarts the service two hours
 * later. The thread sleeps 30 minutes by day and 120 at night. When the device is online and more
 * than three seconds have passed since the stored "servicetime", the thread posts to FetchHandler,
 * whose fetchData sends the selected product ids. ResponseCallback parses the reply into
 * handleResult, which broadcasts new notices and runs new commands. The static notifyThread and
 * the stored timestamps outlive each service instance.
 */
package com.zentezo.newspaper.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.ItemList;
import com.zentezo.newspaper.model.KeyValue;
import com.zentezo.newspaper.model.Notify;
import com.zentezo.newspaper.model.ProductInfo2;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class HotNewsService extends Service {
	public static Timer timer = null;

	/**
	 * Each pass of the loop decides whether to fetch and whether to re-arm the alarm, then waits
	 * on lock. An exception in a pass is printed and the loop carries on to the wait.
	 */
	public class PollThread extends Thread {
		public void run() {
			while (true) {
				try {
					// 添加是否中断
					if (isInterrupted()) {
						Logger.debug("WeekendHDService", "WeekThread exit..."
								+ System.currentTimeMillis());
						return;
					}

					// 上次运行时间
					String laststr = AppConfig.getPreference(context,
							"servicetime");
					// An empty preference counts as 0, so the first pass on a fresh install is
					// always past the three-second gap.
					if (laststr.length() == 0) {
						laststr = "0";
					}
					// A non-numeric stored value throws here; the catch below prints it and the
					// pass goes straight to the wait.
					long lastTime = Long.parseLong(laststr);

					if (NetworkUtil.isNetworkConnected(context)) {
						// With 30 or 120 minute waits this gap is normally long passed. It mainly
						// stops a freshly started thread from fetching again within three seconds
						// of another fetch.
						if (System.currentTimeMillis() - lastTime > 1000 * 3) {
							Logger.debug("WeekendHDService",
									"HotNowService runing sendnet..."
											+ System.currentTimeMillis());
							// The fetch is handed to FetchHandler, so it runs on the handler's
							// thread, not on this one.
							handler.sendEmptyMessage(0);
							AppConfig
									.putPreference(
											context,
											"servicetime",
											""
													+ System
															.currentTimeMillis());
						}
					} else {
						Logger.debug("WeekendHDService",
								"HotNowService runing no net..."
										+ System.currentTimeMillis());
					}
					// lastTime still holds the value read at the top of the pass, so after a fetch
					// this check is also true and the alarm is re-armed. When offline, only the
					// alarm and the timestamp are refreshed.
					if (System.currentTimeMillis() - lastTime > 1000 * 3) {
						scheduleAlarm();
						AppConfig
								.putPreference(context, "servicetime", ""
										+ System.currentTimeMillis());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					synchronized (lock) {
						// The hour is checked when each pass ends, so that hour sets the length of
						// the next wait.
						if (isDaytime()) {
							lock.wait(1000 * 60 * 30);//30分钟执行一次
						} else {
							lock.wait(1000 * 60 * 120);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// The wait clears the interrupt flag, so stopThread's interrupt ends the thread here.
					return;
				}
			}
		}

	};

	/**
	 * Action of the intents built by broadcastPush; PushReceiver compares incoming actions against
	 * it.
	 */
	String okAction = "hotnowaction_ok";
	/**
	 * This action is only added to the receiver's filter in initReceiver.
	 */
	private String noDataAction = "hotnowaction_nodata";

	/**
	 * initReceiver sets this field, and broadcastPush and PushReceiver depend on it being set
	 * first.
	 */
	Context context = null;
	TimerTask pendingTask = null;
	TimerTask otherTask = null;
	/**
	 * Built during construction, so the handler is bound to the looper of the thread that creates
	 * the service.
	 */
	Handler handler = new FetchHandler(this);

	/**
	 * Monitor the poll thread waits on between passes.
	 */
	Object lock = new Object();
	/**
	 * The field is static so the thread reference outlives a service instance; onStart and
	 * PushReceiver replace it when needed, because a Thread cannot be started twice.
	 */
	static PollThread notifyThread = null;

	NotificationManager notificationManager;
	private IntentFilter receiverFilter;
	private BroadcastReceiver receiver;

	/**
	 * One callback instance serves every notify fetch.
	 */
	ResponseHandler responseCallback = new ResponseCallback(this);

	/**
	 * Two stored timestamps keep items from being handled twice. A notice is broadcast only if it
	 * is newer than "notify_time", and a command runs only if newer than "command_time". Example:
	 * with 100 stored and notices stamped 90, 150 and 120, the notices at 150 and 120 are
	 * broadcast and 150 is stored.
	 */
	void handleResult(ItemList items) {
		// 内容通告
		String tmp = AppConfig.getPreference(HotNewsService.this, "notify_time");
		long nIt = 0;
		long maxTime = 0;
		try {
			if (!TextUtils.isEmpty(tmp))
				maxTime = nIt = Long.parseLong(tmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int index = 0; index < items.items.size(); index++) {
			try {
				Notify noit = items.items.get(index);
				// A timestamp that fails to parse stays 0, so that notice is skipped whenever the
				// stored time is 0 or more.
				long stamp = 0;
				try {
					stamp = Long.parseLong(noit.timestamp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (stamp > nIt) {
					broadcastPush(noit);

					if (stamp > maxTime)
						maxTime = stamp;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The value is written even when nothing new arrived. It then holds the previous time, or
		// 0 if the stored one was unreadable.
		AppConfig.putPreference(HotNewsService.this, "notify_time", ""
				+ maxTime);

		// 指令通告
		tmp = AppConfig.getPreference(HotNewsService.this, "command_time");
		long cmdIt = 0;
		try {
			// A missing or bad stored value leaves cmdIt at 0.
			cmdIt = Long.parseLong(tmp);
		} catch (Exception e) {
		}
		for (int index = 0; index < items.subItems.size(); index++) {
			try {
				KeyValue keyVal = items.subItems.get(index);
				long stamp = 0;
				try {
					stamp = Long.parseLong(keyVal.value);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (stamp > cmdIt) {
					handleCommand(keyVal);
					// cmdIt rises with each command run, so later commands are compared with the
					// last one run. With 100 stored and commands at 150 then 120, only 150 runs.
					// The time is stored after each command.
					cmdIt = stamp;
					AppConfig.putPreference(HotNewsService.this,
							"command_time", "" + stamp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every file under strFolder and each subdirectory, but keeps strFolder itself. A
	 * missing path or a plain file is left untouched.
	 */
	public static void deleteRecursive(String strFolder) {
		File ff = new File(strFolder);
		File delFile;
		if (ff.exists()) {
			if (ff.isDirectory()) {
				String[] folderList = ff.list();
				for (int i = 0; i < folderList.length; i++) {
					// The separator check avoids a doubled separator when the path already ends
					// with one.
					if (strFolder.endsWith(File.separator)) {
						delFile = new File(strFolder + folderList[i]);
					} else {
						delFile = new File(strFolder + File.separator
								+ folderList[i]);
					}
					if (delFile.isFile()) {// 单个文件
						delFile.delete();
					}
					if (delFile.isDirectory()) {
						// Subdirectories are cleared depth first, and deleteFolder then removes
						// the emptied directory.
						deleteRecursive(strFolder + "/" + folderList[i]);
						deleteFolder(strFolder + "/" + folderList[i]);
					}
				}
			}
		}
	}

	/**
	 * Empties strFolder with deleteRecursive, then deletes the directory itself. Exceptions are
	 * printed rather than thrown.
	 */
	public static void deleteFolder(String strFolder) {
		try {
			deleteRecursive(strFolder);
			String folderPath = strFolder.toString();
			File myFilePath = new File(folderPath);
			myFilePath.delete();
		} catch (Exception e) {
			System.out.println("删除文件夹操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * notifyThread must be non-null here; initReceiver and PushReceiver assign it before calling.
	 */
	final void startThread() {
		// A thread that has finished is not alive, and calling start on it throws
		// IllegalThreadStateException, so callers replace a finished thread before calling this.
		if (!notifyThread.isAlive()) {
			notifyThread.start();
		}
	}

	/**
	 * Returns the ids of items with selected > 0, comma-separated and in reverse list order
	 * because each id is prepended. For example, selected ids 3 then 7 give "7,3". A null list or
	 * any exception gives "".
	 */
	public String joinSelectedIds(Vector<ProductInfo2> newsList) {
		String prodids = "";
		try {
			if (newsList == null) {
				return prodids;
			}
			int count = newsList.size();
			for (int i = 0; i < count; i++) {
				ProductInfo2 info2 = newsList.elementAt(i);
				if (info2.selected > 0) {
					prodids = info2.productId + "," + prodids;
				}
			}
			// This cuts the trailing comma left by the prepend loop.
			if (prodids.length() > 1) {
				prodids = prodids.substring(0, prodids.length() - 1);
			}
			Logger.debug("getIndexPageList", "=" + prodids);
		} catch (Exception ex) {
			ex.printStackTrace();
			prodids = "";
		}
		return prodids;
	}

	/**
	 * Sets up everything the thread and receiver use. It sets context and the notification
	 * manager, replaces the static notifyThread with a fresh PollThread, builds a PushReceiver for
	 * the no-data and connectivity actions, starts the thread and registers the receiver. If any
	 * step throws, the exception is printed and the rest of the setup is skipped.
	 */
	public void initReceiver() {

		try {

			Logger.debug("WeekendHDService", "HotNewsService onStart");
			// 初始化变量
			context = this;
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// 添加读取线程
			notifyThread = new PollThread();
			// 添加广播
			receiverFilter = new IntentFilter();
			receiverFilter.addAction(noDataAction);
			// Connectivity changes reach PushReceiver, which restarts the poll thread if it has
			// stopped.
			receiverFilter
					.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			receiver = new PushReceiver(this);

			startThread();

			registerReceiver(receiver, receiverFilter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The intent is handed straight to receiver.onReceive on the calling thread, not sent with
	 * sendBroadcast, so nothing happens until initReceiver has created the receiver.
	 */
	public void broadcastPush(Notify item) {
		Intent brdintent = new Intent(okAction);
		brdintent.putExtra("destID", item.destId);
		brdintent.putExtra("title", item.title);
		brdintent.putExtra("desc", item.desc);
		brdintent.putExtra("Type", item.type);
		brdintent.putExtra("productId", item.productId);
		brdintent.putExtra("productType", item.productType);
		brdintent.putExtra("catalogId", item.catalogId);
		brdintent.setPackage(context.getPackageName());
		if (receiver != null) {
			receiver.onReceive(context, brdintent);
		}
	}

	/**
	 * Only the key "ClearCache", matched in any case, has an effect: it empties the news cache
	 * folder but keeps the folder itself. Other keys do nothing here, though handleResult still
	 * records their time.
	 */
	public void handleCommand(KeyValue item) {
		if ("ClearCache".equalsIgnoreCase(item.key)) {
			deleteRecursive(AppConfig.newsCacheDir);
			Logger.debug("WeekendHDService", "del_newscache");
		}
	}

	/**
	 * Day runs from 7:00 to 21:59 local time, so hour 21 counts as day and hour 22 as night.
	 */
	public boolean isDaytime() {
		Calendar ca = Calendar.getInstance();
		int hours = ca.get(Calendar.HOUR_OF_DAY);//获取天数中的小时数.
		Logger.debug("HotNewsService", "time_hours="+hours);
		if (hours<7 || hours>21){
			return false;
		}
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Unregisters the receiver that initReceiver registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Interrupts a running poll thread, which ends at its next interrupt check or wait, and
	 * unregisters the current receiver. If the thread is null or dead, the receiver stays
	 * registered. Errors are printed.
	 */
	public void stopThread() {
		try {
			if (notifyThread != null && notifyThread.isAlive()) {
				// INTERRUPT THREAD
				notifyThread.interrupt();
				if (receiver != null)
					unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels any pending alarm for this service and sets an RTC_WAKEUP alarm two hours ahead
	 * (60*60*1000*2 = 7,200,000 ms). The alarm starts HotNewsService again, which reruns onStart,
	 * so each call pushes the restart to two hours from now.
	 */
	public void scheduleAlarm(){
		Logger.debug("WeekendHDService", "regAlarm=" + System.currentTimeMillis());
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		try {
			PendingIntent sender = PendingIntent.getService(this, 0,
					new Intent(this, HotNewsService.class),
					PendingIntent.FLAG_CANCEL_CURRENT);// 清除之前
			mgr.cancel(sender);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// INTERVAL
		try {
			// FLAG_CANCEL_CURRENT cancels any existing PendingIntent matching this request code
			// and intent before creating the new one.
			PendingIntent sender = PendingIntent.getService(this, 0,
					new Intent(this, HotNewsService.class),
					PendingIntent.FLAG_CANCEL_CURRENT);// 清除之前
			int interval = 60 * 60 * 1000 * 2;
			mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ interval, sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the products from the database when the shared list is empty, then sends a notify
	 * request carrying the selected product ids, with the reply going to responseCallback. Any
	 * exception is printed and that fetch is dropped.
	 */
	public void fetchData() {
		try {
			if (AppConfig.newsList == null || AppConfig.newsList.size() == 0) {
				// Device info is initialised before getProducts, and the loaded list stays in
				// AppConfig.newsList for later fetches.
				AppConfig.initDeviceInfo(this);
				AppConfig.newsList = ProviderManager.getInstance(this)
						.getProducts();
			}
			String prodIds = joinSelectedIds(AppConfig.newsList);
			HttpRequest httpRequest = DataActionManager.getInstance(
					HotNewsService.this).getNotify(prodIds);
			UrlLoader loader = UrlLoader.getInstance(HotNewsService.this);
			loader.loadUrl("http://203.0.113.10/service",
					httpRequest.body, new HeaderRequest(HotNewsService.this,
							httpRequest.headers), responseCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs on every startService call, including those from the alarm and PowerUpReceiver. Each
	 * call tears down the old thread and receiver, sets them up again and pushes the alarm two
	 * hours ahead. stopThread has to unregister the old receiver before initReceiver replaces the
	 * field.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// INTERRUPT THREAD
		stopThread();

		initReceiver();

		scheduleAlarm();

	}

}
