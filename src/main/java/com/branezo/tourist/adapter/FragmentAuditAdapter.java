/*
 * Renders trips awaiting review on the manager messages screen, one row per map with name, travel,
 * trip details and time keys. The list arrives through the constructor or setData. getView caches
 * the four text views in a ViewHolder tag so that recycled rows skip the lookups.
 */
package com.branezo.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branezo.tourist.R;

import java.util.HashMap;
import java.util.List;

/**
 * 管理端消息-待审核行程
 */
public class FragmentAuditAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read on every getCount and getView call, so it must be non-null before
     * the list view asks for rows.
     */
    private List<HashMap<String, String>> data;

    public FragmentAuditAdapter(Context context, List<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<HashMap<String, String>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_msg_audit, null);
            holder.name = (TextView) view.findViewById(R.id.audit_item_name);
            holder.travel = (TextView) view.findViewById(R.id.audit_item_travel);
            holder.info = (TextView) view.findViewById(R.id.audit_item_info);
            holder.time = (TextView) view.findViewById(R.id.audit_item_time);
            // The holder stored here as the tag is what the else branch reads back, so both
            // branches must agree on the ViewHolder type.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HashMap<String, String> map = data.get(i);
        holder.name.setText(map.get("name"));
        holder.travel.setText("旅行社：" + map.get("travel"));
        // Built from three keys joined by spaces. For example, departureCityName "A", schedule "S"
        // and people "30" give "A出发 S 30人". A missing key prints as null.
        holder.info.setText(map.get("departureCityName") + "出发 " + map.get("schedule") + " " + map.get("people") + "人");
        holder.time.setText(map.get("time"));
        return view;
    }

    class ViewHolder {
        TextView name, travel, info, time;
    }
}
