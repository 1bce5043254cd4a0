/*
 * Helpers shared by the screens, for reading the opener's data and opening sign-in.
 */
package com.wellebex.wfydyy.manager;

import android.content.Context;
import android.content.Intent;

import com.wellebex.wfydyy.activity.user.SigninActivity;

import org.json.JSONObject;

public class CommonManager {

	/** The opener's data out of renderContentView's params. */
	public static JSONObject parseToData(JSONObject params) {
		// Gives null when params holds no "data" object.
		return params.optJSONObject("data");
	}

	public static void gotoSignin(Context ctx) {
		// Sets only the title and the left text, so no right button shows on sign-in.
		ctx.startActivity(new Intent(ctx, SigninActivity.class).putExtra("title", "登录")
				.putExtra("leftText", "返回"));
	}
}
