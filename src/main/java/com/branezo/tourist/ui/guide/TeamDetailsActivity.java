/*
 * Hosts three fragment pages (team, tourist, enforce) in a ViewPager under a row of three tab
 * texts and an underline image that slides to the selected tab. onCreate reads itemId, type and
 * state from the Intent and managerId from MyApplication, and exposes them through getters and the
 * static state field. Tab clicks and page swipes both end in changeTextColor, which keeps tab
 * colour and page in step. currIndex holds the previously selected tab so the underline animation
 * knows where to start.
 */
package com.branezo.tourist.ui.guide;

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
import com.branezo.tourist.ui.guide.fragment.team.FragmentEnforce;
import com.branezo.tourist.ui.guide.fragment.team.FragmentTeam;
import com.branezo.tourist.ui.guide.fragment.team.FragmentTourist;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队详情
 */
public class TeamDetailsActivity extends BaseActivity {
    private ViewPager viewPager;
    private FragmentTourist fragmentTourist;
    private FragmentEnforce fragmentEnforce;
    private FragmentTeam fragmentTeam;
    private TextView tourist, team, enforce;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private List<TextView> textViews = new ArrayList<TextView>();
    /**
     * 行程状态，0出团，1即将出团，2历史出团
     */
    public static int state = 0;
    private String itemId;
    private String managerId;
    private String type;
    private ImageView line;
    /**
     * Index of the tab the underline currently rests under; it is the start point of the next
     * animation.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamdetails);
        managerId = ((MyApplication) getApplication()).getManagerId();
        itemId = this.getIntent().getStringExtra("itemId");
        type = this.getIntent().getStringExtra("type");
        // Defaults to 0, the running trip, when no state is passed.
        state = this.getIntent().getIntExtra("state", 0);
        init();
        initViewPager();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void init() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("团队详情");
        team = (TextView) this.findViewById(R.id.team_details_team);
        tourist = (TextView) this.findViewById(R.id.team_details_tourist);
        enforce = (TextView) this.findViewById(R.id.team_details_enforce);
        line = (ImageView) findViewById(R.id.bottom_line);
        viewPager = (ViewPager) this.findViewById(R.id.team_details_viewPage);
        // The list order must match the fragment order and the MyOnClickListener indexes 0, 1 and
        // 2, because the same index selects both the page and the highlighted text.
        textViews.add(team);
        textViews.add(tourist);
        textViews.add(enforce);
        team.setOnClickListener(new MyOnClickListener(0));
        tourist.setOnClickListener(new MyOnClickListener(1));
        enforce.setOnClickListener(new MyOnClickListener(2));
    }

    private void initViewPager() {
        fragmentTeam = new FragmentTeam();
        fragmentTourist = new FragmentTourist();
        fragmentEnforce = new FragmentEnforce();
        fragments.add(fragmentTeam);
        fragments.add(fragmentTourist);
        fragments.add(fragmentEnforce);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The limit is higher than the three pages, so every fragment stays alive while swiping
        // instead of being recreated.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
            changeTextColor(index);
            currIndex = index;
        }
    }

    /**
     * Highlights the tab at index and greys all others; an index outside 0 to 2 leaves every tab
     * grey.
     */
    private void changeTextColor(int index) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == index) {
                textViews.get(i).setTextColor(
                        getResources().getColor(R.color.dodgerblue));
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.darkgrey));
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Width of one tab, taken as a third of Constant.W with integer division; for example, W =
         * 1080 gives 360.
         */
        private int one = Constant.W / 3;

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {
            // Slides from the previous tab's x to the new one's. With one = 360, moving from tab 0
            // to tab 2 animates from 0 to 720 px. setFillAfter keeps the line at its end position,
            // which the next animation assumes as its start.
            Animation animation = new TranslateAnimation(currIndex * one, one
                    * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(200);
            line.startAnimation(animation);
            changeTextColor(position);
        }
    }
}
