/*
 * Stores the last outpatient and inpatient fee patients as JSON strings in the "config"
 * preferences file, each set replacing the one before.
 */
package com.wellebex.wfydyy.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Settings kept in preferences: the last fee patients ("" when none yet) and the version params,
 * each defaulting to the integer resource of its name.
 */
public class AppConfig {

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored JSON text with name and card keys, for the caller to parse.
	 */
	public static String getLastFeePatient(Context ctx) {
		return prefs(ctx).getString("lastFeePatient", "");
	}

	public static void setLastFeePatient(Context ctx, String name, String card) {
		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, "name", name);
		JsonUtils.put(obj, "card", card);
		prefs(ctx).edit().putString("lastFeePatient", obj.toString()).apply();
	}

	public static String getLastFeeHospitalPatient(Context ctx) {
		return prefs(ctx).getString("lastFeeHospitalPatient", "");
	}

	/**
	 * The inpatient record adds an ic key to name and card.
	 */
	public static void setLastFeeHospitalPatient(Context ctx, String name, String card, String ic) {
		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, "name", name);
		JsonUtils.put(obj, "card", card);
		JsonUtils.put(obj, "ic", ic);
		prefs(ctx).edit().putString("lastFeeHospitalPatient", obj.toString()).apply();
	}

	/**
	 * name must match an integer resource: getIdentifier gives 0 for an unknown name, and
	 * getInteger then throws. A stored value under that key wins over the resource.
	 */
	public static int versionParamInteger(Context ctx, String name) {
		int def = ctx.getResources().getInteger(
				ctx.getResources().getIdentifier(name, "integer", ctx.getPackageName()));
		return prefs(ctx).getInt(name, def);
	}
}
