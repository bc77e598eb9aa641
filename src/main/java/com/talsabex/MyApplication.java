package com.talsabex;

import android.app.Activity;
import android.app.Application;

/**
 * Hears each activity's resume and pause, so the game can ask whether the app is in the foreground.
 */
public class MyApplication extends Application implements Activitylifecy {

	boolean stop = true;

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		stop = false;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}
}
