/*
 * Hosts three route-list fragments in a ViewPager under a row of three titles with a sliding
 * underline. Selecting a page, by swiping or by tapping a title (which calls setCurrentItem),
 * moves the underline, recolours the titles and asks the web service for that page's items. The
 * response is parsed into ModerInfo objects and sent as a broadcast limited to this app, with an
 * action chosen by page. The field currIndex holds the previously selected page, so the underline
 * animation knows where to start.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.ViewPagerAdapter;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.ui.guide.fragment.route.FragmentAlready;
import com.branezo.tourist.ui.guide.fragment.route.FragmentNow;
import com.branezo.tourist.ui.guide.fragment.route.FragmentWill;
import com.branezo.tourist.util.StringUtils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的三个界面
 * 
 *
 */
public class ThreeActivity extends BaseActivity{
	
	/** title,已接行程，将到行程，已完结*/
	private TextView route_now_tours, route_will_tours, route_already_tours;
	
	/** 动画条 */
	private ImageView route_bottom_line;
	
	
	/**
	 * Pages are in the order now, will, already, and that order matches the title indices and the
	 * position numbers used below.
	 */
	private ViewPager route_viewPage;
	
	/** viewPage fragment的集合 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	/** 三个fragment对象 */
	private FragmentNow fragmentNow;
	private FragmentWill fragmentWill;
	private FragmentAlready fragmentAlready;
	
	/**
	 * Holds the title views in page order, so changeTextColor can highlight a title by page index.
	 */
	private List<TextView> textViews = new ArrayList<TextView>();
	
