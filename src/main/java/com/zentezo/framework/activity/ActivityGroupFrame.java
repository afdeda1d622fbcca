/*
 * Hosts child activities through a LocalActivityManager and passes each of its own lifecycle
 * callbacks on to it, so embedded activities are created, paused, resumed, stopped and destroyed
 * together with this one. Child state is saved under the "hc:states" key and given back to the
 * manager on create. The no-argument constructor turns single-activity mode on.
 */
package com.zentezo.framework.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Bundle;

public class ActivityGroupFrame extends BaseFrameActivity {
	protected LocalActivityManager activityManager ;
	public ActivityGroupFrame() {
		this(true);
	}

	public ActivityGroupFrame(boolean singleActivitMode) {
		className = getClass().getSimpleName();
		// The manager is built in the constructor, so it already exists when onCreate calls
		// dispatchCreate.
		activityManager = new TrackingActivityManager(this, singleActivitMode);
	}

	public Activity getCurrentChildActivity() {
		return activityManager.getCurrentActivity();
	}

	/** Passes a network change on to the current child activity. */
	void refreshOnNetwork() {
		Activity child = getCurrentChildActivity();
		if (child instanceof BaseFrameActivity) {
			((BaseFrameActivity) child).handleNetworkChange(null);
		}
	}

	final public LocalActivityManager getActivityManager() {
		return activityManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a first launch there is no saved bundle, so the manager gets null and starts with no
		// child state.
		Bundle state = savedInstanceState != null ? savedInstanceState
				.getBundle("hc:states") : null;
		activityManager.dispatchCreate(state);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing() tells the manager whether the children are being finished for good or only
		// destroyed.
		activityManager.dispatchDestroy(isFinishing());
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	public void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Bundle state = activityManager.saveInstanceState();
		// The bundle is stored only when the manager returned one, so onCreate may later read null
		// for this key.
		if (state != null) {
			outState.putBundle("hc:states", state);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityManager.dispatchStop();
	}
}
