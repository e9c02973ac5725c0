/*
 * Shows complaints as a list, each row holding the date and remark values of one map from
 * dataList. Rows come only from setDataList, and the adapter starts with an empty list, so
 * getCount is 0 until then.
 */
package com.branezo.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branezo.tourist.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投诉意见列表
 */
public class ComplaintAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    public ComplaintAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated without a parent, so the root layout parameters of item_complaint are not
            // applied. Recycled rows skip this step and only have their two texts replaced below.
            view = LayoutInflater.from(context).inflate(R.layout.item_complaint, null);
        }
        ((TextView) view.findViewById(R.id.complaint_item_date)).setText(dataList.get(position).get("date"));
        ((TextView) view.findViewById(R.id.complaint_item_remark)).setText(dataList.get(position).get("remark"));
        return view;
    }
}
