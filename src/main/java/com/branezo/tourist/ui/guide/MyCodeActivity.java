/*
 * Displays two QR codes. One is the guide's own code, built from the configured codeURL, shopid
 * and appsCode plus the idCard from the Intent. The other is a fixed customer service code. Both
 * are rendered at 200 by 200 through createImage from the base class and set into their image
 * views during onCreate.
 */
package com.branezo.tourist.ui.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.LogUtil;

public class MyCodeActivity extends BaseActivity {
	private String idCard;
	private String managerId;
	ImageView image_zxing;
	ImageView ivService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		idCard = getIntent().getStringExtra("idCard");
		init();

	}

	private void init() {
		managerId = ((MyApplication) getApplication()).getManagerId();
		image_zxing = (ImageView) findViewById(R.id.image_zxing);
		ivService=(ImageView) findViewById(R.id.image_zxing_service);
		findViewById(R.id.header_back).setOnClickListener(

		new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				exit();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText("我的二维码");

		String shopid = MyApplication.propertiesmap.get("shopid");
		// The guide's id goes into the id parameter with path=guide_desc, so each guide gets a
		// distinct code for the same shop and app.
		String url = MyApplication.propertiesmap.get("codeURL") + "/forward.do?qcode&shopid=" + shopid
				+ "&path=guide_desc&id=" + idCard + "&apps=" + MyApplication.propertiesmap.get("appsCode");
		// The full address is logged so the encoded content can be checked.
		LogUtil.e("我的二维码地址--" + url);
		Bitmap bitmap = createImage(200, 200, url);
		image_zxing.setImageBitmap(bitmap);
	
		//客服二维码
		 String url_tymb= "http://api.service.example/forward.do?shopid=17&path=login&apps=tdcq";
		 Bitmap bitmap_tymb = createImage(200, 200,url_tymb);
		 ivService.setImageBitmap(bitmap_tymb);
	}

}
