/*
 * Callbacks an object receives when an activity starts, resumes or pauses.
 */
package com.talsabex;

import android.app.Activity;

public interface Activitylifecy {
	void onActivityStarted(Activity activity);

	void onActivityResumed(Activity activity);

	void onActivityPaused(Activity activity);

}
