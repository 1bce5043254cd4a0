/*
 * Carries a patient between server JSON and the screens. The JSON constructor and parsePatientData
 * read replies, toJson builds opener data for another screen, and Serializable lets the object
 * travel as an Intent extra. cardNum is read from replies but toJson does not write it.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A patient the account manages. getID and setID are the ID number (ic), setId the server's id.
 */
public class PatientData implements Serializable {
	private String id;
	private String name;
	private String phone;
	private String ic;
	private int sex;
	private String card;
	private String cardNum;

	public PatientData() {
	}

	/**
	 * A null obj leaves every string "" and sex 0, since JsonUtils reads null as those.
	 */
	public PatientData(JSONObject obj) {
		id = JsonUtils.getStr(obj, "id");
		name = JsonUtils.getStr(obj, "name");
		phone = JsonUtils.getStr(obj, "phone");
		ic = JsonUtils.getStr(obj, "ic");
		sex = JsonUtils.getInt(obj, "sex");
		card = JsonUtils.getStr(obj, "card");
		cardNum = JsonUtils.getStr(obj, "cardNum");
	}

	/**
	 * A field that is still null, as after the empty constructor, is dropped by org.json's put
	 * rather than written as null.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, "id", id);
		JsonUtils.put(obj, "name", name);
		JsonUtils.put(obj, "phone", phone);
		JsonUtils.put(obj, "ic", ic);
		JsonUtils.put(obj, "sex", sex);
		JsonUtils.put(obj, "card", card);
		return obj;
	}

	/**
	 * Same shape as the other list parsers: a null reply or a missing array gives an empty list.
	 */
	public static List<PatientData> parsePatientData(JSONObject reply) {
		List<PatientData> list = new ArrayList<PatientData>();
		JSONArray arr = reply == null ? null : reply.optJSONArray("list");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			list.add(new PatientData(arr.optJSONObject(i)));
		}
		return list;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getID() {
		return ic;
	}

	public void setID(String ic) {
		this.ic = ic;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCardNum() {
		return cardNum;
	}
}
