/*
 * Routes a load task's looper messages to the owner's dispatch, request and parse steps. Steps 1
 * to 3 first check the thread's interrupt flag and quit the looper if it is set. Any exception
 * from a step is logged with its stack trace and also quits the looper, so one failure ends the
 * task's message loop instead of escaping handleMessage.
 */
package com.zentezo.framework.loader;

import android.util.Log;

import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.message.LocalMessage;
import com.zentezo.framework.util.message.MessageHandler;
import com.zentezo.framework.util.message.MessageLooper;

/**
 * Drives one load task on its message looper. Message 1 dispatches the load, 2 starts the request,
 * 3 parses the response and 4 quits.
 */
class UrlLoadMessageHandler extends MessageHandler {

	final UrlLoader.UrlLoadTask owner;

	UrlLoadMessageHandler(UrlLoader.UrlLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(LocalMessage message) {
		switch (message.what) {
		case 2:
			// 收到了请求消息
			if (Thread.currentThread().isInterrupted()) {
				// Quitting here stops further steps once the loading thread has been interrupted.
				MessageLooper.getInstance().quit();
				return;
			}
			try {
				owner.startRequest();
			} catch (Exception e) {
				Logger.warn("UrlLoader", "Caught unexcepted exception,callstack="
						+ Log.getStackTraceString(e));
				MessageLooper.getInstance().quit();
			}
			break;
		case 3:
			// 收到了接应消息，需要对数据进行解析
			if (Thread.currentThread().isInterrupted()) {
				MessageLooper.getInstance().quit();
				return;
			}
			try {
				owner.parseResponse(message);
			} catch (Exception e) {
				Logger.warn("UrlLoader", "Caught unexcepted exception,callstack="
						+ Log.getStackTraceString(e));
				MessageLooper.getInstance().quit();
			}
			break;
		case 1:
			// 收到了处理消息，需要对数据进行分派
			if (Thread.currentThread().isInterrupted()) {
				MessageLooper.getInstance().quit();
				return;
			}
			try {
				owner.dispatchLoad(message);
			} catch (Exception e) {
				Logger.warn("UrlLoader", "Caught unexcepted exception,callstack="
						+ Log.getStackTraceString(e));
				MessageLooper.getInstance().quit();
			}
			break;
		case 4:
			// 收到了自动放弃消息
			MessageLooper.getInstance().quit();
			break;
		default:
			// Codes other than 1 to 4 go to the base handler.
			super.handleMessage(message);
			break;
		}
	}
}
