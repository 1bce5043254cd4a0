/*
 * Collects a patient's name, card number and, for inpatient queries, an ID number, then starts a
 * fee query whose route depends on the fee type in the launch parameters. renderContentView reads
 * that type and the patient mode, prefills the form from the last saved patient, and sets the date
 * range to the past month. Tapping the name opens a patient picker whose result comes back through
 * onActivityResult; the date fields open a wheel dialog through selectTime. doSearch validates the
 * form, saves the entries as the next default, and either opens the detail page with the date
 * range or first asks the server for the inpatient fee list.
 */
package com.wellebex.wfydyy.activity.feequery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.medclientuikit.ui.widget.time.JudgeDate;
import com.wellebex.medclientuikit.ui.widget.time.ScreenInfo;
import com.wellebex.medclientuikit.ui.widget.time.WheelMain;
import com.wellebex.wfydyy.R;
import com.wellebex.wfydyy.activity.patient.PatientListReturnActivity;
import com.wellebex.wfydyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.wfydyy.application.AppConfig;
import com.wellebex.wfydyy.application.UrlConfig;
import com.wellebex.wfydyy.base.HsBaseActivity;
import com.wellebex.wfydyy.manager.CommonManager;
import com.wellebex.wfydyy.manager.UserManager;
import com.medutilities.JsonUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_fee)
public class FeeValiCardActivity extends HsBaseActivity {

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView fee_success_tip_close;

		private RelativeLayout fee_tip_layout_close;
		private ClearEditText fee_user_card;
		private ClearEditText user_ic_card;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView fee_user_name;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button fee_submit_button;

