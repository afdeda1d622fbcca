package com.zentezo.framework.util.message;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A message queue per thread. Unlike android.os.Looper, prepare() may be called again on a pool
 * thread that already ran a loop: it replaces the thread's looper, and loop() clears it on return.
 */
public class MessageLooper {
	private static final ThreadLocal<MessageLooper> current = new ThreadLocal<MessageLooper>();

	private final LinkedList<LocalMessage> queue = new LinkedList<LocalMessage>();
	private boolean quit = false;

	public static void prepare() {
		current.set(new MessageLooper());
	}

	public static MessageLooper getInstance() {
		return current.get();
	}

	/** Dispatches the queued messages until quit() or an interrupt; exceptions propagate. */
	public static void loop() {
		MessageLooper looper = current.get();
		try {
			while (true) {
				LocalMessage message;
				synchronized (looper) {
					while (!looper.quit && looper.queue.isEmpty()) {
						looper.wait();
					}
					if (looper.quit) {
						return;
					}
					message = looper.queue.removeFirst();
				}
				message.target.handleMessage(message);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			current.remove();
		}
	}

	public synchronized void quit() {
		quit = true;
		queue.clear();
		notifyAll();
	}

	synchronized void enqueue(LocalMessage message) {
		if (!quit) {
			queue.addLast(message);
			notifyAll();
		}
	}

	synchronized boolean has(MessageHandler handler, int what, boolean remove) {
		boolean found = false;
		for (Iterator<LocalMessage> it = queue.iterator(); it.hasNext();) {
			LocalMessage m = it.next();
			if (m.target == handler && m.what == what) {
				found = true;
				if (remove) {
					it.remove();
				}
			}
		}
		return found;
	}
}
