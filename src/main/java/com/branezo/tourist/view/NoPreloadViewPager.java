/*
 * A plain ViewPager with both standard constructors; its nested OnPageChangeListener only extends
 * ViewPager's, so implementations register through the usual listener methods.
 */
package com.branezo.tourist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面切换控件（管理端的行程、消息页）
 */
public class NoPreloadViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
