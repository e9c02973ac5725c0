/*
 * Shows the logged-in guide's profile and links to related screens. onCreate takes idCard from the
 * Intent, and init binds views, reads the manager id from the application object and wires the
 * click handlers. setData then fetches the guide's info by that manager id and fills name,
 * company, gender, account, phone, the avatar and two count labels. onClick routes the back button
 * and four rows to their screens, while the exit button clears the stored guide_managerId before
 * restarting at the splash screen. The idCard received here is only passed on to the QR code
 * screen.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.util.SharedPreferencesUtil;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MineMsgActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	private String idCard = "";
	private RoundedImageView my_head_image;
	private String manageId;
	private TextView my_name, my_sex, my_company, my_account, my_phone, textview_complained, textview_enforce;
	/**
	 * Tappable rows, each routed through this activity's onClick.
	 */
	private RelativeLayout my_code_ll, my_password, my_complained, my_enforce; // 我的二维码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		idCard = getIntent().getStringExtra("idCard");
		init();
		// init must come first: setData sends manageId, which init reads from the application.
		setData();
	}

	private void init() {
		findViewById(R.id.textview_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Blanking the stored id ends the guide session; finish does not stop this method,
				// so the splash screen is still started afterwards.
				SharedPreferencesUtil.setParameter("guide_managerId", "");
				finish();
				goToOtherClass(SplashActivity.class);
			}
		});
		manageId = ((MyApplication) getApplication()).getManagerId();
		back = (ImageView) findViewById(R.id.header_back);
		title = (TextView) findViewById(R.id.header_title);
		title.setText("个人信息");
		my_head_image = (RoundedImageView) findViewById(R.id.my_head_image);
		my_name = (TextView) findViewById(R.id.my_name);
		my_sex = (TextView) findViewById(R.id.my_sex);
		my_company = (TextView) findViewById(R.id.my_company);
		my_account = (TextView) findViewById(R.id.my_account);
		my_phone = (TextView) findViewById(R.id.my_phone);
		my_code_ll = (RelativeLayout) findViewById(R.id.my_code_ll);
		my_password = (RelativeLayout) findViewById(R.id.my_password);
		my_complained = (RelativeLayout) findViewById(R.id.my_complained);
		my_enforce = (RelativeLayout) findViewById(R.id.my_enforce);
		textview_complained = (TextView) findViewById(R.id.textview_complained);
		textview_enforce = (TextView) findViewById(R.id.textview_enforce);
		// The QR code row is offered only when the configured projectType is "1"; for any other
		// value it is hidden and takes no space.
		if (MyApplication.propertiesmap.get("projectType").equals("1"))
			my_code_ll.setVisibility(View.VISIBLE);
		else
			my_code_ll.setVisibility(View.GONE);
		back.setOnClickListener(this);
		my_code_ll.setOnClickListener(this);
		my_password.setOnClickListener(this);
		my_complained.setOnClickListener(this);
		my_enforce.setOnClickListener(this);
	}

	public void setData() {
		WebserviceImpl webservice = new WebserviceImpl();
		webservice.guideInfo(manageId, new WebService.HttpResponseListener() {

			@Override
			public void onResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The fail icon is shown while loading, for an empty address and on failure,
					// and loaded images are cached in memory and on disk so reopening the screen
					// need not refetch them.
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.fail_icon)
							.showImageForEmptyUri(R.mipmap.fail_icon).showImageOnLoading(R.mipmap.fail_icon)
							.cacheInMemory(true).cacheOnDisk(true).build();
					// The photo address is lower-cased before loading, so the request uses the
					// case-folded form of whatever the server returned.
					ImageLoader.getInstance().displayImage(jsonObject.getString("photo").toLowerCase(), my_head_image,
							options);
					my_name.setText(jsonObject.getString("name"));
					my_company.setText(jsonObject.getString("travelName"));
					my_sex.setText(jsonObject.getString("gender"));
					my_account.setText(jsonObject.getString("username"));
					my_phone.setText(jsonObject.getString("phone"));
					// report and points are shown as received, next to the complained and enforce
					// rows.
					textview_complained.setText(jsonObject.getString("report"));
					textview_enforce.setText(jsonObject.getString("points"));
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToast.showText(MineMsgActivity.this, "获取数据错误，请稍后重试！");
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				ShowToast.showText(MineMsgActivity.this, "网络连接失败，请稍后再试");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_back:
			exit();
			break;
		// Passes along the idCard received at launch; the QR code screen builds the guide's code
		// from it.
		case R.id.my_code_ll:
			Intent intent_zxing = new Intent(MineMsgActivity.this, MyCodeActivity.class);
			intent_zxing.putExtra("idCard", idCard);
			goToOtherClass(intent_zxing);
			break;
		case R.id.my_password:
			Intent intent = new Intent(MineMsgActivity.this, ChangePassWordActivity.class);
			intent.putExtra("type", ChangePassWordActivity.TYPE_TOURIST);
			goToOtherClass(intent);
			break;
		case R.id.my_complained:
			goToOtherClass(Activity_guideComplained.class);
			break;
		case R.id.my_enforce:
			goToOtherClass(Activity_guideEnforce.class);
			break;
		default:
			break;
		}
	}
}
