/*
 * Hosts the guide's main screen: a bottom bar with three tabs (itinerary, messages, mine), a row
 * of three message sub-tabs, and five fragments shown one at a time in a single container. showTab
 * and showMsg map tab choices onto fragment indices and call showFragment. showFragment adds a
 * fragment on its first use and afterwards only hides and shows it, so each fragment keeps its
 * state. The search box forwards its text to the itinerary fragment, and a pre-draw listener
 * publishes the free height below the bars through static fields. The back key needs two presses
 * within two seconds to exit.
 */
package com.branezo.tourist.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.company.CompanyMainActivity;
import com.branezo.tourist.ui.guide.fragment.FragmentMine;
import com.branezo.tourist.ui.guide.fragment.FragmentRoute;
import com.branezo.tourist.ui.guide.fragment.msg.FragmentMsgReport;
import com.branezo.tourist.ui.guide.fragment.msg.FragmentMsgRoute;
import com.branezo.tourist.ui.guide.fragment.msg.FragmentMsgSign;
import com.branezo.tourist.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 导游主界面：行程、消息（行程消息、签到、日情上报）、我的
 */
public class GuideMainActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout tab, msg_tab;
	private RelativeLayout relativeLayout_title;
	private TextView textview_title;
	private EditText main_search_et;
	/**
	 * Kept apart from the list because the search box calls its search method.
	 */
	private FragmentRoute fragmentRoute;
	/** 行程、行程消息、签到、日情上报、我的 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Bottom tab icons and labels share indices with normalImages and pressedImages: 0 itinerary,
	 * 1 messages, 2 mine.
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private List<TextView> textViewList = new ArrayList<TextView>();
	private List<TextView> msgTextViewList = new ArrayList<TextView>();
	private int[] normalImages = {R.mipmap.tab_route_normal, R.mipmap.tab_msg_normal, R.mipmap.tab_mine_normal};
	private int[] pressedImages = {R.mipmap.tab_route_pressed, R.mipmap.tab_msg_pressed, R.mipmap.tab_mine_pressed};
	/**
	 * Last message sub-tab chosen, so returning to the message tab reopens it; starts at 0.
	 */
	private int msgIndex = 0;
	private int tab_h;
	private int relativeLayout_title_h;
	// 无数据item的高度
	public static int noDataItemH;
	/**
	 * Static so other classes can size their empty-state views; the width is the full display
	 * width.
	 */
	public static int noDataItemW;
	private int screen_h;
	/**
	 * Milliseconds allowed between two back presses for the second press to exit.
	 */
	private long waitTime = 2000;
	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press warn.
	 */
	private long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_guidemain);
		init();
		// Runs after init so relativeLayout_title and tab are already assigned.
		getScreenOtherH();
	}

	/**
	 * 获取顶部以及底部tab栏的高度
	 */
	private void getScreenOtherH() {
		WindowManager wm = this.getWindowManager();
		screen_h = wm.getDefaultDisplay().getHeight();
		noDataItemW = wm.getDefaultDisplay().getWidth();
		relativeLayout_title.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				relativeLayout_title_h = relativeLayout_title.getMeasuredHeight();
				tab_h = tab.getMeasuredHeight();
				// For example, a 1920 px display with a 150 px title, a 130 px tab bar and a 60 px
				// status bar gives 1580.
				noDataItemH = screen_h - relativeLayout_title_h - tab_h
						- CompanyMainActivity.getStatusHeight(GuideMainActivity.this);
				return true;
			}
		});
	}

	private void init() {
		relativeLayout_title = (RelativeLayout) findViewById(R.id.relativelayout_title);
		textview_title = (TextView) findViewById(R.id.textview_title);
		main_search_et = (EditText) findViewById(R.id.main_search_et);
		tab = (LinearLayout) findViewById(R.id.tab);
		msg_tab = (LinearLayout) findViewById(R.id.msg_tab);

		// List order fixes fragment indices 0 to 4: itinerary, the three message pages, then mine.
		fragmentRoute = new FragmentRoute();
		fragmentList.add(fragmentRoute);
		fragmentList.add(new FragmentMsgRoute());
		fragmentList.add(new FragmentMsgSign());
		fragmentList.add(new FragmentMsgReport());
		fragmentList.add(new FragmentMine());

		imageViewList.add((ImageView) findViewById(R.id.tab_route_iv));
		imageViewList.add((ImageView) findViewById(R.id.tab_msg_iv));
		imageViewList.add((ImageView) findViewById(R.id.tab_mine_iv));
		textViewList.add((TextView) findViewById(R.id.tab_route_tv));
		textViewList.add((TextView) findViewById(R.id.tab_msg_tv));
		textViewList.add((TextView) findViewById(R.id.tab_mine_tv));
		msgTextViewList.add((TextView) findViewById(R.id.msg_route_tv));
		msgTextViewList.add((TextView) findViewById(R.id.msg_sign_tv));
		msgTextViewList.add((TextView) findViewById(R.id.msg_report_tv));

		findViewById(R.id.tab_route_rl).setOnClickListener(this);
		findViewById(R.id.tab_msg_rl).setOnClickListener(this);
		findViewById(R.id.tab_mine_rl).setOnClickListener(this);
		for (TextView textView : msgTextViewList) {
			textView.setOnClickListener(this);
		}
		main_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's send action or on an Enter key event; event can be null
				// for editor actions, hence the null check.
				if ((actionId == EditorInfo.IME_ACTION_SEND)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Search always goes to the itinerary fragment, which is the only tab that
					// shows the box.
					fragmentRoute.search(main_search_et.getText().toString());
					return true;
				}
				return false;
			}
		});
		// init ends on the itinerary tab so a fragment is visible from the start.
		showTab(0);
	}

	/**
	 * 切换底部tab：0 行程，1 消息，2 我的
	 */
	private void showTab(int index) {
		for (int i = 0; i < textViewList.size(); i++) {
			imageViewList.get(i).setImageResource(i == index ? pressedImages[i] : normalImages[i]);
			textViewList.get(i).setTextColor(getResources().getColor(i == index ? R.color.dodgerblue : R.color.darkgrey));
		}
		// INVISIBLE keeps the box's space in the title bar, while GONE removes the message sub-tab
		// row from layout entirely.
		main_search_et.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		msg_tab.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		textview_title.setText(index == 0 ? "行程" : (index == 1 ? "消息" : "我的"));
		// Maps bottom tabs to fragment indices: 0 to 0, 2 to 4, and 1 to 1 + msgIndex, so with
		// msgIndex 2 the report page at index 3 shows.
		showFragment(index == 0 ? 0 : (index == 1 ? 1 + msgIndex : 4));
	}

	/**
	 * 切换消息子页：0 行程消息，1 签到，2 日情上报
	 */
	private void showMsg(int index) {
		// Saved before switching so a later showTab(1) restores this sub-tab.
		msgIndex = index;
		for (int i = 0; i < msgTextViewList.size(); i++) {
			msgTextViewList.get(i).setTextColor(getResources().getColor(i == index ? R.color.dodgerblue : R.color.darkgrey));
		}
		showFragment(1 + index);
	}

	private void showFragment(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragmentList.size(); i++) {
			Fragment fragment = fragmentList.get(i);
			if (i == index) {
				// The first show adds the fragment; later calls only toggle visibility, so
				// fragments are not recreated here.
				if (!fragment.isAdded()) {
					ft.add(R.id.content_frameLayout, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tab_route_rl:
				showTab(0);
				break;
			case R.id.tab_msg_rl:
				showTab(1);
				break;
			case R.id.tab_mine_rl:
				showTab(2);
				break;
			case R.id.msg_route_tv:
				showMsg(0);
				break;
			case R.id.msg_sign_tv:
				showMsg(1);
				break;
			case R.id.msg_report_tv:
				showMsg(2);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == (KeyEvent.KEYCODE_BACK)) {
			long currentTime = System.currentTimeMillis();
			// The first press, or one more than waitTime after the last hint, warns and restarts
			// the window. Presses at 10000 and 11500 ms exit; presses at 10000 and 12500 ms warn
			// twice.
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(GuideMainActivity.this, "再按一次退出",
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				Utils.exit();
			}
			// The back key is consumed in both branches, so the default back behaviour never runs;
			// other keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
