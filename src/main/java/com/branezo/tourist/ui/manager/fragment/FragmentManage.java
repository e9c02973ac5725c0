/*
 * Builds a three-tab statistics screen from a row of title TextViews, a sliding underline image
 * and a NoPreloadViewPager. The pager holds destination, customer and team child fragments, in
 * that index order. onCreateView inflates the layout, init binds the views and click listeners,
 * and initViewPager then attaches the pages. Tab taps and page changes both update currIndex and
 * call changeTextColor, and page changes also slide the underline by one third of Constant.W per
 * tab. The fragment list and the title list are fields that outlive a single view, so both are
 * handled when the view is recreated.
 */
package com.branezo.tourist.ui.manager.fragment;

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
import com.branezo.tourist.ui.manager.fragment.statistical.FragmentCustomer;
import com.branezo.tourist.ui.manager.fragment.statistical.FragmentDestination;
import com.branezo.tourist.ui.manager.fragment.statistical.FragmentTeam;
import com.branezo.tourist.view.NoPreloadViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计Fragment
 */
public class FragmentManage extends BaseFragment {
    private View view;


    /**
     * Child pages in pager order: index 0 destination, 1 customer, 2 team. This order must stay
     * aligned with textViews and with the indices passed to MyOnClickListener.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private NoPreloadViewPager rank_viewPager;

    /**
     * Static, so it holds the height last measured by whichever instance drew most recently.
     */
    public static int tab_title_h;

    LinearLayout statis_tab_title;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_statistical_layout, container, false);

        // init must run first, because initViewPager uses the rank_viewPager it finds.
        init();
        initViewPager();

        return view;
    }

    private void init() {
        textViews.clear();// 视图重建时换成新的标题
        statis_tab_title= (LinearLayout) view.findViewById(R.id.statis_tab_title);
        // The listener runs before each frame, so the stored height follows later relayouts;
        // returning true lets the draw go ahead.
        statis_tab_title.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
                    @Override
                    public boolean onPreDraw() {
                        tab_title_h= statis_tab_title.getMeasuredHeight();
                        return true;
                    }
                });
        customer_rank= (TextView) view.findViewById(R.id.customer_rank);
        destination_rank= (TextView) view.findViewById(R.id.destination_rank);
        team_trip= (TextView) view.findViewById(R.id.team_trip);
        rank_bottom_line= (ImageView) view.findViewById(R.id.rank_bottom_line);
        rank_viewPager= (NoPreloadViewPager) view.findViewById(R.id.rank_viewPage);
        // Adding in this order gives each title the same index as its page in fragments.
        textViews.add(destination_rank);
        textViews.add(customer_rank);
        textViews.add(team_trip);
        destination_rank.setOnClickListener(new MyOnClickListener(0));
        customer_rank.setOnClickListener(new MyOnClickListener(1));
        team_trip.setOnClickListener(new MyOnClickListener(2));
    }




    private void initViewPager() {
        if (fragments.isEmpty()) {// 视图重建时沿用已有的三个子页面
            fragmentCustomer=new FragmentCustomer();
            fragmentDestination=new FragmentDestination();
            fragmentTeam=new FragmentTeam();
            fragments.add(fragmentDestination);
            fragments.add(fragmentCustomer);
            fragments.add(fragmentTeam);
        }
        // A new adapter is built on each view creation, backed by the child fragment manager so
        // that the pages belong to this fragment.
        rank_viewPager
                .setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
        rank_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        rank_viewPager.setCurrentItem(0);
    }


    /**
     * Tab the underline currently sits under; the next slide animation starts from it.
     */
    private int currIndex = 0;

    public class MyOnPageChangeListener implements NoPreloadViewPager.OnPageChangeListener {
        /**
         * Width of one tab slot; the integer division truncates, so 1081 / 3 gives 360.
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
            // Slides from the old slot to the new one; with one = 360, going from page 0 to page 2
            // moves the line from x 0 to x 720. currIndex must be read here before the next line
            // overwrites it.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            // Keeps the underline at its end offset after the animation instead of letting it snap
            // back.
            animation.setFillAfter(true);
            animation.setDuration(200);
            rank_bottom_line.startAnimation(animation);

            changeTextColor(position);
        }
    }

    private FragmentCustomer fragmentCustomer;
    private FragmentDestination fragmentDestination;
    private FragmentTeam fragmentTeam;
    private List<TextView> textViews=new ArrayList<>();

    private TextView destination_rank,customer_rank,team_trip;
    private ImageView rank_bottom_line;

    /**
     * Highlights only the title whose index equals position; an out-of-range position leaves every
     * title grey.
     */
    private void changeTextColor(int position) {
        for (int i=0;i<textViews.size();i++){
            if (i==position){
                textViews.get(i).setTextColor(getResources().getColor(R.color.dodgerblue));
            }else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.darkgrey));

            }
        }
    }
    private View msg_remind;

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Records the tapped index and recolours the titles directly, after asking the pager
            // to show that page.
            rank_viewPager.setCurrentItem(index);
            currIndex = index;
            changeTextColor(index);
        }
    }

}
