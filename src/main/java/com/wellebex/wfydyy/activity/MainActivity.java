/*
 * Routes the clicks of three buttons through the injection library to one handler, which opens the
 * next screen with a title bar built by makeStyle. The two fee buttons open FeeValiCardActivity
 * with freeType 1 or 2 as opener data; the patients button opens the patient list only for a
 * signed-in user.
 */
package com.wellebex.wfydyy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.wfydyy.R;
import com.wellebex.wfydyy.activity.feequery.FeeValiCardActivity;
import com.wellebex.wfydyy.activity.patient.PatientListReturnActivity;
import com.wellebex.wfydyy.base.HsBaseActivity;
import com.wellebex.wfydyy.manager.CommonManager;
import com.wellebex.wfydyy.manager.UserManager;

import org.json.JSONObject;

/**
 * The start screen: outpatient and inpatient fee queries, and the patients of a signed-in user.
 */
@InjectLayer(R.layout.activity_main)
public class MainActivity extends HsBaseActivity {

	/**
	 * Field names match the view ids in activity_main; InjectBinder sends each button's clicks to
	 * click.
	 */
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button main_outpatient;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button main_inpatient;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button main_patients;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {
	}

	private void click(View v) {
		if (v == vs.main_outpatient) {
			openActivity(makeStyle(FeeValiCardActivity.class, 0, "门诊费用查询", "back", "返回", null, null),
					"{\"freeType\":1}");
		}
		if (v == vs.main_inpatient) {
			openActivity(makeStyle(FeeValiCardActivity.class, 0, "住院费用查询", "back", "返回", null, null),
					"{\"freeType\":2}");
		}
		if (v == vs.main_patients) {
			// Without a stored phone the sign-in screen opens instead, and the list is not opened
			// after signing in.
			if (!UserManager.isSignin(mThis)) {
				CommonManager.gotoSignin(mThis);
			} else {
				openActivity(makeStyle(PatientListReturnActivity.class, 0, "就诊人管理", "back", "返回", null, "新增"),
						null);
			}
		}
	}
}
