// Stand-in for the Titanium host's TiApplication: follows the current activity.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class TiApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private static Activity current;

	public TiApplication() {
		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * This stub returns only the last activity seen, or null once that activity is destroyed.
	 * Titanium falls back to its root activity.
	 */
	public static Activity getAppRootOrCurrentActivity() {
		return current;
	}

	public void onActivityCreated(Activity activity, Bundle state) { current = activity; }
	public void onActivityStarted(Activity activity) { current = activity; }
	public void onActivityResumed(Activity activity) { current = activity; }
	public void onActivityPaused(Activity activity) {}
	public void onActivityStopped(Activity activity) {}
	public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
	public void onActivityDestroyed(Activity activity) { if (current == activity) current = null; }
}
