/*
 * Lists daily situation reports, one row per map in dataList, showing the mattersType, the item
 * name with its strokeNumber, the content and the time. The caller fills the rows with
 * setDataList. getView keeps the four text views in a ViewHolder tag so that recycled rows are
 * rebound without further lookups.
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
 * 日情上报列表
 */
public class FragmentMsgReportAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until setDataList is called, so getCount starts at 0; after that the caller's list is
     * used directly.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    public FragmentMsgReportAdapter(Context context, ArrayList<String> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_report, null);
            holder = new ViewHolder();
            holder.report_item_type = (TextView) convertView.findViewById(R.id.report_item_type);
            holder.report_item_name = (TextView) convertView.findViewById(R.id.report_item_name);
            holder.report_item_content = (TextView) convertView.findViewById(R.id.report_item_content);
            holder.report_item_time = (TextView) convertView.findViewById(R.id.report_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = dataList.get(position);
        holder.report_item_type.setText(map.get("mattersType"));
        // The item name is followed by the strokeNumber value in full-width brackets, so "T" and
        // "12" give "T（12）".
        holder.report_item_name.setText(map.get("itemName") + "（" + map.get("strokeNumber") + "）");
        holder.report_item_content.setText(map.get("content"));
        // Each bind overwrites all four texts, so nothing from a recycled row's earlier item
        // remains.
        holder.report_item_time.setText(map.get("time"));
        return convertView;
    }

    class ViewHolder {
        TextView report_item_type, report_item_name, report_item_content, report_item_time;
    }
}
