/*
 * Base fragment with navigation shortcuts and paging helpers for lists shown in a PullDownView. It
 * follows the same page-1-versus-later-page rule as BaseActivity.
 */
package com.branezo.tourist.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.branezo.tourist.view.PullToRefresh.PullDownView;

import java.util.List;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    public void goToOther(Intent intent) {
        startActivity(intent);
    }

    public void goToOther(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /** 下拉刷新（第一页）时清空旧数据 */
    public void changeDataInRefresh(int page, List<?> data) {
        // Only page 1 clears the list, so later pages append to what is already there.
        if (page == 1) {
            data.clear();
        }
    }

    /** 数据加载完成后刷新列表和上拉/下拉状态 */
    public void setPullDownViewState(BaseAdapter adapter, int total, PullDownView pullDownView, int loaded, int page) {
        // Same logic as BaseActivity.setPullDownViewState: hide the footer when loaded >= total,
        // then end a refresh on page 1 or a load-more otherwise.
        adapter.notifyDataSetChanged();
        if (total <= loaded) {
            pullDownView.setHideFooter();
        } else {
            pullDownView.setShowFooter();
        }
        if (page == 1) {
            pullDownView.RefreshComplete();
        } else {
            pullDownView.notifyDidMore();
        }
    }

    /** 请求失败时结束刷新/加载状态 */
    public void setErrorHttpChangeUI(int page, PullDownView pullDownView) {
        if (page == 1) {
            pullDownView.RefreshComplete();
        } else {
            pullDownView.notifyDidMore();
        }
    }
}
