/*
 * Shows the inpatient stays returned by the fee-list request as a list, or a no-data image when
 * there are none. renderContentView parses the launch parameters into FeeListData items and hands
 * them to FeeListAdapter, and tapping a row opens the fee detail page for that stay as a type 4
 * query.
 */
package com.wellebex.wfydyy.activity.feequery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.FeeListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.wfydyy.R;
import com.wellebex.wfydyy.base.HsBaseActivity;
import com.wellebex.wfydyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class MyFeeListActivity extends HsBaseActivity {

	class Views {
		private ListView comlist;
		private ImageView img_error;
		private ImageView img_no_data;

	}

	@InjectAll
	Views vs;

	public class FeeListAdapter extends CustomListAdapter<FeeListData> {
		private TextView checkTitleTextView;
		private TextView checkTimeTextView;
		private TextView depTextView;
		private TextView feetime;

		public FeeListAdapter(Context c, List<FeeListData> data) {
			super(c, data);

		}

		/**
		 * Removes the item at pos from the adapter's backing list, and does nothing when that list
		 * is null.
		 */
		public void delItem(int pos) {
			if (mData != null) {
				mData.remove(pos);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, but looks up its four text views on every
			// call; the time label always reads as the inpatient admission time.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.item_mycheckreport, null);
			}
			checkTitleTextView = convertView
					.findViewById(R.id.item_check_list_title);
			checkTimeTextView = convertView
					.findViewById(R.id.item_check_time_text);
			depTextView = convertView
					.findViewById(R.id.item_dep_text);
			feetime = convertView.findViewById(R.id.item_check_time);

			feetime.setText("住院时间: ");
			FeeListData feeData = (FeeListData) getItem(position);
			checkTitleTextView.setText("住院号: " + feeData.getHosNo());
			checkTimeTextView.setText(feeData.getHosInDate());

			// Row colors alternate by position: rows 0, 2, 4 get list_item_bg2 and odd rows get
			// list_item_bg1.
			int color = convertView.getResources()
					.getColor(R.color.list_item_bg1);
			if (position % 2 == 0) {
				color = convertView.getResources()
						.getColor(R.color.list_item_bg2);
			}
			convertView.setBackgroundColor(color);
			return convertView;
		}
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject params) {

		JSONObject obj = CommonManager.parseToData(params);
		List<FeeListData> flist = FeeListData.parseFeeListData(obj);
		if (flist.size() == 0) {
			vs.comlist.setVisibility(View.GONE);
			vs.img_error.setVisibility(View.GONE);
			vs.img_no_data.setVisibility(View.VISIBLE);
		} else {
			// 列表展示
			vs.comlist.setAdapter(new FeeListAdapter(this, flist));
			vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row's card becomes ic and its inpatient number becomes c, the same keys
					// FeeValiCardActivity sends for types 2 and 4; st and et both take the
					// admission date, so the range covers that single day.
					FeeListAdapter adapter = (FeeListAdapter) parent
							.getAdapter();
					FeeListData data = (FeeListData) adapter.getItem(position);
					JSONObject jsonobj = new JSONObject();
					JsonUtils.put(jsonobj, "ic", data.getCard());
					JsonUtils.put(jsonobj, "c", data.getHosNo());
					JsonUtils.put(jsonobj, "freeType", 4);
					JsonUtils.put(jsonobj, "st", data.getHosInDate());
					JsonUtils.put(jsonobj, "et", data.getHosInDate());
					openActivity(makeStyle(FeeDetailActivity.class, 18,
							"查询结果", "back", "返回", null, null),
							jsonobj.toString());
				}
			});

		}

	}

}
