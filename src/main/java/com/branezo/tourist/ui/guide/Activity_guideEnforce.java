/*
 * Hosts the guide's law-enforcement check records using the same layout as the complaint screen.
 * It sets the "执法检查" header, closes through exit on back, and places a FragmentMsgEnforce in
 * guide_msg_frame.
 */
package com.branezo.tourist.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.guide.fragment.msg.FragmentMsgEnforce;

/**
 * 执法检查记录
 */
public class Activity_guideEnforce extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidemsg);
		((TextView) findViewById(R.id.header_title)).setText("执法检查");
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exit();
			}
		});
		getSupportFragmentManager().beginTransaction()
				.add(R.id.guide_msg_frame, new FragmentMsgEnforce()).commit();
	}
}