	/** viewpage当前索引 */
	private int currIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three);
		// init must run first, because initViewPager uses route_viewPage, which init looks up.
		init();
		initViewPager();
	};
	
	private void init(){
		
		route_now_tours = (TextView)findViewById(R.id.route_now_tours);
		route_will_tours = (TextView)findViewById(R.id.route_will_tours);
		route_already_tours = (TextView)findViewById(R.id.route_already_tours);
		
		route_bottom_line = (ImageView)findViewById(R.id.route_bottom_line);
		
		route_viewPage = (ViewPager)findViewById(R.id.route_viewPage);
		
		//为title设置监听
		route_now_tours.setOnClickListener(new MyOnClickListener(0));
		// Each title index equals the position of its fragment in the fragments list, so a tap
		// selects the matching page.
		route_will_tours.setOnClickListener(new MyOnClickListener(1));
		route_already_tours.setOnClickListener(new MyOnClickListener(2));
		
		textViews.add(route_now_tours);
		textViews.add(route_will_tours);
		textViews.add(route_already_tours);

		// The header back button just closes this screen.
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		((TextView)findViewById(R.id.header_title)).setText("团队个数，行程天数，服务游客");
	}
	
	private void initViewPager(){
		fragmentNow = new FragmentNow();
		fragmentWill = new FragmentWill();
		fragmentAlready = new FragmentAlready();
		
		fragments.add(fragmentNow);
		fragments.add(fragmentWill);
		fragments.add(fragmentAlready);
		
		
		
		// The adapter takes the list in insertion order, which fixes the page positions 0, 1 and
		// 2.
		route_viewPage.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
		
		//为viewpage设置监听
		route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
		
		route_viewPage.setCurrentItem(0);
	}
	
	/**
	 * 改变title颜色
	 */
	private void changeTextColor(int index){
		//颜色改变
				for(int i = 0 ; i < textViews.size() ; i++){
					// Exactly one title, the one at index, gets the highlight colour, and the rest
					// are set to grey.
					if(i == index){
						textViews.get(i).setTextColor(getResources().getColor(R.color.dodgerblue));
					}else{
						textViews.get(i).setTextColor(getResources().getColor(R.color.darkgrey));
					}
				}
	}
	
	
	/**
	 * viewpage的监听事件
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		/**
		 * Width of one tab slot, used as the underline step. For example, with W = 1080 the step
		 * is 360, so moving from page 0 to page 2 animates the line from x = 0 to x = 720.
		 */
		private int one = Constant.W / 3;// 页卡1 -> 页卡2 偏移量
			
		@Override
		public void onPageSelected(final int position) {
			// The start offset uses currIndex before it is updated, so the line slides from the
			// old page to the new one.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);

			currIndex = position;
			// fillAfter keeps the underline at its end position once the 200 ms animation
			// finishes.
			animation.setFillAfter(true);
			animation.setDuration(200);
			route_bottom_line.startAnimation(animation);
			
			//颜色改变
			changeTextColor(position);
			
			
			WebserviceImpl webservice = new WebserviceImpl();
			String managerId = ((MyApplication)getApplication()).getManagerId();
			// position + 1 is sent as a string, so pages 0 to 2 map to 1 to 3. This is the same
			// numbering that sendBroadCastToChild uses to pick the broadcast action.
			webservice.guideItemList(managerId, (position + 1) + "", "1", "10", "", new WebService.HttpResponseListener() {
				
				@Override
				public void onResult(String result) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// If "total" or "list" is missing, a JSONException is thrown and caught
						// below, and no broadcast is sent for this page.
						String total = jsonObject.getString("total");
						JSONArray jsonArray = new JSONArray(jsonObject.get("list")
								.toString());
						sendBroadCastToChild(position+ 1, jsonArray, total);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Call call, Exception e) {
				
				}
			});
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * title的监听事件
	 */
	public class MyOnClickListener implements View.OnClickListener{

		private int index = 0;
		
		/**
		 * index is the page position that this title selects.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}
		
		@Override
		public void onClick(View v) {
			// Switching the page here also fires onPageSelected when the page actually changes,
			// and that call loads the data.
			route_viewPage.setCurrentItem(index);
			//颜色改变
			changeTextColor(index);
			// This keeps currIndex in step with the tapped title.
			currIndex = index;
		}
		
	}
	
	/**
	 * 分发数据到子页面
	 * @param index 哪个页面的编号 上面代表现哪个页面 这里代表数据发给那个子界面
	 * @param jsonArray
	 */
	public void sendBroadCastToChild(int index, JSONArray jsonArray, String total){
		
		// Items whose getString calls throw are skipped inside the loop, so the list may be
		// shorter than the JSON array, and an empty array gives an empty list.
		ArrayList<ModerInfo> moderInfos = new ArrayList<ModerInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				/** itamId需要 date需要 remark需要 state需要 name需要 type需要*/
				ModerInfo moderInfo = new ModerInfo();
				moderInfo.setName(jsonObject.getString("name"));
				moderInfo.setContent(jsonObject.getString("remark"));
				moderInfo.setItemId(jsonObject.getString("itemId"));
				moderInfo.setState(jsonObject.getString("state"));
				moderInfo.setType(jsonObject.getString("type"));
				moderInfo.setStateType(jsonObject.getString("status"));
				// isWarn is computed only after both the status and type strings are set on the
				// object.
				moderInfo.setIsWarn(StringUtils.isWarn(moderInfo.getStateType(), moderInfo.getType()));
				moderInfo.setIsReception(false);
				moderInfo.setTime(jsonObject.getString("date"));
				moderInfos.add(moderInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		Intent intent = new Intent();
		intent.putExtra("data", moderInfos);
		intent.putExtra("total", total);
		// Index 1, 2 or 3 selects the action for the now, will or already fragment. Any other
		// index leaves the intent with no action.
		if(index == 1){//当前行程 
			intent.setAction("com.branezo.tourist.ui.guide.fragment.route.fragmentnow.select");
		}else if(index == 2){//将到行程
			intent.setAction("com.branezo.tourist.ui.guide.fragment.route.fragmentwill.select");
		}else if(index == 3){//历史行程
			intent.setAction("com.branezo.tourist.ui.guide.fragment.route.fragmentalready.guideselect");
		}
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());//只发给本应用
		sendBroadcast(intent);
	}
	
}
