/*
 * Shows a trip's ratings and complaints on two swipeable pages, with a tab label for each. The
 * item ID and type from the intent are kept for getItemId and getType. Tapping a label moves the
 * pager, and the page-change listener recolours both labels so the selected one is blue and the
 * other grey.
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
import com.branezo.tourist.ui.guide.fragment.comments.FragmentComments;
import com.branezo.tourist.ui.guide.fragment.comments.FragmentComplaints;

import java.util.ArrayList;

/**
 * 评价与投诉
 */
public class CommentsAndComplaintsActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView comments, complaints;
    /**
     * Holds the "itemId" extra, or null if the launching intent omitted it.
     */
    private String itemId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_complaints);
        itemId = getIntent().getStringExtra("itemId");
        type = getIntent().getStringExtra("type");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("评价与投诉");
        comments = (TextView) findViewById(R.id.comments_tab);
        complaints = (TextView) findViewById(R.id.complaints_tab);
        viewPager = (ViewPager) findViewById(R.id.comments_viewPage);
        // Index 0 is the ratings page and 1 the complaints page, matching the order the fragments
        // are added below.
        comments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        complaints.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // The order of this list fixes the page indices used by the tab listeners and by
        // changeTextColor.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new FragmentComments());
        fragments.add(new FragmentComplaints());
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                changeTextColor(position);
            }
        });
    }

    /**
     * Each label is coloured by its own index test, so an index other than 0 or 1 greys both
     * labels.
     */
    private void changeTextColor(int index) {
        comments.setTextColor(getResources().getColor(index == 0 ? R.color.dodgerblue : R.color.darkgrey));
        complaints.setTextColor(getResources().getColor(index == 1 ? R.color.dodgerblue : R.color.darkgrey));
    }

    public String getItemId() {
        return itemId;
    }

    public String getType() {
        return type;
    }
}
