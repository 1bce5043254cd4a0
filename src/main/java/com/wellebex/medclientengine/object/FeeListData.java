/*
 * Turns the "list" array of a reply into stays, each holding the stay number, the admission date
 * and the card, all read through JsonUtils.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A hospital stay of request 3844; card is the patient's ID number. */
public class FeeListData {
	private String hosNo;
	private String hosInDate;
	private String card;

	public String getHosNo() {
		return hosNo;
	}

	public String getHosInDate() {
		return hosInDate;
	}

	public String getCard() {
		return card;
	}

	/**
	 * A null reply or an absent array yields an empty list; an element that is not an object still
	 * adds a stay, with all three fields "".
	 */
	public static List<FeeListData> parseFeeListData(JSONObject reply) {
		List<FeeListData> list = new ArrayList<FeeListData>();
		JSONArray arr = reply == null ? null : reply.optJSONArray("list");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			FeeListData d = new FeeListData();
			d.hosNo = JsonUtils.getStr(obj, "hosNo");
			d.hosInDate = JsonUtils.getStr(obj, "hosInDate");
			d.card = JsonUtils.getStr(obj, "card");
			list.add(d);
		}
		return list;
	}
}
