/*
 * Signed in means a non-empty phone in the "user" preferences file; nothing here clears it.
 */
package com.wellebex.wfydyy.manager;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's phone is kept in preferences. */
public class UserManager {

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static boolean isSignin(Context ctx) {
		return !prefs(ctx).getString("phone", "").isEmpty();
	}

	/**
	 * apply writes to disk later, but isSignin sees the new value at once.
	 */
	public static void setSignin(Context ctx, String phone) {
		prefs(ctx).edit().putString("phone", phone).apply();
	}
}