		private LinearLayout timeselect;
	}

	@InjectAll
	Views vs;
	/**
	 * Stays -1 until renderContentView reads it; 1 and 2 choose which patient list opens and which
	 * data type onActivityResult reads, and any other value makes a signed-in name tap do nothing.
	 */
	private int patient_mode = -1;
	/**
	 * Read from the "freeType" key: 1 and 3 use the outpatient number with a date range, while 2
	 * and 4 use the inpatient number plus the ID field and hide the dates.
	 */
	private int feeType;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {
		// dateFormat is already set here because field initializers run when the activity is
		// constructed, before this method is called.
		userDateStart = findViewById(R.id.user_date_start);
		userDateEnd = findViewById(R.id.user_date_end);
		userDateStart.setOnClickListener(requestStartDate);
		userDateEnd.setOnClickListener(requestEndDate);
		Calendar monthAgo = Calendar.getInstance(); // 得到一个Calendar的实例
		Calendar today = Calendar.getInstance(); // 得到一个Calendar的实例
		// The start date defaults to one month before today; a 31st whose previous month is
		// shorter is clamped by Calendar to that month's last day.
		monthAgo.add(Calendar.MONTH, -1);
		userDateStart.setText(dateFormat.format(monthAgo.getTime()));
		userDateEnd.setText(dateFormat.format(today.getTime()));

		// Unfocusable so the keyboard cannot edit the dates; they change only through the picker
		// that opens on click.
		userDateStart.setFocusable(false);
		userDateEnd.setFocusable(false);
		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		JSONObject jsonObj = CommonManager.parseToData(params);
		feeType = JsonUtils.getInt(jsonObj, "freeType");
		String lastPatient = null;
		JSONObject lastPatientObj = null;
		// 门诊号：取上次查询的就诊人信息作为默认值
		if (feeType == 1 || feeType == 3) {
			try {
				// A parse failure is only logged, and lastPatientObj then stays null.
				lastPatient = AppConfig.getLastFeePatient(mThis);
				lastPatientObj = new JSONObject(lastPatient);
			} catch (JSONException e1) {
				e1.printStackTrace();

			}
			vs.fee_user_card.setHint("门诊号");
			vs.fee_user_card.setText(JsonUtils.getStr(lastPatientObj, "card"));

			// Outpatient queries need no ID number, so the field is hidden and doSearch does not
			// check it for these types.
			vs.user_ic_card.setVisibility(View.GONE);
		}
		if (feeType == 2 || feeType == 4) {

			try {
				lastPatient = AppConfig.getLastFeeHospitalPatient(mThis);
				lastPatientObj = new JSONObject(lastPatient);
			} catch (JSONException e1) {
				e1.printStackTrace();

			}
			vs.fee_user_card.setHint("住院号");
			vs.fee_user_card.setText(JsonUtils.getStr(lastPatientObj, "card"));
			vs.user_ic_card.setText(JsonUtils.getStr(lastPatientObj, "ic"));

			// 住院号，隐藏时间选择
			vs.timeselect.setVisibility(View.GONE);
		}
		// lastPatient holds the raw string from whichever branch ran, and it is parsed again here
		// only to restore the patient name.
		try {
			if (!lastPatient.isEmpty()) {
				JSONObject patientObj = new JSONObject(lastPatient);
				vs.fee_user_name.setText(JsonUtils.getStr(patientObj, "name"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 日期格式
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	protected ClearEditText userDateStart;
	protected ClearEditText userDateEnd;
	private WheelMain wheelMain;

	/**
	 * Both listeners pass their own field to selectTime, which writes the chosen date back into
	 * that field.
	 */
	public OnClickEffectiveListener requestStartDate = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			selectTime(userDateStart);
		}
	};

	public OnClickEffectiveListener requestEndDate = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			selectTime(userDateEnd);
		}
	};

	/**
	 * Picks the action by comparing the clicked view with each bound view; the name tap requires
	 * sign-in and opens the picker with request code 1000, which onActivityResult checks.
	 */
	public void click(View v) {
		if (v == vs.fee_success_tip_close) {
			vs.fee_tip_layout_close.setVisibility(View.GONE);
		}
		if (v == vs.fee_user_name) {
			if (!UserManager.isSignin(mThis)) {
				CommonManager.gotoSignin(mThis);
			} else {
				if (patient_mode == 1) {
					openActivityForResult(1000,
							makeStyle(PatientListReturnActivity.class, 0,
									"就诊人信息列表", "back", "返回", null, "新增"), null);
				} else if (patient_mode == 2) {
					openActivityForResult(
							1000,
							makeStyle(
									ManagerPatientListForSearchActivity.class,
									0, "就诊人信息列表", "back", "返回", null, "新增"),
							null);
				}
			}
		}
		if (v == vs.fee_submit_button) {
			doSearch();
		}

	}

	/**
	 * 查询按钮点击逻辑
	 */
	private void doSearch() {
		// Validation uses trimmed text; an empty required field shows the tip layout and stops,
		// and the close text hides the tip again.
		String name = vs.fee_user_name.getText().toString().trim();
		String ic = vs.user_ic_card.getText().toString().trim();
		String card = vs.fee_user_card.getText().toString().trim();

		if (feeType == 1 || feeType == 3) {
			if (name.isEmpty() || card.isEmpty()) {
				vs.fee_tip_layout_close.setVisibility(View.VISIBLE);
				return;
			}
		} else {
			// Every type other than 1 and 3 also requires the ID number.
			if (name.isEmpty() || card.isEmpty() || ic.isEmpty()) {
				vs.fee_tip_layout_close.setVisibility(View.VISIBLE);
				return;
			}
		}

		if (feeType == 1 || feeType == 3) {
			// The entries are stored before navigating so the next visit prefills them; st and et
			// carry the picker dates in yyyy-MM-dd form.
			AppConfig.setLastFeePatient(mThis, name, card);
			JSONObject jsonobj = new JSONObject();
			JsonUtils.put(jsonobj, "n", vs.fee_user_name.getText().toString());
			JsonUtils.put(jsonobj, "c", vs.fee_user_card.getText().toString());
			JsonUtils.put(jsonobj, "freeType", feeType);
			JsonUtils.put(jsonobj, "st", userDateStart.getText().toString().trim());
			JsonUtils.put(jsonobj, "et", userDateEnd.getText().toString().trim());
			//跳转到查询结果页
			openActivity(makeStyle(FeeDetailActivity.class, 18, "查询结果", "back",  "返回", null, null), jsonobj.toString());
		}

		if (feeType == 2 || feeType == 4) {
			// Inpatient queries send no date range: n, c and ic go into request 3844, and only a
			// successful result opens the fee list with the raw response as its parameters; a
			// server-side failure shows the server's message and a failed request shows the
			// generic failure string.
			AppConfig.setLastFeeHospitalPatient(mThis, name, card, ic);

			try {
				JSONObject json = new JSONObject();
				JsonUtils.put(json, "n",
						vs.fee_user_name.getText().toString());
				JsonUtils.put(json, "c",
						vs.fee_user_card.getText().toString());
				JsonUtils.put(json, "ic",
						vs.user_ic_card.getText().toString());

				String url = UrlConfig.getRequestUrl(mThis, 3844, json);
				CloudUtils.sendGetRequest(url, true, mThis,
						new JsonResultHandler() {
							@InjectHttpOk
							private void success(ResponseEntity re) {
								if (re.isSuccessResult()) {
									openActivity(makeStyle(MyFeeListActivity.class, 16, "我的费用", "back", "返回", null, null), re.getResponse().toString());
								} else {
									MessageUtils.showMessage(mThis,
											re.getMessage());
								}
							}

							@InjectHttpErr
							private void fail(ResponseEntity re) {
								MessageUtils.showMessage(mThis,
										getResources().getString(
												R.string.request_fail));
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles only the picker started from click(); a cancelled pick or missing data leaves
		// the form unchanged.
		if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
			if (patient_mode == 1) {
				PatientData p = (PatientData) data.getSerializableExtra("data");
				vs.fee_user_name.setText(p.getName());

				if (feeType == 1 || feeType == 3) {
					// A missing card clears the field instead of keeping the previous number.
					if (p.getCard() != null) {
						vs.fee_user_card.setText(p.getCard());
					} else {
						vs.fee_user_card.setText("");
					}
				}
				if (feeType == 2 || feeType == 4) {
					if (p.getCard() != null) {
						vs.fee_user_card.setText(p.getCard());
					} else {
						vs.fee_user_card.setText("");
					}
					// For inpatient types the patient's ID also fills the ID field.
					vs.user_ic_card.setText(p.getID());
				}
			} else if (patient_mode == 2) {
				// In mode 2 only the name and card are copied, so the ID field keeps its previous
				// text.
				PatientDataNew p = (PatientDataNew) data
						.getSerializableExtra("data");
				vs.fee_user_name.setText(p.getPatientName());
				vs.fee_user_card.setText(p.getHosPatCardNo());
			}

		}

	}

	/**
	 * 上部日期选择方法
	 * 
	 * @param v
	 */
	public void selectTime(final ClearEditText v) {
		LayoutInflater layoutInflater = LayoutInflater.from(mThis);
		final View timepickerview = layoutInflater.inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(mThis);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = v.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// The wheel starts at the field's current date when that text parses as yyyy-MM-dd, and at
		// today otherwise.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March arrives here as 2.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(mThis).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the wheelMain field, which each call replaces, so the time comes
						// from the dialog just built; cancel leaves the field untouched.
						v.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", null).show();
	}
}
