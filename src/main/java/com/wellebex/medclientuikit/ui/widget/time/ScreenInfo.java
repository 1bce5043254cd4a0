/*
 * Reads the display height in pixels from the given activity's resources on each call.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import android.app.Activity;

public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
