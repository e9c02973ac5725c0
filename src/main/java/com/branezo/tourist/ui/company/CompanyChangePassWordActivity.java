/*
 * Password-change screen. It checks that all three fields are filled, then sends them to one of
 * two endpoints chosen by the "type" intent extra. TYPE_TOURIST uses updatePassword with the
 * manager id. TYPE_COMPANY uses businessUpdatePassword and also sends the account type stored on
 * the application. In both cases a "success" status closes the screen and any other status shows
 * the server's msg.
 */
package com.branezo.tourist.ui.company;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码（根据不同进入，执行不同）
 */
public class CompanyChangePassWordActivity extends BaseActivity {

	public static final int TYPE_TOURIST = 0;
	public static final int TYPE_COMPANY = 1;
	public static final int TYPE_POLICE = 2;
	/**
	 * Defaults to TYPE_TOURIST, and onCreate also falls back to it when the intent carries no
	 * "type" extra.
	 */
	private int type_change = TYPE_TOURIST;

	private EditText old_password;
	private EditText new_password;
	private EditText re_new_password;
	private Button sure;
	private String managerId;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		type_change = getIntent().getIntExtra("type", TYPE_TOURIST);
		init();
	}

	private void init() {
		// Both values are read from the application once. A change made there while this screen is
		// open is not picked up.
		managerId = ((MyApplication) getApplication()).getManagerId();
		type = ((MyApplication) getApplication()).getType();
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exit();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText("修改密码");
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		re_new_password = (EditText) findViewById(R.id.re_new_password);
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each checkNull throws on an empty field, and the outer catch swallows it. So
				// only the first empty field (old, then new, then repeat) gets a toast and no
				// request is sent.
				try {
					String oldString = old_password.getText().toString();
					String newString = new_password.getText().toString();
					String re_newString = re_new_password.getText().toString();
					checkNull(oldString, "旧密码不能为空");
					checkNull(newString, "新密码不能为空");
					checkNull(re_newString, "重复密码不能为空");
					if (type_change == TYPE_TOURIST) {
						// 调取修改密码的接口
						WebserviceImpl webservice = new WebserviceImpl();
						// There is no local check that the new and repeated passwords match; both
						// are sent as typed.
						webservice.updatePassword(managerId, oldString,
								newString, re_newString,
								new WebService.HttpResponseListener() {
									@Override
									public void onResult(String str) {
										try {
											JSONObject response = new JSONObject(str);
											// Only the exact string "success" closes the screen. A
											// JSON error is only logged, and the user sees
											// nothing.
											if (response.getString("status").equals("success")) {
												finish();
											} else {
												Toast.makeText(CompanyChangePassWordActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onError(Call call, Exception e) {
										Toast.makeText(
												CompanyChangePassWordActivity.this,
												"系统验证错误",
												Toast.LENGTH_SHORT).show();
									}
								});
					} else if (type_change == TYPE_COMPANY) {
						WebserviceImpl webservice = new WebserviceImpl();
						webservice.businessUpdatePassword(managerId, oldString,
								newString, re_newString, type,
								new WebService.HttpResponseListener() {
									@Override
									public void onResult(String str) {
										try {
											JSONObject response = new JSONObject(str);
											if (response.getString("status").equals("success")) {
												finish();
											} else {
												Toast.makeText(CompanyChangePassWordActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onError(Call call, Exception e) {
										Toast.makeText(
												CompanyChangePassWordActivity.this,
												"系统验证错误",
												Toast.LENGTH_SHORT).show();
									}
								});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the error toast and throws a plain Exception to stop the caller. A null or empty
	 * string fails; a string of spaces passes.
	 */
	public void checkNull(String check, String error) throws Exception {
		if (check == null || check.equals("")) {
			Toast.makeText(CompanyChangePassWordActivity.this, error,
					Toast.LENGTH_SHORT).show();
			throw new Exception();
		}
	}
}
