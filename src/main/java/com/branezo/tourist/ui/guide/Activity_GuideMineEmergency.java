/*
 * Hosts FragmentEmergencyEventAll, FragmentEmergencyEventNor and FragmentEmergencyEventAlready in
 * a ViewPager, with three tab labels and a sliding underline. Tab clicks and page swipes both
 * update the highlighted label and currIndex, which is the position the next underline animation
 * starts from. sendBroadCastToChild turns a JSONArray of events into ModerInfo items and
 * broadcasts them, with a total, under an action chosen by its id argument.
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

import com.branezo.tourist.R;
import com.branezo.tourist.adapter.ViewPagerAdapter;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.ui.guide.fragment.emergency.FragmentEmergencyEventAll;
import com.branezo.tourist.ui.guide.fragment.emergency.FragmentEmergencyEventAlready;
import com.branezo.tourist.ui.guide.fragment.emergency.FragmentEmergencyEventNor;
import com.branezo.tourist.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：导游应急事件
 */
public class Activity_GuideMineEmergency extends BaseActivity {
    /**
     * Tab labels in page order; their index in textViews must match the fragment index for
     * changeTextColor to highlight the right one.
     */
    private TextView route_now_tours, route_will_tours, route_already_tours;
    private ImageView route_bottom_line;
    private ViewPager route_viewPage;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentEmergencyEventAll fragmentAll;
    private FragmentEmergencyEventNor fragmentNor;
    private FragmentEmergencyEventAlready fragmentAlready;
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Page the underline currently sits under, used as the start offset of the next slide.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidemineemergency);
        init();
        initViewPager();
    }

    private void init() {
        route_now_tours = (TextView) findViewById(R.id.route_now_tours);
        route_will_tours = (TextView) findViewById(R.id.route_will_tours);
        route_already_tours = (TextView) findViewById(R.id.route_already_tours);
        route_bottom_line = (ImageView) findViewById(R.id.route_bottom_line);
        route_viewPage = (ViewPager) findViewById(R.id.route_viewPage);
        route_now_tours.setOnClickListener(new MyOnClickListener(0));
        route_will_tours.setOnClickListener(new MyOnClickListener(1));
        route_already_tours.setOnClickListener(new MyOnClickListener(2));
        textViews.add(route_now_tours);
        textViews.add(route_will_tours);
        textViews.add(route_already_tours);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("应急事件");
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        fragmentAll = new FragmentEmergencyEventAll();
        fragmentNor = new FragmentEmergencyEventNor();
        fragmentAlready = new FragmentEmergencyEventAlready();
        fragments.add(fragmentAll);
        fragments.add(fragmentNor);
        fragments.add(fragmentAlready);
        // The order the fragments are added here defines the page indices 0, 1 and 2 that the tab
        // click listeners refer to.
        route_viewPage.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
        route_viewPage.setCurrentItem(0);
    }

    /**
     * Colours the label at index id dodgerblue and every other label darkgrey.
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == id) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.dodgerblue));
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.darkgrey));
            }
        }
    }

    /**
     * 通知子fragment更新数据
     */
    public void sendBroadCastToChild(int id , JSONArray array,String total) {
        ArrayList<ModerInfo> list = new ArrayList<>();
        // Each element is parsed in its own try, so a malformed element is skipped and the
        // remaining ones are still sent.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                ModerInfo info = new ModerInfo();
                info.setName(object.getString("name"));
                info.setContent(object.getString("remark"));
                info.setItemId(object.getString("itemId"));
                info.setState(object.getString("state"));
                info.setType(object.getString("type"));
                // stateType is fixed to "1" before isWarn reads it together with the type.
                info.setStateType("1");
                info.setIsWarn(StringUtils.isWarn(info.getStateType(),info.getType()));
                info.setIsReception(false);
                info.setTime(object.getString("date"));
                list.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        // The ArrayList goes in through the Serializable overload of putExtra.
        intent.putExtra("data", list);
        intent.putExtra("total",total);
        // Ids 1, 2 and 3 each pick a different action; any other id leaves the action unset.
        if (id == 1) {
            intent.setAction("com.branezo.tourist.ui.guide.fragment.route.fragmentnow.select");
        } else if (id == 2) {
            intent.setAction("com.branezo.tourist.ui.guide.fragment.route.fragmentwill.select");
        } else if (id == 3) {
            intent.setAction("com.branezo.tourist.ui.guide.fragment.route.fragmentalready.guideselect");
        }
        intent.setPackage(getPackageName());//只发给本应用
        sendBroadcast(intent);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One third of Constant.W, the distance the underline moves per page.
         */
        private int one = Constant.W / 3;

        @Override
        public void onPageScrolled(int position, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: with one = 120, moving from page 0 to page 2 slides the line from x 0 to
            // 240, and setFillAfter keeps it there after the 200 ms animation.
            Animation animation = new TranslateAnimation(currIndex * one, one * position, 0, 0);
            // Updated only after the animation is built, because the old value is its start
            // offset.
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(200);
            route_bottom_line.startAnimation(animation);
            changeTextColor(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Each instance is bound to one fixed page index given at construction.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            route_viewPage.setCurrentItem(index);
            changeTextColor(index);
            // Keeps currIndex aligned with the tab just chosen so the next slide starts from it.
            currIndex = index;
        }
    }
}
