/*
 * Checks that both fields are non-empty, sends them as the params of request 1010, and on a
 * success reply stores the phone through UserManager, so isSignin turns true, then closes back to
 * the opener. A failure reply shows the server's message; a failed request shows request_fail.
 */
package com.wellebex.wfydyy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wfydyy.R;
import com.wellebex.wfydyy.application.UrlConfig;
import com.wellebex.wfydyy.base.HsBaseActivity;
import com.wellebex.wfydyy.manager.UserManager;

import org.json.JSONObject;

/**
 * Signs in with phone and password (request 1010); on success the phone is kept and the screen
 * closes.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.signin)
public class SigninActivity extends HsBaseActivity {

	class Views {
		private EditText signin_phone;
		private EditText signin_pwd;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button signin_button;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {
	}

	private void click(View v) {
		// The phone is trimmed before the empty check and before it is stored; the password is
		// sent as typed.
		final String phone = vs.signin_phone.getText().toString().trim();
		String pwd = vs.signin_pwd.getText().toString();
		// Nothing is sent while either field is empty.
		if (phone.isEmpty() || pwd.isEmpty()) {
			MessageUtils.showMessage(mThis, "手机号和密码不能为空！");
			return;
		}
		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, "phone", phone);
		JsonUtils.put(obj, "pwd", pwd);
		// phone is final because the callback below stores it.
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(mThis, 1010, obj), true, mThis,
				new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity re) {
						if (re.isSuccessResult()) {
							UserManager.setSignin(mThis, phone);
							// finish returns to the screen that opened sign-in; MainActivity does
							// not go on to the patient list by itself.
							finish();
						} else {
							MessageUtils.showMessage(mThis, re.getMessage());
						}
					}

					@InjectHttpErr
					private void fail(ResponseEntity re) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
				});
	}
}
