/*
 * Shows the card numbers from a patient lookup response as a list and returns the tapped one to
 * the screen that opened it. renderContentView turns the incoming JSON into PatientData objects,
 * keeps only each one's card number, and hands those strings to CardListAdapter. A tap puts the
 * string at that position under "data" with RESULT_OK and finishes.
 */
package com.wellebex.wfydyy.activity.patient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.wfydyy.R;
import com.wellebex.wfydyy.base.HsBaseActivity;
import com.wellebex.wfydyy.manager.CommonManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_comlist)
public class PatientCardListActivity extends HsBaseActivity {

    private ListView listView;
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
    	data = CommonManager.parseToData(data);
        List<PatientData> patients = PatientData.parsePatientData(data);
        List<String> cards = new ArrayList<String>();
        // The loop keeps the response order, so list positions follow the patients' order in the
        // response.
        for (int i = 0; i<patients.size(); i++){
        	cards.add(patients.get(i).getCardNum());
        }
        
        listView = findViewById(R.id.comlist);
        listView.setAdapter(new CardListAdapter(mThis,cards));
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's items are the card-number strings themselves, so this cast
				// matches, and the caller reads the extra back as a String.
				setResult(Activity.RESULT_OK, getIntent()
						.putExtra(
								"data",
								(String) parent
										.getAdapter().getItem(position)));
				finish();
			}
		});
    }

    
    /**
	 * 自定义ListAdapter
	 */
    public class CardListAdapter extends CustomListAdapter<String>{
    	/**
    	 * This field is reassigned on every getView call, so it only points at the row that was
    	 * bound last.
    	 */
    	private TextView cardTextView;    	
    	
        public CardListAdapter(Context context, List<String> data) {
            super(context, data);
        }

        /**
         * This removes the item from the backing list but does not refresh the list view.
         */
        public void delItem(int position) {
            if (mData != null) {
                mData.remove(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only a missing row is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_myfee_list, null);
            }            
            cardTextView = convertView.findViewById(R.id.item_fee_list_date);
                      
            String cardItem = (String) getItem(position);
            cardTextView.setText(cardItem);
            
            // Rows alternate colours: even positions (0, 2, …) take list_item_bg2 and odd ones
            // take list_item_bg1.
            int bg = convertView.getResources().getColor(R.color.list_item_bg1);
            if (position % 2 == 0) {
                bg = convertView.getResources().getColor(R.color.list_item_bg2);
            }
            convertView.setBackgroundColor(bg);
            return convertView;
        }

    }
}
