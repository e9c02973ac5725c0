/*
 * Adds nothing to ListView; PullDownView builds it with the Context constructor and attaches its
 * touch and scroll handling from outside.
 */
package com.branezo.tourist.view.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullDownView 内部的列表（下拉头、加载更多的处理都在 PullDownView 中）
 */
public class ScrollOverListView extends ListView {

    public ScrollOverListView(Context context) {
        super(context);
    }

    public ScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
