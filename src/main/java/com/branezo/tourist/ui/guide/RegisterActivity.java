/*
 * Registers a guide in two server steps driven by one confirm button. The step field selects the
 * action: 0 checks the entered ID number with the server, 1 submits name and password together
 * with the ID number kept from step 0, and 2 ends the flow. Each successful reply advances step,
 * switches the visible form panel and marks the progress header. Failures show a toast or dialog
 * and leave step unchanged, so the same step can be retried. After step 2 the manager id is saved
 * and the main guide screen opens after a one second delay.
 */
package com.branezo.tourist.ui.guide;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.util.ProgressDialogUtils;
import com.branezo.tourist.util.SharedPreferencesUtil;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.view.ContentDialog;

import okhttp3.Call;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private ImageView header_back,reg_exit_1,reg_exit_2;
	private TextView reg_verification_tv,reg_register_tv,reg_complete_tv,reg_register_yes;
	private RelativeLayout reg_certificate_layout;
	private LinearLayout reg_certificate_ll,reg_register_ll;
	private EditText reg_certificate_number_ed,reg_id_number_et,reg_name_et,reg_password_et;
	private Button reg_sure;
	
	private String idCard;
	/**
	 * 0 means the ID check is pending, 1 means account details are pending and 2 means done; only
	 * the success branches change it.
	 */
	private int step = 0;
	/**
	 * Rebuilt on each confirm click and shown only when the ID check replies with a status other
	 * than success.
	 */
	private ContentDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourregister);
		init();
	}
	private void init(){
		header_back = (ImageView)findViewById(R.id.header_back);
		reg_verification_tv = (TextView)findViewById(R.id.reg_verification_tv);
		reg_register_tv = (TextView)findViewById(R.id.reg_register_tv);
		reg_complete_tv = (TextView)findViewById(R.id.reg_complete_tv);
		reg_certificate_layout = (RelativeLayout)findViewById(R.id.reg_certificate_layout);
		reg_certificate_ll = (LinearLayout)findViewById(R.id.reg_certificate_ll);
		reg_register_ll = (LinearLayout)findViewById(R.id.reg_register_ll);
		reg_exit_1 = (ImageView) findViewById(R.id.reg_exit_1);
		reg_exit_2 = (ImageView) findViewById(R.id.reg_exit_2);
		reg_certificate_number_ed = (EditText)findViewById(R.id.reg_certificate_number_ed);
		reg_id_number_et = (EditText)findViewById(R.id.reg_id_number_et);
		reg_name_et = (EditText)findViewById(R.id.reg_name_et);
		reg_password_et = (EditText)findViewById(R.id.reg_password_et);
		reg_register_yes = (TextView)findViewById(R.id.reg_register_yes);
		reg_sure = (Button)findViewById(R.id.reg_sure);
		
		header_back.setOnClickListener(this);
		reg_verification_tv.setOnClickListener(this);
		reg_register_tv.setOnClickListener(this);
		reg_complete_tv.setOnClickListener(this);
		reg_certificate_layout.setOnClickListener(this);
		reg_certificate_ll.setOnClickListener(this);
		// Only header_back and reg_sure have cases in onClick; taps on the other views registered
		// here fall to default and do nothing.
		reg_register_ll.setOnClickListener(this);
		reg_sure.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_back:
			exit();
			break;
		case R.id.reg_sure:
			dialog = new ContentDialog(this,"错误提示","经查证您不是导游\n请选择正确的用户类型注册",false);
			
			// The dialog is created before the request so the asynchronous ID-check callback has
			// it ready to show.
			registerStep();
			break;
		default:
			break;
		}
	}
	
	private void registerStep(){
		// At step 2 neither branch runs, so a click does nothing; the confirm button is hidden by
		// then as well.
		if(step==0){
			checkIdCard();
		}else if(step==1){
			registerUser();
		}
	}
	private void checkIdCard(){
		// Kept in the field because registerUser sends this checked number, not whatever the box
		// holds later.
		idCard = reg_id_number_et.getText().toString();
		if(!idCard.equals("")&&idCard!=null){
			progressDialog.show();
			WebserviceImpl webservice = new WebserviceImpl();
			webservice.isExit(idCard, new WebService.HttpResponseListener() {
				
				@Override
				public void onResult(String result) {
					try {
						JSONObject json = new JSONObject(result);
						// Any other status value shows the dialog, and a missing status key throws
						// into the catch's toast; either way step stays 0.
						if(json.get("status").equals("success")){
							Toast.makeText(RegisterActivity.this, "注册第一步完成", Toast.LENGTH_SHORT).show();
							reg_certificate_ll.setVisibility(View.GONE);
							reg_register_ll.setVisibility(View.VISIBLE);
							reg_register_tv.setBackgroundResource(R.mipmap.nav_yes);
							reg_register_tv.setTextColor(getResources().getColor(R.color.dodgerblue));
							reg_exit_1.setBackgroundResource(R.mipmap.exit_yes);
							step = 1;
						}else{
							dialog.show();
						}
						// The progress dialog is dismissed on every path: here after either
						// branch, in the catch and in onError.
						progressDialog.dismiss();
					} catch (Exception e) {
						progressDialog.dismiss();
						e.printStackTrace();
						Toast.makeText(RegisterActivity.this, "获取数据错误，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onError(Call call, Exception e) {
					progressDialog.dismiss();
					Toast.makeText(RegisterActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Toast.makeText(RegisterActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
		}
	}
	private void registerUser(){
		String userName = reg_name_et.getText().toString();
		String passWord = reg_password_et.getText().toString();
		if(!userName.equals("")&&userName!=null&&!passWord.equals("")&&passWord!=null){
			// This step uses the upload dialog helper instead of progressDialog, and every branch
			// below dismisses it.
			ProgressDialogUtils.showUploadProgressDialog(this);
			WebserviceImpl webserviceRegister = new WebserviceImpl();
			webserviceRegister.register(userName, passWord, idCard, new WebService.HttpResponseListener() {
				
				@Override
				public void onResult(String result) {
					try {
						JSONObject json = new JSONObject(result);
						if(json.getString("status").equals("success")){
							((MyApplication) getApplication()).setManagerId(json.getString("managerId"));
							Toast.makeText(RegisterActivity.this, "注册第二步完成", Toast.LENGTH_SHORT).show();
							reg_certificate_ll.setVisibility(View.GONE);
							reg_register_ll.setVisibility(View.GONE);
							reg_register_yes.setVisibility(View.VISIBLE);
							reg_complete_tv.setBackgroundResource(R.mipmap.nav_yes);
							reg_complete_tv.setTextColor(getResources().getColor(R.color.dodgerblue));
							reg_exit_2.setBackgroundResource(R.mipmap.exit_yes);
							// Hiding the confirm button stops further clicks, so registerStep
							// cannot run again during the delay below.
							reg_sure.setVisibility(View.GONE);
							
							step = 2;
							// The manager id is stored both in the application object, which the
							// profile and QR code screens read through getManagerId, and in
							// preferences under guide_managerId, the key the profile screen's exit
							// clears.
							SharedPreferencesUtil.setParameter("guide_managerId", json.getString("managerId"));
							SharedPreferencesUtil.setParameter(Constant.IsFirstTour, false);
							// Waits 1000 ms so the completion panel and toast are seen before
							// GuideMainActivity opens and this screen closes.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									goToOtherClass(GuideMainActivity.class);
									finish();
								}
							}, 1000);
							ProgressDialogUtils.dismissUploadProgressDialog();
						}else{
							// On a non-success status the server's msg text is shown and step
							// stays at 1, so the user can edit and resubmit.
							Toast.makeText(RegisterActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
							ProgressDialogUtils.dismissUploadProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtils.dismissUploadProgressDialog();
						Toast.makeText(RegisterActivity.this, "获取数据错误，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onError(Call call, Exception e) {
					ProgressDialogUtils.dismissUploadProgressDialog();
					Toast.makeText(RegisterActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			// Both name and password must be non-empty; otherwise no request is sent and step
			// stays at 1.
			Toast.makeText(RegisterActivity.this, "请输入完整信息", Toast.LENGTH_SHORT).show();
		}
	}
}
