/*
 * Declares three no-argument, void hooks named for the stages of a background task.
 */
package com.IxsaNia.soundclound;

public interface TaskListener {
	void onPreExcute();

	void onPostExcute();

	void onDoInBackground();
}
