/*
 * Lets the user enter a new patient's name, phone and ID number, pick a card number from the
 * server, and submit the record. Tapping the card field sends the name and ID number to a lookup
 * request and, when cards come back, opens PatientCardListActivity for request 1001;
 * onActivityResult writes the chosen number into the card field. The right title-bar button
 * validates the fields, derives the sex from the ID number, and hands the record to addPatient,
 * which posts it and returns it to the caller with the server-assigned id.
 */
package com.wellebex.wfydyy.activity.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.wfydyy.R;
import com.wellebex.wfydyy.application.UrlConfig;
import com.wellebex.wfydyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.add_patient)
public class AddPatientActivity extends HsBaseActivity {
	
	private EditText name;
	private EditText phone;
	private EditText id;
	TextView card;
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		name = findViewById(R.id.p_name);
		phone = findViewById(R.id.p_phone);
		id = findViewById(R.id.p_id);
		card  = findViewById(R.id.p_card);
		
		card.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Name and ID number must both be filled because they are the lookup key, sent as
				// "n" and "ic"; the phone is not checked here.
				if (!name.getText().toString().isEmpty() && !id.getText().toString().isEmpty()){
					try{
						JSONObject obj = new JSONObject();
						JsonUtils.put(obj, "n", name.getText().toString());
						JsonUtils.put(obj, "ic", id.getText().toString());	
						String url = UrlConfig.getRequestUrl(mThis, 3849, obj);
						// The response is handled in the annotated methods below; an exception
						// while building the request is only printed, and the screen stays as it
						// was.
						CloudUtils.sendGetRequest(url, true, mThis,new JsonResultHandler(){
							
							@InjectHttpOk
							private void success(ResponseEntity responseEntity){					
								JSONObject res = responseEntity.getResponse();
								if (responseEntity.isSuccessResult()){
									List<PatientData> data = PatientData.parsePatientData(res);	
									// An empty list means the server returned no card for this
									// name and ID number, so no picker is opened.
									if (data.size() == 0){
										MessageUtils.showMessage(mThis,"无可选就诊卡号！");
									}else{					
										// The whole response is passed on unchanged; the list
										// screen parses the patients out of it again and offers
										// each one's card number.
										String paramJson = res.toString();										
										openActivityForResult(1001,	makeStyle(PatientCardListActivity.class,
                                                2,"就诊卡号列表",
                                                "back","返回",null,null),paramJson);
									}
								}else{
									MessageUtils.showMessage(mThis, responseEntity.getMessage());
								}					
							}
							
							@InjectHttpErr
							private void fail(ResponseEntity responseEntity) {
								MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
							}
							
						});			
					}catch(Exception e){
						e.printStackTrace();
					}				
				}else{
					MessageUtils.showMessage(mThis, "名字和身份证号不能为空！");
				}		
			}});
	}
	
	/**
	 * Posts the record built by clickRightButton. Only a success result copies the response's "id"
	 * into pd, returns pd under "data" with RESULT_OK and closes the screen. A refused request
	 * shows the server message, and a transport failure shows the request_fail string; both leave
	 * the form open.
	 */
	protected void addPatient(final PatientData pd) {
		try{			
			String url = UrlConfig.getRequestUrl(mThis, 1041, pd.toJson()); 
			CloudUtils.sendPostRequest(url, pd.toJson(), true, mThis,new JsonResultHandler(){
				
				@InjectHttpOk
				private void success(ResponseEntity responseEntity){					
					if (responseEntity.isSuccessResult()){
						pd.setId(JsonUtils.getStr(responseEntity.getResponse(), "id"));
						setResult(Activity.RESULT_OK,
								getIntent().putExtra("data", pd));
						finish();
					}else{
						MessageUtils.showMessage(mThis, responseEntity.getMessage());
					}					
				}
				
				@InjectHttpErr
				private void fail(ResponseEntity responseEntity) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}
				
			});			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The fields are checked in the order name, phone, ID number, and the first empty one stops
	 * the save with a toast; the card may be empty and is then sent as an empty string.
	 */
	@Override
	public void clickRightButton(View v) {
		setTitleColor(Color.TRANSPARENT);
		TextView nameView = this.findViewById(R.id.p_name);
        CharSequence name = nameView.getText();
        if (TextUtils.isEmpty(name)){
            Toast.makeText(AddPatientActivity.this, "名字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        TextView phoneView = this.findViewById(R.id.p_phone);
        CharSequence phone = phoneView.getText();
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(AddPatientActivity.this, "电话不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        
        TextView idView = this.findViewById(R.id.p_id);
        CharSequence id = idView.getText();
        if (TextUtils.isEmpty(id)){
            Toast.makeText(AddPatientActivity.this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        TextView cardView = this.findViewById(R.id.p_card);
        CharSequence card = cardView.getText();
        
        PatientData pd = new PatientData();
        pd.setName(name.toString());
        pd.setPhone(phone.toString());
        pd.setID(id.toString());
        // With 18 characters the second-to-last character decides the sex: an ID ending in "3X"
        // gives '3', which is odd, so sex is 1. Any other length uses the last character, so a
        // 15-character ID ending in '4' gives sex 0.
        if (id.length() == 18){//根据身份证号码奇偶数判断性别
        	char sexDigit = id.charAt(id.length() - 2);
        	// A non-digit at that position aborts before anything is sent, so Integer.valueOf
        	// below only ever parses a single digit.
        	if (!Character.isDigit(sexDigit)) {
				MessageUtils.showMessage(this, "身份证号码不正确");
				return;
			}
        	if (Integer.valueOf(String.valueOf(sexDigit)) % 2 == 0){
        		pd.setSex(0);//女
        	}else{
        		pd.setSex(1);//男
        	}
        }else {
        	char sexDigit = id.charAt(id.length() - 1);
        	if (!Character.isDigit(sexDigit)) {
				MessageUtils.showMessage(this, "身份证号码不正确");
				return;
			}
        	if (Integer.valueOf(String.valueOf(sexDigit)) % 2 == 0){
        		pd.setSex(0);//女
        	}else{
        		pd.setSex(1);//男
        	}
		}
        
        pd.setCard(card.toString());
        
		addPatient(pd);
	}
	
	/**
	 * Only request 1001 with RESULT_OK is handled; a cancelled picker leaves the card field
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK){
			if (data != null){
				card.setText((String) data.getSerializableExtra("data"));
			}
		}
	}
	
}
