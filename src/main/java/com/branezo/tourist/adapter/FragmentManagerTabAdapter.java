/*
 * Runs the manager screen's bottom bar of four tabs, switching which fragment shows in the
 * container and restyling the tab views, icons, title and search controls. The constructor takes
 * parallel lists in which index 0 to 3 mean route, statistics, messages and mine, and it hooks
 * each tab view to onClick. It then opens tab 2 when jpush is positive and tab 0 otherwise. Both
 * paths go through onCheckChanged, which adds a fragment on its first visit. showTab then shows
 * the chosen fragment and hides the rest, and changeImage resets the old icon before currentTab is
 * updated.
 */
package com.branezo.tourist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.ui.manager.fragment.FragmentManage;
import com.branezo.tourist.ui.manager.fragment.FragmentMessage;
import com.branezo.tourist.ui.manager.fragment.FragmentMine;
import com.branezo.tourist.ui.manager.fragment.FragmentRoute;

import java.util.List;

/**
 * 管理端底部tab: 行程 / 统计 / 消息 / 我的
 */
public class FragmentManagerTabAdapter implements View.OnClickListener {
	private ManagerMainActivity activity;
	private List<Fragment> fragmentList; //fragment列表
	private List<View> viewList; //tab View 视图
	private List<ImageView> imageViewList; //tab View 图片
	private List<TextView> textViewList; //tab View 选中后的颜色
	/**
	 * changeImage reads this as the previous tab before showTab overwrites it, and search reads it
	 * to decide whether to forward a query.
	 */
	private int currentTab = 0; // 当前Tab页面索引
	private TextView textview_title;
	private int fragmentContentId; // Fragment内容ID（即fragment_container）
	/**
	 * Indexed by the same tab number as the lists, so it holds four titles in the order of the tab
	 * views.
	 */
	private String[] titles = {"行程", "统计", "消息", "我的"};

	public FragmentManagerTabAdapter(ManagerMainActivity activity, List<Fragment> fragments, List<View> rgs, List<ImageView> imageviews, List<TextView> textViews, int fragmentContentId, TextView textview_title, int jpush) {
		this.activity = activity;
		this.viewList = rgs;
		this.imageViewList = imageviews;
		this.textViewList = textViews;
		this.fragmentList = fragments;
		this.fragmentContentId = fragmentContentId;
		this.textview_title = textview_title;
		// 设置监听
		setOnClickListener();
		// 推送进入时显示消息页，否则显示第一页
		onCheckChanged(jpush > 0 ? 2 : 0);
	}

