/*
 * Loads the account's patients, shows one text row per patient, and turns a tap into either a
 * result for the caller or an edit screen opened for a result. patients and rows share their
 * indexes, so a tap, a delete result and the adapter all address the same position. Subclasses
 * change the request, the parsing and the tap through listRequest, fillRows and pick.
 */
package com.wellebex.wfydyy.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.wfydyy.R;
import com.wellebex.wfydyy.application.UrlConfig;
import com.wellebex.wfydyy.base.HsBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The account's patients (request 1040). Opened for a result, a tap returns the patient under
 * "data"; opened plainly, a tap opens PatientDetailActivity. 新增 opens AddPatientActivity.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class PatientListReturnActivity extends HsBaseActivity {

	class Views {
		private ListView comlist;
		private ImageView img_error;
		private ImageView img_no_data;
	}

	@InjectAll
	Views vs;
	/**
	 * Set only by fillRows, so it is null until the first good reply.
	 */
	private List<PatientData> patients;
	/**
	 * The ArrayAdapter wraps this very list, so it is cleared and refilled in place, never
	 * replaced.
	 */
	protected List<String> rows = new ArrayList<String>();

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {
		vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(position);
			}
		});
		loadPatients();
	}

	protected void pick(int position) {
		PatientData p = patients.get(position);
		// getCallingActivity is non-null only when this screen was started for a result.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, getIntent().putExtra("data", p));
			finish();
		} else {
			// The position rides along so that a delete result can name the row to remove.
			JSONObject obj = p.toJson();
			JsonUtils.put(obj, "position", position);
			openActivityForResult(1, makeStyle(PatientDetailActivity.class, 0, "就诊人信息", "back", "返回", null, "保存"),
					obj.toString());
		}
	}

	protected int listRequest() {
		return 1040;
	}

	/** Keeps the patients of the reply and adds a row of name and card for each. */
	protected void fillRows(JSONObject reply) {
		patients = PatientData.parsePatientData(reply);
		for (PatientData p : patients) {
			rows.add(p.getName() + "  " + p.getCard());
		}
	}

	private void loadPatients() {
		String url = UrlConfig.getRequestUrl(mThis, listRequest(), new JSONObject());
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity re) {
				if (re.isSuccessResult()) {
					// Clearing first keeps a reload from adding the new rows after the old ones.
					rows.clear();
					fillRows(re.getResponse());
					vs.comlist.setAdapter(new ArrayAdapter<String>(mThis, android.R.layout.simple_list_item_1, rows));
					// The no-data image is hidden again when a reload brings rows.
					vs.img_no_data.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
				} else {
					MessageUtils.showMessage(mThis, re.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity re) {
				vs.img_error.setVisibility(View.VISIBLE);
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}

	@Override
	public void clickRightButton(View v) {
		// Request code 2 is not checked on return: any OK result with an Intent that is not a
		// delete reloads the list.
		openActivityForResult(2, makeStyle(AddPatientActivity.class, 0, "新增就诊人", "back", "返回", null, "保存"),
				null);
	}

	/**
	 * A delete result from PatientDetailActivity removes its row; an add or edit result reloads.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled screen, or one that set no Intent, leaves the list as it is.
		if (resultCode == RESULT_OK && data != null) {
			if ("delete".equals(data.getStringExtra("type"))) {
				int position = data.getIntExtra("position", -1);
				// Removing from both lists and then notifying keeps the visible rows matched to
				// patients without a new request.
				patients.remove(position);
				rows.remove(position);
				((ArrayAdapter<?>) vs.comlist.getAdapter()).notifyDataSetChanged();
			} else {
				loadPatients();
			}
		}
	}
}
