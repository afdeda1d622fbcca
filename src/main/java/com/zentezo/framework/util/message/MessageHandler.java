package com.zentezo.framework.util.message;

/** Handles the messages of the MessageLooper of the thread that created it. */
public class MessageHandler implements MessageListener {
	final MessageLooper looper;

	public MessageHandler() {
		looper = MessageLooper.getInstance();
	}

	public void handleMessage(LocalMessage message) {
	}

	public LocalMessage obtainMessage(int what) {
		LocalMessage message = new LocalMessage();
		message.what = what;
		message.target = this;
		return message;
	}

	public boolean hasMessages(int what) {
		return looper.has(this, what, false);
	}

	public void removeMessages(int what) {
		looper.has(this, what, true);
	}
}