	private void setOnClickListener() {
		for (View view : viewList) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * The index must be 0 to 3, since it picks the fragment, the title and, inside showTab, the
	 * styles of every tab.
	 */
	private void onCheckChanged(int clickId) {
		Fragment fragment = fragmentList.get(clickId);
		FragmentTransaction ft = obtainFragmentTransaction();
		//在切換fragment的時候，要先讓當前的fragment執行onPause,再切換下一個fragment
		getCurrentFragment().onPause(); // 暂停当前tab
		// An already added fragment only gets onResume called. On a first visit the fragment is
		// added to the container under a tag named after its class; for any other fragment class
		// the tag stays null.
		if (fragment.isAdded()) {
			fragment.onResume(); // 启动目标tab的onResume()
		} else {
			String tag = null;
			if (fragment instanceof FragmentRoute) {
				tag = "FragmentRoute";
			} else if (fragment instanceof FragmentManage) {
				tag = "FragmentManage";
			} else if (fragment instanceof FragmentMessage) {
				tag = "FragmentMessage";
			} else if (fragment instanceof FragmentMine) {
				tag = "FragmentMine";
			}
			ft.add(fragmentContentId, fragment, tag);
		}
		// showTab commits its own per-fragment transactions before this add transaction is
		// committed.
		showTab(clickId); // 显示目标tab
		ft.commit();
		textview_title.setText(titles[clickId]);
	}

	/**
	 * 切换tab
	 * @param idx
	 */
	private void showTab(int idx) {
		for (int i = 0; i < fragmentList.size(); i++) {
			Fragment fragment = fragmentList.get(i);
			FragmentTransaction ft = obtainFragmentTransaction();
			if (idx == i) {
				ft.show(fragment);
				//修改字体颜色
				textViewList.get(i).setTextColor(activity.getResources().getColor(R.color.dodgerblue));
				// The selected tab is made unclickable so that tapping it again does not rerun the
				// switch. The other tabs are made clickable again in the else branch.
				viewList.get(i).setClickable(false);
			} else {
				ft.hide(fragment);
				textViewList.get(i).setTextColor(activity.getResources().getColor(R.color.darkgrey));
				viewList.get(i).setClickable(true);
			}
			ft.commit();
		}
		changeImage(idx);
		currentTab = idx; // 更新目标tab为当前tab
	}

	private void changeImage(int i) {
		// Resets the icon of the previous tab, which is still held in currentTab because showTab
		// updates it only afterwards. Going from tab 2 to tab 0, for example, sets tab_msg_normal
		// here and then tab_route_pressed in the second switch.
		switch (currentTab) {
			case 0:
				imageViewList.get(0).setImageResource(R.mipmap.tab_route_normal);
				break;
			case 1:
				imageViewList.get(1).setImageResource(R.mipmap.tab_statistical_normal);
				break;
			case 2:
				imageViewList.get(2).setImageResource(R.mipmap.tab_msg_normal);
				break;
			case 3:
				imageViewList.get(3).setImageResource(R.mipmap.tab_mine_normal);
				break;
		}
		switch (i) {
			case 0:
				imageViewList.get(0).setImageResource(R.mipmap.tab_route_pressed);
				break;
			case 1:
				imageViewList.get(1).setImageResource(R.mipmap.tab_statistical_pressed);
				break;
			case 2:
				imageViewList.get(2).setImageResource(R.mipmap.tab_msg_pressed);
				break;
			case 3:
				imageViewList.get(3).setImageResource(R.mipmap.tab_mine_pressed);
				break;
		}
		// 行程页显示搜索框和筛选，统计页显示设置
		boolean searching = activity.getEditText().getText().length() > 0;
		// Off the route tab the search box is INVISIBLE rather than GONE, so it keeps its space.
		// On the route tab the filter icon shows only while the search text is empty, and the
		// cancel button only while it is not.
		activity.getEditText().setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
		activity.findViewById(R.id.screen_iv).setVisibility(i == 0 && !searching ? View.VISIBLE : View.GONE);
		ManagerMainActivity.btnCancelSearch.setVisibility(i == 0 && searching ? View.VISIBLE : View.GONE);
		// These are static views on ManagerMainActivity; the settings control appears only on the
		// statistics tab.
		ManagerMainActivity.screen_setting.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the four tab containers fall through and change nothing.
		switch (v.getId()) {
			case R.id.tab_route_rl:
				onCheckChanged(0);
				break;
			case R.id.tab_statistical_rl:
				onCheckChanged(1);
				break;
			case R.id.tab_msg_rl:
				onCheckChanged(2);
				break;
			case R.id.tab_mine_rl:
				onCheckChanged(3);
				break;
		}
	}

	// 获取一个FragmentTransaction事务
	private FragmentTransaction obtainFragmentTransaction() {
		return activity.getSupportFragmentManager().beginTransaction();
	}

	// 获取当前的Fragment
	private Fragment getCurrentFragment() {
		return fragmentList.get(currentTab);
	}

	/**
	 * Forwards the query only while the route tab is current, and fragmentList index 0 must be a
	 * FragmentRoute for the cast to succeed.
	 */
	public void search(String search) {
		if (currentTab == 0) {
			((FragmentRoute) fragmentList.get(0)).search(search);
		}
	}
}
