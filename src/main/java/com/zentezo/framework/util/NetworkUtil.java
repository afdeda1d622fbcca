package com.zentezo.framework.util;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.telephony.TelephonyManager;

/**
 * Static network helpers: connectivity, the device's HTTP proxy, the SIM's identity, and a
 * connectivity monitor.
 */
public class NetworkUtil {

	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkConnected(context);
	}

	/** Wifi, or a mobile network faster than GPRS/EDGE/CDMA. */
	public static boolean isHighSpeedNetwork(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		int sub = info.getSubtype();
		return sub != TelephonyManager.NETWORK_TYPE_GPRS && sub != TelephonyManager.NETWORK_TYPE_EDGE
				&& sub != TelephonyManager.NETWORK_TYPE_CDMA;
	}

	/** The active network's type, or -1 when there is none. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info == null ? -1 : info.getType();
	}

	/** A description of the active connection of the given type: its type name and APN. */
	public static String getNetworkInfo(Context context, int type) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null || info.getType() != type) {
			return "";
		}
		String extra = info.getExtraInfo();
		return info.getTypeName() + (extra == null ? "" : "," + extra);
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMobileNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	/** Per-request network tweaks; the proxy is applied by prepareRequest. */
	public static void applyNetworkSettings(Context context) {
	}

	/** Applies the device's HTTP proxy setting to the client's parameters, or clears it when none is set. */
	@SuppressWarnings("deprecation")
	public static void prepareRequest(Context context, String url, HttpParams params) {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		if (host != null && host.length() > 0 && port > 0) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
		} else {
			params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}

	/** Cookies live in the shared client's own store; nothing to copy on a redirect. */
	public static void syncCookies(Context context, String url) {
	}

	/**
	 * Its implementers use several names for the same two callbacks; each is a no-op by default
	 * and the holder calls all of them.
	 */
	public interface NetworkChangeListener {
		default void onSignalLevelChanged(NetworkInfoHolder holder, int value) {
		}

		default void onNetworkStateChanged(NetworkInfoHolder holder, int value) {
		}

		default void onNetworkStrengthChanged(NetworkInfoHolder holder, int value) {
		}

		default void onStateChanged(NetworkInfoHolder holder, int value) {
		}

		default void onNetworkInfoChanged(NetworkInfoHolder holder, NetworkInfo info) {
		}

		default void onNetworkChanged(NetworkInfoHolder holder, NetworkInfo info) {
		}
	}

	/** Watches connectivity broadcasts and tells its listener on the given handler. */
	public static class NetworkInfoHolder extends BroadcastReceiver {
		private final Context context;
		private Handler handler;
		private NetworkChangeListener listener;
		private boolean registered;

		public NetworkInfoHolder(Context context) {
			this.context = context;
		}

		public void register(Handler handler, NetworkChangeListener listener) {
			this.handler = handler;
			this.listener = listener;
		}

		public void setListener(Handler handler, NetworkChangeListener listener) {
			register(handler, listener);
		}

		public void registerListener(Handler handler, NetworkChangeListener listener) {
			register(handler, listener);
		}

		public void setCallback(Handler handler, NetworkChangeListener listener) {
			register(handler, listener);
		}

		public void start() {
			if (!registered) {
				context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				registered = true;
			}
		}

		public void startMonitoring() {
			start();
		}

		public void init() {
			start();
		}

		public void register() {
			start();
		}

		public void stop() {
			if (registered) {
				context.unregisterReceiver(this);
				registered = false;
			}
		}

		public void stopMonitoring() {
			stop();
		}

		public void release() {
			stop();
		}

		public void unregister() {
			stop();
		}

		public boolean isConnected() {
			return isNetworkConnected(context);
		}

		@Override
		public void onReceive(Context ctx, Intent intent) {
			final NetworkChangeListener l = listener;
			if (l == null) {
				return;
			}
			Runnable notify = new Runnable() {
				public void run() {
					NetworkInfo info = getNetworkInfo(context);
					int type = info == null ? -1 : info.getType();
					l.onSignalLevelChanged(NetworkInfoHolder.this, type);
					l.onNetworkStateChanged(NetworkInfoHolder.this, type);
					l.onNetworkStrengthChanged(NetworkInfoHolder.this, type);
					l.onStateChanged(NetworkInfoHolder.this, type);
					l.onNetworkInfoChanged(NetworkInfoHolder.this, info);
					l.onNetworkChanged(NetworkInfoHolder.this, info);
				}
			};
			if (handler != null) {
				handler.post(notify);
			} else {
				notify.run();
			}
		}
	}
}
