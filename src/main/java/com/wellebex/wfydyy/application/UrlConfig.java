package com.wellebex.wfydyy.application;

import android.content.Context;
import android.net.Uri;

import com.wellebex.wfydyy.R;

import org.json.JSONObject;

public class UrlConfig {

	/** server_url + request code + "?p=" + the URL-encoded JSON of the params. */
	public static String getRequestUrl(Context ctx, int code, JSONObject json) {
		return ctx.getString(R.string.server_url) + code + "?p=" + Uri.encode(json.toString());
	}
}
