/*
 * Drives the patient screens against a local HTTP server: sign-in checks, picking a patient into a
 * fee form, and adding, editing and deleting patients. Each test starts at the main activity and
 * opens deeper screens by clicking views. It judges results by toasts, field texts and list rows,
 * so counts and positions rest on the three patients listed after sign-in.
 */
package com.wellebex.wfydyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.wfydyy.activity.MainActivity;
import com.wellebex.wfydyy.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PatientTest extends AppTest {

	/**
	 * Signs a phone in first, because without it the patients entry leads to the sign-in screen.
	 */
	private static Activity patients() throws Exception {
		MainActivity main = start();
		UserManager.setSignin(main, "13800000001");
		return open(main, R.id.main_patients);
	}

	@Test
	public void signinRefusesEmptyAndWrongInputAndKeepsTheUser() throws Exception {
		Activity form = open(start(), R.id.main_outpatient);
		Activity signin = open(form, R.id.fee_user_name);
		// With only the phone filled, the empty-field message comes first; a wrong password is
		// then refused and the screen stays open.
		type(signin, R.id.signin_phone, "13800000001");
		click(signin, R.id.signin_button);
		assertEquals("手机号和密码不能为空！", toast());
		type(signin, R.id.signin_pwd, "wrong");
		click(signin, R.id.signin_button);
		assertEquals("手机号或密码错误", toast());
		assertFalse(signin.isFinishing());
		// The right password finishes the screen, and the same name field then opens the three-row
		// patient list instead of sign-in.
		type(signin, R.id.signin_pwd, "123456");
		click(signin, R.id.signin_button);
		assertTrue(signin.isFinishing());
		assertEquals(3, list(open(form, R.id.fee_user_name)).getCount());
	}

	@Test
	public void aChosenPatientFillsTheFeeForm() throws Exception {
		MainActivity main = start();
		UserManager.setSignin(main, "13800000001");
		Activity form = open(main, R.id.main_inpatient);
		Activity list = open(form, R.id.fee_user_name);
		// Row 1 is the second patient, whose name, card and ID number fill the form on return.
		tap(list, 1);
		back(list, form);
		assertEquals("李四", text(form, R.id.fee_user_name));
		assertEquals("M0002", text(form, R.id.fee_user_card));
		assertEquals("370702198505052329", text(form, R.id.user_ic_card));
		// patient_mode 2 picks from the name and card list (3850).
		main.getSharedPreferences("config", 0).edit().putInt("patient_mode", 2).commit();
		form = open(main, R.id.main_outpatient);
		list = open(form, R.id.fee_user_name);
		assertEquals("张三  M0001", list(list).getItemAtPosition(0));
		tap(list, 0);
		back(list, form);
		assertEquals("张三", text(form, R.id.fee_user_name));
		assertEquals("M0001", text(form, R.id.fee_user_card));
	}

	@Test
	public void addingLooksUpCardsChecksFieldsAndShowsTheNewPatient() throws Exception {
		Activity list = patients();
		Activity add = open(list, R.id.title_right);
		// The card lookup needs name and ID first; an ID that matches no card gives the no-card
		// message instead of a list.
		click(add, R.id.p_card);
		assertEquals("名字和身份证号不能为空！", toast());
		type(add, R.id.p_name, "张三");
		type(add, R.id.p_id, "37070219900303331X");
		click(add, R.id.p_card);
		assertEquals("无可选就诊卡号！", toast());
		type(add, R.id.p_id, "370702198001012316");
		Activity cards = open(add, R.id.p_card);
		assertEquals(2, list(cards).getCount());
		tap(cards, 1);
		back(cards, add);
		assertEquals("M0003", text(add, R.id.p_card));
		// Each row clears the ID and fills name and phone, so the first empty field in the order
		// name, phone, ID is the one reported.
		String[][] checks = { { "", "", "名字不能为空" }, { "赵六", "", "电话不能为空" }, { "赵六", "138", "身份证号不能为空" } };
		for (String[] c : checks) {
			type(add, R.id.p_name, c[0]);
			type(add, R.id.p_phone, c[1]);
			type(add, R.id.p_id, "");
			click(add, R.id.title_right);
			assertEquals(c[2], toast());
		}
		// Seventeen characters ending in X are refused, while eighteen ending in X are saved.
		type(add, R.id.p_id, "3707021990030333X");
		click(add, R.id.title_right);
		assertEquals("身份证号码不正确", toast());
		type(add, R.id.p_id, "37070219900303332X");
		click(add, R.id.title_right);
		PatientData added = (PatientData) shadowOf(add).getResultIntent().getSerializableExtra("data");
		assertEquals(0, added.toJson().getInt("sex"));
		// The server numbers new patients on from the three loaded rows, so this one gets "4" and
		// shows as the fourth row.
		assertEquals("4", added.toJson().getString("id"));
		back(add, list);
		assertEquals(4, list(list).getCount());
		assertEquals("赵六  M0003", list(list).getItemAtPosition(3));
	}

	@Test
	public void editingLooksUpTheCardAndSavesTheChange() throws Exception {
		Activity list = patients();
		tap(list, 0);
		Activity detail = next(list);
		assertEquals("张三", text(detail, R.id.p_name));
		assertFalse(detail.findViewById(R.id.p_name).isEnabled());
		Activity cards = open(detail, R.id.p_card);
		tap(cards, 1);
		back(cards, detail);
		assertEquals("M0003", text(detail, R.id.p_card));
		// A loaded ID of another length that ends in no digit is refused like on the add screen.
		type(detail, R.id.p_id, "37070280010123X");
		click(detail, R.id.title_right);
		assertEquals("身份证号码不正确", toast());
		// A valid 18-character ID lets the save through, and row 0 then shows the new card.
		type(detail, R.id.p_id, "370702198001012316");
		click(detail, R.id.title_right);
		back(detail, list);
		assertEquals("张三  M0003", list(list).getItemAtPosition(0));
	}

	@Test
	public void deletingAsksFirstAndRemovesTheRow() throws Exception {
		Activity list = patients();
		// The same row is opened twice, so a second detail screen still holds the patient after
		// the first deletes it.
		tap(list, 1);
		Activity detail = next(list);
		tap(list, 1);
		Activity again = next(list);
		click(detail, R.id.patient_del_button);
		assertEquals("是否要删除就诊人:李四信息？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(detail.isFinishing());
		click(detail, R.id.patient_del_button);
		press(DialogInterface.BUTTON_POSITIVE);
		back(detail, list);
		assertEquals(2, list(list).getCount());
		// Row 1 is now 王五, whose empty card leaves two trailing spaces.
		assertEquals("王五  ", list(list).getItemAtPosition(1));
		// The same patient, still open on a second screen, is gone from the server now.
		click(again, R.id.title_right);
		assertEquals("就诊人不存在", toast());
		// The server answers a missing delete with status 404 and a missing save with 200 and code
		// 1, yet both show its message.
		click(again, R.id.patient_del_button);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("就诊人不存在", toast());
		assertFalse(again.isFinishing());
		// With the server stopped, the request fails and the generic failure string shows; if this
		// assertion fails, the restart below is skipped.
		server.stop();
		click(again, R.id.title_right);
		assertEquals(again.getString(R.string.request_fail), toast());
		server.start(8088);
	}
}
