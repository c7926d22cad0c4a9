package com.evvilio.libeskygo;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A message handler holding a weak reference to its activity.
 *
 */
public class WeakHandler extends Handler {

	/**
	 * Only a weak reference is kept, so queued messages do not keep the activity alive.
	 */
	private final WeakReference<Activity> activityRef;
	
	public WeakHandler(Activity activity) {
		super();
		activityRef = new WeakReference<Activity>(activity);
	}
}
