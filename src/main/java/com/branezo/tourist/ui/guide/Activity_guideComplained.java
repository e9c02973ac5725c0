/*
 * Hosts the guide's complaint records: it sets the "被投诉" header, closes through exit on back, and
 * places a FragmentMsgComplain in the guide_msg_frame container.
 */
package com.branezo.tourist.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.guide.fragment.msg.FragmentMsgComplain;

/**
 * 被投诉记录
 */
public class Activity_guideComplained extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidemsg);
		((TextView) findViewById(R.id.header_title)).setText("被投诉");
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exit();
			}
		});
		getSupportFragmentManager().beginTransaction()
				.add(R.id.guide_msg_frame, new FragmentMsgComplain()).commit();
	}
}
