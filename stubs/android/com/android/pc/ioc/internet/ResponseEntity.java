// Stand-in for the com.android.pc framework, which no registry serves.
package com.android.pc.ioc.internet;

import org.json.JSONException;
import org.json.JSONObject;

/** A reply of the hospital server: {"code":0,"msg":"..."} plus its payload. */
public class ResponseEntity {
	private JSONObject response;

	public ResponseEntity(String body) {
		try {
			response = body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getResponse() {
		return response;
	}

	public boolean isSuccessResult() {
		return response != null && response.optInt("code", -1) == 0;
	}

	public String getMessage() {
		return response == null ? "" : response.optString("msg");
	}
}
