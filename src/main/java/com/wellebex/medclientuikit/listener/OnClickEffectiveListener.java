package com.wellebex.medclientuikit.listener;

import android.os.SystemClock;
import android.view.View;

/** Drops a click that comes within a second of the last one passed on. */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	private static final long DELAY = 1000;
	private long lastClick = -DELAY;

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick >= DELAY) {
			lastClick = now;
			onClickEffective(v);
		}
	}
}
