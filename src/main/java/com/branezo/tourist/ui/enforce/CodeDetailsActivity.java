/*
 * Shows the details of a scanned itinerary on two pages, route and team, switched by swiping or by
 * tapping two tab labels. The item ID and type from the launching intent are stored and exposed
 * through getters. setItemName lets other code replace the header title. Tab colour follows the
 * selected page through changeTextColor.
 */
package com.branezo.tourist.ui.enforce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.adapter.ViewPagerAdapter;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.enforce.fragment.details.FragmentRoute;
import com.branezo.tourist.ui.enforce.fragment.details.FragmentTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码后的行程详情：行程、团队
 */
public class CodeDetailsActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView title;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Label order matches page order: route first, team second.
     */
    private List<TextView> textViews = new ArrayList<TextView>();
    private String itemId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_details);
        itemId = getIntent().getStringExtra("itemId");
        type = getIntent().getStringExtra("type");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.header_title);
        title.setText("行程详情");
        textViews.add((TextView) findViewById(R.id.code_details_route));
        textViews.add((TextView) findViewById(R.id.code_details_team));
        viewPager = (ViewPager) findViewById(R.id.code_details_viewPage);
        fragments.add(new FragmentRoute());
        fragments.add(new FragmentTeam());
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTextColor(position);
            }
        });
        for (int i = 0; i < textViews.size(); i++) {
            // Copied into a final local so each anonymous listener captures its own index rather
            // than the loop variable.
            final int index = i;
            textViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        // The page-change listener does not fire for the page shown first, so the first tab is
        // highlighted here.
        changeTextColor(0);
    }

    private void changeTextColor(int index) {
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setTextColor(getResources().getColor(i == index ? R.color.dodgerblue : R.color.darkgrey));
        }
    }

    /**
     * Returns the "itemId" extra, or null if the intent had none.
     */
    public String getItemId() {
        return itemId;
    }

    public String getType() {
        return type;
    }

    /**
     * Must be called after onCreate, since title is assigned there; it replaces the default "行程详情"
     * text.
     */
    public void setItemName(String itemName) {
        title.setText(itemName);
    }
}
