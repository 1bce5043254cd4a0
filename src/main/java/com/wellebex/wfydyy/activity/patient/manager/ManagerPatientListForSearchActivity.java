package com.wellebex.wfydyy.activity.patient.manager;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.wfydyy.activity.patient.PatientListReturnActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * Patients by name and card (request 3850), for patient_mode 2: a tap returns the PatientDataNew
 * under "data". 新增 and the reload after it are PatientListReturnActivity's.
 */
public class ManagerPatientListForSearchActivity extends PatientListReturnActivity {
	private List<PatientDataNew> found;

	@Override
	protected int listRequest() {
		return 3850;
	}

	@Override
	protected void fillRows(JSONObject reply) {
		found = PatientDataNew.parsePatientDataNew(reply);
		for (PatientDataNew p : found) {
			rows.add(p.getPatientName() + "  " + p.getHosPatCardNo());
		}
	}

	@Override
	protected void pick(int position) {
		setResult(RESULT_OK, getIntent().putExtra("data", found.get(position)));
		finish();
	}
}
