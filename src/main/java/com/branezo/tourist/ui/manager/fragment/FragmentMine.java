/*
 * Shows the signed-in manager's profile and offers a password change and logout. setData reads the
 * manager id from MyApplication, passes it to WebserviceImpl.managerMine, and fills the avatar and
 * five text fields from the JSON reply. Any field whose value is empty shows a fallback text
 * instead. setData runs when the view is created and again on every onResume, so the profile is
 * refreshed each time the screen comes back. Clicks on the password row and on the logout button
 * both go through one onClick switch.
 */
package com.branezo.tourist.ui.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.ui.guide.ChangePassWordActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.SharedPreferencesUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ‘我的’fragment
 */
public class FragmentMine extends BaseFragment implements View.OnClickListener {
	private View view;
	private RoundedImageView manager_mine_head_image;
	private TextView manager_mine_name,manager_mine_company,manager_mine_ID,manager_mine_phone,manager_mine_email;

	private Button btn_exit_login_manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frame_manager_mine_layout, container,
				false);
		// The views must be bound before setData, because the response callback writes into them.
		init();
		setData();
		return view;
	}
	private void init(){
		btn_exit_login_manager=(Button)view.findViewById(R.id.btn_exit_login_manager);
		btn_exit_login_manager.setOnClickListener(this);
		manager_mine_head_image=(RoundedImageView)view.findViewById(R.id.manager_mine_head_image);
		manager_mine_name=(TextView)view.findViewById(R.id.manager_mine_name);
		manager_mine_company=(TextView)view.findViewById(R.id.manager_mine_company);
		manager_mine_ID=(TextView)view.findViewById(R.id.manager_mine_ID);
		manager_mine_phone=(TextView)view.findViewById(R.id.manager_mine_phone);
		manager_mine_email=(TextView)view.findViewById(R.id.manager_mine_email);
		manager_mine_ll_pwd=(LinearLayout) view.findViewById(R.id.manager_mine_ll_pwd);
		manager_mine_ll_pwd.setOnClickListener(this);
	}

	private void setData() {
		WebserviceImpl web = new WebserviceImpl();
		String managerId= ((MyApplication) getActivity().getApplication()).getManagerId();
		web.managerMine(managerId, new WebService.HttpResponseListener(){

			@Override
			public void onResult(String response) {
				try {
					JSONObject jsonObject= new JSONObject(response);
					String manager_mine_email_text,manager_mine_phone_text,manager_mine_ID_text,manager_mine_company_text,manager_mine_name_text;
					// The same fail icon is shown while loading, on failure and for an empty URI;
					// results are cached in memory and on disk, so repeated refreshes reuse the
					// image.
					DisplayImageOptions	options = new DisplayImageOptions.Builder()
							.showImageOnFail(R.mipmap.fail_icon)
							.showImageForEmptyUri(R.mipmap.fail_icon)
							.showImageOnLoading(R.mipmap.fail_icon)
							.cacheInMemory(true).cacheOnDisk(true).build();
					ImageLoader.getInstance().displayImage(jsonObject.optString("photo"),manager_mine_head_image,options);

					// optString does not throw on a missing key, so it serves for the test, and
					// getString only reads a key that has already passed; otherwise the fallback
					// text is shown. The same pattern repeats for each field below.
					if (Utils.isnotNull(jsonObject.optString("name"))){
					  // The reply's "name" fills the company field, while "linkName" below fills
					  // the person's name field.
					  manager_mine_company_text=jsonObject.getString("name");
					}else {
						manager_mine_company_text="未知";
					}
					manager_mine_company.setText(manager_mine_company_text);

					if (Utils.isnotNull(jsonObject.optString("linkName"))){
						manager_mine_name_text=jsonObject.getString("linkName");
					}else {
						manager_mine_name_text="未知";
					}
					manager_mine_name.setText(manager_mine_name_text);
					if (Utils.isnotNull(jsonObject.optString("account"))){
						manager_mine_ID_text=jsonObject.getString("account");
					}else {
						manager_mine_ID_text="未知";
					}
					manager_mine_ID.setText(manager_mine_ID_text);
					if (Utils.isnotNull(jsonObject.optString("phone"))){
						manager_mine_phone_text=jsonObject.getString("phone");
					}else {
						manager_mine_phone_text="未知";
					}
					manager_mine_phone.setText(manager_mine_phone_text);
					if (Utils.isnotNull(jsonObject.optString("email"))){
						manager_mine_email_text=jsonObject.getString("email");
					}else {
						manager_mine_email_text="未知";
					}
					manager_mine_email.setText(manager_mine_email_text);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				// The request can finish after the fragment is detached; with no activity there is
				// no context for the Toast, so the error is dropped.
				if (getActivity() == null) return;
				Toast.makeText(getActivity(), "数据加载出错，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});


	}

	private LinearLayout manager_mine_ll_pwd;
	@Override
	public void onResume() {
		super.onResume();
		// On first display this follows the call made from onCreateView, so two requests are sent.
		setData();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){

			case R.id.manager_mine_ll_pwd:
				LogUtil.e("我的密码点击");
				Intent intent=new Intent(getActivity(), ChangePassWordActivity.class);
				// Tells ChangePassWordActivity to run in its manager mode.
				intent.putExtra("type", ChangePassWordActivity.TYPE_MANAGER);
				goToOther(intent);
				break;
			case R.id.btn_exit_login_manager:
				// Clears the stored manager id first, then opens SplashActivity and finishes the
				// host activity so that Back cannot return to this screen.
				SharedPreferencesUtil.setParameter("manager_managerId","");
				goToOther(new Intent(getActivity(), SplashActivity.class));
				getActivity().finish();
				break;
			default:
				break;
		}

	}

}
