package com.zentezo.newspaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.stubs.NewsServer;

import java.io.InputStream;

import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;

/** Waits for the app's background loads, and small view helpers, for the window and reader tests. */
final class ReaderTestSupport {
	private ReaderTestSupport() {
	}

	/** The stand-in on the device proxy's port (18080 unless the build says otherwise). */
	static NewsServer startServer() throws java.io.IOException {
		return NewsServer.start(Integer.getInteger("http.proxyPort", 18080));
	}

	/** Posts a request as the screens do and returns the answer body. */
	static String post(Context app, HttpRequest r) throws InterruptedException {
		final String[] out = new String[1];
		UrlLoader.getInstance(app).loadUrlWithEntity("http://203.0.113.10/TTNews/service", r.entity,
				new HeaderRequest(app, r.headers), new ResponseHandler() {
					@Override
					public void onResponse(String url, HttpResponse res, InputStream in, String post) {
						out[0] = in == null ? "" : CommonUtils.streamToString(in, "UTF-8");
					}
				});
		waitFor(() -> out[0] != null);
		return out[0];
	}

	/** The products in memory, as the start screen leaves them after registering. */
	static void loadProducts(Context app) throws InterruptedException {
		String login = post(app, DataActionManager.getInstance(app).register());
		AppConfig.currentPaper = DataBaseManager.getInstance(app).explainGetLoginInfo(login);
		AppConfig.newsList = AppConfig.currentPaper.contentInfo.productList;
	}

	/** Runs the main looper until the condition holds (at most 10 s); a condition that throws counts as not yet. */
	static void waitFor(Callable<Boolean> condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean ok;
			try {
				ok = Boolean.TRUE.equals(condition.call());
			} catch (Exception e) {
				ok = false;
			}
			if (ok)
				return;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static MotionEvent at(float x) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 200, 0);
	}
}
