package com.zentezo.framework.util.message;

/** Receives the messages of a MessageLooper. */
public interface MessageListener {
	void handleMessage(LocalMessage message);
}
