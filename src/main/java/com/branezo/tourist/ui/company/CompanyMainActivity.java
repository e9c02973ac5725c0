/*
 * Main screen for company accounts. Four tab fragments (route, messages, evaluations, mine) and
 * their tab views, icons and labels go to FragmentCompanyTabAdapter. The adapter shows them in
 * content_frameLayout and updates the title. Search text entered in the header goes to the
 * adapter's search. After layout the screen measures the title bar, the tab bar and the status bar
 * to set noDataItemH. The back key must be pressed twice within two seconds to exit.
 */
package com.branezo.tourist.ui.company;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.branezo.tourist.adapter.company.FragmentCompanyTabAdapter;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.CalendarActivity;
import com.branezo.tourist.ui.CaptureActivity;
import com.branezo.tourist.ui.company.fragment.FragmentEvaluate;
import com.branezo.tourist.ui.company.fragment.FragmentMine;
import com.branezo.tourist.ui.company.fragment.FragmentMsg;
import com.branezo.tourist.ui.company.fragment.FragmentRoute;
import com.branezo.tourist.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CompanyMainActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout tab;
	private RelativeLayout relativeLayout_title;
	private FragmentRoute fragmentRoute;
	private FragmentMsg fragmentMsg;
	private FragmentEvaluate fragmentEvaluate;
	private FragmentMine fragmentMine;
	private FragmentCompanyTabAdapter adapter;
	private TextView textview_title;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<View> viewList = new ArrayList<View>();
	private List<ImageView> imageViewList = new ArrayList<ImageView>();
	private List<TextView> textViewList = new ArrayList<TextView>();
	private ImageView main_scan_iv;
	private ImageView main_calendar_iv;
	private EditText main_search_et;
	private TextView tab_msg_num;
	/**
	 * Filled from measured heights in pre-draw callbacks; they stay 0 until the first layout pass.
	 */
	private int tab_h;
	private int relativeLayout_title_h;
	// 无数据item的高度
	public static int noDataItemH;
	public static int noDataItemW;
	private int screen_h;
	/**
	 * touchTime starts at 0, so the first back press always satisfies currentTime - 0 >= 2000 and
	 * only shows the hint.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_companymain);
		init();
		// Runs after init() because it uses relativeLayout_title and tab, which init() looks up.
		getScreenOtherH();
	}

	/**
	 * 获取顶部以及底部tab栏的高度
	 */
	private void getScreenOtherH() {
		WindowManager wm = this.getWindowManager();
		screen_h = wm.getDefaultDisplay().getHeight();
		noDataItemW = wm.getDefaultDisplay().getWidth();
		ViewTreeObserver vto = relativeLayout_title.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// 只需在首次绘制前注册一次tab栏的监听
				relativeLayout_title.getViewTreeObserver().removeOnPreDrawListener(this);
				// Views have no measured height until they are laid out, which is why the reading
				// waits for the first pre-draw.
				relativeLayout_title_h = relativeLayout_title
						.getMeasuredHeight();
				ViewTreeObserver vto1 = tab.getViewTreeObserver();
				// This inner listener is never removed, so tab_h and noDataItemH are recomputed
				// before every draw of the tab bar.
				vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						tab_h = tab.getMeasuredHeight();
						getNoDataH();
						return true;
					}
				});
				return true;
			}
		});
	}

	/**
	 * 获取填充无数据状态的item 的高度
	 */
	private void getNoDataH() {
		// For example, a 1920 px screen with a 144 px title bar, a 150 px tab bar and a 72 px
		// status bar gives 1920 - 144 - 150 - 72 = 1554. If getStatusHeight returns -1, the result
		// is one pixel larger than the space that remains.
		noDataItemH = screen_h - relativeLayout_title_h - tab_h
				- getStatusHeight(CompanyMainActivity.this);
	}

	/**
	 * 获取状态栏的高度
	 */
	public static int getStatusHeight(Context context) {
		// Returns -1 when any step fails. The internal dimension id is read by reflection and then
		// turned into pixels through the app's resources.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	private void init() {
		// 标题栏
		relativeLayout_title = (RelativeLayout) findViewById(R.id.relativelayout_title);
		main_search_et = (EditText) findViewById(R.id.main_search_et);
		tab = (LinearLayout) findViewById(R.id.tab);
		FragmentManager manager = getSupportFragmentManager();
		// Fragments already registered under these tags, for example after the activity is
		// recreated, are reused instead of creating new instances.
		fragmentRoute = manager.findFragmentByTag("FragmentRoute") == null ? new FragmentRoute() : (FragmentRoute) manager.findFragmentByTag("FragmentRoute");
		fragmentMsg = manager.findFragmentByTag("FragmentMsg") == null ? new FragmentMsg() : (FragmentMsg) manager.findFragmentByTag("FragmentMsg");
		fragmentEvaluate = manager.findFragmentByTag("FragmentEvaluate") == null ? new FragmentEvaluate() : (FragmentEvaluate) manager.findFragmentByTag("FragmentEvaluate");
		fragmentMine = manager.findFragmentByTag("FragmentMine") == null ? new FragmentMine() : (FragmentMine) manager.findFragmentByTag("FragmentMine");
		
		// The four lists are parallel: index i of each list (fragment, tab container, icon, label)
		// belongs to the same tab, so the add order must stay the same in all of them.
		fragmentList.add(fragmentRoute);
		fragmentList.add(fragmentMsg);
		fragmentList.add(fragmentEvaluate);
		fragmentList.add(fragmentMine);
		
		viewList.add(findViewById(R.id.tab_route_rl));
		viewList.add(findViewById(R.id.tab_msg_rl));
		viewList.add(findViewById(R.id.tab_evaluate_rl));
		viewList.add(findViewById(R.id.tab_mine_rl));
		
		imageViewList.add((ImageView) findViewById(R.id.tab_route_iv));
		imageViewList.add((ImageView) findViewById(R.id.tab_msg_iv));
		imageViewList.add((ImageView) findViewById(R.id.tab_evaluate_iv));
		imageViewList.add((ImageView) findViewById(R.id.tab_mine_iv));
		
		textViewList.add((TextView) findViewById(R.id.tab_route_tv));
		textViewList.add((TextView) findViewById(R.id.tab_msg_tv));
		textViewList.add((TextView) findViewById(R.id.tab_evaluate_tv));
		textViewList.add((TextView) findViewById(R.id.tab_mine_tv));
		
		textview_title = (TextView) findViewById(R.id.textview_title);
		adapter = new FragmentCompanyTabAdapter(this, fragmentList, viewList,
				imageViewList, textViewList, R.id.content_frameLayout,
				textview_title);
		tab_msg_num = (TextView) findViewById(R.id.tab_msg_num);
		main_scan_iv = (ImageView) findViewById(R.id.main_scan_iv);
		main_calendar_iv = (ImageView) findViewById(R.id.enforce_main_calendar_iv);
		// 点击事件
		main_scan_iv.setOnClickListener(this);
		main_calendar_iv.setOnClickListener(this);
		main_search_et
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						boolean ret = false;
						// Either the IME send action or an Enter key event starts a search with
						// the current text. Returning true marks the event as consumed.
						if ((actionId == EditorInfo.IME_ACTION_SEND)
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							ret = true;
							adapter.search(main_search_et.getText().toString());
						} else {
							ret = false;
						}
						return ret;
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.main_scan_iv:
				goToOtherClass(CaptureActivity.class);
				break;
			case R.id.enforce_main_calendar_iv:
				goToOtherClass(CalendarActivity.class);
			default:
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A press more than 2000 ms after the last one shows a hint and records its time. For
		// example, presses at 5000 and 6200 ms are 1200 ms apart, so the second one calls
		// Utils.exit.
		if (keyCode == (KeyEvent.KEYCODE_BACK)) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(CompanyMainActivity.this, "再按一次退出",
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				Utils.exit();
			}
			// Consuming the back key here stops the default finish of the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Exposes the header search field to other code.
	 */
	public EditText getEditText(){
		return main_search_et;
	}

}
