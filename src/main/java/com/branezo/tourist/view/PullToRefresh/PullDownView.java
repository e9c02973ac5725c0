/*
 * Wraps a list with a header row that grows as the user drags down from the top, and a footer row
 * that asks for more data when tapped or when scrolling nears the end. Touch and scroll events on
 * the inner list drive both: onTouch resizes the header and, on a release past refreshHeight,
 * calls onRefresh, while fetchMore calls onMore. The isRefreshing and isFetchingMore flags block
 * repeats until the caller reports back through RefreshComplete or notifyDidMore, so each request
 * must be followed by its matching call.
 */
package com.branezo.tourist.view.PullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 下拉头是列表的 header（所以 onItemClick 里要 position - 1），“加载更多”是列表的 footer。
 */
public class PullDownView extends LinearLayout implements View.OnTouchListener, AbsListView.OnScrollListener {

    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }

    private ScrollOverListView listView;
    private TextView headerText;
    private TextView footerText;
    private OnPullDownListener listener;

    /**
     * The pull distance in pixels at which a release starts a refresh; it is also the footer
     * height and the header height while refreshing.
     */
    private int refreshHeight;
    /**
     * The Y position where the current gesture started; -1 means no gesture is being tracked.
     */
    private float downY = -1;
    private boolean showHeader = true;
    private boolean isRefreshing;
    private boolean isFetchingMore;
    private boolean autoFetchMore;
    /**
     * The number of rows from the end at which scrolling triggers fetchMore; it is read only when
     * autoFetchMore is true.
     */
    private int index;
    private int scrollState = SCROLL_STATE_IDLE;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);

        listView = new ScrollOverListView(context);
        // header、footer 外面各包一层，收起/隐藏时不占位置
        LinearLayout header = new LinearLayout(context);
        headerText = newRow(context, "下拉刷新");
        // The header text starts at height 0, so the header takes no space until it is pulled.
        header.addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        listView.addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = newRow(context, "加载更多");
        footerText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMore();
            }
        });
        footer.addView(footerText);
        listView.addFooterView(footer, null, false);

        listView.setOnTouchListener(this);
        listView.setOnScrollListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView newRow(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    /** 滑到距底部 index 行以内时自动加载更多 */
    public void enableAutoFetchMore(boolean enable, int index) {
        this.autoFetchMore = enable;
        this.index = index;
    }

    public void setShowFooter() {
        footerText.setVisibility(VISIBLE);
    }

    public void setHideFooter() {
        footerText.setVisibility(GONE);
    }

    public void setShowHeader() {
        showHeader = true;
    }

    public void setHideHeader() {
        showHeader = false;
        setHeaderHeight(0);
    }

    /** 显示“正在刷新”，数据由调用者自己去取 */
    public void autoRefresh() {
        isRefreshing = true;
        headerText.setText("正在刷新…");
        setHeaderHeight(refreshHeight);
        listView.setSelection(0);
    }

    public void RefreshComplete() {
        isRefreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void notifyDidMore() {
        isFetchingMore = false;
        footerText.setText("加载更多");
    }

    private void setHeaderHeight(int h) {
        headerText.getLayoutParams().height = h;
        headerText.requestLayout();
    }

    private void fetchMore() {
        // Skips the request while a load is already running, while the footer is hidden, or when
        // no listener is set.
        if (isFetchingMore || footerText.getVisibility() != VISIBLE || listener == null) {
            return;
        }
        isFetchingMore = true;
        footerText.setText("正在加载…");
        listener.onMore();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!showHeader || isRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the list never saw ACTION_DOWN, the first move becomes the start point.
                if (downY < 0) {
                    downY = event.getY();
                }
                // Halves the finger travel: a 240 px drag gives a 120 px header, which passes the
                // 100 px refreshHeight of a density-2.0 screen, so the text changes to the release
                // prompt.
                int pull = Math.max(0, (int) (event.getY() - downY) / 2);
                // Resizes only while the first row is on screen. Returning true consumes the move
                // so the list does not scroll as well, and an open header shrinks back to 0 before
                // the list scrolls.
                if (listView.getFirstVisiblePosition() == 0 && (pull > 0 || headerText.getLayoutParams().height > 0)) {
                    headerText.setText(pull >= refreshHeight ? "松开刷新" : "下拉刷新");
                    setHeaderHeight(pull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // Releasing with the header at least refreshHeight tall starts a refresh; a
                // shorter pull collapses the header.
                if (headerText.getLayoutParams().height >= refreshHeight && listener != null) {
                    autoRefresh();
                    listener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 用户滑动中，最后几行进入视野时自动加载
        if (autoFetchMore && scrollState != SCROLL_STATE_IDLE
                && firstVisibleItem + visibleItemCount >= totalItemCount - index) {
            fetchMore();
        }
    }
}
