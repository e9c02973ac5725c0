/*
 * Adds no behaviour to SwipeRefreshLayout; its two constructors let it be made in code or inflated
 * from a layout file.
 */
package com.branezo.tourist.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 包着统计页 WebView 的下拉刷新（WebView 滚到顶部时才响应下拉）
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
