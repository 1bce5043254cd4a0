/*
 * Builds request 3845 from the opener's data, shows each fee of the reply as a row of three texts,
 * and shows an image for an empty reply or a failed request.
 */
package com.wellebex.wfydyy.activity.feequery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.wfydyy.R;
import com.wellebex.wfydyy.application.UrlConfig;
import com.wellebex.wfydyy.base.HsBaseActivity;
import com.wellebex.wfydyy.manager.CommonManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends request 3845 with the params it was given and lists the fees: item, money and date.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class FeeDetailActivity extends HsBaseActivity {

	class Views {
		private ListView comlist;
		private ImageView img_error;
		private ImageView img_no_data;
	}

	@InjectAll
	Views vs;

	/**
	 * Rows are the raw fee objects of the reply, so a missing key shows as "".
	 */
	public class FeeAdapter extends CustomListAdapter<JSONObject> {

		public FeeAdapter(Context c, List<JSONObject> data) {
			super(c, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, so every text is set again below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_myfee_list, null);
			}
			JSONObject fee = (JSONObject) getItem(position);
			((TextView) convertView.findViewById(R.id.item_fee_list_name)).setText(JsonUtils.getStr(fee, "item"));
			((TextView) convertView.findViewById(R.id.item_fee_list_money)).setText(JsonUtils.getStr(fee, "money"));
			((TextView) convertView.findViewById(R.id.item_fee_list_date)).setText(JsonUtils.getStr(fee, "date"));
			return convertView;
		}
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {
		// Only the opener's data object goes into the URL, not the params that wrap it.
		String url = UrlConfig.getRequestUrl(mThis, 3845, CommonManager.parseToData(params));
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity re) {
				if (re.isSuccessResult()) {
					JSONArray arr = re.getResponse().optJSONArray("list");
					List<JSONObject> fees = new ArrayList<JSONObject>();
					// A reply without "list" gives no fees, which counts as empty below.
					for (int i = 0; arr != null && i < arr.length(); i++) {
						fees.add(arr.optJSONObject(i));
					}
					vs.comlist.setAdapter(new FeeAdapter(mThis, fees));
					// The no-data image is only ever shown here; the error image stays hidden
					// after a good reply.
					if (fees.size() == 0) {
						vs.img_no_data.setVisibility(View.VISIBLE);
					}
				} else {
					// A reply the server marks as failed shows its message and leaves the list
					// without an adapter.
					MessageUtils.showMessage(mThis, re.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity re) {
				// A request that fails to complete shows the error image and the request_fail
				// string as a toast.
				vs.img_error.setVisibility(View.VISIBLE);
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
