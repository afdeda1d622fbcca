/*
 * Runs the same looper task twice on one pool thread, proving that a thread can prepare, loop and
 * quit again after an earlier loop has ended.
 */
package com.zentezo.framework.util.message;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

/** UrlLoader runs one looper per task on reused pool threads. */
public class MessageLooperTest {
	@Test
	public void aPoolThreadRunsOneLoopAfterAnother() throws Exception {
		final StringBuffer seen = new StringBuffer();
		Runnable task = new Runnable() {
			public void run() {
				MessageLooper.prepare();
				MessageHandler handler = new MessageHandler() {
					@Override
					public void handleMessage(LocalMessage m) {
						seen.append(m.what);
						if (m.what == 3) {
							obtainMessage(4).send();
							obtainMessage(4).send();
							// Removing 4 drops both queued copies before they are handled, so only
							// 9 follows 3.
							removeMessages(4);
							obtainMessage(9).send();
						} else if (m.what == 9) {
							MessageLooper.getInstance().quit();
						}
					}
				};
				LocalMessage first = new LocalMessage();
				first.what = 3;
				first.dispatch(handler);
				first.send();
				MessageLooper.loop();
				// After loop returns, the thread has no looper, which is recorded as a semicolon.
				seen.append(MessageLooper.getInstance() == null ? ";" : "!");
			}
		};
		ExecutorService pool = Executors.newSingleThreadExecutor();
		pool.submit(task).get();
		pool.submit(task).get();
		pool.shutdown();
		// Each run records 3, 9 and a semicolon.
		assertEquals("39;39;", seen.toString());
	}
}
