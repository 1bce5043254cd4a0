/*
 * Shows an existing patient in the same form layout as the add screen and lets the user change the
 * phone and card, save, or delete the record. Name and ID number are locked, so they stay the key
 * for the card lookup. That lookup works as on the add screen and fills the card field through
 * onActivityResult. The right title-bar button rewrites the held PatientData and posts it as an
 * update. The delete button asks for confirmation, sends a delete, and returns the record with its
 * list position. Either path ends with RESULT_OK and finish only on a success result.
 */
package com.wellebex.wfydyy.activity.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.wellebex.wfydyy.R;
import com.wellebex.wfydyy.application.UrlConfig;
import com.wellebex.wfydyy.base.HsBaseActivity;
import com.wellebex.wfydyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.add_patient)
public class PatientDetailActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	
	/**
	 * Built from the opening data and reused: clickRightButton edits it in place, and the update
	 * and delete results both return this same object.
	 */
	private PatientData pd; 
	/**
	 * Read from the opening data and handed back unchanged in the delete result.
	 */
	private int position;
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		data = CommonManager.parseToData(data);
		position  = JsonUtils.getInt(data, "position");
		// With name and ID number disabled, clickRightButton reads back the values loaded from the
		// record.
		vs.p_name.setEnabled(false);
		vs.p_id.setEnabled(false);
		pd = new PatientData(data);
		vs.p_name.setText(pd.getName());
		vs.p_phone.setText(pd.getPhone());
		vs.p_id.setText(pd.getID());
		vs.p_card.setText(pd.getCard());
		vs.patient_del_button.setVisibility(View.VISIBLE);
		
		vs.p_card.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!vs.p_name.getText().toString().isEmpty() && !vs.p_id.getText().toString().isEmpty()){
					try{
						JSONObject obj = new JSONObject();
						JsonUtils.put(obj, "n", vs.p_name.getText().toString());
						JsonUtils.put(obj, "ic", vs.p_id.getText().toString());	
						String url = UrlConfig.getRequestUrl(mThis, 3849, obj);
						CloudUtils.sendGetRequest(url, true, mThis,new JsonResultHandler(){
							
							@InjectHttpOk
							private void success(ResponseEntity responseEntity){					
								JSONObject res = responseEntity.getResponse();
								if (responseEntity.isSuccessResult()){
									List<PatientData> data = PatientData.parsePatientData(res);	
									if (data.size() == 0){
										MessageUtils.showMessage(mThis,"无可选就诊卡号！");
									}else{					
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
	 * Only the delete button is acted on, and nothing is sent until the user confirms in the
	 * dialog.
	 */
	private void click(View v) {
		if (v == vs.patient_del_button) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否要删除就诊人:"+pd.getName()+"信息？");
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The whole record is serialised into the request URL; the delete
							// sends no body.
							String url = UrlConfig.getRequestUrl(mThis, 1030,
									pd.toJson());
							CloudUtils.sendDeleteRequest(url, true, mThis,
									new JsonResultHandler() {

										@InjectHttpErr
										private void fail(
												ResponseEntity responseEntity) {
											// A transport failure here shows the response's "msg"
											// field, not the request_fail text used by the other
											// handlers.
											MessageUtils.showMessage(mThis,JsonUtils.getStr(responseEntity.getResponse(), "msg"));							
										}

										@InjectHttpOk
										private void success(
												ResponseEntity responseEntity) {
											// A delete result carries "type" = "delete" and
											// "position". A save result carries only "data", which
											// is how the caller tells the two apart. A refusal keeps
											// the screen open with the server's message.
											if (!responseEntity.isSuccessResult()){
												MessageUtils.showMessage(mThis, responseEntity.getMessage());
												return;
											}
											setResult(Activity.RESULT_OK,
													getIntent().putExtra("data", pd).putExtra("type", "delete").putExtra("position",position));
											finish();

										}
									});
						}
					});
			// Cancel only dismisses the dialog and leaves the record untouched.
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();

		}
	}
	
	/**
	 * Posts the edited record as request 1042, not the add screen's 1041. A success result returns
	 * pd under "data" alone, with no "type" extra, and closes the screen; pd's id stays as it was
	 * loaded.
	 */
	protected void addPatient(final PatientData pd) {
		try{			
			String url = UrlConfig.getRequestUrl(mThis, 1042, pd.toJson()); 
			CloudUtils.sendPostRequest(url, pd.toJson(), true, mThis,new JsonResultHandler(){
				
				@InjectHttpOk
				private void success(ResponseEntity responseEntity){					
					System.out.println(responseEntity);
					if (responseEntity.isSuccessResult()){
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
	 * Runs the same checks, in the same order, as the add screen; the card may be left empty.
	 */
	@Override
	public void clickRightButton(View v) {
		TextView nameView = this.findViewById(R.id.p_name);
        CharSequence name = nameView.getText();
        if (TextUtils.isEmpty(name)){
            Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        TextView phoneView = this.findViewById(R.id.p_phone);
        CharSequence phone = phoneView.getText();
        if (TextUtils.isEmpty(phone)){
        	Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        
        TextView idView = this.findViewById(R.id.p_id);
        CharSequence id = idView.getText();
        if (TextUtils.isEmpty(id)){
        	Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        TextView cardView = this.findViewById(R.id.p_card);
        CharSequence card = cardView.getText();
        
        // The held record is changed before the ID check below, so an abort there leaves the new
        // name, phone and ID already written into pd.
        pd.setName(name.toString());
        pd.setPhone(phone.toString());
        pd.setID(id.toString());
        // Same sex rule as in AddPatientActivity: the second-to-last character for 18 characters,
        // otherwise the last. Odd gives 1 and even gives 0. A non-digit there aborts with a message.
        if (!Character.isDigit(id.charAt(id.length() == 18 ? id.length() - 2 : id.length() - 1))) {
        	MessageUtils.showMessage(this, "身份证号码不正确");
        	return;
        }
        if (id.length() == 18){//根据身份证号码奇偶数判断性别       	
        	// substring(length-2, length-1) is the single character at index 16 of an 18-character
        	// ID, the same position checked above.
        	if (Integer.parseInt(id.toString().substring(id.length()-2,id.length()-1)) % 2 == 0){
        		pd.setSex(0);//女
        	}else{
        		pd.setSex(1);//男
        	}
        }else {
        	// For any other length the one-character substring is the last one; a 15-character ID
        	// uses index 14.
        	if (Integer.parseInt(id.toString().substring(id.length()-1,id.length())) % 2 == 0){
        		pd.setSex(0);//女
        	}else{
        		pd.setSex(1);//男
        	}		
		}
                
        pd.setCard(card.toString());
        
		addPatient(pd);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK){
			if (data != null){
				// PatientCardListActivity puts the chosen card number under "data" as a String.
				vs.p_card.setText((String) data.getSerializableExtra("data"));
			}
		}
	}

	/**
	 * Holds the form widgets injected into vs; the annotation on patient_del_button sends its
	 * clicks to click(View).
	 */
	class Views {
		public EditText p_name;
		public EditText p_phone;
		public EditText p_id;
		public TextView p_card;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private Button patient_del_button;
	}
	
}
