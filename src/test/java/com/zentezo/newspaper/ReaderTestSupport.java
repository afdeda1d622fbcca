package com.zentezo.newspaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zentezo.stubs.NewsServer;

import java.util.concurrent.Callable;

/** Waits for the app's background loads, and small view helpers, for the window and reader tests. */
final class ReaderTestSupport {
	private ReaderTestSupport() {
	}

	/** The stand-in on the device proxy's port (18080 unless the build says otherwise). */
	static NewsServer startServer() throws java.io.IOException {
		return NewsServer.start(Integer.getInteger("http.proxyPort", 18080));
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
