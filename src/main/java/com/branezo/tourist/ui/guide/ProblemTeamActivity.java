/*
 * Shows a two-page pager of problem teams, current and past, with two header tabs that switch
 * pages and show the selected page by colour. onCreate builds the tab list, wires each tab click
 * to the pager and adds one fragment per tab in the same order. It then installs a page listener
 * that recolours the tabs and highlights tab 0 to match the pager's first page. Tab i and fragment
 * i must stay at the same index, because clicks and recolouring both rely on that index.
 */
package com.branezo.tourist.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.adapter.ViewPagerAdapter;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.guide.fragment.problem.FragmentProblemAlready;
import com.branezo.tourist.ui.guide.fragment.problem.FragmentProblemNow;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：问题团队（当前 / 历史）
 */
public class ProblemTeamActivity extends BaseActivity {
    private ViewPager problem_viewPage;
    /**
     * Pages in tab order: index 0 is the current-problems page and index 1 the past page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problemteam);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("问题团队");
        textViews.add((TextView) findViewById(R.id.problem_now_tours));
        textViews.add((TextView) findViewById(R.id.problem_already_tours));
        for (int i = 0; i < textViews.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own tab index rather
            // than the loop variable. The pager field is only read when a tab is clicked, which
            // happens after it is assigned below.
            final int index = i;
            textViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    problem_viewPage.setCurrentItem(index);
                }
            });
        }
        fragments.add(new FragmentProblemNow());
        fragments.add(new FragmentProblemAlready());
        problem_viewPage = (ViewPager) findViewById(R.id.problem_viewPage);
        problem_viewPage.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        problem_viewPage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTextColor(position);
            }
        });
        // The listener only reacts to later page changes, so the first tab is coloured here by
        // hand to match the pager's initial page 0.
        changeTextColor(0);
    }

    /**
     * Colours the tab whose index equals id blue and every other tab grey; an id outside 0..1
     * leaves all tabs grey.
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setTextColor(getResources().getColor(i == id ? R.color.dodgerblue : R.color.darkgrey));
        }
    }
}
