package com.zentezo.framework.util.message;

/** A message for a MessageHandler: send() queues it on the looper of its target handler. */
public class LocalMessage {
	public int what;
	public Object obj;
	MessageHandler target;

	public LocalMessage() {
	}

	public void dispatch(MessageHandler handler) {
		target = handler;
	}

	public void send() {
		target.looper.enqueue(this);
	}
}
