package com.zthdev.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): the Application that
 * getInstance() returns once onCreate ran; onTerminate() is the "exit" action and finishes every
 * open activity (the process keeps running).
 */
public class ZDevAppContext extends Application {
	private static volatile ZDevAppContext instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ZDevAppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
			public void onActivityDestroyed(Activity a) { activities.remove(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		});
	}

	@Override
	public void onTerminate() {
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		super.onTerminate();
	}
}
