/*
 * Shows a company's itineraries on three swipeable pages, for current, upcoming and past tours,
 * with a tab row above them. onCreateView inflates the layout, then init wires the tab labels and
 * measures the title bar, then initViewPager fills the pager. That order matters because
 * initViewPager uses the pager found in init. Tapping a label and swiping both end in
 * MyOnPageChangeListener.onPageSelected, which slides the underline, recolours the labels and
 * records currIndex. search later reads currIndex to choose which child page to filter.
 */
package com.branezo.tourist.ui.company.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import com.branezo.tourist.ui.company.fragment.route.FragmentAlready;
import com.branezo.tourist.ui.company.fragment.route.FragmentNow;
import com.branezo.tourist.ui.company.fragment.route.FragmentWill;
import com.branezo.tourist.view.NoPreloadViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业的行程界面：正在出团、即将出团、历史出团
 */
public class FragmentRoute extends BaseFragment {

	private View view;
	private ArrayList<Fragment> fragments = new ArrayList<>();

	private NoPreloadViewPager route_viewPage;

	/**
	 * Static so other classes can read the title bar height; it holds 0 until the first pre-draw
	 * pass and is refreshed on every later one.
	 */
	public static int tab_title_h;

	private LinearLayout tab_title;

	private FragmentNow fragmentNow;
	private FragmentWill fragmentWill;
	private FragmentAlready fragmentAlready;
	/**
	 * Kept in page order, so index i here matches page i of the pager in changeTextColor.
	 */
	private List<TextView> textViews = new ArrayList<>();

	private TextView route_now_tours, route_will_tours, route_already_tours;
	private ImageView route_bottom_line;

	/**
	 * Index of the selected page, changed only in onPageSelected; it starts at 0 to match
	 * setCurrentItem(0).
	 */
	private int currIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frame_route_layout, container, false);
		init();
		initViewPager();
		return view;
	}

	private void init() {
		tab_title = (LinearLayout) view.findViewById(R.id.tab_title);
		// Measured height is only known once layout has run, so it is read in a pre-draw callback;
		// returning true lets each frame draw.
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

		// Each argument is the page index that label selects, matching the order the pages are
		// added in initViewPager.
		route_now_tours.setOnClickListener(new MyOnClickListener(0));
		route_will_tours.setOnClickListener(new MyOnClickListener(1));
		route_already_tours.setOnClickListener(new MyOnClickListener(2));
		textViews.add(route_now_tours);
		textViews.add(route_will_tours);
		textViews.add(route_already_tours);
	}

	private void initViewPager() {
		fragmentNow = new FragmentNow();
		fragmentWill = new FragmentWill();
		fragmentAlready = new FragmentAlready();
		fragments.add(fragmentNow);
		fragments.add(fragmentWill);
		fragments.add(fragmentAlready);
		// The child fragment manager makes the three pages owned by this fragment rather than by
		// the host activity.
		route_viewPage.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
		route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
		route_viewPage.setCurrentItem(0);
	}

	public class MyOnPageChangeListener implements
			NoPreloadViewPager.OnPageChangeListener {
		/**
		 * Width of one tab slot, a third of Constant.W using integer division.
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
			// Slides the line from the old slot to the new one; with one = 360, moving from page 0
			// to page 2 animates x from 0 to 720. The start uses currIndex before it is
			// overwritten, so the update must come after this line.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			// Keeps the line drawn at its end position after the 200 ms animation, since the view
			// itself is not moved.
			animation.setFillAfter(true);
			animation.setDuration(200);
			route_bottom_line.startAnimation(animation);
			changeTextColor(position);
		}
	}

	private void changeTextColor(int position) {
		for (int i = 0; i < textViews.size(); i++) {
			textViews.get(i).setTextColor(getResources().getColor(
					i == position ? R.color.lineblue : R.color.darkgrey));
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			route_viewPage.setCurrentItem(index);
		}
	}

	// 搜索当前显示的子页面
	public void search(String name) {
		// Routes the keyword to the page currently shown; any other index does nothing.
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
		}
	}
}
