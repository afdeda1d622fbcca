/*
 * Runs a local HttpServer on the proxy port, so every request the loader sends is recorded, then
 * checks what arrives and what the handler receives. load blocks until the handler is called and
 * returns the status code, or cache when the reply has no response object, followed by the body.
 */
package com.zentezo.framework.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zentezo.framework.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A load goes through the device proxy (127.0.0.1, the port surefire sets) and its body reaches the ResponseHandler. */
@RunWith(RobolectricTestRunner.class)
public class UrlLoaderTest {
	private HttpServer server;
	private final StringBuilder seen = new StringBuilder();

	@Before
	public void startServer() throws Exception {
		// Integer.getInteger reads the system property; when it is unset, unboxing it throws, so
		// the tests require http.proxyPort.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			synchronized (seen) {
				// A proxied request carries the absolute URL, so the recorded URI is the whole
				// address; seen is locked because the handler runs on a server thread.
				seen.append(ex.getRequestMethod()).append(' ').append(ex.getRequestURI()).append(' ').append(body);
			}
			byte[] out = ("reply to " + ex.getRequestMethod()).getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String load(String url, String data) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final String[] body = new String[1];
		UrlLoader.getInstance(RuntimeEnvironment.getApplication()).loadUrl(url, data, null, new ResponseHandler() {
			@Override
			public void onResponse(String u, HttpResponse res, InputStream in, String post) {
				try {
					body[0] = (res == null ? "cache" : res.getStatusLine().getStatusCode()) + " "
							+ CommonUtils.streamToString(in, "UTF-8");
				} finally {
					// Counting down in finally releases the wait even if reading the stream
					// throws.
					done.countDown();
				}
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return body[0];
	}

	@Test
	public void postAndGetReachTheServerThroughTheProxy() throws Exception {
		assertEquals("200 reply to POST", load("http://203.0.113.10/TTNews/service", "<Req>1</Req>"));
		assertEquals("POST http://203.0.113.10/TTNews/service <Req>1</Req>", seen.toString());
		seen.setLength(0);
		// The surrounding spaces are trimmed and the inner one is sent as %20; the expected
		// trailing space is the separator before an empty body.
		assertEquals("200 reply to GET", load(" http://203.0.113.10/img/a b.png?x=1&y=2 ", null));
		assertEquals("GET http://203.0.113.10/img/a%20b.png?x=1&y=2 ", seen.toString());
	}

	@Test
	public void cachedGetIsServedFromTheCacheFileThroughTheProvider() throws Exception {
		UrlCacheManager cache = UrlCacheManager.getInstance(RuntimeEnvironment.getApplication());
		String url = "http://203.0.113.10/img/c.png";
		cache.put(url, "c.png", 60);
		// The entry and its file path exist before the file does, and getValidEntry ignores an
		// entry whose file is absent.
		File file = new File(cache.getCacheEntry(url).mFilePath);
		assertNull(cache.getValidEntry(url)); // no file yet
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("cached".getBytes("UTF-8"));
		}
		assertEquals("cache cached", load(url, null));
		// Nothing was recorded, so the reply came from the file and not from the server.
		assertEquals("", seen.toString());
		cache.put(url, "c.png", -1);
		assertNull(cache.getCacheEntry(url)); // expired
	}
}
