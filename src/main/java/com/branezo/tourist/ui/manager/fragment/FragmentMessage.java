/*
 * Shows the manager's messages as two pager pages, trip audits and emergencies, under two title
 * tabs. init binds the tabs, reuses or creates the child fragments and attaches the pager. It then
 * opens the page chosen by ManagerMainActivity.jpush. Tab clicks move the pager and recolour the
 * tabs, and swipes recolour them through the page listener, so tab i and fragment i must share an
 * index.
 */
package com.branezo.tourist.ui.manager.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.adapter.ViewPagerAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.ui.manager.fragment.message.FragmentAudit;
import com.branezo.tourist.ui.manager.fragment.message.FragmentDeal;
import com.branezo.tourist.view.NoPreloadViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Fragment: 行程审核 / 突发事件
 */
public class FragmentMessage extends BaseFragment {
    private View view;

    /**
     * Kept across view rebuilds, so the child pages are created once per fragment instance.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private NoPreloadViewPager message_viewPage;

    private List<TextView> textViews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_message_layout, container, false);
        init();
        return view;
    }

    private void init() {
        textViews.clear();// 视图重建时换成新的标题
        TextView message_audit = (TextView) view.findViewById(R.id.message_audit);
        TextView message_deal = (TextView) view.findViewById(R.id.message_deal);
        message_audit.setOnClickListener(new MyOnClickListener(0));
        message_deal.setOnClickListener(new MyOnClickListener(1));
        textViews.add(message_audit);
        textViews.add(message_deal);
        if (fragments.isEmpty()) {// 视图重建时沿用已有的两个子页面
            fragments.add(new FragmentAudit());
            fragments.add(new FragmentDeal());
        }
        message_viewPage = (NoPreloadViewPager) view.findViewById(R.id.message_viewPage);
        // The child fragment manager ties the pages to this fragment; a new adapter is made each
        // time over the same list.
        message_viewPage.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
        message_viewPage.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 推送打开时: 1 消息 -> 审核, 2 突发事件 -> 处理
        int index = ManagerMainActivity.jpush == 2 ? 1 : 0;
        // Any jpush value other than 2, including 0, opens the audit page.
        message_viewPage.setCurrentItem(index);
        // Colours are also set directly here, so the highlighted tab matches the start page
        // whether or not setCurrentItem reports a selection to the listener.
        changeTextColor(index);
    }

    /**
     * Blue for the tab at position, grey for the other tab.
     */
    private void changeTextColor(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setTextColor(getResources().getColor(i == position ? R.color.dodgerblue : R.color.darkgrey));
        }
    }

    /**
     * Each instance remembers one tab index; on click it shows that page and recolours the tabs.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            message_viewPage.setCurrentItem(index);
            changeTextColor(index);
        }
    }
}
