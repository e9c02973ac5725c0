/*
 * Hosts the manager's route lists as three tabs, FragmentNow, FragmentWill and FragmentAlready, in
 * a NoPreloadViewPager with a sliding underline and coloured titles. Each view creation wires
 * these the same way. currIndex is set by both tab taps and page changes, and it decides which
 * child receives search calls from outside. sendBroadCastToChild turns a JSON array of route items
 * into ModerInfo objects and broadcasts them, together with a total, within this app under an
 * action chosen by a 1-based index. The child fragments are created once and reused when the view
 * is rebuilt, so the references search depends on stay valid.
 */
package com.branezo.tourist.ui.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.adapter.ViewPagerAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.ui.manager.fragment.route.FragmentAlready;
import com.branezo.tourist.ui.manager.fragment.route.FragmentNow;
import com.branezo.tourist.ui.manager.fragment.route.FragmentWill;
import com.branezo.tourist.util.StringUtils;
import com.branezo.tourist.view.NoPreloadViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线fragment
 */
public class FragmentRoute extends BaseFragment {

	private View view;
	/**
	 * Page order is now, will, already, matching textViews and the click listener indices 0 to 2.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();

	private NoPreloadViewPager route_viewPage;

	/**
	 * Static, so the latest measurement from any instance overwrites it.
	 */
	public static int tab_title_h;

	private LinearLayout tab_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frame_route_layout, container, false);
		init();
		initViewPager();

		return view;
	}


	private void init() {
		textViews.clear();// 视图重建时换成新的标题
		tab_title = (LinearLayout) view.findViewById(R.id.tab_title);
		// Runs before every frame so the stored height follows relayouts; returning true lets the
		// draw proceed.
		tab_title.getViewTreeObserver()
				.addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								tab_title_h = tab_title.getMeasuredHeight();
								return true;
							}
						});
		route_now_tours = (TextView) view.findViewById(R.id.route_now_tours);
		route_will_tours = (TextView) view.findViewById(R.id.route_will_tours);
		route_already_tours = (TextView) view
				.findViewById(R.id.route_already_tours);

		route_bottom_line = (ImageView) view
				.findViewById(R.id.route_bottom_line);

		route_viewPage = (NoPreloadViewPager) view
				.findViewById(R.id.route_viewPage);

		route_now_tours.setOnClickListener(new MyOnClickListener(0));
		route_will_tours.setOnClickListener(new MyOnClickListener(1));
		route_already_tours.setOnClickListener(new MyOnClickListener(2));
		textViews.add(route_now_tours);
		textViews.add(route_will_tours);
		textViews.add(route_already_tours);
	}

	private void initViewPager() {
		if (fragments.isEmpty()) {// 视图重建时沿用已有的三个子页面
			// search() calls into these fields, so they are assigned only together with the list.
			fragmentNow = new FragmentNow();
			fragmentWill = new FragmentWill();
			fragmentAlready = new FragmentAlready();
			fragments.add(fragmentNow);
			fragments.add(fragmentWill);
			fragments.add(fragmentAlready);
		}
		route_viewPage
				.setAdapter(new ViewPagerAdapter(getChildFragmentManager(),
						fragments));
		route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
		route_viewPage.setCurrentItem(0);

	}

	/**
	 * Shared by the underline animation, as its start slot, and by search(), to choose the child.
	 */
	private int currIndex = 0;

	public class MyOnPageChangeListener implements
			NoPreloadViewPager.OnPageChangeListener {
		/**
		 * Width of one tab slot; the division truncates, so 1080 / 3 gives 360.
		 */
		private int one = Constant.W / 3;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Slides from the previous slot to the selected one; with one = 360, page 1 to page 2
			// moves the line from x 360 to x 720. currIndex is read before it is replaced.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			// Keeps the underline at its end position after the animation, because the view's
			// layout position itself does not move.
			animation.setFillAfter(true);
			animation.setDuration(200);
			route_bottom_line.startAnimation(animation);
			changeTextColor(position);
		}
	}

	private FragmentNow fragmentNow;
	private FragmentWill fragmentWill;
	private FragmentAlready fragmentAlready;
	private List<TextView> textViews = new ArrayList<>();

	private TextView route_now_tours, route_will_tours, route_already_tours;
	private ImageView route_bottom_line;


	/**
	 * Only the title at position gets lineblue; every other title, or all of them if position is
	 * out of range, gets darkgrey.
	 */
	private void changeTextColor(int position) {
		for (int i = 0; i < textViews.size(); i++) {
			if (i == position) {
				textViews.get(i).setTextColor(
						getResources().getColor(R.color.lineblue));
			} else {
				textViews.get(i).setTextColor(
						getResources().getColor(R.color.darkgrey));

			}
		}
	}

	// 把数据广播给对应的子页面
	public void sendBroadCastToChild(int index, JSONArray jsonArray,
			String total) {
		// Each array element becomes one ModerInfo. An element missing any key read below throws
		// before data.add and is skipped, so three items with one lacking "remark" yield two.
		ArrayList<ModerInfo> data = new ArrayList<>();
		ModerInfo info = null;
		JSONObject object = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// Parses the element's string form, which works both for JSONObject elements and
				// for elements holding JSON text.
				object = new JSONObject(jsonArray.get(i).toString());

				info = new ModerInfo();
				info.setName(object.getString("name"));
				info.setContent(object.getString("remark"));
				info.setItemId(object.getString("itemId"));
				info.setState(object.getString("state"));
				info.setType(object.getString("type"));
				info.setStateType(object.getString("status"));
				// Derived from the "status" and "type" values just stored, so this line must come
				// after both setters.
				info.setIsWarn(StringUtils.isWarn(info.getStateType(),
						info.getType()));
				// Always false for items built here.
				info.setIsReception(false);
				info.setTime(object.getString("date"));

				data.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("data", data);
		intent.putExtra("total", total);
		// The index is 1-based: 1 selects the fragmentnow action, 2 fragmentwill and 3
		// fragmentalready. Any other value leaves the intent with no action.
		if (index == 1) {
			intent.setAction("com.branezo.tourist.ui.manager.fragment.route.fragmentnow.select");
		} else if (index == 2) {
			intent.setAction("com.branezo.tourist.ui.manager.fragment.route.fragmentwill.select");
		} else if (index == 3) {
			intent.setAction("com.branezo.tourist.ui.manager.fragment.route.fragmentalready.guideselect");
		}
		intent.setPackage(getActivity().getPackageName());//只发给本应用
		getActivity().sendBroadcast(intent);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Records the tapped tab as current after asking the pager to show it, so search()
			// targets that child.
			route_viewPage.setCurrentItem(index);
			changeTextColor(index);
			currIndex = index;
		}
	}

	/**
	 * Forwards the query to the child that matches currIndex; values outside 0 to 2 do nothing.
	 * The child fields are set in initViewPager, so onCreateView must have run first.
	 */
	public void search(String name) {
		switch (currIndex) {
		case 0:
			fragmentNow.search(name);
			break;
		case 1:
			fragmentWill.search(name);
			break;
		case 2:
			fragmentAlready.search(name);
			break;

		default:
			break;
		}
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}
}
