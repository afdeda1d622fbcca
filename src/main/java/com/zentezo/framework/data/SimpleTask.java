package com.zentezo.framework.data;

/**
 * <p>
 * 描述：任务形式的页面控制
 * example:
 * 1.建立SimpleTask对象
 * 2.开始/停止任务
 * 
 *
 */
public abstract class SimpleTask extends ActivityPage {
	/**
	 * There is no activity, so the inherited startActivity throws unless a subclass overrides it.
	 */
	protected SimpleTask() {
		super(null);
	}
	/**
	 * 开始任务
	 */
	public abstract void start();
	 
	/**
	 * 停止任务
	 */
	public abstract void stop();
	/**
	 * <p>描述：界面更新通知接口
	 */
	public interface SimpleTaskListener {

	}
}
