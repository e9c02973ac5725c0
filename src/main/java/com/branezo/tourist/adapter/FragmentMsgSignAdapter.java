/*
 * Lists check-in messages. Each map in dataList gives a person's name, the route item, and the
 * arrival and leave state, each with its date. Rows come from setDataList, and getView reuses them
 * through a ViewHolder tag.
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
 * 签到消息列表
 */
public class FragmentMsgSignAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty; setDataList swaps in the caller's list without refreshing the view.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    public FragmentMsgSignAdapter(Context context, ArrayList<String> data) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_sign, null);
            holder = new ViewHolder();
            holder.sign_item_name = (TextView) convertView.findViewById(R.id.sign_item_name);
            holder.sign_item_route = (TextView) convertView.findViewById(R.id.sign_item_route);
            holder.sign_item_arrive = (TextView) convertView.findViewById(R.id.sign_item_arrive);
            holder.sign_item_leave = (TextView) convertView.findViewById(R.id.sign_item_leave);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = dataList.get(position);
        holder.sign_item_name.setText(map.get("name"));
        holder.sign_item_route.setText(map.get("itemName"));
        // Writes the label, the state and the date, with two spaces before the date, so state "S"
        // and date "D" give "到达：S  D".
        holder.sign_item_arrive.setText("到达：" + map.get("arriveState") + "  " + map.get("arriveDate"));
        // Leaving uses the same pattern with the leave keys; a missing key prints as null.
        holder.sign_item_leave.setText("离开：" + map.get("leaveState") + "  " + map.get("leaveDate"));
        return convertView;
    }

    class ViewHolder {
        TextView sign_item_name, sign_item_route, sign_item_arrive, sign_item_leave;
    }
}
