package com.wellebex.wfydyy.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.Injector;
import com.wellebex.wfydyy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens: the title bar of hs_base, the annotated layout and views, and the opener's
 * data handed to renderContentView as params {"data": {...}}.
 */
public abstract class HsBaseActivity extends Activity {
	protected HsBaseActivity mThis;

	public abstract void renderContentView(Bundle savedInstanceState, JSONObject params);

	/** Called by the title bar's right button, shown only when the opener gave it a text. */
	public void clickRightButton(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		setContentView(R.layout.hs_base);
		Injector.inject(this);
		Intent intent = getIntent();
		Button left = findViewById(R.id.title_left);
		// A layout set whole has a title bar only when it includes title_bar.
		if (left != null) {
			left.setText(intent.getStringExtra("leftText"));
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((TextView) findViewById(R.id.title_text)).setText(intent.getStringExtra("title"));
			Button right = findViewById(R.id.title_right);
			String rightText = intent.getStringExtra("rightText");
			if (rightText != null) {
				right.setText(rightText);
				right.setVisibility(View.VISIBLE);
				right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickRightButton(v);
					}
				});
			}
		}
		JSONObject params = new JSONObject();
		String data = intent.getStringExtra("data");
		try {
			params.put("data", new JSONObject(data == null ? "{}" : data));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		renderContentView(savedInstanceState, params);
	}

	/** The Intent that opens cls with this title bar; the type and icons have no art here. */
	public Intent makeStyle(Class<?> cls, int type, String title, String leftIcon, String leftText,
			String rightIcon, String rightText) {
		return new Intent(this, cls).putExtra("title", title).putExtra("leftText", leftText)
				.putExtra("rightText", rightText);
	}

	public void openActivity(Intent style, String data) {
		startActivity(style.putExtra("data", data));
	}

	public void openActivityForResult(int requestCode, Intent style, String data) {
		startActivityForResult(style.putExtra("data", data), requestCode);
	}
}
