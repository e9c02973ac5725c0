/*
 * Lists route messages in one of two layouts, chosen by the mode passed to setDataList. Mode 0
 * fills the name, op and date keys. Any other mode reads remark and itemDate from the maps and
 * leaves the op column empty. Views are reused through a ViewHolder tag.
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
import java.util.List;

/**
 * 行程消息列表（mode 0：行程消息 name/date/op；mode 1：投诉 remark/itemDate）
 */
public class FragmentMsgRouteAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    /**
     * Defaults to 0 and applies to every row. It changes only together with the list, through
     * setDataList.
     */
    private int mode;

    public FragmentMsgRouteAdapter(Context context, List<String> data) {
        this.context = context;
    }

    public void setDataList(List<HashMap<String, String>> dataList, int mode) {
        this.dataList = dataList;
        this.mode = mode;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.frame_msg_route_item_layout, null);
            holder = new ViewHolder();
            holder.msg_route_item_name = (TextView) convertView.findViewById(R.id.msg_route_item_name);
            holder.msg_route_item_op = (TextView) convertView.findViewById(R.id.msg_route_item_op);
            holder.msg_route_item_date = (TextView) convertView.findViewById(R.id.msg_route_item_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = dataList.get(position);
        // Every mode other than 0 takes the second branch, so mode 1 and mode 2 render alike.
        if (mode == 0) {
            holder.msg_route_item_name.setText(map.get("name"));
            holder.msg_route_item_op.setText(map.get("op"));
            holder.msg_route_item_date.setText(map.get("date"));
        } else {
            holder.msg_route_item_name.setText(map.get("remark"));
            // Clearing op matters because a recycled row may still carry op text from a mode 0
            // list.
            holder.msg_route_item_op.setText("");
            holder.msg_route_item_date.setText(map.get("itemDate"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView msg_route_item_name, msg_route_item_op, msg_route_item_date;
    }
}
