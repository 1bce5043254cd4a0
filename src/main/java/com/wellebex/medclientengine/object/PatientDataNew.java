/*
 * Parses the "list" array of a reply into patients that hold only a name and a hospital card
 * number.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A patient of request 3850. */
public class PatientDataNew implements Serializable {
	private String patientName;
	private String hosPatCardNo;

	public String getPatientName() {
		return patientName;
	}

	public String getHosPatCardNo() {
		return hosPatCardNo;
	}

	/**
	 * Each element is fetched twice, once per field; a null reply or missing array gives an empty
	 * list, and a non-object element gives a patient with "" fields.
	 */
	public static List<PatientDataNew> parsePatientDataNew(JSONObject reply) {
		List<PatientDataNew> list = new ArrayList<PatientDataNew>();
		JSONArray arr = reply == null ? null : reply.optJSONArray("list");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			PatientDataNew p = new PatientDataNew();
			p.patientName = JsonUtils.getStr(arr.optJSONObject(i), "patientName");
			p.hosPatCardNo = JsonUtils.getStr(arr.optJSONObject(i), "hosPatCardNo");
			list.add(p);
		}
		return list;
	}
}
